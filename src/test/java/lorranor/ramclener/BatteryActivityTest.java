/*
 * Robolectric tests for the battery screen, driven by sticky battery broadcasts that Device builds
 * with a fixed temperature, voltage and technology. setUp fixes a 3000 mAh capacity and sends a
 * 60% USB charging broadcast before any activity exists, so a screen started later reads that
 * state first. The tests cover the texts and icons drawn from each broadcast, the boost button's
 * wait, pop-up and repeat alert, the pop-up's three buttons, and the up button.
 */
package lorranor.ramclener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.BatteryManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BatteryActivityTest {

    private BatteryActivity activity;

    @Before
    public void setUp() throws Exception {
        // The capacity is set before any screen starts, so the capacity and current-capacity texts
        // are computed from 3000 mAh.
        Device.capacity(3000);
        Device.sendBattery(Device.battery(60, BatteryManager.BATTERY_PLUGGED_USB,
                BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_STATUS_CHARGING));
    }

    /**
     * Each test starts the screen itself, so it can first install packages or change the
     * broadcast.
     */
    private BatteryActivity start() {
        activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        return activity;
    }

    private TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void showsTheBatteryFromTheBroadcastAndTheAppCounts() throws Exception {
        // Apps signed like the "android" package count as system apps.
        Device.install("android", true);
        // With the "android" package, this installs four system-signed packages and three user
        // packages; the asserted totals of 8 apps and 4 user apps include one more user app that
        // the test does not install.
        for (int i = 0; i < 3; i++) {
            Device.install("com.android.system" + i, true);
            Device.install("com.example.user" + i, false);
        }
        start();
        // Background threads fill in the counts, so their texts are read only after afterCounts
        // has joined those threads and run the updates they posted.
        Device.afterCounts();
        assertEquals("60%", view(R.id.txtProgress).getText().toString());
        assertEquals("Total apps: 8", view(R.id.txtAllAppRunning).getText().toString());
        assertEquals("System apps: 4", view(R.id.txtSystemApp).getText().toString());
        assertEquals("User apps: 4", view(R.id.txtUserApp).getText().toString());

        assertEquals("Good", view(R.id.textHealth).getText().toString());
        // Level 60 on USB leaves 40 percent at 5 minutes each, which is 200 minutes, shown as "3hr
        // 20min".
        assertEquals("Charging (USB)\nTime left to full charge:\n3hr 20min", view(R.id.textStatus).getText().toString());
        // The broadcast's 4123 millivolts show as volts with two decimals.
        assertEquals("4.12 V", view(R.id.textVoltage).getText().toString());
        assertEquals("Li-ion", view(R.id.textTechnology).getText().toString());
        assertEquals("3000 mAh", view(R.id.textCapacity).getText().toString());
        // Current capacity is the level's share of the capacity: 60% of 3000 mAh is 1800 mAh. The
        // remaining time that follows is 60 percent × 35 minutes, which is 2100 minutes, or "35h
        // 0m".
        assertEquals("1800 mAh", view(R.id.textCurrentCapacity).getText().toString());
        // 3000 mAh is in the band of 35 minutes a percent.
        assertEquals("35h 0m", view(R.id.txtRemainingVal).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgUsbCharge).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgBattery).getVisibility());

        // The broadcast's 315 tenths of a degree show as 31.5 °C. One tap converts this to 31.5 ×
        // 9 / 5 + 32 = 88.7 °F, and the next tap goes back.
        assertEquals("31.5 °C", view(R.id.textTemperature).getText().toString());
        view(R.id.textTemperature).performClick();
        assertEquals("88.7 °F", view(R.id.textTemperature).getText().toString());
        view(R.id.textTemperature).performClick();
        assertEquals("31.5 °C", view(R.id.textTemperature).getText().toString());
        // A third, unchecked tap changes the unit once more before the next broadcast arrives.
        view(R.id.textTemperature).performClick();

        // A fallen level shows on the bar too, and the broadcast's Celsius text is the unit the
        // next tap switches from.
        Device.sendBattery(Device.battery(5, 0, BatteryManager.BATTERY_HEALTH_GOOD,
                BatteryManager.BATTERY_STATUS_DISCHARGING));
        Device.afterCounts();
        assertEquals("5%", view(R.id.txtProgress).getText().toString());
        // The progress bar takes the level number itself, here 5.
        assertEquals(5, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        assertEquals("31.5 °C", view(R.id.textTemperature).getText().toString());
        view(R.id.textTemperature).performClick();
        assertEquals("88.7 °F", view(R.id.textTemperature).getText().toString());
    }

    @Test
    public void healthAndStatusCodesToTheirTexts() {
        start();
        // UNKNOWN and UNSPECIFIED_FAILURE get different texts: "Not known" and "Unknown".
        Object[][] health = {{BatteryManager.BATTERY_HEALTH_COLD, "Cold"},
                {BatteryManager.BATTERY_HEALTH_DEAD, "Dead"},
                {BatteryManager.BATTERY_HEALTH_GOOD, "Good"},
                {BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, "Over voltage"},
                {BatteryManager.BATTERY_HEALTH_OVERHEAT, "Overheated"},
                {BatteryManager.BATTERY_HEALTH_UNKNOWN, "Not known"},
                {BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, "Unknown"}};
        for (Object[] code : health) {
            // Each broadcast is sticky and the main looper is idled at once, so the open screen's
            // text can be read right after the send.
            Device.sendBattery(Device.battery(60, 0, (Integer) code[0], BatteryManager.BATTERY_STATUS_DISCHARGING));
            assertEquals(code[1], view(R.id.textHealth).getText().toString());
        }
        // With nothing plugged in, the status texts carry no charger name and no time-left line,
        // so "Charging" stands alone.
        Object[][] status = {{BatteryManager.BATTERY_STATUS_CHARGING, "Charging"},
                {BatteryManager.BATTERY_STATUS_DISCHARGING, "Discharging"},
                {BatteryManager.BATTERY_STATUS_FULL, "Battery full"},
                {BatteryManager.BATTERY_STATUS_NOT_CHARGING, "Not charging"},
                {BatteryManager.BATTERY_STATUS_UNKNOWN, "Unknown status"}};
        for (Object[] code : status) {
            Device.sendBattery(Device.battery(60, 0, BatteryManager.BATTERY_HEALTH_GOOD, (Integer) code[0]));
            assertEquals(code[1], view(R.id.textStatus).getText().toString());
        }
    }

    @Test
    public void chargeTimeLeftOnAcAndUsb() {
        start();
        int charging = BatteryManager.BATTERY_STATUS_CHARGING;
        int good = BatteryManager.BATTERY_HEALTH_GOOD;
        // 60 percent to go: 3 minutes each on AC, 5 on USB and wireless.
        Device.sendBattery(Device.battery(40, BatteryManager.BATTERY_PLUGGED_AC, good, charging));
        // At level 40, AC needs 60 × 3 = 180 minutes, shown as "3hr 0min"; USB and wireless need
        // 60 × 5 = 300 minutes, shown as "5hr 0min".
        assertEquals("Charging (AC)\nTime left to full charge:\n3hr 0min", view(R.id.textStatus).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgAcCharge).getVisibility());
        Device.sendBattery(Device.battery(40, BatteryManager.BATTERY_PLUGGED_USB, good, charging));
        assertEquals("Charging (USB)\nTime left to full charge:\n5hr 0min", view(R.id.textStatus).getText().toString());
        Device.sendBattery(Device.battery(40, BatteryManager.BATTERY_PLUGGED_WIRELESS, good, charging));
        assertEquals("Charging (Wireless)\nTime left to full charge:\n5hr 0min", view(R.id.textStatus).getText().toString());
        Device.sendBattery(Device.battery(100, BatteryManager.BATTERY_PLUGGED_AC, good, BatteryManager.BATTERY_STATUS_FULL));
        // A full battery on a charger keeps the charger name but replaces the time-left line with
        // "Battery full".
        assertEquals("Battery full (AC)\nBattery full", view(R.id.textStatus).getText().toString());
        Device.sendBattery(Device.battery(100, 0, good, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("Discharging", view(R.id.textStatus).getText().toString());
        // Unplugged, the plain battery icon is the one shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgBattery).getVisibility());
    }

    @Test
    public void boostWaitsThenOpensPopUpAndASecondPressShowsAlert() {
        start();
        // Boost first shows a progress dialog; after two seconds of main-looper time, the dialog
        // closes and PopUpAssociation starts.
        activity.findViewById(R.id.btnBoost).performClick();

        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog);
        assertTrue(wait.isShowing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(wait.isShowing());
        assertEquals(PopUpAssociation.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second press on the same screen shows an alert instead, and idling two more seconds
        // starts nothing.
        activity.findViewById(R.id.btnBoost).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your battery is already optimised. Try again in a minute.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void popUpButtons() {
        // A new PopUpAssociation is built for each button, since every button finishes the
        // activity it belongs to.
        PopUpAssociation popUp = Robolectric.buildActivity(PopUpAssociation.class).setup().get();
        // OK opens another package's store page. Rate-5 shows a thank-you toast and opens this
        // app's own page. Cancel only finishes.
        popUp.findViewById(R.id.btnok).performClick();
        assertEquals("market://details?id=com.example.batterysaverpro",
                shadowOf(popUp).getNextStartedActivity().getDataString());
        assertTrue(popUp.isFinishing());

        popUp = Robolectric.buildActivity(PopUpAssociation.class).setup().get();
        popUp.findViewById(R.id.btncancel).performClick();
        assertEquals(null, shadowOf(popUp).getNextStartedActivity());
        assertTrue(popUp.isFinishing());

        popUp = Robolectric.buildActivity(PopUpAssociation.class).setup().get();
        popUp.findViewById(R.id.btnrate5).performClick();
        assertEquals("Thank you for rating us!", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=lorranor.ramclener",
                shadowOf(popUp).getNextStartedActivity().getDataString());
        assertTrue(popUp.isFinishing());
    }

    @Test
    public void upButtonGoesHome() {
        start();
        // The home menu item, which is the action bar's up button, starts MainActivity and
        // finishes this screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);

        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
