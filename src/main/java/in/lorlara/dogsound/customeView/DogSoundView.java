/*
 * A touch-driven sound view: pressing plays a looping sound through one static MediaPlayer, and
 * releasing stops it, subject to the looped, playAfter and rate-icon rules. It also draws a sprite
 * image, a coin particle shower and a coin counter. Once the view has a positive size, initialize
 * reads the saved counters, builds the sprites and starts updateTask on the handler. From then on
 * updateTask runs every frameDelay ms, moving sprites through animateCoins while running is set.
 * onDraw draws each frame and keeps redrawing while a sound plays or coins fly. playing,
 * mediaPlayer, coinCount and resourceName are static, so every instance shares them.
 */
package in.lorlara.dogsound.customeView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.Target;

import app.listeners.Prefs;
import app.ads.AppHelper;
import app.sprite.ImageSprite;
import app.sprite.SpriteLoader;
import app.sprite.TextLabel;
import app.sprite.Vector2;
import app.sprite.particle.ParticleEmitter;

import in.lorlara.dogsound.ItemActivity;
import in.lorlara.dogsound.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A view which plays the selected sound and draws the sound image and the coin counter
 */
public class DogSoundView extends View {

    //A flag to tell if we are playing music or not
    public static boolean playing = false;

    /**
     * Shared by all instances. startMusic releases it and creates a new one, while stopMusic only
     * stops it, so the last player stays held until the next startMusic.
     */
    public static MediaPlayer mediaPlayer;
    //List of sprites controlled by the view
    public List<ImageSprite> sprites = new ArrayList<ImageSprite>();

    //Delay between two game frames in milliseconds
    public int frameDelay = 5;
    /**
     * Gates animateCoins in updateTask and blocks rotation in onDraw; only animateCoins writes it
     * here, setting it false when a drop ends.
     */
    public boolean running = false;
    /**
     * Created on the thread that builds the view; updateTask is posted to it and removed from it
     * in initialize and on detach.
     */
    public Handler handler = new Handler();


    /**
     * The counter label is placed from this sprite, at twice its x position and at 0.6 of its
     * scaled height.
     */
    public ImageSprite coinSprite;
    public TextLabel counterText;
    /**
     * Loaded from the "money" preference in initialize and written back in onDraw on a frame where
     * nothing is animating.
     */
    public static int coinCount;
    /**
     * Used both as the drawable/raw resource name of a free sound and as the file name of a
     * downloaded one.
     */
    public static String resourceName = "s1";

    /**
     * While looped is set, releases alternate: one flips looping to false and keeps the sound
     * going, and the next flips it back and stops the sound.
     */
    public boolean looping = true;
    public boolean looped = false;

    /**
     * Loaded from the "rate" preference and counted up on every ACTION_DOWN; it decides when the
     * rate icon catches touches.
     */
    public int tapCount;

    /**
     * Updated and drawn only while looped is false; while it still holds particles, onDraw keeps
     * redrawing.
     */
    public ParticleEmitter coinShower;
    /**
     * When set, every release stops the sound and asks the listener to show a full ad, skipping
     * the looped rules.
     */
    public boolean playAfter = false;

    /**
     * Counts down by elapsed milliseconds in animateCoins and is reset to dropDuration once it
     * goes below zero.
     */
    public long timeLeft = 1000;

    public float touchX, touchY;
    /**
     * Only the top byte changes in onDraw, stepping by 7 modulo 100, for example 0x44 = 68, then
     * 75, 82, 89, 96, then 103 % 100 = 3. The low 24 bits never change.
     */
    public static int alphaPhase = 0x44FF0000;
    /**
     * Sets the coin sprite size from the width, for example 0.1 × 1080 = 108 px.
     */
    public float sizeFactor = 0.1f;
    public float dropDuration = 1000f;

    /**
     * Starts at 0, so the first gap measured in animateCoins is huge and is skipped by the
     * under-100 ms check.
     */
    public long lastTime = 0;
    /**
     * coinScale sizes the rate icon, rateScale sets startX, and spriteScale is set to 0.5 in
     * initialize.
     */
    public float coinScale = 0.2f, rateScale = 0.5f, spriteScale;
    public ImageSprite rateIcon;
    public float startX;
    public float startY;


