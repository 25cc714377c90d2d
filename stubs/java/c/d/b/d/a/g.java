// Stand-in for the Mobile Ads SDK's AdSize (banner size): the given width, 50 dp high.
package c.d.b.d.a;

import android.content.Context;

public class g {
    final int widthDp;
    final int heightDp;

    private g(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static g a(Context context, int widthDp) {
        return new g(widthDp, 50);
    }
}
