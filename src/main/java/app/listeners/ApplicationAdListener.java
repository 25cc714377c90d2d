/*
 * Reacts to callbacks of the c.d.b.d.a.l base class on behalf of the application: each handler
 * clears the application's appOpenAd, and two of them also call loadAdIfAllowed.
 */
package app.listeners;

import in.lorlara.dogsound.MyApplication;

public class ApplicationAdListener extends c.d.b.d.a.l {
    public final MyApplication.AppOpenLoadCallback owner;



    public ApplicationAdListener(MyApplication.AppOpenLoadCallback callback) {
        this.owner = callback;
    }

    @Override
    public void a() {
        // The close callback is notified before the ad reference is dropped and a new load is
        // requested.
        owner.app.closeCallback.onAdClosed();
        owner.app.appOpenAd = null;
        owner.app.loadAdIfAllowed();
    }

    @Override
    public void b(c.d.b.d.a.a_2 error) {
        owner.app.appOpenAd = null;
        owner.app.loadAdIfAllowed();
    }

    @Override
    public void c() {
        owner.app.appOpenAd = null;
    }
}
