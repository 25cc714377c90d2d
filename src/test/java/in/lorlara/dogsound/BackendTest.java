/*
 * Robolectric tests that run the app's screens against a StandInServer. They check that the
 * top-user screen ranks the server's users or falls back to an empty view, that names saved from
 * the daily-reward and settings editors reach the server, and that an install referrer credits its
 * sharer only once. start clears the static Prefs cache, starts a server and sets the device ID to
 * "devB", the key the server lookups below use; stop shuts the server down after each test. The
 * helpers open a screen from a button, read the ranking as one string, and type names into the
 * name editor.
 */
package in.lorlara.dogsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppHelper;
import app.listeners.DailyRewardDialog;
import app.listeners.Prefs;
import app.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * Reassigned in installReferralRegistersOnce, so stop always shuts whichever server is
     * current.
     */
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        Prefs.cachedPrefs = null; // static cache would keep the previous test's prefs
        server = Ui.server();
        // The server records names under this ID, so server.name("devB") only finds what this
        // device sent.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "devB");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Takes the Intent the click started and builds that activity class from it through setup, so
     * the new screen gets the same extras; if the click started nothing, getComponent fails on the
     * null intent.
     */
    private static Activity open(Activity from, int button) throws Exception {
        from.findViewById(button).performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    /**
     * Renders the top-user screen as one string: own name and count joined with no separator, then
     * ",name date" per laid-out row, then ",empty" when the no-data view shows, e.g. "Your Points
     * 142,Bob 9,Ann 5,Cy 1".
     */
    private static String top(Activity main) throws Exception {
        Activity t = open(main, R.id.btn_topuser);
        // The hidden progress container marks the load as finished, and the extra idle lets the
        // RecyclerView lay out its rows before they are read.
        Ui.waitFor(() -> t.findViewById(R.id.progress_container).getVisibility() == View.GONE);
        Ui.idle(50);
        RecyclerView rv = t.findViewById(R.id.rvRefferal);
        StringBuilder sb = new StringBuilder(((TextView) t.findViewById(R.id.tvmyname)).getText() + "" + ((TextView) t.findViewById(R.id.tvmycount)).getText());
        // Only laid-out children are read, so this reflects the rows on screen rather than the
        // whole adapter.
        for (int i = 0; i < rv.getChildCount(); i++) {
            sb.append(',').append(((TextView) rv.getChildAt(i).findViewById(R.id.tvname)).getText()).append(' ')
                    .append(((TextView) rv.getChildAt(i).findViewById(R.id.tvdate)).getText());
        }
        return sb.append(t.findViewById(R.id.no_data).getVisibility() == View.VISIBLE ? ",empty" : "").toString();
    }

    // Opens the name editor from button, then types and saves each name in turn.
    private static Dialog save(View button, String... names) {
        button.performClick();
        // The same dialog is reused for every name in turn, which works because a rejected name
        // leaves it open.
        Dialog d = ShadowDialog.getLatestDialog();
        for (String n : names) {
            ((EditText) d.findViewById(R.id.edName)).setText(n);
            d.findViewById(R.id.update).performClick();
        }
        return d;
    }

    @Test
    public void topUserRanksServerUsersOrShowsEmpty() throws Exception {
        // The screen adds 100 to the stored points: 42 shows as 142, and with nothing stored (next
        // test) it shows 100.
        Prefs.putInt("PointAchivment", 42);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Your Points 142,empty", top(main));
        server.putUser("a", "Ann", 5);
        server.putUser("b", "Bob", 9);
        server.putUser("c", "Cy", 1);
        // Rows come back sorted by count, highest first, not in the order the users were added.
        assertEquals("Your Points 142,Bob 9,Ann 5,Cy 1", top(main));
        // With the server gone, the screen shows the empty view again and both web-service helpers
        // return the string NetworkException instead of throwing.
        server.stop();
        assertEquals("Your Points 142,empty", top(main));
        assertEquals("NetworkException", AppHelper.callWebService("getTopUser"));
        assertEquals("NetworkException", AppHelper.callBackupWebService("UserNameUpdate", "DeviceID", "devB", "Name", "X"));
    }

    @Test
    public void savedNameReachesServerAndTopUser() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity shows a DailyRewardDialog during setup; it is found among all shown dialogs
        // by its type.
        DailyRewardDialog daily = (DailyRewardDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof DailyRewardDialog).findFirst().get();
        // A name of only a space gets the "User Name empty!" error and the editor stays open, so
        // input is trimmed before the empty check; " Rex " arrives at the server as "Rex".
        Dialog edit = save(daily.findViewById(R.id.btnEditName), " ");
        assertEquals("User Name empty!", ((EditText) edit.findViewById(R.id.edName)).getError());
        assertTrue(edit.isShowing());
        save(daily.findViewById(R.id.btnEditName), " Rex ");
        Ui.waitFor(() -> "Rex".equals(server.name("devB")));
        assertEquals("Hi, Rex", ((TextView) daily.findViewById(R.id.tvUsername)).getText().toString());

        // The settings editor rejects blanks the same way and keeps the old name in tvname; a
        // rejected dialog stays showing, so it is dismissed by hand before the next save.
        Activity settings = open(main, R.id.btn_settings);
        edit = save(settings.findViewById(R.id.btnEditName), "  ");
        assertEquals("User Name empty!", ((EditText) edit.findViewById(R.id.edName)).getError());
        assertEquals("Rex", ((TextView) settings.findViewById(R.id.tvname)).getText().toString());
        edit.dismiss();
        save(settings.findViewById(R.id.btnEditName), "Max");
        Ui.waitFor(() -> "Max".equals(server.name("devB")));
        // No points were stored in this test, so the own count shows 100, and the server lists Max
        // with 0.
        assertEquals("Your Points 100,Max 0", top(main));
    }

    /**
     * Makes the package manager resolve the store's install-referrer bind intent, registers the
     * store package as installed, and binds the intent to a Binder whose reply carries the given
     * referrer under "install_referrer".
     */
    private void referrer(String referrer) {
        ComponentName cn = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(cn);
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        ri.serviceInfo.packageName = cn.getPackageName();
        ri.serviceInfo.name = cn.getClassName();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addResolveInfoForIntent(intent, ri);
        PackageInfo store = new PackageInfo();
        store.packageName = cn.getPackageName();
        store.versionCode = 80837300;
        pm.installPackage(store);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, cn, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                Bundle b = new Bundle();
                b.putString("install_referrer", referrer);
                // Reply layout for a Parcelable return value: no exception, then 1 for a non-null
                // Bundle, then the Bundle; returning false for codes other than 1 marks them as
                // unhandled.
                reply.writeNoException();
                reply.writeInt(1);
                b.writeToParcel(reply, 0);
                return code == 1;
            }
        });
    }

    @Test
    public void installReferralRegistersOnce() throws Exception {
        // devA starts at 3; the referrer names devA in utm_content, and the first launch raises it
        // by one to 4.
        server.putUser("devA", "A", 3);
        referrer("utm_source=share&utm_content=devA");
        Robolectric.buildActivity(MainActivity.class).setup();
        Ui.waitFor(() -> server.points("devA") == 4);
        // a fresh server would credit a second report again
        server.stop();
        // The new server starts devA at 4 and would credit a second report, so devA staying at 4
        // shows the once-only rule is kept on the device.
        server = Ui.server();
        server.putUser("devA", "A", 4);
        Robolectric.buildActivity(MainActivity.class).setup();
        // With no event to wait for, twenty rounds of idling the main looper and sleeping 30 ms
        // give any background report time to arrive before the check.
        for (int i = 0; i < 20; i++) {
            Ui.idle(20);
            Thread.sleep(30);
        }
        assertEquals(4, server.points("devA"));
    }
}
