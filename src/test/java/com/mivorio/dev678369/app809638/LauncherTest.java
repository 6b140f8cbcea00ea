/*
 * Checks the launcher's gallery list: five rows, "Night Peace" at row 2, and that clicking row 2
 * records a start of Gallery155184.
 */
package com.mivorio.dev678369.app809638;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void tappingAGalleryTitleOpensThatGallery() {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        ListView galleries = launcher.findViewById(R.id.galleries);
        assertEquals(5, galleries.getAdapter().getCount());
        assertEquals("Night Peace", galleries.getAdapter().getItem(2));

        // The click goes through the list's item-click listener; the resulting intent is recorded
        // by the shadow rather than launched.
        shadowOf(galleries).performItemClick(2);

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Gallery155184.class.getName(), next.getComponent().getClassName());
    }
}
