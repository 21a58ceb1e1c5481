/*
 * Tests the boost screen, which boosts as soon as it is built, with no click. setUp leaves 812 of
 * 4096 MB free and installs a game as an ordinary app and the phone package as a system app. Each
 * test sets how much one kill frees before building the activity, and counted figures are read
 * after Device.afterCounts().
 */
package lorranor.ramclener;

import static lorranor.ramclener.Device.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.ShadowKillFreesMemory.class)
public class MemoryActivityTest {

    @Before
    public void setUp() {
        Device.memory(812, 4096);
        Device.install("com.example.game", false);
        Device.install("com.android.phone", true);
    }

    @Test
    public void boostCountsUpFreeRamAndMegabytesFreed() throws Exception {
        // One kill frees 138 MB. With only the game killed, free RAM goes from 812 to 950 and the
        // boosted figure is 138.
        Device.ShadowKillFreesMemory.freedPerKill = 138 * Device.MB;
        MemoryActivity memory = Robolectric.buildActivity(MemoryActivity.class).setup().get();

        // Only the non-system app is killed.
        assertEquals("com.example.game",
                shadowOf(app().getSystemService(android.app.ActivityManager.class)).getBackgroundPackage());
        // The boosted label and MB unit are visible when something was freed; the next test shows
        // the unit hidden when nothing was.
        assertEquals(View.VISIBLE, memory.findViewById(R.id.textMemBoosted).getVisibility());
        assertEquals(View.VISIBLE, memory.findViewById(R.id.textMB).getVisibility());
        Device.afterCounts();
        assertEquals("138", ((TextView) memory.findViewById(R.id.textRamBoosted)).getText().toString());
        assertEquals("950", ((TextView) memory.findViewById(R.id.textRamValue)).getText().toString());
    }

    @Test
    public void nothingFreedShowsAlertWhoseOkGoesHome() throws Exception {
        Device.ShadowKillFreesMemory.freedPerKill = 0;
        MemoryActivity memory = Robolectric.buildActivity(MemoryActivity.class).setup().get();

        // With nothing freed, the MB unit stays invisible and free RAM stays at 812.
        assertEquals(View.INVISIBLE, memory.findViewById(R.id.textMB).getVisibility());
        Device.afterCounts();
        assertEquals("812", ((TextView) memory.findViewById(R.id.textRamValue)).getText().toString());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your memory is already optimised. Nothing to boost.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the posted click work. OK then starts MainActivity and finishes this screen.
        ShadowLooper.idleMainLooper();

        assertEquals(MainActivity.class.getName(),
                shadowOf(memory).getNextStartedActivity().getComponent().getClassName());
        assertTrue(memory.isFinishing());
    }

    @Test
    public void shareLikeAndBack() {
        MemoryActivity memory = Robolectric.buildActivity(MemoryActivity.class).setup().get();

        memory.findViewById(R.id.btnshare).performClick();
        // Share on this screen targets WhatsApp directly, like the home screen's WhatsApp button.
        assertEquals("com.whatsapp", shadowOf(memory).getNextStartedActivity().getPackage());
        memory.findViewById(R.id.btnlike).performClick();
        assertEquals("Thank you for rating us!", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=lorranor.ramclener",
                shadowOf(memory).getNextStartedActivity().getDataString());
        // app_icon returns to the home screen.
        memory.findViewById(R.id.app_icon).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(memory).getNextStartedActivity().getComponent().getClassName());
    }
}
