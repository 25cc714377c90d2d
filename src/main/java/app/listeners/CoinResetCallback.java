/*
 * Ad callback tied to a CoinAdLoadCallback. Only a() acts: it restores volume in "reset" mode and
 * finishes the owner's GetMoreCoin activity. c() and b() do nothing.
 */
package app.listeners;

import app.ads.AppHelper;

public class CoinResetCallback extends c.d.b.d.a.l {
    public final CoinAdLoadCallback owner;

    public CoinResetCallback(CoinAdLoadCallback owner) {
	    this.owner = owner;
    }

    @Override
    public void c() {

    }

    @Override
    public void a() {
        try {
            AppHelper.adjustVolume("reset", owner.activity);
            owner.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void b(c.d.b.d.a.a_2 adError) {

    }
}
