/*
 * Holds the placement state that callers draw with: position, pixel size, baseScale and scale, a
 * Matrix and a RectF for hit tests. place, rotate and endRotation each rebuild the matrix from
 * scratch by scaling, optionally rotating, then translating so the image centre sits on position;
 * only place also updates bounds. rotate and endRotation pair through the animating flag.
 */
package app.sprite;

import android.graphics.Matrix;
import android.graphics.RectF;

public class Sprite {

    public Vector2 position;
    public Vector2 anchor;
    public Vector2 scale = new Vector2(1.0f, 1.0f);
    public Vector2 baseScale;
    public Vector2 size;

    public RectF bounds = new RectF();
    public Vector2 frameSize;

    public Matrix matrix = new Matrix();

    public DeltaTimer timer;

    public float rotation;
    public boolean animating;

    public Sprite()
    {
    }

    /**
     * Shares the source's Vector2 objects rather than copying them; place then gives this sprite
     * its own position at (0, 0), so the source needs size and baseScale set.
     */
    public Sprite(Sprite other)
    {
        this.timer = new DeltaTimer();
        this.position = other.position;
        this.scale = other.scale;
        this.anchor = other.anchor;
        this.baseScale = other.baseScale;
        this.frameSize = other.frameSize;
        this.size = other.size;

        place(new Vector2(0.0f, 0.0f), 1.0f);
    }

    public void rotate() {

        animating = true;

        // Example: a 0.01 time step advances rotation by 0.01.
        rotation += 1.0f * timer.getDeltaTime();

        // Both values come from the sine of toDegrees(rotation): the angle stays within plus or
        // minus 3 degrees and scaleFactor within 0.9 to 1.2.
        float rotationAmount = (float) Math.sin(Math.toDegrees(rotation)) * 3.0f;
        float scaleFactor = 0.9f + Math.abs((float) Math.sin(Math.toDegrees(rotation))) * 0.3f;
        float paintingCoordsLeft = this.position.x - (this.size.x * 0.5f * scaleFactor) * this.baseScale.x * this.scale.x;
        float paintingCoordsTop = this.position.y - (this.size.y * 0.5f * scaleFactor) * this.baseScale.y * this.scale.y;

        // scale and rotate the matrix, then move it so the sprite is centred on its position
        this.matrix.setScale((scaleFactor) * this.baseScale.x * this.scale.x, (scaleFactor) * this.baseScale.y * this.scale.y);
        // The pivot is the centre of the scaled image before translation, so the wobble turns
        // about the sprite's middle.
        this.matrix.postRotate(rotationAmount, (this.size.x * 0.5f * scaleFactor) * this.baseScale.x * this.scale.x, (this.size.y * 0.5f * scaleFactor) * this.baseScale.y * this.scale.y);
        this.matrix.postTranslate(paintingCoordsLeft, paintingCoordsTop);
    }

    /**
     * Always zeroes rotation; only if rotate ran since the last call does it rebuild the matrix at
     * factor 1 and the given angle in degrees, returning whether it did.
     */
    public boolean endRotation(int angle) {
        rotation = 0;
        if (!animating) {
            return false;
        }
        float paintingCoordsLeft = this.position.x - (this.size.x * 0.5f) * this.baseScale.x * this.scale.x;
        float paintingCoordsTop = this.position.y - (this.size.y * 0.5f) * this.baseScale.y * this.scale.y;

        // scale and rotate the matrix, then move it so the sprite is centred on its position
        this.matrix.setScale(this.baseScale.x * this.scale.x, this.baseScale.y * this.scale.y);
        this.matrix.postRotate(angle, (this.size.x * 0.5f) * this.baseScale.x * this.scale.x, (this.size.y * 0.5f) * this.baseScale.y * this.scale.y);
        this.matrix.postTranslate(paintingCoordsLeft, paintingCoordsTop);
        animating = false;
        return true;
    }

    public void place(Vector2 position, float factor)
    {
        this.position = position;
        // Factors above 1 are capped so place can shrink the sprite but never enlarge it past
        // baseScale*scale.
        if (factor > 1) {
            factor = 1;
        }

        float paintingCoordsLeft = this.position.x - ((this.size.x * 0.5f) * factor) * this.baseScale.x * this.scale.x;
        float paintingCoordsTop = this.position.y - ((this.size.y * 0.5f) * factor) * this.baseScale.y * this.scale.y;

        this.matrix.setScale((factor) * this.baseScale.x * this.scale.x, (factor) * this.baseScale.y * this.scale.y);
        this.matrix.postTranslate(paintingCoordsLeft, paintingCoordsTop);

        // Example: size 200x100, baseScale (0.5, 1), scale (1, 1), factor 1 and position (300,
        // 400) give bounds 250,350 to 350,450.
        this.bounds.set(
                position.x - ((this.size.x * 0.5f) * factor) * this.baseScale.x * this.scale.x,
                position.y - ((this.size.y * 0.5f) * factor) * this.baseScale.y * this.scale.y,
                position.x + ((this.size.x * 0.5f) * factor) * this.baseScale.x * this.scale.x,
                position.y + ((this.size.y * 0.5f) * factor) * this.baseScale.y * this.scale.y);
    }

}
