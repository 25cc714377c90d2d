/*
 * Subclass of l whose overrides act on an AppOpenManager: a() drops the manager's stored ad,
 * clears the static isShowingAd flag and calls fetchAd; c() sets that flag; b() ignores its
 * argument.
 */
package app.ads;

import c.d.b.d.a.l;

import in.lorlara.dogsound.util.AppOpenManager;

public class AppOpenAdCallback extends l {
    public final AppOpenManager manager;

    public AppOpenAdCallback(AppOpenManager appOpenManager) {
        this.manager = appOpenManager;
    }

    @Override
    public void a() {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.fetchAd();
    }

    @Override
    public void b(c.d.b.d.a.a_2 adError) {
    }

    @Override
    public void c() {
        AppOpenManager.isShowingAd = true;
    }
}
