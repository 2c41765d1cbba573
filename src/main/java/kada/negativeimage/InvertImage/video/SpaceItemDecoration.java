/*
 * Gives each item left and right offsets by its adapter position. Inner gaps are built from two
 * halves: space 10 puts 5 on each side, 10 between neighbours.
 */
package kada.negativeimage.InvertImage.video;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Horizontal list spacing: first before the first item, last after the last, space between. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int first;
    private final int last;
    private final int space;

    public SpaceItemDecoration(int first, int last, int space) {
        this.first = first;
        this.last = last;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position gets -1 and takes the half spaces on both sides.
        int pos = parent.getChildAdapterPosition(view);
        outRect.left = pos == 0 ? first : space / 2;
        // A list with one item gets first on its left and last on its right.
        outRect.right = pos == state.getItemCount() - 1 ? last : space / 2;
    }
}
