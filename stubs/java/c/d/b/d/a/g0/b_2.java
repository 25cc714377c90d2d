// Stand-in for the Mobile Ads SDK's RewardedAd (full-screen rewarded ad). Shown as a plain dialog
// marked "Ad" that only its "Close" button closes; closing it earns the reward.
package c.d.b.d.a.g0;

import android.app.Activity;
import android.content.Context;

import c.d.b.d.a.f;
import c.d.b.d.a.l;
import c.d.b.d.a.q;

public class b_2 {
    private l callback;

    private b_2() {
    }

    // Load. Goes through a hidden AdView so every ad shares its 200 ms answer and "no fill" switch.
    public static void a(Context context, String unitId, f request, c_2 loadCallback) {
        c.d.b.d.a.i.load(context, request, () -> loadCallback.b(new b_2()), loadCallback::a);
    }

    public void b(l callback) {
        this.callback = callback;
    }

    // Show. The callback hears c() once shown; on Close the listener gets the reward, then the
    // callback hears a().
    public void c(Activity activity, q rewardListener) {
        c.d.b.d.a.c0.a_2.show(activity, callback, () -> rewardListener.a(new a_2()));
    }
}
