package app.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import c.c.a.l.u.r;
import c.c.a.p.e_2;

import in.lorlara.dogsound.customeView.DogSoundView;

import java.util.ArrayList;

/**
 * Rebuilds the view's two sprites from a bitmap; both callbacks return false.
 */
public class SpriteLoader implements e_2 {

    public final DogSoundView view;
    public final Bitmap bitmap[];
    public final Resources resources;

    /**
     * The bitmaps array is shared with the caller; slot 0 receives whichever bitmap is used.
     */
    public SpriteLoader(DogSoundView dogSoundView, Bitmap[] bitmaps, Resources resources, String name) {
        this.view = dogSoundView;
        this.bitmap = bitmaps;
        this.resources = resources;
    }


    @Override
    public boolean e(Object resource, Object model, c.c.a.p.i.h target, c.c.a.l.a_2 dataSource, boolean isFirstResource) {
        // Takes the delivered resource as a Bitmap and builds both sprites from it.
        Bitmap loadedBitmap = (Bitmap) resource;
        try {
            bitmap[0] = loadedBitmap;
            // A fresh list replaces the old one, so each call leaves exactly two sprites rather
            // than adding to earlier ones.
            view.sprites = new ArrayList<>();
            ImageSprite sprite = new ImageSprite(bitmap[0], view.startX, view.startY, view.getWidth() * view.spriteScale, view.getHeight() * .4f);
            view.sprites.add(sprite);
            ImageSprite sprite1 = new ImageSprite(bitmap[0], view.startX, view.startY, view.getWidth() * view.spriteScale, view.getHeight() * .4f);
            view.sprites.add(sprite1);
            view.invalidate();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            view.getContext();
            error.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            view.getContext();
            e.getMessage();
        }
        return false;
    }

    @Override
    public boolean m(r e, Object model, c.c.a.p.i.h target, boolean isFirstResource) {
        try {
            // Uses the drawable named s1 from this app's package and builds the same two sprites
            // from it.
            bitmap[0] = BitmapFactory.decodeResource(view.getResources(), resources.getIdentifier("s1", "drawable", view.getContext().getPackageName()));
            view.sprites = new ArrayList<>();
            ImageSprite sprite = new ImageSprite(bitmap[0], view.startX, view.startY, view.getWidth() * view.spriteScale, view.getHeight() * .4f);
            view.sprites.add(sprite);
            ImageSprite sprite1 = new ImageSprite(bitmap[0], view.startX, view.startY, view.getWidth() * view.spriteScale, view.getHeight() * .4f);
            view.sprites.add(sprite1);
            view.invalidate();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            view.getContext();
            error.getMessage();
        } catch (Exception e1) {
            e1.printStackTrace();
            view.getContext();
            e1.getMessage();
        }
        return false;
    }

}
