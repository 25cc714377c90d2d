/*
 * Draws one string with a bold, anti-aliased paint.
 */
package app.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class TextLabel
{
    public Paint paint = new Paint();
    public Vector2 position;
    public String text;

    public TextLabel(Vector2 position, float textSize)
    {
        try {
            paint.setTextSize(textSize);
            paint.setFakeBoldText(true);
            paint.setAntiAlias(true);
            paint.setColor(0xffffff44);

            Rect textBounds = new Rect();
            // Measures only the first '1' and lowers the baseline by half its height; the caller's
            // Vector2 is changed in place.
            paint.getTextBounds("11", 0, 1, textBounds);

            position.y += textBounds.height() * 0.5f;

            this.position = position;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * text starts null and must be set before drawing.
     */
    public void draw(Canvas canvas) {
        canvas.drawText(text, position.x, position.y, paint);
    }
}
