/*
 * Holds only the PlaybackState enum; AdsTest broadcasts the string "Paused", spelt as its first
 * constant.
 */
package com.mivorio.dev678369.app809638;

public final class PlaybackStates {
    private PlaybackStates() {
    }

    /**
     * The states an audio service broadcasts, by name.
     */
    public enum PlaybackState {
        Paused, Stopped, Playing, Preparing
    }
}
