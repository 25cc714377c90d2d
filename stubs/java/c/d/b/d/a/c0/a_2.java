// Stand-in for the Mobile Ads SDK's AppOpenAd (full-screen app-open ad). Shown as a plain dialog
// marked "Ad" that only its "Close" button closes.
package c.d.b.d.a.c0;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.d.b.d.a.f;
import c.d.b.d.a.l;

public class a_2 {
    private l callback;

    private a_2() {
    }

    // Load. Goes through a hidden AdView so every ad shares its 200 ms answer and "no fill" switch.
    public static void a(Context context, String unitId, f request, b_2 loadCallback) {
        c.d.b.d.a.i.load(context, request, () -> loadCallback.b(new a_2()), loadCallback::a);
    }

    public void b(l callback) {
        this.callback = callback;
    }

    // Show. The callback hears c() once shown and a() once closed.
    public void d(Activity activity) {
        show(activity, callback, null);
    }

    // Shows the placeholder; on Close the reward (if any) is given, then the callback hears a().
    public static void show(Activity activity, l callback, Runnable reward) {
        Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(activity);
        label.setText("Ad");
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            if (reward != null) reward.run();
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
