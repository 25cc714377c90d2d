package app.sound.common;

import app.core.listeners.ItemRateListener;

import in.lorlara.dogsound.FavouriteItems;

/**
 * The favourites screen's "5 Stars" button: the same store link as the sound screen's.
 */
public class FiveStarListener extends ItemRateListener {
    public FiveStarListener(FavouriteItems activity) {
        super(activity);
    }
}
