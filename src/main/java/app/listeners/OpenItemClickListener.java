/*
 * Row click handler for the favourites list that opens ItemActivity for one sound. It passes the
 * row's "n", "f" and "a" entries as the title, file and ads extras and starts ItemActivity with
 * request code 500 so FavouriteItems receives the result.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import in.lorlara.dogsound.FavouriteItems;
import in.lorlara.dogsound.ItemActivity;

public class OpenItemClickListener implements View.OnClickListener {
    public final FavouriteItems.SoundAdapter adapter;

    public final int position;
    public final FavouriteItems.SoundAdapter.SoundViewHolder holder;

    public OpenItemClickListener(FavouriteItems.SoundAdapter adapter, int position, FavouriteItems.SoundAdapter.SoundViewHolder holder) {
	    this.adapter = adapter;

        this.position = position;
	    this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
            // The check uses the position fixed when the listener was made, while the extras use
            // the holder's current position. The row opens only if its "p" is "0" or its "s" is
            // "load"; otherwise the click does nothing.
            if ((adapter.favouriteItems.soundItems.getJSONObject(position).getString("p").equals("0") || adapter.favouriteItems.soundItems.getJSONObject(position).getString("s").equals("load"))) {
                Intent intent = new Intent(adapter.favouriteItems, ItemActivity.class);
                intent.putExtra("title", adapter.favouriteItems.soundItems.getJSONObject(holder.getAdapterPosition()).getString("n"));
                intent.putExtra("file", adapter.favouriteItems.soundItems.getJSONObject(holder.getAdapterPosition()).getString("f"));
                // "a" is parsed into an Integer, so a non-numeric value throws
                // NumberFormatException. The catch prints it, and no activity is started.
                intent.putExtra("ads", Integer.valueOf(adapter.favouriteItems.soundItems.getJSONObject(holder.getAdapterPosition()).getString("a")));
                adapter.favouriteItems.startActivityForResult(intent, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
