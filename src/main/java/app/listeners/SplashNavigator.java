/*
 * Moves from the splash screen to MainActivity. A first AppHelper call with a null callback only
 * tests whether an object is returned. If one is, a second call registers a close listener that
 * starts MainActivity and finishes the splash, and d is called on its result. Otherwise the
 * back-press count is incremented and MainActivity starts at once.
 */
package app.listeners;

import android.content.Intent;

import app.ads.AdCloseListener;
import app.ads.AppHelper;

import in.lorlara.dogsound.MainActivity;
import in.lorlara.dogsound.SplashScreen;

public class SplashNavigator implements Runnable {
    public final SplashScreen screen;

    public SplashNavigator(SplashScreen splashScreen) {
        this.screen = splashScreen;
    }

    @Override
    public void run() {
        try {
            if (AppHelper.getAppOpenAdWithCallback(this.screen, null) != null) {
                AppHelper.getAppOpenAdWithCallback(this.screen, new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        screen.startActivity(new Intent(screen, MainActivity.class));
                        screen.finish();
                    }

                }).d(this.screen);
            } else {
                AppHelper.incrementBackPressCount(AppHelper.getBackPressCount(this.screen), this.screen);
                final Intent intent = new Intent(screen, MainActivity.class);
                screen.startActivity(intent);
                screen.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
