/*
 * Converts a dp spacing to pixels once and insets every cell by it on all four sides.
 */
package com.garvalio.teen.hipsters.wallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Gives each cell the same space, in dp, on every side. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(Context context, float dp) {
        // 4 dp at density 3 rounds to 12 px; neighbouring cells each add it, so the gap between
        // them is 24 px.
        spacing = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
