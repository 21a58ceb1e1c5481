/*
 * Checks the start screen's two buttons and the home screen's way back to it, reading each
 * destination from the intent Robolectric recorded.
 */
package lorranor.ramclener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

    @Test
    public void buttonsOpenHomeAndLanguage() {
        StartingActivity start = Robolectric.buildActivity(StartingActivity.class).setup().get();

        // Each click's intent is taken off the queue before the next click, so the second
        // assertion sees only the language screen.
        start.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.btnLanguage).performClick();
        assertEquals(LocaleActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFromHomeOpensStartScreenAsNewTask() {
        // Gives the home screen the same 1024 of 4096 MB free that MainActivityTest uses.
        Device.memory(1024, 4096);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        home.findViewById(R.id.app_icon).performClick();

        assertTrue(home.isFinishing());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(StartingActivity.class.getName(), intent.getComponent().getClassName());
        // This is exact equality: the intent carries these two flags and no others, so the start
        // screen opens in a fresh task with the old one cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }
}
