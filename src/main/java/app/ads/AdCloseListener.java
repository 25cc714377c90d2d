/*
 * Declares one no-argument callback; AppHelper.getAppOpenAdWithCallback stores an instance on the
 * application as closeCallback.
 */
package app.ads;

public interface AdCloseListener {
    void onAdClosed();
}
