/*
 * Starts MainActivity under Robolectric and checks its static server and channel IDs. It also
 * checks that exactly one broadcast receiver is registered while the activity lives and none after
 * destroy, and it checks the shape of the time string.
 */
package com.pridatro.clusteresdk39;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLaunchTest {

    @Test
    public void launchReadsTheIdsAndRunsTheLifecycleToDestroy() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("1", MainActivity.getServiceID());
        assertEquals("39", MainActivity.getChannelID());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());

        // Runs a full lifecycle that includes a restart, so the final receiver count reflects
        // every step rather than just setup and destroy.
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void nowTimeIsInChineseDateFormat() {
        String now = MainActivity.getNowTime();
        // The string is passed as the assertion message so a failed match prints it. The pattern
        // expects a four-digit year and two-digit month, day, hour, minute and second, with
        // Chinese date markers.
        assertTrue(now, now.matches("\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}:\\d{2}"));
    }
}
