/*
 * Robolectric tests of the launcher screen, started from the manifest's launch intent. After 3000
 * ms of looper time, the splash either shows a loaded ad and waits for it to close, or, with
 * setLoadsFail(true), opens MainActivity at once. The @After method puts setLoadsFail back to
 * false.
 */
package in.lorlara.dogsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import c.d.b.d.a.o;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @After
    public void loadsSucceed() {
        o.setLoadsFail(false);
    }

    /**
     * Resolves the launcher activity's class through the package manager, so the test follows the
     * manifest rather than naming SplashScreen.
     */
    static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    @Test
    public void splashShowsLoadedAdThenMain() throws Exception {
        Activity splash = launch();
        assertEquals(SplashScreen.class, splash.getClass());
        Ui.idle(3000);
        assertNotNull(Ui.shownAd());
        // MainActivity is not started while the ad is open; closing the ad starts MainActivity and
        // finishes the splash.
        assertNull(shadowOf(splash).getNextStartedActivity());
        Ui.closeAd();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, splash.isFinishing());
    }

    @Test
    public void splashWithoutAdOpensMainAtOnce() throws Exception {
        o.setLoadsFail(true);
        Activity splash = launch();
        Ui.idle(3000);
        assertNull(Ui.shownAd());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
