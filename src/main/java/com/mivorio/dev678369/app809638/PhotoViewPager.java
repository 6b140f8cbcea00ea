/*
 * A ViewPager carrying one shared field for the viewer screens; both constructors only pass
 * through, so it can be built in code or inflated from a layout.
 */
package com.mivorio.dev678369.app809638;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * The page view the viewer last worked on; the viewers clear it when another page is selected.
     */
    View activeView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
