package app.ads;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The constructor arguments are ignored.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
    }

    // single-column spacing of 2px between items
    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        try {
            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(view);
            // position % 1 is always 0, so left and right are both 0; only items after the first
            // get the 2 px top gap, and an unbound view (-1) gets none.
            int position = childViewHolder != null ? childViewHolder.getLayoutPosition() : -1;
            int column = position % 1;
            rect.left = (column * 2) / 1;
            rect.right = 2 - ((column + 1) * 2) / 1;
            if (position >= 1) {
                rect.top = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
