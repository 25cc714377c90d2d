/*
 * Handles the result of connecting to the install referrer service for MainActivity's
 * ReferralCountTask. When setup returns OK, it reads the referrer string and extracts the
 * 'utm_content' value with MainActivity.findParamValue. It then passes the content and the raw
 * referrer to the task owner's registerReferral. A null or empty referrer is passed through with
 * empty content. Other codes and a disconnect are ignored.
 */
package app.listeners;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import in.lorlara.dogsound.MainActivity;

public class ReferrerListener implements InstallReferrerStateListener {
    public final InstallReferrerClient referrerClient;
    public final MainActivity.ReferralCountTask task;


    public ReferrerListener(MainActivity.ReferralCountTask task, InstallReferrerClient referrerClient) {
        this.task=task;
        this.referrerClient=referrerClient;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
                // Only OK is handled; any other response does nothing.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        final String referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                        String content = "";
                        if (referrer == null || referrer.equalsIgnoreCase("")) {
                            task.owner.registerReferral(task.owner, content, referrer);
                            return;
                        } else {
                            // Splits on '&' if present, otherwise on its URL-encoded form '%26'.
                            // For example, 'utm_source=x%26utm_content=y' splits into
                            // 'utm_source=x' and 'utm_content=y'.
                            String separator = "";
                            if (referrer.contains("&")) {
                                separator = "&";
                            } else {
                                separator = "%26";
                            }
                            final String[] params = referrer.split(separator);
                            content = MainActivity.findParamValue(task.owner, "utm_content", params);
                            task.owner.registerReferral(task.owner, content, referrer);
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
