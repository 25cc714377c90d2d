package app.listeners;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import in.lorlara.dogsound.MainActivity;

/**
 * Reads the install referrer and passes it to the owner's registerReferral.
 */
public class ReferrerListener implements InstallReferrerStateListener {
    public final InstallReferrerClient store;
    public final MainActivity.ReferralCountTask activity;


    public ReferrerListener(MainActivity.ReferralCountTask mainActivity, InstallReferrerClient mReferrerClient1) {
        this.activity=mainActivity;
        this.store=mReferrerClient1;
    }

    @Override
    public void onInstallReferrerSetupFinished(int i) {
                // Only status 0 is handled; any other value does nothing.
                if (i == 0) {
                    try {
                        final String referrer = store.getInstallReferrer().getInstallReferrer();
                        String source = "";
                        String content = "";
                        // A null or empty referrer is still registered, with empty content.
                        if (referrer == null || referrer.equalsIgnoreCase("")) {
                            activity.owner.registerReferral(activity.owner, content, referrer);
                            return;
                        } else {
                            String rr = "";
                            // Parameters are split on a literal "&", or on "%26" when the referrer
                            // arrives URL-encoded.
                            if (referrer.contains("&")) {
                                rr = "&";
                            } else {
                                rr = "%26";
                            }
                            final String[] split = referrer.split(rr);
                            source = MainActivity.findParamValue(activity.owner, "utm_source", split);
                            content = MainActivity.findParamValue(activity.owner, "utm_content", split);
                            final String campaign = MainActivity.findParamValue(activity.owner, "utm_campaign", split);
                            final String medium = MainActivity.findParamValue(activity.owner, "utm_medium", split);
                            // Only utm_content and the full referrer string are passed on.
                            activity.owner.registerReferral(activity.owner, content, referrer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
