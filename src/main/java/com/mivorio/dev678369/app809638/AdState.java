/*
 * Integer codes an interstitial's getAdState returns; as AdsTest checks, BEFORE_SHOW and
 * AFTER_SHOW run the action during showWithCallback, and the other two hold it.
 */
package com.mivorio.dev678369.app809638;

/**
 * When the action waiting on an interstitial runs, relative to the ad.
 */
public final class AdState {
    /** Before the ad shows. */
    public static final int BEFORE_SHOW = 0;
    /** As soon as the ad is showing. */
    public static final int AFTER_SHOW = 1;
    /** When the ad is closed, or could not load. */
    public static final int ON_CLOSED = 2;
    /** When the ad has played to its end, or could not load. */
    public static final int ON_COMPLETED = 3;

    private AdState() {
    }
}
