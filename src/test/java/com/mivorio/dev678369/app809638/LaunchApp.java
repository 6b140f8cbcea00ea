/*
 * Finds the launcher activity by querying the package manager for MAIN/LAUNCHER activities in the
 * app's own package, takes the first match and runs it through setup. It then prints the activity
 * title and every item of the gallery list, draws the decor view into a bitmap and writes it as a
 * PNG. Native graphics mode makes drawing produce real pixels.
 */
package com.mivorio.dev678369.app809638;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the host would: the launcher activity that the manifest declares, then prints
 * what it shows and writes a screenshot to target/launcher.png. Run by README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws IndexOutOfBoundsException if the manifest declares no launcher activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, main).setup().get();

        System.out.println("Title: " + activity.getTitle());
        ListView galleries = activity.findViewById(R.id.galleries);
        for (int i = 0; i < galleries.getAdapter().getCount(); i++) {
            System.out.println("  " + galleries.getAdapter().getItem(i));
        }

        View window = activity.getWindow().getDecorView();
        // The decor view must be laid out by setup(); a zero width or height makes createBitmap
        // throw.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launcher.png");
    }
}
