/*
 * Drives the home screen under Robolectric against a faked device. setUp gives 1024 of 4096 MB RAM
 * free, a 3000 mAh battery and a discharging 50% battery broadcast. Each test then builds the
 * activity with start(), which also stores it in the field that text() reads. Tests click views
 * with performClick and advance the main looper to fire timed refreshes. They read what the screen
 * asked for from the recorded toasts, dialogs, started activities and services, and check counted
 * figures only after Device.afterCounts().
 */
package lorranor.ramclener;

import static lorranor.ramclener.Device.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Every test here runs with Device.ShadowKillFreesMemory installed. The boost tests set its static
 * freedPerKill before start(), and setUp does not reset it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.ShadowKillFreesMemory.class)
public class MainActivityTest {

    /**
     * Set by start() or directly by a test. text() and the assertions read views from it, so it
     * must be assigned before text() is called.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // 1024 MB free out of 4096 MB total, so the RAM card is expected to show 3072 MB used,
        // 75%.
        Device.memory(1024, 4096);
        Device.capacity(3000);
        // Sent before any activity exists, yet the card still reads 50% once started. Later tests
        // send fresh broadcasts to the live activity to change what it shows.
        Device.sendBattery(Device.battery(50, 0, BatteryManager.BATTERY_HEALTH_GOOD,
                BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    private MainActivity start() {
        // setup() runs create, start, resume and visible, so the layout is inflated and click
        // listeners are bound before the test touches views.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    private String text(int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if
        // start() has not run.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void storageCardShowsUsedTotalFreeAndPercent() throws Exception {
        // 1,000,000 blocks of 4096 bytes, a quarter of them free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 250000, 250000);
        start();

        // The total is 4,096,000,000 bytes, which reads 3.8 GB, and the 1,024,000,000 free bytes
        // read 976.6 MB, so each unit step divides by 1024. The 3,072,000,000 used bytes are 2.86
        // GB, shown rounded to one decimal as 2.9.
        assertEquals("2.9 GB", text(R.id.textUsedInt));
        assertEquals("Total: 3.8 GB\nFree: 976.6 MB", text(R.id.textInternalValue));
        // The percent and the bar are checked only after Device.afterCounts(). 750,000 of
        // 1,000,000 blocks used gives 75.
        Device.afterCounts();
        assertEquals("75%", text(R.id.textPercentInt));
        assertEquals(75, ((ProgressBar) activity.findViewById(R.id.intBar)).getProgress());
    }

    @Test
    public void ramCardRefreshesEachSecond() throws Exception {
        start();
        // Values are checked after one second of main-looper time, so whatever refresh is due by
        // then has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("3072 MB", text(R.id.textUsedRam));
        assertEquals("Total: 4096 MB\nFree: 1024 MB", text(R.id.textRamValue));
        Device.afterCounts();
        assertEquals("75%", text(R.id.textPercentRam));

        // The next one-second tick picks up the new figures: 2048 used of 4096 is 50%, on both the
        // text and the bar.
        Device.memory(2048, 4096);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2048 MB", text(R.id.textUsedRam));
        Device.afterCounts();
        assertEquals("50%", text(R.id.textPercentRam));
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.ramBar)).getProgress());
    }

    @Test
    public void ramRefreshStopsWhenTheScreenIsDestroyed() throws Exception {
        // Kept as a controller so the test can drive pause, stop and destroy itself.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        activity = home.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Device.afterCounts();
        home.pause().stop().destroy();

        Device.memory(2048, 4096);
        // Two seconds pass after destroy with free memory changed to 2048. The text still reading
        // 3072 MB shows no refresh ran on the destroyed screen, whose views stay readable.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("3072 MB", text(R.id.textUsedRam));
    }

    @Test
    public void batteryCardShowsCapacityAndTimesAndToast() {
        start();
        // 3000 mAh takes 31 minutes a percent: 50% gives 1550 minutes before each use's ratio.
        assertEquals("1500/3000 mAh", text(R.id.textViewBatteryCapacityVal));
        // Each estimate is 1550 minutes times a ratio, with any fraction dropped. Standby 1.75
        // gives 2712 (45h 12m) and call 0.3 gives 465. Data 0.25 gives 387.5, cut to 387 (6h 27m),
        // and Wi-Fi 0.35 gives 542.5, cut to 542. Movies 0.32 gives 496 and music 0.64 gives 992.
        assertEquals("45h 12m", text(R.id.textStandby));
        assertEquals("7h 45m", text(R.id.textPhoneCall));
        assertEquals("6h 27m", text(R.id.textMobileData));
        assertEquals("9h 2m", text(R.id.textWifi));
        assertEquals("8h 16m", text(R.id.textMovies));
        assertEquals("16h 32m", text(R.id.textMusic));

        // The capacity text has a click listener that explains it in a toast.
        activity.findViewById(R.id.textViewBatteryCapacityVal).performClick();
        assertEquals("Current charge / total capacity", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batteryCardCapacityBands() throws Exception {
        start();
        // capacity in mAh, then the music estimate at 50%: 16/25 of 50 times the band's minutes.
        double[][] bands = {{1499, 224}, {1500, 320}, {1800, 384}, {2000, 480}, {2200, 576},
                {2400, 672}, {2600, 800}, {2800, 896}, {3000, 992}, {3200, 1120}, {3400, 1216},
                {3600, 1312}, {3999, 1312}, {4000, 1440}};
        // The same activity is reused: each pass sets a new capacity and sends a fresh 50%
        // broadcast, and the card updates in place.
        for (double[] band : bands) {
            Device.capacity(band[0]);
            Device.sendBattery(Device.battery(50, 0, BatteryManager.BATTERY_HEALTH_GOOD,
                    BatteryManager.BATTERY_STATUS_DISCHARGING));
            // Dividing each expected music time by 32 (16/25 of 50) gives the band's minutes per
            // percent. That is 7 below 1500, 10 from 1500, 12 from 1800, then 15, 18, 21, 25, 28,
            // 31, 35 and 38 at each further 200 mAh up to 3400, 41 from 3600 to 3999 and 45 at
            // 4000. For 3200 mAh, 35 × 50 × 16 / 25 = 1120 minutes, 18h 40m.
            int music = (int) band[1];
            // Builds the expected string with minutes unpadded, as in 9h 2m. The failure message
            // names the capacity printed as a double, such as 1499.0.
            assertEquals("capacity " + band[0], music / 60 + "h " + music % 60 + "m", text(R.id.textMusic));
        }

        // At 99 mAh the capacity text shows a plain label instead of the charge/capacity figure.
        Device.capacity(99);
        Device.sendBattery(Device.battery(50, 0, BatteryManager.BATTERY_HEALTH_GOOD,
                BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("Battery power", text(R.id.textViewBatteryCapacityVal));
    }

    @Test
    public void boostWithNothingFreedShowsAlert() {
        // Set before start() so no kill frees anything and the boost has zero megabytes to report.
        Device.ShadowKillFreesMemory.freedPerKill = 0;
        start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        activity.findViewById(R.id.linearLayout9).performClick();

        // The cast expects the support-library AlertDialog, unlike the platform one that
        // whatsAppMissingShowsDialog expects.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Your memory is already optimised. Nothing to boost.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's dismissal is posted to the main looper, so the looper must be idled before
        // isShowing turns false.
        ShadowLooper.idleMainLooper();
        assertFalse(alert.isShowing());
    }

    @Test
    public void boostCountsUpTheMegabytesFreedAndOffersRateLaterAndNoAds() throws Exception {
        // Two non-system apps at 75 MB each make the expected 150 MB freed.
        Device.install("com.example.game", false);
        Device.install("com.example.music", false);
        Device.ShadowKillFreesMemory.freedPerKill = 75 * Device.MB;
        start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        activity.findViewById(R.id.linearLayout9).performClick();
        // Each boost click opens a new dialog, so the test fetches the latest one again after
        // every click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Device.afterCounts();
        assertEquals("150", ((TextView) dialog.findViewById(R.id.textBoostedRam)).getText().toString());
        dialog.findViewById(R.id.btnrate5).performClick();
        assertEquals("market://details?id=lorranor.ramclener",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.linearLayout9).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnlater).performClick();
        assertFalse(dialog.isShowing());
        // getNextStartedActivity removes the intent it returns, so null here means the later
        // button started nothing after the rating intent was taken.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.linearLayout9).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnnoads).performClick();
        // The no-ads button opens a different package's store page.
        assertEquals("market://details?id=com.banish.optimizerpro",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cardsOpenTheirScreens() {
        start();
        // Each click's intent is taken off the queue before the next click, so each assertion sees
        // only its own card's screen.
        activity.findViewById(R.id.imgScan).performClick();
        assertEquals(MemoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.linearLayout8).performClick();
        assertEquals(BatteryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.linearLayout10).performClick();
        assertEquals(AppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareButtonOpensChooserWithStoreLink() {
        start();
        activity.findViewById(R.id.fabshare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the store link sits in that
        // inner intent's text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=lorranor.ramclener",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void crossOpensAndClosesTheSocialButtons() {
        start();
        assertFalse(activity.isOpen);

        activity.findViewById(R.id.fabcross).performClick();
        assertTrue(activity.isOpen);
        // The social buttons are clickable only while the cross menu is open.
        assertTrue(activity.findViewById(R.id.fab_fb).isClickable());
        assertTrue(activity.findViewById(R.id.fab_whatsapp).isClickable());

        activity.findViewById(R.id.fabcross).performClick();
        assertFalse(activity.isOpen);
        assertFalse(activity.findViewById(R.id.fab_fb).isClickable());
        assertFalse(activity.findViewById(R.id.fab_whatsapp).isClickable());
        // After closing, the cross button's last animation ends at full size.
        assertTrue(shownAfterItsAnimation(activity.findViewById(R.id.fabcross)));
    }

    /** Whether the view is drawn at its full size once its last animation has ended. */
    private static boolean shownAfterItsAnimation(View view) {
        Animation animation = view.getAnimation();
        Transformation end = new Transformation();
        // Restarting at time 0 and sampling at the duration gives the final frame whatever the
        // clock says, and an identity matrix means no scale or move is left. Throws
        // NullPointerException if the view has no animation.
        animation.setStartTime(0);
        animation.getTransformation(animation.getDuration(), end);
        return end.getMatrix().isIdentity();
    }

