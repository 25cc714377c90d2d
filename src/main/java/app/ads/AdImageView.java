package app.ads;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import c.c.a.l.v.g;
import c.c.a.l.v.j;

@SuppressLint({"AppCompatCustomView"})
public class AdImageView extends ImageView {

    // Loads the image at the media base path plus url, and opens linkUrl when tapped.
    public AdImageView(Context context, String url, final String linkUrl) {
        super(context);
        setAdjustViewBounds(true);
        // Fills the parent's width at a fixed 150 px height.
        setLayoutParams(new ViewGroup.LayoutParams(-1, 150));
        g glideUrl = new g(c.a.c.a.a_2.h("http://media.webservice.example/dogsound/", url), new j.a_2().a());
        c.c.a.g requestBuilder = c.c.a.b_2.e(context).f();
        requestBuilder.H = glideUrl;
        requestBuilder.K = true;
        ((c.c.a.g) requestBuilder.l(false)).s(this);
        setScaleType(ScaleType.FIT_XY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               try{
                   Uri uri = Uri.parse(linkUrl);
                   Intent intent = new Intent("android.intent.action.VIEW", uri);
                   intent.addFlags(1208483840);
                   try {
                       context.startActivity(intent);
                   } catch (ActivityNotFoundException e) {
                       // Retries once without the extra flags; a failure here is caught by the
                       // outer handler.
                       context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(linkUrl)));
                   }
               }catch (Exception e)
               {
                   e.printStackTrace();
               }
            }
        });
    }
}
