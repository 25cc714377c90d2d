/*
 * Three dots that pulse in turn. Each dot's scale is animated from 1 down to 0.3 and back over 750
 * ms, repeating forever, with starts staggered 120 ms apart. drawContent draws each dot scaled by
 * its current value.
 */
package app.spinner.circle;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.spinner.LoaderDrawable;

import java.util.ArrayList;

public class CircleSpinnerDrawable extends LoaderDrawable {

    public float[] scales = new float[]{1f,1f,1f};

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        // The radius fits three dots and two 4px gaps into the smaller side. Bounds of 100×80 give
        // (80-8)/6 = 12, so the dots span 3·24+8 = 80.
        float radius = (Math.min(bounds.width(), bounds.height()) - 8) / 6f;
        // left is the first dot's centre: the middle minus one diameter and one gap. With width
        // 100, 50-(24+4) = 22, so the centres fall at 22, 50 and 78.
        float left = bounds.width() / 2 - (2 * radius + 4);
        float top = bounds.height() / 2;

        for (int i = 0; i < 3; i++) {
            canvas.save();
            float translateX = left + radius * 2 * i + i * 4;
            canvas.translate(translateX, top);
            canvas.scale(scales[i], scales[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int[] delays = new int[]{120, 240, 360};
        for (int i = 0; i < 3; i++) {
            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f,0.3f, 1f);
            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);

            ValueAnimator.AnimatorUpdateListener updater = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // index is captured per loop pass, so each listener writes only its own dot's
                    // scale before requesting a redraw.
                    scales[index] = (float) valueAnimator.getAnimatedValue();
                    invalidateSelf();
                }
            };

            updateListeners.put(scaleAnim,updater);
            animators.add(scaleAnim);
        }
        return animators;
    }
}