    @Test
    public void whatsAppSharesToWhatsApp() {
        start();
        activity.findViewById(R.id.fabcross).performClick();
        // Opening the cross first makes the WhatsApp button clickable, as a user would see it.
        activity.findViewById(R.id.fab_whatsapp).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Cool Android app"));
        // Sharing also closes the menu and leaves the cross at full size, as in
        // facebookOpensThePage.
        assertFalse(activity.isOpen);
        assertTrue(shownAfterItsAnimation(activity.findViewById(R.id.fabcross)));
    }

    @Test
    public void whatsAppMissingShowsDialog() {
        start();
        // With checkActivities(true), starting an activity that nothing resolves throws
        // ActivityNotFoundException, as on a device without WhatsApp.
        shadowOf(app()).checkActivities(true);
        // The menu is not opened here: performClick runs the listener even while the button is not
        // clickable.
        activity.findViewById(R.id.fab_whatsapp).performClick();

        // This dialog is the platform android.app.AlertDialog, and its title is read through its
        // shadow.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("WhatsApp is not installed", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void facebookOpensThePage() {
        start();
        activity.findViewById(R.id.fabcross).performClick();
        activity.findViewById(R.id.fab_fb).performClick();
        assertEquals("https://www.facebook.com/examplepage",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isOpen);
        assertTrue(shownAfterItsAnimation(activity.findViewById(R.id.fabcross)));
    }

