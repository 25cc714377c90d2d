/*
 * Spawns particles from a jittered origin that fly toward a sprite's position, draws them with
 * that sprite's bitmap and retires them. update grows spawnAccumulator when emitting and creates
 * particles until spawnCount reaches spawnAccumulator*spawnRate, removes one dead particle per
 * call while crediting DogSoundView.coinCount and the stored PointAchivment count, then steps
 * every particle. draw and the trim at the end of update coordinate through ready and drawDone.
 */
package app.sprite.particle;

import android.graphics.Canvas;

import app.listeners.Prefs;
import app.sprite.DeltaTimer;
import app.sprite.ImageSprite;
import app.sprite.Vector2;

import in.lorlara.dogsound.customeView.DogSoundView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleEmitter {
    public List<Particle> particles;
    public ImageSprite bitmapSprite;
    public Vector2 center;
    public float spawnAccumulator; // a running total used to track time for spawning
    public int spawnCount;
    public float spawnSpeed;
    public DeltaTimer timer;
    public Vector2 spawnOrigin;

    public boolean ready;
    public boolean drawDone;

    public Random random = new Random();
    public float spawnRate = 4;/*set the starting spawn rate here*/
    public int maxParticles = 10000;


    public ParticleEmitter(ImageSprite sprite, Vector2 originPos) {
        this.bitmapSprite = sprite;
        this.center = sprite.position;
        this.spawnAccumulator = 0;
        this.spawnCount = 0;
        this.spawnSpeed = 0.6f;
        this.spawnOrigin = originPos;

        ready = true;
        drawDone = false;
        this.particles = new ArrayList<Particle>();
        this.timer = new DeltaTimer();
    }

    public void draw(Canvas canvas) {
        try {
            if (ready) {
                drawDone = false;
                for (Particle p : particles) {
                    {
                        try {
                            canvas.drawBitmap(bitmapSprite.bitmap, p.sprite.matrix, p.paint);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                drawDone = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update(boolean emit) {
        try {
            // One timer serves the emitter; the same step drives spawning and every particle.
            float deltaTime = timer.getDeltaTime();
            if (emit) {
                spawnAccumulator += deltaTime;
                // Example: rate 4 and an accumulated 1.0 spawn until spawnCount is 4; spawnCount
                // never resets, so it counts every particle ever spawned.
                while (spawnCount < (spawnAccumulator * spawnRate)) {
                    // A signed random int's float remainder offsets x within 20 percent and y
                    // within 50 percent of spawnOrigin.x, either way; each particle targets center
                    // with scale spawnSpeed and lifetime 5.
                    particles.add(new Particle(bitmapSprite, new Vector2(spawnOrigin.x + (random.nextInt() % (spawnOrigin.x * 0.2f)), spawnOrigin.y + (random.nextInt() % (spawnOrigin.x * 0.5f))), center, spawnSpeed, 5.0f));
                    spawnCount++;
                }
            }
            for (Particle p : particles) {
                if (!p.alive) {
                    // Breaking right after the remove stops the for-each iterator from continuing
                    // over the changed list, so one dead particle goes per update.
                    particles.remove(p);
                    DogSoundView.coinCount++;
                    Prefs.putInt("PointAchivment", Prefs.getIntValue("PointAchivment") + 1);
                    break;
                }
            }
            for (Particle p : particles) {
                p.update(deltaTime);
            }

            try {
                if (drawDone) {
                    ready = false;
                    // Only after a completed draw, the oldest particles are dropped first; ready
                    // is false meanwhile so draw skips.
                    while (particles.size() > maxParticles) {
                        particles.remove(0);
                    }
                    ready = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
