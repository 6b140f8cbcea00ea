/*
 * A RecyclerView that releases its adapter whenever the view leaves its window, so a detached list
 * no longer keeps the adapter and its bound views attached.
 */
package com.mivorio.dev678369.app809638;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true also removes and recycles the views the old adapter had created, so none of
        // its holders stay attached.
        swapAdapter(null, true);
    }
}
