// Stand-in for the Mobile Ads SDK's shared ads settings (one instance): a lock, the request
// configuration, and an initialisation slot that stays null here.
package c.d.b.d.e.a;

import c.d.b.d.a.r;

public class iq {
    private static final iq INSTANCE = new iq();

    public final Object c_4 = new Object();
    public r g;
    public Object d;

    private iq() {
    }

    public static iq a() {
        return INSTANCE;
    }
}
