/*
 * Starts the ad service on an application's first banner request and parks each requesting screen
 * in a weak list until the service reports ready. onServiceReady then creates and loads the
 * interstitial and calls every live waiting screen back, so it can ask again; that request now
 * goes straight into its layout. The interstitial and the list are shared static state, reset
 * whenever a different application object starts the service.
 */
package com.mivorio.dev678369.app809638;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import stub.ads.AdService;

/**
 * Loads the screens' banners and keeps the interstitial. Until the ad service is up, a screen's
 * banner waits, and the screen's onDelayedAdLoad is called once it is.
 */
public final class AdLoader {
    /**
     * Weak references, so a screen closed while waiting can be collected; a cleared entry yields
     * null and fails the instanceof test in onServiceReady.
     */
    private static final List<WeakReference<Activity>> waitingScreens = new ArrayList<>();
    private static InterstitialHelper interstitial;
    /** The application the ad service was last started for. */
    private static Context startedFor;

    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        loadAd(activity, adLayout, null);
    }

    /**
     * Puts a banner into the layout, in place of the one there.
     */
    public static void loadAd(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
        final Context application = activity.getApplicationContext();
        if (!AdService.isInitialized(application)) {
            // Compared by identity: only the first request per application object starts the
            // service, and later requests before it is ready just join the list. A screen that
            // asks twice is listed, and later called back, twice.
            if (startedFor != application) {
                startedFor = application;
                interstitial = null;
                waitingScreens.clear();
                AdService.initialize(application, new AdService.InitListener() {
                    @Override
                    public void onInitialized() {
                        onServiceReady(application);
                    }
                });
            }
            waitingScreens.add(new WeakReference<>(activity));
            return;
        }
        adLayout.removeAllViews();
        // A null placement is the grid screens' case and asks for the "GRID" banner; otherwise the
        // constant's name, e.g. "CONTENT", is passed.
        adLayout.addView(new AdService.Banner(activity, placement == null ? "GRID" : placement.name()));
    }

    private static void onServiceReady(Context application) {
        // Created only here, so getInterstitial stays null, and ActivityLauncher starts screens at
        // once, until the service is up.
        interstitial = new InterstitialHelper(application);
        interstitial.load();
        // The service is up now, so the screens' loads below add nothing to the list.
        for (WeakReference<Activity> screen : waitingScreens) {
            Activity activity = screen.get();
            if (activity instanceof MivorioActivity && !activity.isFinishing()) {
                ((MivorioActivity) activity).onDelayedAdLoad();
            }
        }
        waitingScreens.clear();
    }

    /**
     * The interstitial, once the ad service is up; null before.
     */
    static InterstitialHelper getInterstitial() {
        return interstitial;
    }

    /**
     * Called when an interstitial has done its part: loads the next one.
     */
    static void onInterstitialFinished() {
        if (interstitial != null) {
            interstitial.load();
        }
    }
}
