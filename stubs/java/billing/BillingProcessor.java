// Stand-in for the store's billing client. It answers unpaid: starting a purchase completes none
// and no product reads as bought. Only a test's own call to testPurchase marks a product bought.
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class BillingProcessor {

    /**
     * Hears of a completed purchase.
     */
    public interface IBillingHandler {
        void onProductPurchased(String productId);
    }

    public final IBillingHandler handler;
    public final SharedPreferences owned;
    /**
     * The product of the last purchase that was started, or null.
     */
    public String lastStarted;

    public BillingProcessor(Context context, IBillingHandler handler) {
        this.handler = handler;
        this.owned = context.getSharedPreferences("billing_standin", 0);
    }

    // ready
    public boolean i() {
        return true;
    }

    // already bought
    public boolean j(String productId) {
        return owned.getBoolean(productId, false);
    }

    // starts a purchase; the stand-in never completes one
    public void n(Activity activity, String productId) {
        lastStarted = productId;
    }

    /**
     * For tests only: the store reports productId bought.
     */
    public void testPurchase(String productId) {
        owned.edit().putBoolean(productId, true).commit();
        handler.onProductPurchased(productId);
    }
}
