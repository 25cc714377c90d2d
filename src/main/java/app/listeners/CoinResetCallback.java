package app.listeners;

import app.ads.AppHelper;
import in.lorlara.dogsound.GetMoreCoin;

public class CoinResetCallback extends c.d.b.d.a.l {
    public final CoinAdLoadCallback activity;

    public CoinResetCallback(CoinAdLoadCallback activity) {
	    this.activity = activity;
    }

    @Override
    public void c() {

    }

    /**
     * Undoes the "down" volume change made before the ad was shown, then closes GetMoreCoin. A
     * failure is only logged.
     */
    @Override
    public void a() {
        try {
            AppHelper.adjustVolume("reset", activity.activity);
            activity.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            GetMoreCoin coinActivity = activity.activity;
            e.getMessage();
        }
    }

    @Override
    public void b(c.d.b.d.a.a_2 adError) {

    }
}
