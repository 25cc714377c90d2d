// Stand-in for the Mobile Ads SDK's MobileAds (SDK initialisation). Written from the callers in
// in.lorlara.dogsound.MyApplication; setLoadsFail is the tests' switch for "no fill" answers.
package c.d.b.d.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class o {
    // Read by AdView.b when a load answers; every ad load goes through it.
    static boolean loadsFail = false;

    public static void i(Context context, c.d.b.d.a.a0.c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new c.d.b.d.a.a0.b_2()));
    }

    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }
}
