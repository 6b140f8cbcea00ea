/*
 * Checks the interstitial's timing rules on a scripted helper and then, on real gallery screens,
 * that the audio receiver is registered once and follows a shown ad. runsAfterShowing counts the
 * action's runs within one showWithCallback call, while the second test reads the shared counter
 * across several ads. JUnit builds a new test object per test, so runs starts at 0 in each.
 */
package com.mivorio.dev678369.app809638;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** An interstitial whose state and whether it can show are set by the test. */
    private static final class ScriptedInterstitial extends InterstitialHelperBase {
        int state;
        boolean shows;

        /**
         * state picks the timing; shows drives isReady, showAd and canShow alike, so false means
         * no ad can show.
         */
        ScriptedInterstitial(int state, boolean shows) {
            this.state = state;
            this.shows = shows;
        }

        @Override
        protected boolean isReady() {
            return shows;
        }

        @Override
        protected boolean showAd(Activity activity) {
            return shows;
        }

        @Override
        protected int getAdState() {
            return state;
        }

        @Override
        protected boolean isEnabled() {
            return true;
        }

        @Override
        protected boolean canShow() {
            return shows;
        }

        @Override
        protected void load() {
        }
    }

    private int runs;
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs++;
        }
    };

    private int runsAfterShowing(int state, boolean shows) {
        // Reset here because the first test calls this six times on one object; the assertion
        // checks that showWithCallback reports whether the ad showed.
        runs = 0;
        ScriptedInterstitial ad = new ScriptedInterstitial(state, shows);
        assertEquals(shows, ad.showWithCallback(action));
        return runs;
    }

    @Test
    public void theActionRunsBeforeOrAfterTheAdAsItsStateSays() {
        // The two early states run the action inside the call and the late ones hold it while the
        // ad shows; with no ad, the action runs at once whatever the state.
        assertEquals(1, runsAfterShowing(AdState.BEFORE_SHOW, true));
        assertEquals(1, runsAfterShowing(AdState.AFTER_SHOW, true));
        assertEquals(0, runsAfterShowing(AdState.ON_CLOSED, true));
        assertEquals(0, runsAfterShowing(AdState.ON_COMPLETED, true));
        assertEquals("no ad can show", 1, runsAfterShowing(AdState.ON_COMPLETED, false));
        assertEquals(1, runsAfterShowing(AdState.ON_CLOSED, false));
    }

    @Test
    public void aWaitingActionRunsOnceWhenTheAdCompletesOrFailsAsItsStateSays() {
        ScriptedInterstitial completed = new ScriptedInterstitial(AdState.ON_COMPLETED, true);
        completed.showWithCallback(action);
        // Called twice to show that the waiting action is dropped once it has run.
        completed.onPlaybackDone();
        completed.onPlaybackDone();
        assertEquals(1, runs);

        ScriptedInterstitial closed = new ScriptedInterstitial(AdState.ON_CLOSED, true);
        closed.showWithCallback(action);
        closed.onPlaybackDone();
        assertEquals("playback done is not a close", 1, runs);
        // An ON_CLOSED action does run on a load failure, raising the shared count to 2.
        closed.onLoadFailed();
        assertEquals(2, runs);

        ScriptedInterstitial failed = new ScriptedInterstitial(AdState.ON_COMPLETED, true);
        failed.showWithCallback(action);
        // A failure also releases an ON_COMPLETED action, giving 3 in all.
        failed.onLoadFailed();
        assertEquals(3, runs);
    }

    private static int audioReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            // Only the receiver type from InterstitialHelperBase is counted, whatever else is
            // registered.
            if (receiver instanceof InterstitialHelperBase.AudioServiceReceiver) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theAudioReceiverIsRegisteredOnceAndHearsThePauseWhileAnInterstitialShows() {
        Activity grid = Robolectric.setupActivity(Gallery155181.class);
        Robolectric.setupActivity(Gallery155188.class);
        // Runs the work posted to the main looper so the screens' pending steps are done before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        // Two screens, one receiver: InterstitialHelper registers only when the application object
        // changes.
        assertEquals(1, audioReceivers());

        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // Set by showAd, so the tile's tap led to a shown interstitial.
        assertTrue(InterstitialHelperBase.awaitingPausedItem);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("").putExtra("", "Paused"));
        // Broadcasts are delivered on the main looper, so it is idled before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InterstitialHelperBase.awaitingPausedItem);
        // The one hidden key holds the state, so no item can be read from it.
        assertNull(InterstitialHelperBase.currentAudioItem);
    }
}
