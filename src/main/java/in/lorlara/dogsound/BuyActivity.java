/*
 * Shows a non-cancelable dialog with the sound's name, its price and the current coin count.
 * Unlock takes the coins, updates the sound's stored status and returns RESULT_OK with a level for
 * the caller to show. Close finishes without setting a result. When coins fall short, a second
 * dialog offers a video through BuyButtonListener and BuyDismissListener, which get this activity
 * and that dialog.
 */
package in.lorlara.dogsound;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import c.d.b.d.a.g0.b_2;

import app.ads.AppHelper;
import app.listeners.BuyButtonListener;
import app.listeners.BuyDismissListener;
import app.listeners.Prefs;

import org.json.JSONArray;

/**
 * Unlocks a locked sound with coins. Started for a result with the sound's "index" in the stored
 * list, its "name" and its "price"; without enough coins a rewarded video can earn more.
 */
public class BuyActivity extends Activity {
    public RelativeLayout progressContainer;
    public static b_2 adInstance;
    /**
     * The grid position that MainActivity passes, which is -1 when the extra is missing.
     */
    public int index;
    public int price;
    public String soundName;

    public void showBuyDialog(final int price, String soundName) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so the dialog ends only through close or unlock, and the activity
            // always finishes or moves on.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_buy);
            ((TextView) dialog.findViewById(R.id.txt_title)).setText(soundName);
            ((TextView) dialog.findViewById(R.id.txt_price)).setText("" + price);
            ((TextView) dialog.findViewById(R.id.txt_coincount)).setText("" + Prefs.getIntValue("money"));
            ImageView closeButton = dialog.findViewById(R.id.closeButton);
            CardView unlockButton = dialog.findViewById(R.id.btn_unlock);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // No result is set, so MainActivity gets RESULT_CANCELED; it still reloads the
                    // list for request 200.
                    finish();
                }
            });
            unlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    unlock(price);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With 250 coins and a price of 300, the not-enough dialog opens and nothing changes. With 500
     * coins, 200 are stored and the sound is updated.
     */
    public void unlock(int price) {
        try {
            int money = Prefs.getIntValue("money");
            // Because of this check, money - price never goes below zero for a non-negative price.
            // A missing price defaults to 0 and always passes.
            if (money < price) {
                showNotEnoughDialog();
                return;
            }
            Prefs.putInt("money", money - price);
            AppHelper.updateSoundStatus(index, 0);
            // The level counts the "unlock" sounds that are open now.
            JSONArray sounds = new JSONArray(Prefs.getStringValue("json_data", "[]"));
            int unlocked = 0;
            for (int i = 0; i < sounds.length(); i++) {
                // Both fields are compared as strings, so only sounds stored with s "unlock" and p
                // "0" count; "load" sounds are not counted.
                if (sounds.getJSONObject(i).getString("s").equals("unlock") && sounds.getJSONObject(i).getString("p").equals("0")) {
                    unlocked++;
                }
            }
            // MainActivity shows the level dialog, since this screen closes now.
            setResult(RESULT_OK, new Intent().putExtra("level", Prefs.getPromoLevel("unlock", unlocked)));
            // The activity finishes only on success. If coins are short, the not-enough dialog
            // keeps it open.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNotEnoughDialog() {
        try {
            Dialog dialog = new Dialog(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_adload);
            ((TextView) dialog.findViewById(R.id.txt_extra)).setText("Not enough coins! Watch a video to get 300 coins.");
            dialog.findViewById(R.id.lv_videoad).setOnClickListener(new BuyButtonListener(this, dialog));
            dialog.findViewById(R.id.closeButton).setOnClickListener(new BuyDismissListener(this, dialog));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_buy);
            progressContainer = findViewById(R.id.progress_container);
            // The defaults -1 and 0 are used when MainActivity did not send the extras.
            index = getIntent().getIntExtra("index", -1);
            price = getIntent().getIntExtra("price", 0);
            soundName = getIntent().getStringExtra("name");
            showBuyDialog(price, soundName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
