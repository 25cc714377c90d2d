/*
 * Shows a remote image as a full-width view and opens a link when it is tapped. The constructor
 * does all the work: it fixes the view's size, starts an asynchronous Glide load of the image into
 * the view, and installs a click listener that launches an ACTION_VIEW intent for linkUrl.
 * AppHelper.pickCustomAd builds these views from the stored ad list.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import android.graphics.drawable.Drawable;

@SuppressLint({"AppCompatCustomView"})
public class AdImageView extends ImageView {

    public AdImageView(Context context, String url, final String linkUrl) {
        super(context);
        setAdjustViewBounds(true);
        // Height is 150 raw pixels, not dp, so its physical size varies with screen density.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        // url is appended as-is to the fixed base, so a value like "a/b.png" becomes a path under
        // it; no request headers are added.
        GlideUrl glideUrl = new GlideUrl("http://media.webservice.example/dogsound/" + url, new LazyHeaders.Builder().build());
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).asDrawable();
        requestBuilder = requestBuilder.load(glideUrl);
        requestBuilder.skipMemoryCache(false).into(this);
        setScaleType(ScaleType.FIT_XY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               try{
                   Uri uri = Uri.parse(linkUrl);
                   Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                   intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                   try {
                       // If no activity accepts the flagged intent, a plain ACTION_VIEW intent
                       // without flags is tried; a failure there or in Uri.parse lands in the
                       // outer catch and is only printed.
                       context.startActivity(intent);
                   } catch (ActivityNotFoundException e) {
                       context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
                   }
               }catch (Exception e)
               {
                   e.printStackTrace();
               }
            }
        });
    }
}
