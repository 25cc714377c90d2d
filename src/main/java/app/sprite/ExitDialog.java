/*
 * Shows an exit confirmation dialog over an activity. onCreate removes the title bar, makes the
 * window background transparent, inflates the layout and wires both buttons through initViews. It
 * then calls loadAd only for non-members, and loadAd needs adContainer already found by initViews.
 * The later button finishes the activity's task affinity and dismisses; the rate-us button only
 * dismisses.
 */
package app.sprite;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.AppHelper;

import androidx.appcompat.app.AppCompatActivity;

import c.d.b.d.a.i;

import in.lorlara.dogsound.R;

public class ExitDialog extends Dialog implements View.OnClickListener {

    public AppCompatActivity activity;
    public i adView;
    public RelativeLayout adContainer;
    public TextView rateUsButton, laterButton;
    public TextView extraText;

    public ExitDialog(final AppCompatActivity activity, ExitDialog.ExitCallback listener) {
        super(activity, R.style.WideDialog);
        this.activity = activity;

    }

    /**
     * Creates the `i` object with the size from AppHelper.getAdSize and a fixed unit id, hands it
     * the request from AppHelper.buildAdRequest through b, and attaches it only when adContainer
     * was found; exceptions are printed.
     */
    public void loadAd() {
        try {
            adView = new i(getContext());
            adView.setAdSize(AppHelper.getAdSize(activity));
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            c.d.b.d.a.f adRequest = AppHelper.buildAdRequest();
            adView.b(adRequest);
            if (adContainer != null)
                adContainer.addView(adView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; a missing
     * button makes setOnClickListener throw, leaving later fields null.
     */
    public final void initViews() {
        try {
            TextView titleText;

            extraText = findViewById(R.id.txt_extra);
            adContainer = findViewById(R.id.adViewBanner);
            rateUsButton = findViewById(R.id.rl_rateus);
            rateUsButton.setOnClickListener(this);
            laterButton = findViewById(R.id.rl_later);
            laterButton.setOnClickListener(this);
            titleText = findViewById(R.id.txt_title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Both known buttons reach dismiss(); any other id returns without dismissing.
            switch (v.getId()) {
                case R.id.rl_rateus:
                    break;
                case R.id.rl_later:
                    activity.finishAffinity();
                    break;
                default:
                    return;
            }
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent background, so only the layout itself shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_exit);
            initViews();
            // If txt_extra was not found, extraText is null, this throws into the catch and loadAd
            // is skipped.
            extraText.setText("Are You Sure want to Exit?");
            if (!AppHelper.isMember(activity)) {
                loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface ExitCallback {
    }


}
