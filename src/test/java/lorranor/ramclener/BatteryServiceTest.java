/*
 * Robolectric tests for BatteryService's notification, found under id 9999. setUp fixes 1024 MB
 * free of 4096 MB, creates the service and sends a 50% unplugged broadcast. Each test then sends
 * more broadcasts and either reads the notification's title, text, lines and sub-text, or checks
 * whether MainActivity was started when the battery fills on a charger.
 */
package lorranor.ramclener;

import static lorranor.ramclener.Device.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import lorranor.ramclener.service.BatteryService;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {

    /**
     * Suffix of the unplugged low and critical sub-texts, naming Build.MANUFACTURER in capitals.
     */
    private static final String PLEASE_CHARGE = " | Please charge your " + Build.MANUFACTURER.toUpperCase() + " device";

    @Before
    public void setUp() {
        Device.memory(1024, 4096);
        Robolectric.buildService(BatteryService.class).create().get();
        Device.sendBattery(battery(50, 0));
    }

    /**
     * Status follows the plug: 0 means discharging, and any charger means charging.
     */
    private static Intent battery(int level, int plugged) {
        return Device.battery(level, plugged, BatteryManager.BATTERY_HEALTH_GOOD,
                plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING : BatteryManager.BATTERY_STATUS_CHARGING);
    }

    private static Notification notification() {
        return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(9999);
    }

    private static String subText(int level, int plugged) {
        Device.sendBattery(battery(level, plugged));
        return notification().extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString();
    }

    /**
     * Lists only this app's process, at cached importance, so the app is not in the foreground.
     */
    private static void inBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app().getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void postsRamAndBatteryLines() {
        Notification unplugged = notification();
        // The 3072 MB used is 4096 − 1024, and 3072 / 4096 = 75%.
        assertEquals("RAM: 3072/4096 MB (75%)", unplugged.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Battery: 50% - Discharging", unplugged.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The expanded lines repeat the RAM line, then give status, health, temperature (315
        // tenths as 31.5 °C), voltage (4123 mV as 4.12 V) and technology.
        assertArrayEquals(new CharSequence[]{"RAM: 3072/4096 MB (75%)", "Status: 50% - Discharging",
                        "Health: Good", "Temperature: 31.5 °C", "Voltage: 4.12 V", "Technology: Li-ion"},
                unplugged.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));

        Device.sendBattery(battery(60, BatteryManager.BATTERY_PLUGGED_USB));
        Notification plugged = notification();
        // On a charger, the charger's name follows the status in both the short text and the
        // second line.
        assertEquals("Battery: 60% - Charging (USB)", plugged.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Status: 60% - Charging (USB)",
                plugged.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[1].toString());
    }

    @Test
    public void subTextsByLevelBand() {
        // Unplugged bands: under 10 is critical, 10 to 29 is low, and 30 and up, 100 included,
        // gets the greeting. The last check shows that the text leaves the low band again once the
        // level rises.
        assertEquals("Have a nice day!", subText(100, 0));
        assertEquals("Battery low" + PLEASE_CHARGE, subText(29, 0));
        assertEquals("Battery low" + PLEASE_CHARGE, subText(20, 0));
        assertEquals("Battery low" + PLEASE_CHARGE, subText(19, 0));
        assertEquals("Battery low" + PLEASE_CHARGE, subText(10, 0));
        assertEquals("Battery critical" + PLEASE_CHARGE, subText(9, 0));
        assertEquals("Battery critical" + PLEASE_CHARGE, subText(4, 0));
        assertEquals("Have a nice day!", subText(30, 0));

        int usb = BatteryManager.BATTERY_PLUGGED_USB;
        // On a charger, 100 asks to unplug, 20 to 29 shows "< 30%", 10 to 19 shows "< 20%", under
        // 10 is critical, and 30 gets the greeting.
        assertEquals("Please Unplug " + Build.MANUFACTURER.toUpperCase() + " device!", subText(100, usb));
        assertEquals("Battery low < 30%", subText(29, usb));
        assertEquals("Battery low < 30%", subText(20, usb));
        assertEquals("Battery low < 20%", subText(19, usb));
        assertEquals("Battery low < 20%", subText(10, usb));
        assertEquals("Battery critical", subText(9, usb));
        assertEquals("Battery critical", subText(4, usb));
        assertEquals("Have a nice day!", subText(30, usb));
    }

    @Test
    public void fullOnAChargerOpensHomeOncePerChargerType() {
        // A full battery on AC with the app in the background starts MainActivity with exactly
        // FLAG_ACTIVITY_NEW_TASK, which a start from outside an activity requires.
        inBackground();
        Device.sendBattery(battery(100, BatteryManager.BATTERY_PLUGGED_AC));
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());

        // A second full broadcast on the same charger type starts nothing; switching to USB starts
        // the home screen again.
        Device.sendBattery(battery(100, BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());

        Device.sendBattery(battery(100, BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals(MainActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullOnAChargerLeavesTheAppAloneInTheForeground() {
        // Without inBackground's process list, a full battery on AC starts nothing.
        Device.sendBattery(battery(100, BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }
}
