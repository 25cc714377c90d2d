// Stand-in for the Mobile Ads SDK's AdView (banner). A load answers on the main looper 200 ms later:
// it shows a placeholder "Ad" of the AdSize and calls e(), or calls c(m) with "No fill." when
// o.setLoadsFail(true) is on. Shows nothing before it loads; a() removes its content.
package c.d.b.d.a;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class i extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private g adSize;
    private String adUnitId;
    private c_2 listener;

    public i(Context context) {
        super(context);
    }

    // Reserves the ad's height before it loads, so the screen does not move when it arrives.
    public void setAdSize(g adSize) {
        this.adSize = adSize;
        setMinimumHeight(Math.round(adSize.heightDp * getContext().getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    // Load. Always answers later, never from inside this call.
    public void b(f request) {
        handler.postDelayed(() -> {
            if (o.loadsFail) {
                if (listener != null) listener.c(new m("No fill."));
                return;
            }
            showPlaceholder();
            if (listener != null) listener.e();
        }, 200);
    }

    // Loads a full-screen ad the way a banner loads: onLoaded or onFailed runs 200 ms later.
    public static void load(Context context, f request, Runnable onLoaded, java.util.function.Consumer<m> onFailed) {
        i loader = new i(context);
        loader.setAdListener(new c_2() {
            @Override
            public void e() {
                onLoaded.run();
            }

            @Override
            public void c(m error) {
                onFailed.accept(error);
            }
        });
        loader.b(request);
    }

    // Destroy: drops a pending answer and removes the placeholder.
    public void a() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    private void showPlaceholder() {
        float density = getContext().getResources().getDisplayMetrics().density;
        int width = adSize == null ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.round(adSize.widthDp * density);
        int height = adSize == null ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.round(adSize.heightDp * density);
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.LTGRAY);
        label.setGravity(Gravity.CENTER);
        removeAllViews();
        addView(label, new FrameLayout.LayoutParams(width, height));
    }
}
