/*
 * Reads one colour attribute from a context's theme.
 */
package com.mivorio.dev678369.app809638;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeResolver {
    private ThemeResolver() {
    }

    /**
     * The primary colour of the context's theme.
     */
    public static int resolveThemeColor(Context context) {
        TypedValue value = new TypedValue();
        // Passing true follows references, so a colour given as a resource comes back as its ARGB
        // value.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
