/*
 * Shared logic for interstitial ad helpers. Subclasses supply readiness, display, loading and an
 * ad state code; this base decides when a completion callback runs and tells AdLoader when the
 * interstitial is finished. A callback stored by showWithCallback runs once, either at once or
 * later from onLoadFailed or onPlaybackDone, depending on the state. Static fields hold audio
 * playback details that AudioServiceReceiver updates.
 */
package com.mivorio.dev678369.app809638;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base class for Interstitial Ad Helpers.
 */
public abstract class InterstitialHelperBase
{
	static Context appContext;
	static AudioItem currentAudioItem;
	static AudioServiceReceiver audioReceiver;
	static boolean awaitingPausedItem;

	boolean ready = true;

	private Runnable pendingAction;

	/**
	 * Cleared after running, so a later event does not repeat the callback.
	 */
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	protected abstract boolean isReady();
	protected abstract boolean showAd(Activity activity);

	/**
	 * In BEFORE_SHOW the callback runs at once and canShow is returned. Otherwise it runs now only
	 * if canShow is false or the state is AFTER_SHOW; in any other case it waits for onLoadFailed
	 * or onPlaybackDone.
	 */
	public final boolean showWithCallback(Runnable callbackOnCompletion) {
		pendingAction = callbackOnCompletion;

		if (getAdState() == AdState.BEFORE_SHOW) {
			runPendingAction();
			AdLoader.onInterstitialFinished();
			return canShow();
		}

		boolean showed = canShow();

		if (!showed || getAdState() == AdState.AFTER_SHOW) {
			runPendingAction();
			AdLoader.onInterstitialFinished();
		}

		return showed;
	}

	protected final void onLoadFailed() {
		// On load failure the callback runs only in ON_CLOSED or ON_COMPLETED; AdLoader is
		// notified in every case.
		if (getAdState() == AdState.ON_CLOSED || getAdState() == AdState.ON_COMPLETED) {
			runPendingAction();
		}

		AdLoader.onInterstitialFinished();
	}

	protected final void onPlaybackDone() {
		if (getAdState() == AdState.ON_COMPLETED) {
			runPendingAction();
		}

		AdLoader.onInterstitialFinished();
	}

	protected void onDismissed() {

	}

	protected abstract int getAdState();
	protected abstract boolean isEnabled();
	protected abstract boolean canShow();
	protected abstract void load();

	/**
	 * On a Paused broadcast it records the audio item only while awaitingPausedItem is set, then
	 * clears the flag so just one pause is captured.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();

				if ("".equals(action)) {
					String state = intent.getStringExtra("");

					switch (PlaybackStates.PlaybackState.valueOf(state))
					{
						case Paused:
							// Note for later.
							if (awaitingPausedItem)
							{
								currentAudioItem = intent.getParcelableExtra("");

								awaitingPausedItem = false;
							}
							break;

						case Stopped:
						case Playing:
						case Preparing:
							{
							}
							break;
					}
				}
			}
		}
	}
}