    /**
     * Our game loop
     */
    public Runnable updateTask = new Runnable() {
        // If anything before postDelayed throws, the error is caught but the task is not posted
        // again, so the loop ends.
        @Override
        public void run() {
            try {
                if (running)
                    animateCoins();
                // Redraws only while no sound plays and the first sprite's endRotation(0) returns true.
                // While a sound plays, onDraw keeps invalidating itself.
                if (playing == false && sprites.size() > 0 && sprites.get(0).endRotation(0)) {
                    invalidate();
                }

                //Call the update method again after a While
                handler.postDelayed(this, frameDelay);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Initialise the sprite positions and velocities
     */
    public final void initialize() {
        // Runs from onSizeChanged, so every size change rereads the preferences and rebuilds every
        // sprite for the new getWidth and getHeight.
        try {
            DogSoundView.coinCount = Prefs.getIntValue("money");
            tapCount = Prefs.getIntValue("rate");

            // startMusic releases this player before creating its own. A player that is still
            // playing is kept, so the next release can stop it.
            if (mediaPlayer == null)
                mediaPlayer = new MediaPlayer();
            // For example, on a 1080×1920 view startX = 960; 960 × 0.5 = 480 is not above 1080, so
            // no cap applies and startY is also 960.
            startX = (int) (getHeight() * rateScale);
            if (startX * rateScale > getWidth()) {
                startX = getWidth() * rateScale;
            }
            startY = startX;


            try {
                // All the coin arguments scale with the width, so the coin and the label placed
                // from it follow the view width.
                coinSprite = new ImageSprite(BitmapFactory.decodeResource(getResources(), R.drawable.coin1), sizeFactor * getWidth(), sizeFactor * getWidth(), sizeFactor * getWidth() * 0.8f, sizeFactor * getWidth() * 0.8f);
                counterText = new TextLabel(new Vector2(coinSprite.position.x * 2, coinSprite.position.y), (coinSprite.size.y * coinSprite.baseScale.y * 0.6f));

                ImageSprite sprite = new ImageSprite(BitmapFactory.decodeResource(getResources(), R.drawable.coin1), sizeFactor * getWidth(), sizeFactor * getWidth(), sizeFactor * getWidth() * 0.8f, sizeFactor * getWidth() * 0.8f);
                // The emitter gets its own coin sprite instance, centred in the view, for example
                // at (540, 960) on 1080×1920.
                coinShower = new ParticleEmitter(sprite, new Vector2(0.5f * getWidth(), 0.5f * getHeight()));

                // Arguments scale with the width, for example on a width of 1080: 216, 216, 1080 −
                // 129.6 = 950.4 and 194.4, toward the top right.
                rateIcon = new ImageSprite(BitmapFactory.decodeResource(getResources(), R.drawable.rate_icon), this.coinScale * getWidth(), this.coinScale * getWidth(), getWidth() - this.coinScale * getWidth() * 0.6f, this.coinScale * getWidth() * 0.9f);
                rateIcon.paint.setColor(0x22ffffff);
                rateIcon.setAlphaFraction(0.3f);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            //Scale is used for singing dog image
            spriteScale = .5f;

            //check if sound is free sound get from local drawable else download from server.
            Resources resource = getResources();
            // The list is replaced rather than cleared, so a new list is built on every call.
            sprites = new ArrayList<ImageSprite>();
            try {
                // This one-element array is the holder handed to SpriteLoader. It starts with the
                // bundled "s1" image, which stays in place unless a free sound replaces it.
                Bitmap bitmap[] = new Bitmap[1];
                bitmap[0] = BitmapFactory.decodeResource(getResources(), resource.getIdentifier("s1", "drawable", getContext().getPackageName()));
                if (AppHelper.isFreeSound(resourceName)) {
                    //Decode the bundled image and use as sprite bitmap
                    bitmap[0] = BitmapFactory.decodeResource(getResources(), resource.getIdentifier(resourceName, "drawable", getContext().getPackageName()));

                } else {
                    try {
                        // Glide's submit runs asynchronously with disk caching off, so the sprites
                        // below are built right away from whatever bitmap[0] holds at this point.
                        GlideUrl glideUrl = new GlideUrl("http://s1.media.example/dogsound/"+resourceName+".webp", new LazyHeaders.Builder().build());
                        Glide.with(this).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                                .useAnimationPool(false)
                                .load(glideUrl).listener(new SpriteLoader(this, bitmap, resource, "drawable")).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Runs only when building the Glide request throws; it falls back to the
                        // bundled "s1" image.
                        try {
                            bitmap[0] = BitmapFactory.decodeResource(getResources(), resource.getIdentifier("s1", "drawable", getContext().getPackageName()));
                            sprites = new ArrayList<ImageSprite>();
                            sprites.add(new ImageSprite(bitmap[0], startX, startY, spriteScale * getWidth(), 0.40f * getHeight()));
                            sprites.add(new ImageSprite(bitmap[0], startX, startY, spriteScale * getWidth(), 0.40f * getHeight()));
                            invalidate();
                        } catch (OutOfMemoryError e1) {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e.printStackTrace();
                        }
                    }
                }
                // Each call to initialize starts the list anew and adds two sprites for the current size.
                sprites.add(new ImageSprite(bitmap[0], startX, startY, spriteScale * getWidth(), 0.40f * getHeight()));
                sprites.add(new ImageSprite(bitmap[0], startX, startY, spriteScale * getWidth(), 0.40f * getHeight()));

                //Start the game loop
                handler.removeCallbacks(updateTask);
                // Removing the callback before posting keeps a single loop running when initialize
                // runs again.
                handler.post(updateTask);
                } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the layout-inflation constructor exists, and the sprites are not built until
     * onSizeChanged reports a positive size.
     */
    public DogSoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            boolean handled = true;

            touchX = event.getX();
            touchY = event.getY();

            // Masking drops the pointer-index bits, so the secondary pointer actions match their
            // cases below.
            int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
            // The listener is cast to ItemActivity; any other implementation throws, which is
            // caught below and makes the method return false.
            if (null != listener) {
                ((ItemActivity) listener).checkCoins();
            }
            switch (maskedAction) {

                case MotionEvent.ACTION_DOWN: {
                    ++tapCount;
                    // A touch on the rate icon does not start the sound
                    if (tapCount < 25 && tapCount > 6) {
                        if (rateIcon.isTouched(touchX, touchY)) {
                            return handled;
                        }
                    }
                    // Every other press restarts the sound from the beginning, because startMusic
                    // releases the old player and creates a new one.
                    startMusic();
                    handled = true;
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                    // a non-primary pointer has moved
                    handled = true;
                    break;

                case MotionEvent.ACTION_UP:
                    // a touch event has ended

                    if (playAfter) {
                        stopMusic();
                        if (null != listener) {
                            ((ItemActivity) listener).showFullAd();
                        }

                    } else {
                        // Example with looped set: the first release sets looping to false and
                        // keeps playing. The next press restarts the sound, and the following
                        // release sets looping to true and stops it. If the player is not playing
                        // at that point, the method returns early instead.
                        if (looped) {
                            if (looping) {
                                looping = false;
                                return true;
                            } else {
                                looping = true;
                                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                                    return true;
                                }
                            }
                        }
                        stopMusic();

                    }

                    handled = true;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // a non-primary pointer has gone down

                    handled = true;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // a non-primary pointer has gone up

                    handled = true;
                    break;

            }
            return handled;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Use MediaPlayer to start the selected sound
     */
    public void startMusic() {
        // Set before the try, so playing stays true even when the sound fails to open, until
        // stopMusic clears it.
        playing = true;
        try {

            // The player is static, so releasing it here also frees one created by another
            // instance. It is null after a sound failed to open.
            if (mediaPlayer != null)
                mediaPlayer.release();
            Resources resources = getResources();
            if (AppHelper.isFreeSound(resourceName)) {
                mediaPlayer = MediaPlayer.create(getContext(), resources.getIdentifier(resourceName, "raw", getContext().getPackageName()));
            } else {

                // A sound that is not free must already exist as <files
                // dir>/DogSound/<resourceName>.mp3; only the folder is created here.
                String path = getContext().getFilesDir().getAbsolutePath() + "/DogSound";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                }
                File videoFile = new File(file, resourceName + ".mp3");
                mediaPlayer = MediaPlayer.create(getContext(), Uri.fromFile(videoFile));
            }
            // Looping makes the sound repeat until a release calls stopMusic.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (NullPointerException e) {
            // MediaPlayer.create returns null when the sound cannot be opened. The calls on it
            // then throw and land here, leaving the view silent until the next tap.
            e.printStackTrace();
        }

        invalidate();
    }

    /**
     * Use MediaPlayer to stop the selected sound
     */
    public void stopMusic() {
        try {
            // The player is stopped but not released; the next startMusic releases it.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared in every case, so updateTask goes back to deciding when to redraw.
        playing = false;
        invalidate();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDraw(Canvas canvas) {
        try {
            // The alpha byte is stepped on every drawn frame, so its rate follows the frame rate,
            // not a fixed timer.
            int alpha = ((alphaPhase >> 24 & 0xff) + 7) % 100;
            alphaPhase = (alpha << 24) + (0xffffff & alphaPhase);
            canvas.drawColor(Color.TRANSPARENT);
            if (playing) {
                canvas.drawColor(Color.TRANSPARENT);
            }

            // Without looped, the shower advances each frame, using whether a sound plays as its
            // update input.
            if (!looped) {
                coinShower.update(playing);
                coinShower.draw(canvas);
            }


            //Rotate the image while the sound plays
            if (running == false && playing && sprites.size() > 0) {
                sprites.get(0).rotate();
            }

            //Draw the image
            if (sprites.size() > 0) {
                sprites.get(0).draw(canvas);
            }

            // The count is redrawn on every frame and can change between frames through the static
            // field.
            counterText.text = "" + coinCount;
            counterText.draw(canvas);
            coinSprite.draw(canvas);

            // The view keeps invalidating while a sound plays or coins are still flying.
            // The coin count is saved only on a frame where both have stopped.
            if (playing || coinShower.particles.size() > 0) {
                invalidate();
            } else {
                Prefs.putInt("money", coinCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        try {
            // A zero size, for example while the view is laid out as gone, skips initialize, so
            // the sprites from the last positive size stay.
            if (w > 0 && h > 0) {
                initialize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the frame loop stops here; a sound that is playing keeps going through the static
        // player.
        handler.removeCallbacks(updateTask);
    }

    public void setIsPlayAfter(boolean playAfter) {
        this.playAfter = playAfter;
    }

    /**
     * Runs each frame from updateTask while running is set; with two or fewer sprites it does
     * nothing.
     */
    public void animateCoins() {
        try {
            if (sprites.size() <= 2) {
                return;
            }

            invalidate();

            // Gaps of 100 ms or more, such as the first call with lastTime at 0, change no sprite
            // and do not reduce timeLeft.
            long ellapsedMillis = System.currentTimeMillis() - lastTime;

            if (ellapsedMillis < 100) {        //bypass an initial large pause

                timeLeft -= ellapsedMillis;
                // time goes from 1 to 0 over the drop. For example, timeLeft = 500 gives time 0.5,
                // v1 0.5, v2 0.125 and v3 0.125.
                float time = timeLeft / dropDuration;

                //Position both sprite according to time elapsed
                float v1 = (1 - time);
                float v2 = (v1 * v1 * v1);
                float v3 = (time * time * time);

                ImageSprite image = sprites.get(0);

                // The first sprite starts at half scale, and the scale is capped at 1 once v2
                // reaches 0.5, that is when v1 ≥ about 0.79.
                float val = (v2 + 0.5f) > 1 ? 1.0f : (v2 + 0.5f);
                float scaleX = val * image.size.x * 0.5f * image.baseScale.x * image.scale.x;
                float scaleY = val * image.size.y * 0.5f * image.baseScale.y * image.scale.y;

                image.matrix.setScale(val * image.baseScale.x * image.scale.x, val * image.baseScale.y * image.scale.y);
                // The first sprite starts one view height down (v3 = 1) and eases up to its own
                // position as time reaches 0.
                image.matrix.postTranslate(image.position.x - scaleX + 0, image.position.y - scaleY + v3 * getHeight());
                image.bounds.set(image.position.x - scaleX + 0, image.position.y - scaleY + v3 * getHeight(), image.position.x + scaleX + 0, image.position.y + scaleY + v3 * getHeight());


                image = sprites.get(1);
                float val1 = 1.0f;
                float scaleX1 = val1 * image.size.x * 0.5f * image.baseScale.x * image.scale.x;
                float scaleY1 = val1 * image.size.y * 0.5f * image.baseScale.y * image.scale.y;

                image.matrix.setScale(val1 * image.baseScale.x * image.scale.x, val1 * image.baseScale.y * image.scale.y);
                // The second sprite starts in place and moves down by v2 × height, reaching a full
                // height when time reaches 0.
                image.matrix.postTranslate(image.position.x - scaleX1 + 0, image.position.y - scaleY1 + v2 * getHeight());
                image.bounds.set(image.position.x - scaleX1 + 0, image.position.y - scaleY1 + v2 * getHeight(), image.position.x + scaleX1 + 0, image.position.y + scaleY1 + v2 * getHeight());

                // The alpha fraction falls from 2 to 0 over the drop, for example 0.25 when v3 =
                // 0.125.
                sprites.get(1).setAlphaFraction(v3 * 2f);
            }


            lastTime = System.currentTimeMillis();    //Save for next elapse compensation

            // Once the countdown passes zero, both sprites snap to full scale with no offset,
            // running ends, and timeLeft is refilled for the next drop.
            if (timeLeft < 0) {

                ImageSprite image = sprites.get(0);

                // This expression always yields 1.0.
                float val = (2.0f) > 1 ? 1.0f : (2.0f);
                float scaleX = val * image.size.x * 0.5f * image.baseScale.x * image.scale.x;
                float scaleY = val * image.size.y * 0.5f * image.baseScale.y * image.scale.y;

                image.matrix.setScale(val * image.baseScale.x * image.scale.x, val * image.baseScale.y * image.scale.y);
                image.matrix.postTranslate(image.position.x - scaleX + 0, image.position.y - scaleY + 0);
                image.bounds.set(image.position.x - scaleX + 0, image.position.y - scaleY + 0, image.position.x + scaleX + 0, image.position.y + scaleY + 0);


                image = sprites.get(1);
                float scaleX1 = val * image.size.x * 0.5f * image.baseScale.x * image.scale.x;
                float scaleY1 = val * image.size.y * 0.5f * image.baseScale.y * image.scale.y;

                image.matrix.setScale(val * image.baseScale.x * image.scale.x, val * image.baseScale.y * image.scale.y);
                image.matrix.postTranslate(image.position.x - scaleX1 + 0, image.position.y - scaleY1 + 0);
                image.bounds.set(image.position.x - scaleX1 + 0, image.position.y - scaleY1 + 0, image.position.x + scaleX1 + 0, image.position.y + scaleY1 + 0);
                sprites.get(1).setAlphaFraction(1f);

                running = false;

                timeLeft = (long) dropDuration;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * onTouchEvent casts this to ItemActivity to call checkCoins and showFullAd, so the marker
     * interface alone is not enough.
     */
    public ActivityListener listener;

    public void setListener(ActivityListener listener) {
        this.listener = listener;
    }

    public interface ActivityListener {
    }

    /**
     * Besides the release rules in onTouchEvent, setting this hides and freezes the coin shower in
     * onDraw.
     */
    public void setLooped(boolean loop) {
        looped = loop;
    }
}
