/*
 * Attached by BuyLoadListener. Its a handler resets the volume and reopens the buy dialog with the
 * activity's price and sound name; b and c do nothing.
 */
package app.listeners;

import app.ads.AppHelper;

public class ResetAdListener extends c.d.b.d.a.l {
    public final BuyLoadListener owner;

    public ResetAdListener(BuyLoadListener listener) {
        owner = listener;
    }

    @Override
    public void a() {
        try {
            AppHelper.adjustVolume("reset", owner.activity);
            owner.activity.showBuyDialog(owner.activity.price, owner.activity.soundName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void b(c.d.b.d.a.a_2 error) {
    }

    @Override
    public void c() {
    }


}
