/*
 * Holds the banner placements; AdLoader passes a placement's name, or "GRID" for null.
 */
package com.mivorio.dev678369.app809638;

public final class AdSettings {
    private AdSettings() {
    }

    /**
     * Where a banner is shown; the grid screens' banners have no placement of their own.
     */
    public enum Placement {
        CONTENT
    }
}
