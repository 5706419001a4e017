package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even 4dp spacing around each cell of a grid list.
 */
public class RvItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public RvItemDecoration(Context context) {
        mSpace = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