    @Test
    public void tenthLaunchAfterFiveDaysOpensRatingPrompt() {
        // Seeds the preferences the launch counter reads, before start() builds the activity.
        SharedPreferences prefs = app().getSharedPreferences("apprater", 0);
        // 6L keeps the arithmetic in long. Six days is past the five in the test's name.
        long sixDaysAgo = System.currentTimeMillis() - 6L * 24 * 60 * 60 * 1000;
        prefs.edit().putLong("launch_count", 9).putLong("date_firstlaunch", sixDaysAgo).commit();

        start();

        // A count of 9 plus this launch makes 10, and the first launch is six days old, so the
        // rating screen opens.
        assertEquals(LikeApp.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Prompting resets the count to 0 and moves the first-launch date forward, restarting both
        // waits.
        assertEquals(0, prefs.getLong("launch_count", -1));
        assertTrue(prefs.getLong("date_firstlaunch", 0) > sixDaysAgo);
    }

    @Test
    public void earlierLaunchesOnlyCount() {
        SharedPreferences prefs = app().getSharedPreferences("apprater", 0);
        long oneDayAgo = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
        prefs.edit().putLong("launch_count", 12).putLong("date_firstlaunch", oneDayAgo).commit();

        start();

        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // 13 launches is past ten, but only one day has gone by, so nothing opens and the count
        // just rises by one.
        assertEquals(13, prefs.getLong("launch_count", -1));
    }

    @Test
    public void likeAppButtons() {
        // Each button finishes its LikeApp, so each case builds a fresh one.
        LikeApp like = Robolectric.buildActivity(LikeApp.class).setup().get();
        like.findViewById(R.id.btnrate5).performClick();
        assertEquals("Thank you for rating us!", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=lorranor.ramclener",
                shadowOf(like).getNextStartedActivity().getDataString());
        assertTrue(like.isFinishing());

        like = Robolectric.buildActivity(LikeApp.class).setup().get();
        like.findViewById(R.id.btnlater).performClick();
        assertEquals(null, shadowOf(like).getNextStartedActivity());
        assertTrue(like.isFinishing());

        like = Robolectric.buildActivity(LikeApp.class).setup().get();
        like.findViewById(R.id.btnnever).performClick();
        // The never button still starts an activity; the test only checks that one was started.
        assertNotNull(shadowOf(like).getNextStartedActivity());
        assertTrue(like.isFinishing());
    }

    @Test
    public void homeStartsTheBatteryService() {
        start();
        // Read from the application's shadow, which records the service the home screen started
        // during setup.
        assertEquals(lorranor.ramclener.service.BatteryService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
