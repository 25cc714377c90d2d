/*
 * Glide listener that builds the view's sprites when a bitmap request ends. On success it stores
 * the loaded bitmap in slot 0 of the shared array; on failure it decodes the drawable named s1
 * instead. Either way it replaces view.sprites with two ImageSprites from that bitmap and calls
 * invalidate. Both callbacks return false, so Glide still notifies its target.
 */
package app.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import in.lorlara.dogsound.customeView.DogSoundView;

import java.util.ArrayList;

public class SpriteLoader implements RequestListener<Bitmap> {

    public final DogSoundView view;
    /**
     * Caller-owned array; only index 0 is written, so it needs length at least 1.
     */
    public final Bitmap bitmap[];
    public final Resources resources;

    public SpriteLoader(DogSoundView dogSoundView, Bitmap[] bitmaps, Resources resources, String name) {
        this.view = dogSoundView;
        this.bitmap = bitmaps;
        this.resources = resources;
    }


    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        try {
            bitmap[0] = resource;
            view.sprites = new ArrayList<>();
            // The two sprites are identical and share one bitmap; by argument order startX and
            // startY are the frame size, and the width and height terms the centre.
            ImageSprite sprite = new ImageSprite(bitmap[0], view.startX, view.startY, view.getWidth() * view.spriteScale, view.getHeight() * .4f);
            view.sprites.add(sprite);
            ImageSprite sprite1 = new ImageSprite(bitmap[0], view.startX, view.startY, view.getWidth() * view.spriteScale, view.getHeight() * .4f);
            view.sprites.add(sprite1);
            view.invalidate();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        try {
            // Fallback image: the drawable named s1, looked up by name at run time.
            bitmap[0] = BitmapFactory.decodeResource(view.getResources(), resources.getIdentifier("s1", "drawable", view.getContext().getPackageName()));
            view.sprites = new ArrayList<>();
            ImageSprite sprite = new ImageSprite(bitmap[0], view.startX, view.startY, view.getWidth() * view.spriteScale, view.getHeight() * .4f);
            view.sprites.add(sprite);
            ImageSprite sprite1 = new ImageSprite(bitmap[0], view.startX, view.startY, view.getWidth() * view.spriteScale, view.getHeight() * .4f);
            view.sprites.add(sprite1);
            view.invalidate();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }

}
