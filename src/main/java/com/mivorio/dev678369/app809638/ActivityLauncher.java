/*
 * Starts an activity, putting the interstitial in front of it once the ad service is up. Before
 * that AdLoader has no interstitial and the intent starts at once; afterwards the start becomes
 * the interstitial's waiting action.
 */
package com.mivorio.dev678369.app809638;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    /**
     * Starts the screen after the interstitial, as its ad state says, or at once when none can
     * show.
     */
    public static void launch(final Activity activity, final Intent intent) {
        Runnable start = new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        };
        InterstitialHelper interstitial = AdLoader.getInterstitial();
        if (interstitial == null) {
            start.run();
            return;
        }
        // Must come before showWithCallback: the helper shows over the activity it holds, and it
        // holds none until this is set.
        interstitial.setActivity(activity);
        interstitial.showWithCallback(start);
    }
}
