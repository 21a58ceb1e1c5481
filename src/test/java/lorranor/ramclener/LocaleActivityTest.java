/*
 * Checks the language screen. Picking a radio button saves the language code under "Language" in
 * "CommonPrefs", finishes the screen and relaunches it. The relaunched screen shows the pick
 * checked and its title in that language.
 */
package lorranor.ramclener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaleActivityTest {

    /** Picks a language as a user does and opens the screen that the pick relaunches. */
    private static LocaleActivity pick(LocaleActivity screen, int button) {
        ((RadioButton) screen.findViewById(button)).performClick();
        // The relaunch Intent is captured and used to build the next screen, as the system would
        // when starting it.
        Intent relaunch = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocaleActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        return Robolectric.buildActivity(LocaleActivity.class, relaunch).setup().get();
    }

    @Test
    public void pickIsSavedAppliedAndChecked() {
        LocaleActivity screen = Robolectric.buildActivity(LocaleActivity.class).setup().get();
        // Before any pick, the title is the English "Language".
        assertEquals("Language", screen.getSupportActionBar().getTitle().toString());

        screen = pick(screen, R.id.radFr);
        assertEquals("fr", Device.app().getSharedPreferences("CommonPrefs", 0).getString("Language", ""));
        assertTrue(((RadioButton) screen.findViewById(R.id.radFr)).isChecked());
        assertEquals("Langue", screen.getSupportActionBar().getTitle().toString());

        // Picking English after French restores the English title, so the choice can be reversed.
        screen = pick(screen, R.id.radEn);
        assertTrue(((RadioButton) screen.findViewById(R.id.radEn)).isChecked());
        assertEquals("Language", screen.getSupportActionBar().getTitle().toString());

        // Up starts MainActivity and finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
