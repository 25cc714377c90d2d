// Stand-in for the Mobile Ads SDK's RewardedAd (full-screen rewarded ad). Shown as a plain dialog
// marked "Ad" that only its "Close" button closes; closing it earns the reward.
package c.d.b.d.a.g0;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.d.b.d.a.f;
import c.d.b.d.a.l;
import c.d.b.d.a.m;
import c.d.b.d.a.q;

public class b_2 {
    private l callback;

    private b_2() {
    }

    // Load. Goes through a hidden AdView so every ad shares its 200 ms answer and "no fill" switch.
    public static void a(Context context, String unitId, f request, c_2 loadCallback) {
        c.d.b.d.a.i loader = new c.d.b.d.a.i(context);
        loader.setAdUnitId(unitId);
        loader.setAdListener(new c.d.b.d.a.c_2() {
            @Override
            public void e() {
                loadCallback.b(new b_2());
            }

            @Override
            public void c(m error) {
                loadCallback.a(error);
            }
        });
        loader.b(request);
    }

    public void b(l callback) {
        this.callback = callback;
    }

    // Show. The callback hears c() once shown; on Close the listener gets the reward, then the
    // callback hears a().
    public void c(Activity activity, q rewardListener) {
        Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(activity);
        label.setText("Ad");
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            if (rewardListener != null) rewardListener.a(new a_2());
            if (callback != null) callback.a();
        });
        layout.addView(label);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        if (callback != null) callback.c();
    }
}
