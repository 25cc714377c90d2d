/*
 * One particle that moves in a straight line from its spawn point toward a target, drawn with a
 * copy of an ImageSprite's placement state. The constructor copies the sprite, then sets its
 * matrix and bounds at the spawn position and given scale. Each update counts down life and steps
 * the sprite by one twenty-fifth of the origin-to-target vector, marking it dead when life runs
 * out or it comes within radius of the target.
 */
package app.sprite.particle;

import android.graphics.Paint;

import app.sprite.ImageSprite;
import app.sprite.Sprite;
import app.sprite.Vector2;

public class Particle {
    public Vector2 target;
    public Vector2 origin;

    public Sprite sprite;
    public Paint paint;
    public boolean alive;
    public float radius = 10.0f;
    public float life;

    public Particle(ImageSprite sprite, Vector2 position, Vector2 target, float scale, float lifetime) {
        try {
            this.target = target;
            this.origin = position;
            this.paint = new Paint();
            this.paint.setAlpha(200);

            // Radius is a tenth of the spawn x, so spawning at x = 500 stops 50 pixels from the
            // target.
            radius = position.x * 0.1f;
            alive = true;
            // The copy constructor first places the copy at (0, 0); the lines below overwrite
            // that.
            this.sprite = new Sprite(sprite);
            // origin and the sprite's position are one object until the first update, when place
            // swaps in a new Vector2, so origin keeps the spawn point.
            this.sprite.position = position;
            this.sprite.scale = new Vector2(scale, scale);

            float scaleFactor = 1.0f;
            float paintingCoordsLeft =
                    this.sprite.position.x - ((this.sprite.size.x * 1.0f) * scaleFactor * 0.5f * this.sprite.baseScale.x * scale);
            float paintingCoordsTop =
                    this.sprite.position.y - ((this.sprite.size.y * 1.0f) * scaleFactor * 0.5f * this.sprite.baseScale.y * this.sprite.scale.y);

            // scale the matrix and move it so the sprite is centred on its position
            this.sprite.matrix.setScale((scaleFactor * 1.0f) * this.sprite.baseScale.x * scale, (scaleFactor * 1.0f) * this.sprite.baseScale.y * this.sprite.scale.y);
            this.sprite.matrix.postTranslate(paintingCoordsLeft, paintingCoordsTop);

            // move the center of the bounds onto the position
            float centerX = this.sprite.position.x;
            float centerY = this.sprite.position.y;
            float halfSpriteWidth = (this.sprite.size.x * 1.0f) * scaleFactor * 0.5f * this.sprite.baseScale.x * scale;
            float halfSpriteHeight = (this.sprite.size.y * 1.0f) * scaleFactor * 0.5f * this.sprite.baseScale.y * this.sprite.scale.y;
            this.sprite.bounds.set(centerX - halfSpriteWidth, centerY - halfSpriteHeight, centerX + halfSpriteWidth, centerY + halfSpriteHeight);
            this.life = lifetime;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void update(float deltaTime) {
        try {
            // With lifetime 5 and 0.01 steps, life lasts 500 updates.
            life -= deltaTime;
            if (life <= 0) {
                alive = false;
            } else {
                // Distance is checked before this call's move.
                float distance = (float) Math.sqrt(Math.pow(this.sprite.position.x - target.x, 2) + Math.pow(this.sprite.position.y - target.y, 2));
                if (distance <= radius) {
                    alive = false;
                }
            }
            float speedModifier = 25.0f;
            // The step ignores deltaTime and happens even when just marked dead; origin (100, 500)
            // and target (300, 100) give (8, -16) per call, reaching the target in about 25 calls.
            this.sprite.place(new Vector2(this.sprite.position.x + (target.x - origin.x) / speedModifier, this.sprite.position.y + (target.y - origin.y) / speedModifier), 1.0f);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
