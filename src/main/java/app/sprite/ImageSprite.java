/*
 * A Sprite drawn from one bitmap, stretched to a frame size and centred on a position. The
 * constructor derives baseScale as frame size over bitmap size, sets matrix to that scale
 * translated so the bitmap's centre lands on the position, and sets bounds to the same rectangle
 * for isTouched. draw paints through alphaPaint, whose opacity setAlphaFraction sets.
 */
package app.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ImageSprite extends Sprite
{
    public Bitmap bitmap;
    public Paint strokePaint = new Paint();
    public Paint alphaPaint = new Paint();
    public Paint paint = new Paint();

    public ImageSprite(Bitmap bitmap, float frameWidth, float frameHeight, float xPos, float yPos)
    {
        try {
            this.frameSize = new Vector2(frameWidth, frameHeight);
            this.size = new Vector2(bitmap.getWidth(), bitmap.getHeight());
            // Example: a 200x100 bitmap in a 100x100 frame gives baseScale (0.5, 1.0), so the
            // drawn image is 100x100.
            this.baseScale = new Vector2(this.frameSize.x / (this.size.x * 1.0f), this.frameSize.y / (this.size.y * 1.0f));
            this.position = new Vector2(xPos, yPos);
            this.scale = new Vector2(1.0f, 1.0f);
            this.timer = new DeltaTimer();
            this.bitmap = bitmap;

            float scaleFactor = 1.0f;

            // top-left corner of the sprite when centred on its position
            float paintingCoordsLeft = this.position.x - ((this.size.x * 1.0f) * scaleFactor * 0.5f * this.baseScale.x * this.scale.x);
            // With that example and position (300, 400), left = 300 - 200*0.5*0.5 = 250 and top =
            // 400 - 100*0.5*1 = 350.
            float paintingCoordsTop = this.position.y - ((this.size.y * 1.0f) * scaleFactor * 0.5f * this.baseScale.y * this.scale.y);


            // scale the matrix and move it so the sprite is centred on its position
            this.matrix.setScale((scaleFactor * 1.0f) * this.baseScale.x * this.scale.x, (scaleFactor * 1.0f) * this.baseScale.y * this.scale.y);
            this.matrix.postTranslate(paintingCoordsLeft, paintingCoordsTop);

            // move the center of the bounds onto the position
            float centerX = this.position.x;
            float centerY = this.position.y;
            float halfSpriteWidth = (this.size.x * 1.0f) * scaleFactor * 0.5f * this.baseScale.x;
            float halfSpriteHeight = (this.size.y * 1.0f) * scaleFactor * 0.5f * this.baseScale.y;

            // scale is (1, 1) at this point, so leaving it out still gives bounds equal to the
            // drawn rectangle.
            this.bounds.set(centerX - halfSpriteWidth, centerY - halfSpriteHeight, centerX + halfSpriteWidth, centerY + halfSpriteHeight);
        } catch (Exception e){
            // A null bitmap throws at getWidth, leaving position, timer and bitmap unset.
            e.printStackTrace();
        }

    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, alphaPaint);
    }

    public boolean isTouched(float x, float y) {
        return bounds.contains(x, y);
    }

    public void setAlphaFraction(float alphaFraction){
        // Values outside 0 to 1 are ignored; 0.5 gives alpha 127.
        if(alphaFraction >= 0 && alphaFraction <= 1){
            alphaPaint.setAlpha((int)(alphaFraction * 255));
        }
    }

}
