/*
 * Adapts the ad service's interstitial to InterstitialHelperBase: the service's callbacks become
 * the base's failure, dismiss and playback-done events, and canShow shows the ad over the activity
 * last set. Each instance builds its own ad, but the audio receiver is registered once per
 * application.
 */
package com.mivorio.dev678369.app809638;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

import stub.ads.AdService;

/**
 * The interstitial of the ad service. The action waiting on it runs when the ad is closed.
 */
class InterstitialHelper extends InterstitialHelperBase {
    private final AdService.Interstitial ad;
    private WeakReference<Activity> activity = new WeakReference<>(null);

    InterstitialHelper(Context context) {
        Context application = context.getApplicationContext();
        // Compared by identity with the shared appContext, so a second helper for the same
        // application registers no second receiver, as AdsTest counts.
        if (appContext != application) {
            appContext = application;
            audioReceiver = new AudioServiceReceiver();
            appContext.registerReceiver(audioReceiver, new IntentFilter(""));
        }
        ad = new AdService.Interstitial(application, new AdService.Interstitial.Listener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onFailedToLoad() {
                // The flag showAd sets is cleared before the base is told, on failure and on close
                // alike.
                awaitingPausedItem = false;
                onLoadFailed();
            }

            @Override
            public void onClosed() {
                awaitingPausedItem = false;
                onDismissed();
                // A close also counts as playback done, so with the ON_COMPLETED state this helper
                // reports, the waiting action runs when the ad is closed.
                onPlaybackDone();
            }
        });
    }

    /**
     * The screen the next ad shows over.
     */
    void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    protected boolean isReady() {
        return ad.isLoaded();
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (activity == null || !ad.show(activity)) {
            return false;
        }
        awaitingPausedItem = true;
        return true;
    }

    @Override
    protected int getAdState() {
        return AdState.ON_COMPLETED;
    }

    @Override
    protected boolean isEnabled() {
        return ready;
    }

    /**
     * Shows the ad when it can; true when it showed.
     */
    @Override
    protected boolean canShow() {
        // Short-circuits: showAd, which shows the ad, is reached only when enabled and loaded, and
        // a cleared or unset activity makes it false.
        return isEnabled() && isReady() && showAd(activity.get());
    }

    @Override
    protected void load() {
        // Skips the request while an ad is already loaded, so repeated finishes don't reload it.
        if (!ad.isLoaded()) {
            ad.load();
        }
    }
}
