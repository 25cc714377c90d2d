/*
 * Offers a reward prompt as soon as the activity is created: onCreate sets the layout, keeps the
 * progress container and calls showRewardDialog. The dialog either closes the whole activity or,
 * from the video card, stops any sound in ItemActivity, shows the progress container and starts a
 * load with a CoinAdLoadCallback built on this activity.
 */
package in.lorlara.dogsound;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import c.d.b.d.a.g0.b_2;

import app.ads.AppHelper;
import app.listeners.CoinAdLoadCallback;

import in.lorlara.dogsound.customeView.DogSoundView;

public class GetMoreCoin extends Activity {
    public RelativeLayout progressContainer;
    public static b_2 rewardedAd;

    public void showRewardDialog() {

        try {
            final Dialog dialog = new Dialog(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog cannot be dismissed with back or an outside tap, so the close button and
            // the video card are its only exits.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_adload);
            ImageView closeButton = dialog.findViewById(R.id.closeButton);
            CardView videoAdCard = dialog.findViewById(R.id.lv_videoad);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    // Closing the dialog also finishes the activity behind it.
                    finish();
                }
            });
            videoAdCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DogSoundView soundView = ItemActivity.soundView;
                    if (soundView != null) {
                        soundView.stopMusic();
                    }
                    GetMoreCoin.this.progressContainer.setVisibility(View.VISIBLE);
                    try {
                        // Without a connection the progress container is hidden again and a toast
                        // is shown. With one, the container stays visible when this listener
                        // returns.
                        if (AppHelper.isNetworkConnected(GetMoreCoin.this)) {
                            b_2.a(GetMoreCoin.this, "YOUR_REWARDED_AD_UNIT_ID", AppHelper.buildAdRequest(), new CoinAdLoadCallback(GetMoreCoin.this));
                        } else {
                            GetMoreCoin.this.progressContainer.setVisibility(View.GONE);
                            Toast.makeText(GetMoreCoin.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GetMoreCoin.this.progressContainer.setVisibility(View.GONE);
                    }
                    // The dialog is dismissed on every path, including after a caught exception.
                    dialog.dismiss();
                }
            });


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
            showRewardDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
