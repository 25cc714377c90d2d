/*
 * Favourite button for one row of the favourites list. It looks up the row's "f" key in
 * favouriteStore and flips that flag. Setting the flag swaps the icon to the filled favourite.
 * Clearing it also removes the row from soundItems and redraws the list.
 */
package app.listeners;

import android.view.View;

import in.lorlara.dogsound.FavouriteItems;
import in.lorlara.dogsound.R;

public class FavoriteToggleListener implements View.OnClickListener {
    public final FavouriteItems.SoundAdapter adapter;

    public final FavouriteItems.SoundAdapter.SoundViewHolder holder;

    public FavoriteToggleListener(FavouriteItems.SoundAdapter adapter, FavouriteItems.SoundAdapter.SoundViewHolder holder) {
	    this.adapter = adapter;

	    this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
            // The position is read from the holder at click time, so it follows rows that moved
            // after earlier removals.
            if (!adapter.favouriteItems.favouriteStore.getFlag(adapter.favouriteItems.soundItems.getJSONObject(holder.getAdapterPosition()).getString("f"))) {
                holder.favouriteIcon.setImageResource(R.drawable.favorite);
                adapter.favouriteItems.favouriteStore.setFlag(adapter.favouriteItems.soundItems.getJSONObject(holder.getAdapterPosition()).getString("f"), true);
            } else {
               adapter.favouriteItems.favouriteStore.setFlag(adapter.favouriteItems.soundItems.getJSONObject(holder.getAdapterPosition()).getString("f"), false);
               // After removing index 2, the former row 3 becomes index 2 once
               // notifyDataSetChanged rebinds the list.
               adapter.favouriteItems.soundItems.remove(holder.getAdapterPosition());
               adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
