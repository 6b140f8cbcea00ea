/*
 * Stand-in for an ad network's SDK, which can't be had here: no network, no real ads. It has only
 * what AdLoader and InterstitialHelper call: start-up, a banner view that says it is an ad, and
 * an interstitial that loads, shows as a full-screen dialog and reports when it is closed or
 * could not load. Everything it reports arrives later through the main looper, as an SDK's
 * callbacks would.
 */
package stub.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdService {
    public interface InitListener {
        void onInitialized();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context initializedFor;

    private AdService() {
    }

    /**
     * Starts the service for the application of this context; the listener hears when it is up.
     */
    public static void initialize(Context context, final InitListener listener) {
        final Context application = context.getApplicationContext();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                initializedFor = application;
                listener.onInitialized();
            }
        });
    }

    public static boolean isInitialized(Context context) {
        return initializedFor != null && initializedFor == context.getApplicationContext();
    }

    /**
     * A banner: a strip that says it is an ad.
     */
    public static final class Banner extends TextView {
        public Banner(Context context, String placement) {
            super(context);
            setText("Ad (" + placement + ")");
            setGravity(Gravity.CENTER);
            setBackgroundColor(Color.rgb(255, 224, 130));
            setTextColor(Color.BLACK);
            setPadding(0, 24, 0, 24);
        }
    }

    /**
     * A full-screen ad, shown once per load.
     */
    public static final class Interstitial {
        public interface Listener {
            void onLoaded();

            void onFailedToLoad();

            void onClosed();
        }

        private final Context context;
        private final Listener listener;
        private boolean loaded;

        public Interstitial(Context context, Listener listener) {
            this.context = context.getApplicationContext();
            this.listener = listener;
        }

        /**
         * Loads an ad; it fails when the service was not started for this application.
         */
        public void load() {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    loaded = isInitialized(context);
                    if (loaded) {
                        listener.onLoaded();
                    } else {
                        listener.onFailedToLoad();
                    }
                }
            });
        }

        public boolean isLoaded() {
            return loaded;
        }

        /**
         * Shows the loaded ad over the activity; false when none is loaded or the activity is
         * going away. A tap closes it.
         */
        public boolean show(Activity activity) {
            if (!loaded || activity.isFinishing()) {
                return false;
            }
            loaded = false;
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            TextView ad = new TextView(activity);
            ad.setText("Ad: tap to close");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(ad);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    listener.onClosed();
                }
            });
            dialog.show();
            return true;
        }
    }
}
