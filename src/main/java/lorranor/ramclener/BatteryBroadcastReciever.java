/*
 * Turns each battery broadcast into text on MainActivity: a charge-versus-capacity reading and six
 * usage-time estimates. onReceive reads the level, health and status extras, then uses reflection
 * to build the platform's internal PowerProfile and read the rated battery capacity in mAh. That
 * capacity is matched against thirteen capacity bands. Each band fixes how many minutes one
 * percent of charge is worth, and that base time is scaled by fixed fractions for standby, calls,
 * mobile data, Wi-Fi, movies and music. Every view is reached through the MainActivity passed to
 * the constructor, and any failure from the capacity lookup onward is caught and logged.
 */
package lorranor.ramclener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * Receiver with no battery state of its own: every onReceive call recomputes everything from the
 * extras of the Intent it is given and overwrites the activity's text views.
 */
public class BatteryBroadcastReciever extends BroadcastReceiver {

    /**
     * Strong reference to the activity whose views and string resources onReceive uses; it is
     * dereferenced without a null check, so a null activity only surfaces as a
     * NullPointerException inside the guarded block.
     */
    private MainActivity activity;
    /**
     * The activity's getters (getBatteryCapacityVal, getTextStandby, getTextPhoneCall and the
     * rest) must return live views, because onReceive calls setText on their results directly.
     */
    public BatteryBroadcastReciever(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs in five stages: decode the extras, map health and status codes to localized strings,
     * load the rated capacity through reflection, show charge/capacity, and write the six time
     * estimates for the matching capacity band.
     */
    @Override
    public void onReceive(final Context context, Intent batt) {
        int plugged = batt.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // The level is treated as a 0 to 100 percentage everywhere below; EXTRA_SCALE is not read.
        // When the extra is absent, getIntExtra returns the -1 fallback and that value flows into
        // every calculation.
        int level = batt.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // Stays empty unless the health code matches one of the seven constants checked below, so
        // an absent extra (the -1 fallback) leaves it as "".
        String health = "";
        int health_mat = batt.getIntExtra(BatteryManager.EXTRA_HEALTH,
                -1);
        // These are separate if statements, not else-if. The BatteryManager health constants are
        // distinct, so at most one of them assigns.
        if (health_mat == BatteryManager.BATTERY_HEALTH_COLD) {
            // Cold
            health = context.getString(R.string.cold);
        }
        if (health_mat == BatteryManager.BATTERY_HEALTH_DEAD) {
            // Dead
            health = context.getString(R.string.dead);
        }
        if (health_mat == BatteryManager.BATTERY_HEALTH_GOOD) {
            // Good
            health = context.getString(R.string.good);
        }
        if (health_mat == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
            // Over Voltage
            health = context.getString(R.string.overVoltage);
        }
        if (health_mat == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
            // Overheated
            health = context.getString(R.string.overHeated);
        }
        if (health_mat == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            // Unknown health
            health = context.getString(R.string.healthUnknown);
        }
        // Unspecified failure uses the healthNotKnown resource, which differs from the
        // healthUnknown resource used for BATTERY_HEALTH_UNKNOWN just above.
        if (health_mat == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
            // unspecified failure
            health = context.getString(R.string.healthNotKnown);
        }
        // As with health, this stays "" unless one of the five status constants below matches; the
        // -1 fallback matches none.
        String status_bat = "";
        int status = batt
                .getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Each status constant is distinct, so at most one of these independent checks assigns
        // status_bat.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            status_bat = context.getString(R.string.charging);// charging
        }
        if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
            status_bat = context.getString(R.string.disCharging); // discharging
        }
        if (status == BatteryManager.BATTERY_STATUS_FULL) {
            status_bat = context.getString(R.string.batteryFull); // full
        }
        if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
            status_bat = context.getString(R.string.notCharging); // not charging
        }
        if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
            status_bat = context.getString(R.string.statusUnknown); // unknown status
        }

        // Percentage points below full. For example, level 80 gives 20.
        int level_out = 100 - level;
        // Three minutes per missing point: 20 gives 60, which splits into 1 hour and 0 minutes
        // with /60 and %60.
        int level_out_ISMin = level_out * 3;
        int hours_ISMin_ham = level_out_ISMin / 60;
        int minutes_ISMin = level_out_ISMin % 60;

        // Five minutes per missing point: 20 gives 100, which splits into 1 hour and 40 minutes.
        int level_out_typical = level_out * 5;
        int hours_typical_ham = level_out_typical / 60;
        int minutes_typical = level_out_typical % 60;

///////////// Battery mAh

        Object mPowerProfile_obj = null;
        // Fully qualified name of a hidden framework class that is outside the public SDK, so it
        // can only be reached by reflection with this string.
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        // Builds the PowerProfile through its Context constructor. On any failure the stack trace
        // is printed, mPowerProfile_obj stays null, and execution still continues into the next
        // try block.
        try {
            mPowerProfile_obj = Class.forName(POWER_PROFILE_CLASS).getConstructor(Context.class)
                    .newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Looks up getAveragePower(String) by name and calls it with the key
            // "battery.capacity". Method.invoke boxes the primitive double it returns, and the
            // cast to Double followed by assignment unboxes it. If the instance is null, invoking
            // this instance method throws NullPointerException. A missing class or method throws
            // checked reflection exceptions, which only the final Exception handler catches.
            double batteryCapacity = (Double) Class
                    .forName(POWER_PROFILE_CLASS).getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_obj, "battery.capacity");

            // Current charge in mAh as the level's share of the rated capacity. For example, level
            // 60 with 3000 mAh gives 1800.0.
            double capacityVal = (level * batteryCapacity) / 100;

            // A capacity under 100 shows a fixed string instead of numbers. Such a value still
            // satisfies the first band check below, so the time estimates are filled in
            // regardless.
            if (batteryCapacity < 100) {
                activity.getBatteryCapacityVal().setText(activity.getString(R.string.batteryPower));
            } else {
                // %.0f rounds to whole mAh, so 1800.0 and 3000.0 display as "1800/3000 mAh".
                // Without an explicit Locale, String.format uses the device default.
                activity.getBatteryCapacityVal().setText(String.format("%.0f", capacityVal) + "/" + String.format("%.0f", batteryCapacity) + " mAh"
                );
            }

            // Each broadcast sets a new listener. setOnClickListener replaces the previous one, so
            // only the latest stays attached. The toast uses the final context parameter captured
            // by the anonymous class.
            activity.getBatteryCapacityVal().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, activity.getString(R.string.currTotal), Toast.LENGTH_LONG).show();
                }
            });

            // First band, below 1500 mAh: 7 minutes per percent. The base time is level ×
            // multiplier, for example level 50 gives 350 minutes. With level at most 100, the
            // largest multiplier (45) and the largest factor (16), products stay near 72000, far
            // below int overflow.
            if (batteryCapacity < 1500) {
                int timeToEmpty = level * 7;
                int hours = timeToEmpty / 60;
                int minutes = timeToEmpty % 60;

                // Standby is 7/4 of the base time. Multiplying before dividing means integer
                // division truncates only once: 350 × 7 = 2450, 2450 / 4 = 612, shown as "10h
                // 12m". Dividing first would give 87 × 7 = 609.
                int timeToEmptyStandbyInt = (timeToEmpty * 7) / 4;
                int hoursStandbyInt = timeToEmptyStandbyInt / 60;
                int minutesStandbyInt = timeToEmptyStandbyInt % 60;
                activity.getTextStandby().setText(hoursStandbyInt + "h " + minutesStandbyInt + "m");

                // Phone call is 3/10 of the base: 350 × 3 / 10 = 105, shown as "1h 45m".
                int timeToEmptyPhoneCallInt = (timeToEmpty * 3) / 10;
                int hoursPhoneCallInt = timeToEmptyPhoneCallInt / 60;
                int minutesPhoneCallInt = timeToEmptyPhoneCallInt % 60;
                activity.getTextPhoneCall().setText(hoursPhoneCallInt + "h " + minutesPhoneCallInt + "m");

                // Mobile data is a quarter of the base, truncated: 350 / 4 = 87, shown as "1h
                // 27m".
                int timeToEmptyMobileDatalInt = (timeToEmpty / 4);
                int hoursMobileDataInt = timeToEmptyMobileDatalInt / 60;
                int minutesMobileDataInt = timeToEmptyMobileDatalInt % 60;
                activity.getTextMobileData().setText(hoursMobileDataInt + "h " + minutesMobileDataInt + "m");

                // Wi-Fi is 7/20 of the base: 2450 / 20 = 122, shown as "2h 2m". Minutes are not
                // zero-padded.
                int timeToEmptyWiFilInt = (timeToEmpty * 7) / 20;
                int hoursWiFiInt = timeToEmptyWiFilInt / 60;
                int minutesWiFiInt = timeToEmptyWiFilInt % 60;
                activity.getTextWifi().setText(hoursWiFiInt + "h " + minutesWiFiInt + "m");

                // Movies is 8/25 of the base: 2800 / 25 = 112, shown as "1h 52m".
                int timeToEmptyMoviesInt = (timeToEmpty * 8) / 25;
                int hoursMoviesInt = timeToEmptyMoviesInt / 60;
                int minutesMoviesInt = timeToEmptyMoviesInt % 60;
                activity.getTextMovies().setText(hoursMoviesInt + "h " + minutesMoviesInt + "m");

                // Music is 16/25 of the base: 5600 / 25 = 224, shown as "3h 44m". Level 0 makes
                // all six views read "0h 0m".
                int timeToEmptyMusicInt = (timeToEmpty * 16) / 25;
                int hoursMusicInt = timeToEmptyMusicInt / 60;
                int minutesMusicInt = timeToEmptyMusicInt % 60;
                activity.getTextMusic().setText(hoursMusicInt + "h " + minutesMusicInt + "m");
            } else if (batteryCapacity > 1499 && batteryCapacity < 1800) {
                // Band from 1500 to 1799 mAh: 10 minutes per percent. Level 50 gives 500, so
                // standby is 3500 / 4 = 875, shown as "14h 35m".
                int timeToEmpty = level * 10;
                int hours = timeToEmpty / 60;
                int minutes = timeToEmpty % 60;

                // The six ratios (7/4, 3/10, 1/4, 7/20, 8/25, 16/25) are the same in every band;
                // only the per-percent multiplier differs, so changing one ratio means changing it
                // in all thirteen branches.
                int timeToEmptyStandbyInt = (timeToEmpty * 7) / 4;
                int hoursStandbyInt = timeToEmptyStandbyInt / 60;
                int minutesStandbyInt = timeToEmptyStandbyInt % 60;
                activity.getTextStandby().setText(hoursStandbyInt + "h " + minutesStandbyInt + "m");

                int timeToEmptyPhoneCallInt = (timeToEmpty * 3) / 10;
                int hoursPhoneCallInt = timeToEmptyPhoneCallInt / 60;
                int minutesPhoneCallInt = timeToEmptyPhoneCallInt % 60;
                activity.getTextPhoneCall().setText(hoursPhoneCallInt + "h " + minutesPhoneCallInt + "m");

                int timeToEmptyMobileDatalInt = (timeToEmpty / 4);
                int hoursMobileDataInt = timeToEmptyMobileDatalInt / 60;
                int minutesMobileDataInt = timeToEmptyMobileDatalInt % 60;
                activity.getTextMobileData().setText(hoursMobileDataInt + "h " + minutesMobileDataInt + "m");

                int timeToEmptyWiFilInt = (timeToEmpty * 7) / 20;
                int hoursWiFiInt = timeToEmptyWiFilInt / 60;
                int minutesWiFiInt = timeToEmptyWiFilInt % 60;
                activity.getTextWifi().setText(hoursWiFiInt + "h " + minutesWiFiInt + "m");

                int timeToEmptyMoviesInt = (timeToEmpty * 8) / 25;
                int hoursMoviesInt = timeToEmptyMoviesInt / 60;
                int minutesMoviesInt = timeToEmptyMoviesInt % 60;
                activity.getTextMovies().setText(hoursMoviesInt + "h " + minutesMoviesInt + "m");

                int timeToEmptyMusicInt = (timeToEmpty * 16) / 25;
                int hoursMusicInt = timeToEmptyMusicInt / 60;
                int minutesMusicInt = timeToEmptyMusicInt % 60;
                activity.getTextMusic().setText(hoursMusicInt + "h " + minutesMusicInt + "m");
            } else if (batteryCapacity > 1799 && batteryCapacity < 2000) {
                // Band from 1800 to 1999 mAh: 12 minutes per percent. Level 100 gives 1200, so
                // standby is 8400 / 4 = 2100, shown as "35h 0m".
                int timeToEmpty = level * 12;
                int hours = timeToEmpty / 60;
                int minutes = timeToEmpty % 60;

                int timeToEmptyStandbyInt = (timeToEmpty * 7) / 4;
                int hoursStandbyInt = timeToEmptyStandbyInt / 60;
                int minutesStandbyInt = timeToEmptyStandbyInt % 60;
                activity.getTextStandby().setText(hoursStandbyInt + "h " + minutesStandbyInt + "m");

                int timeToEmptyPhoneCallInt = (timeToEmpty * 3) / 10;
                int hoursPhoneCallInt = timeToEmptyPhoneCallInt / 60;
                int minutesPhoneCallInt = timeToEmptyPhoneCallInt % 60;
                activity.getTextPhoneCall().setText(hoursPhoneCallInt + "h " + minutesPhoneCallInt + "m");

                int timeToEmptyMobileDatalInt = (timeToEmpty / 4);
                int hoursMobileDataInt = timeToEmptyMobileDatalInt / 60;
                int minutesMobileDataInt = timeToEmptyMobileDatalInt % 60;
                activity.getTextMobileData().setText(hoursMobileDataInt + "h " + minutesMobileDataInt + "m");

                int timeToEmptyWiFilInt = (timeToEmpty * 7) / 20;
                int hoursWiFiInt = timeToEmptyWiFilInt / 60;
                int minutesWiFiInt = timeToEmptyWiFilInt % 60;
                activity.getTextWifi().setText(hoursWiFiInt + "h " + minutesWiFiInt + "m");

                int timeToEmptyMoviesInt = (timeToEmpty * 8) / 25;
                int hoursMoviesInt = timeToEmptyMoviesInt / 60;
                int minutesMoviesInt = timeToEmptyMoviesInt % 60;
                activity.getTextMovies().setText(hoursMoviesInt + "h " + minutesMoviesInt + "m");

                int timeToEmptyMusicInt = (timeToEmpty * 16) / 25;
                int hoursMusicInt = timeToEmptyMusicInt / 60;
                int minutesMusicInt = timeToEmptyMusicInt % 60;
                activity.getTextMusic().setText(hoursMusicInt + "h " + minutesMusicInt + "m");
            } else if (batteryCapacity > 1999 && batteryCapacity < 2200) {
                // Band from 2000 to 2199 mAh: 15 minutes per percent. Level 40 gives 600, so the
                // phone-call figure is 1800 / 10 = 180, shown as "3h 0m".
                int timeToEmpty = level * 15;
                int hours = timeToEmpty / 60;
                int minutes = timeToEmpty % 60;

                int timeToEmptyStandbyInt = (timeToEmpty * 7) / 4;
                int hoursStandbyInt = timeToEmptyStandbyInt / 60;
                int minutesStandbyInt = timeToEmptyStandbyInt % 60;
                activity.getTextStandby().setText(hoursStandbyInt + "h " + minutesStandbyInt + "m");

                int timeToEmptyPhoneCallInt = (timeToEmpty * 3) / 10;
                int hoursPhoneCallInt = timeToEmptyPhoneCallInt / 60;
                int minutesPhoneCallInt = timeToEmptyPhoneCallInt % 60;
                activity.getTextPhoneCall().setText(hoursPhoneCallInt + "h " + minutesPhoneCallInt + "m");

                int timeToEmptyMobileDatalInt = (timeToEmpty / 4);
                int hoursMobileDataInt = timeToEmptyMobileDatalInt / 60;
                int minutesMobileDataInt = timeToEmptyMobileDatalInt % 60;
                activity.getTextMobileData().setText(hoursMobileDataInt + "h " + minutesMobileDataInt + "m");

                int timeToEmptyWiFilInt = (timeToEmpty * 7) / 20;
                int hoursWiFiInt = timeToEmptyWiFilInt / 60;
                int minutesWiFiInt = timeToEmptyWiFilInt % 60;
                activity.getTextWifi().setText(hoursWiFiInt + "h " + minutesWiFiInt + "m");

                int timeToEmptyMoviesInt = (timeToEmpty * 8) / 25;
                int hoursMoviesInt = timeToEmptyMoviesInt / 60;
                int minutesMoviesInt = timeToEmptyMoviesInt % 60;
                activity.getTextMovies().setText(hoursMoviesInt + "h " + minutesMoviesInt + "m");

                int timeToEmptyMusicInt = (timeToEmpty * 16) / 25;
                int hoursMusicInt = timeToEmptyMusicInt / 60;
                int minutesMusicInt = timeToEmptyMusicInt % 60;
                activity.getTextMusic().setText(hoursMusicInt + "h " + minutesMusicInt + "m");
            } else if (batteryCapacity > 2199 && batteryCapacity < 2400) {
                // Band from 2200 to 2399 mAh: 18 minutes per percent. Level 75 gives 1350, so
                // mobile data is 1350 / 4 = 337 after truncation, shown as "5h 37m".
                int timeToEmpty = level * 18;
                int hours = timeToEmpty / 60;
                int minutes = timeToEmpty % 60;

                int timeToEmptyStandbyInt = (timeToEmpty * 7) / 4;
                int hoursStandbyInt = timeToEmptyStandbyInt / 60;
                int minutesStandbyInt = timeToEmptyStandbyInt % 60;
                activity.getTextStandby().setText(hoursStandbyInt + "h " + minutesStandbyInt + "m");

                int timeToEmptyPhoneCallInt = (timeToEmpty * 3) / 10;
                int hoursPhoneCallInt = timeToEmptyPhoneCallInt / 60;
                int minutesPhoneCallInt = timeToEmptyPhoneCallInt % 60;
                activity.getTextPhoneCall().setText(hoursPhoneCallInt + "h " + minutesPhoneCallInt + "m");

                int timeToEmptyMobileDatalInt = (timeToEmpty / 4);
                int hoursMobileDataInt = timeToEmptyMobileDatalInt / 60;
                int minutesMobileDataInt = timeToEmptyMobileDatalInt % 60;
                activity.getTextMobileData().setText(hoursMobileDataInt + "h " + minutesMobileDataInt + "m");

                int timeToEmptyWiFilInt = (timeToEmpty * 7) / 20;
                int hoursWiFiInt = timeToEmptyWiFilInt / 60;
                int minutesWiFiInt = timeToEmptyWiFilInt % 60;
                activity.getTextWifi().setText(hoursWiFiInt + "h " + minutesWiFiInt + "m");

                int timeToEmptyMoviesInt = (timeToEmpty * 8) / 25;
                int hoursMoviesInt = timeToEmptyMoviesInt / 60;
                int minutesMoviesInt = timeToEmptyMoviesInt % 60;
                activity.getTextMovies().setText(hoursMoviesInt + "h " + minutesMoviesInt + "m");

                int timeToEmptyMusicInt = (timeToEmpty * 16) / 25;
                int hoursMusicInt = timeToEmptyMusicInt / 60;
                int minutesMusicInt = timeToEmptyMusicInt % 60;
                activity.getTextMusic().setText(hoursMusicInt + "h " + minutesMusicInt + "m");
            } else if (batteryCapacity > 2399 && batteryCapacity < 2600) {
                // Band from 2400 to 2599 mAh: 21 minutes per percent. Level 20 gives 420, so Wi-Fi
                // is 2940 / 20 = 147, shown as "2h 27m".
                int timeToEmpty = level * 21;
                int hours = timeToEmpty / 60;
                int minutes = timeToEmpty % 60;

                int timeToEmptyStandbyInt = (timeToEmpty * 7) / 4;
                int hoursStandbyInt = timeToEmptyStandbyInt / 60;
                int minutesStandbyInt = timeToEmptyStandbyInt % 60;
                activity.getTextStandby().setText(hoursStandbyInt + "h " + minutesStandbyInt + "m");

                int timeToEmptyPhoneCallInt = (timeToEmpty * 3) / 10;
                int hoursPhoneCallInt = timeToEmptyPhoneCallInt / 60;
                int minutesPhoneCallInt = timeToEmptyPhoneCallInt % 60;
                activity.getTextPhoneCall().setText(hoursPhoneCallInt + "h " + minutesPhoneCallInt + "m");

                int timeToEmptyMobileDatalInt = (timeToEmpty / 4);
                int hoursMobileDataInt = timeToEmptyMobileDatalInt / 60;
                int minutesMobileDataInt = timeToEmptyMobileDatalInt % 60;
                activity.getTextMobileData().setText(hoursMobileDataInt + "h " + minutesMobileDataInt + "m");

                int timeToEmptyWiFilInt = (timeToEmpty * 7) / 20;
                int hoursWiFiInt = timeToEmptyWiFilInt / 60;
                int minutesWiFiInt = timeToEmptyWiFilInt % 60;
                activity.getTextWifi().setText(hoursWiFiInt + "h " + minutesWiFiInt + "m");

                int timeToEmptyMoviesInt = (timeToEmpty * 8) / 25;
                int hoursMoviesInt = timeToEmptyMoviesInt / 60;
                int minutesMoviesInt = timeToEmptyMoviesInt % 60;
                activity.getTextMovies().setText(hoursMoviesInt + "h " + minutesMoviesInt + "m");

                int timeToEmptyMusicInt = (timeToEmpty * 16) / 25;
                int hoursMusicInt = timeToEmptyMusicInt / 60;
                int minutesMusicInt = timeToEmptyMusicInt % 60;
                activity.getTextMusic().setText(hoursMusicInt + "h " + minutesMusicInt + "m");
            } else if (batteryCapacity > 2599 && batteryCapacity < 2800) {
                // Band from 2600 to 2799 mAh: 25 minutes per percent. Level 10 gives 250, so
                // movies is 2000 / 25 = 80, shown as "1h 20m".
                int timeToEmpty = level * 25;
                int hours = timeToEmpty / 60;
                int minutes = timeToEmpty % 60;

                int timeToEmptyStandbyInt = (timeToEmpty * 7) / 4;
                int hoursStandbyInt = timeToEmptyStandbyInt / 60;
                int minutesStandbyInt = timeToEmptyStandbyInt % 60;
                activity.getTextStandby().setText(hoursStandbyInt + "h " + minutesStandbyInt + "m");

                int timeToEmptyPhoneCallInt = (timeToEmpty * 3) / 10;
                int hoursPhoneCallInt = timeToEmptyPhoneCallInt / 60;
                int minutesPhoneCallInt = timeToEmptyPhoneCallInt % 60;
                activity.getTextPhoneCall().setText(hoursPhoneCallInt + "h " + minutesPhoneCallInt + "m");

                int timeToEmptyMobileDatalInt = (timeToEmpty / 4);
                int hoursMobileDataInt = timeToEmptyMobileDatalInt / 60;
                int minutesMobileDataInt = timeToEmptyMobileDatalInt % 60;
                activity.getTextMobileData().setText(hoursMobileDataInt + "h " + minutesMobileDataInt + "m");

                int timeToEmptyWiFilInt = (timeToEmpty * 7) / 20;
                int hoursWiFiInt = timeToEmptyWiFilInt / 60;
                int minutesWiFiInt = timeToEmptyWiFilInt % 60;
                activity.getTextWifi().setText(hoursWiFiInt + "h " + minutesWiFiInt + "m");

                int timeToEmptyMoviesInt = (timeToEmpty * 8) / 25;
                int hoursMoviesInt = timeToEmptyMoviesInt / 60;
                int minutesMoviesInt = timeToEmptyMoviesInt % 60;
                activity.getTextMovies().setText(hoursMoviesInt + "h " + minutesMoviesInt + "m");

                int timeToEmptyMusicInt = (timeToEmpty * 16) / 25;
                int hoursMusicInt = timeToEmptyMusicInt / 60;
                int minutesMusicInt = timeToEmptyMusicInt % 60;
                activity.getTextMusic().setText(hoursMusicInt + "h " + minutesMusicInt + "m");
            } else if (batteryCapacity > 2799 && batteryCapacity < 3000) {
                // Band from 2800 to 2999 mAh: 28 minutes per percent. Level 90 gives 2520, so
                // music is 40320 / 25 = 1612 after truncation, shown as "26h 52m".
                int timeToEmpty = level * 28;
                int hours = timeToEmpty / 60;
                int minutes = timeToEmpty % 60;

                int timeToEmptyStandbyInt = (timeToEmpty * 7) / 4;
                int hoursStandbyInt = timeToEmptyStandbyInt / 60;
                int minutesStandbyInt = timeToEmptyStandbyInt % 60;
                activity.getTextStandby().setText(hoursStandbyInt + "h " + minutesStandbyInt + "m");

                int timeToEmptyPhoneCallInt = (timeToEmpty * 3) / 10;
                int hoursPhoneCallInt = timeToEmptyPhoneCallInt / 60;
                int minutesPhoneCallInt = timeToEmptyPhoneCallInt % 60;
                activity.getTextPhoneCall().setText(hoursPhoneCallInt + "h " + minutesPhoneCallInt + "m");

                int timeToEmptyMobileDatalInt = (timeToEmpty / 4);
                int hoursMobileDataInt = timeToEmptyMobileDatalInt / 60;
                int minutesMobileDataInt = timeToEmptyMobileDatalInt % 60;
                activity.getTextMobileData().setText(hoursMobileDataInt + "h " + minutesMobileDataInt + "m");

                int timeToEmptyWiFilInt = (timeToEmpty * 7) / 20;
                int hoursWiFiInt = timeToEmptyWiFilInt / 60;
                int minutesWiFiInt = timeToEmptyWiFilInt % 60;
                activity.getTextWifi().setText(hoursWiFiInt + "h " + minutesWiFiInt + "m");

                int timeToEmptyMoviesInt = (timeToEmpty * 8) / 25;
                int hoursMoviesInt = timeToEmptyMoviesInt / 60;
                int minutesMoviesInt = timeToEmptyMoviesInt % 60;
                activity.getTextMovies().setText(hoursMoviesInt + "h " + minutesMoviesInt + "m");

                int timeToEmptyMusicInt = (timeToEmpty * 16) / 25;
                int hoursMusicInt = timeToEmptyMusicInt / 60;
                int minutesMusicInt = timeToEmptyMusicInt % 60;
                activity.getTextMusic().setText(hoursMusicInt + "h " + minutesMusicInt + "m");
            } else if (batteryCapacity > 2999 && batteryCapacity < 3200) {
                // Band from 3000 to 3199 mAh: 31 minutes per percent. Level 60 gives 1860, so
                // standby is 13020 / 4 = 3255, shown as "54h 15m".
                int timeToEmpty = level * 31;
                int hours = timeToEmpty / 60;
                int minutes = timeToEmpty % 60;

                int timeToEmptyStandbyInt = (timeToEmpty * 7) / 4;
                int hoursStandbyInt = timeToEmptyStandbyInt / 60;
                int minutesStandbyInt = timeToEmptyStandbyInt % 60;
                activity.getTextStandby().setText(hoursStandbyInt + "h " + minutesStandbyInt + "m");

                int timeToEmptyPhoneCallInt = (timeToEmpty * 3) / 10;
                int hoursPhoneCallInt = timeToEmptyPhoneCallInt / 60;
                int minutesPhoneCallInt = timeToEmptyPhoneCallInt % 60;
                activity.getTextPhoneCall().setText(hoursPhoneCallInt + "h " + minutesPhoneCallInt + "m");

                int timeToEmptyMobileDatalInt = (timeToEmpty / 4);
                int hoursMobileDataInt = timeToEmptyMobileDatalInt / 60;
                int minutesMobileDataInt = timeToEmptyMobileDatalInt % 60;
                activity.getTextMobileData().setText(hoursMobileDataInt + "h " + minutesMobileDataInt + "m");

                int timeToEmptyWiFilInt = (timeToEmpty * 7) / 20;
                int hoursWiFiInt = timeToEmptyWiFilInt / 60;
                int minutesWiFiInt = timeToEmptyWiFilInt % 60;
                activity.getTextWifi().setText(hoursWiFiInt + "h " + minutesWiFiInt + "m");

                int timeToEmptyMoviesInt = (timeToEmpty * 8) / 25;
                int hoursMoviesInt = timeToEmptyMoviesInt / 60;
                int minutesMoviesInt = timeToEmptyMoviesInt % 60;
                activity.getTextMovies().setText(hoursMoviesInt + "h " + minutesMoviesInt + "m");

                int timeToEmptyMusicInt = (timeToEmpty * 16) / 25;
                int hoursMusicInt = timeToEmptyMusicInt / 60;
                int minutesMusicInt = timeToEmptyMusicInt % 60;
                activity.getTextMusic().setText(hoursMusicInt + "h " + minutesMusicInt + "m");
            } else if (batteryCapacity > 3199 && batteryCapacity < 3400) {
                // Band from 3200 to 3399 mAh: 35 minutes per percent. Level 1 gives 35, so the
                // phone-call figure is 105 / 10 = 10, shown as "0h 10m".
                int timeToEmpty = level * 35;
                int hours = timeToEmpty / 60;
                int minutes = timeToEmpty % 60;

                int timeToEmptyStandbyInt = (timeToEmpty * 7) / 4;
                int hoursStandbyInt = timeToEmptyStandbyInt / 60;
                int minutesStandbyInt = timeToEmptyStandbyInt % 60;
                activity.getTextStandby().setText(hoursStandbyInt + "h " + minutesStandbyInt + "m");

                int timeToEmptyPhoneCallInt = (timeToEmpty * 3) / 10;
                int hoursPhoneCallInt = timeToEmptyPhoneCallInt / 60;
                int minutesPhoneCallInt = timeToEmptyPhoneCallInt % 60;
                activity.getTextPhoneCall().setText(hoursPhoneCallInt + "h " + minutesPhoneCallInt + "m");

                int timeToEmptyMobileDatalInt = (timeToEmpty / 4);
                int hoursMobileDataInt = timeToEmptyMobileDatalInt / 60;
                int minutesMobileDataInt = timeToEmptyMobileDatalInt % 60;
                activity.getTextMobileData().setText(hoursMobileDataInt + "h " + minutesMobileDataInt + "m");

                int timeToEmptyWiFilInt = (timeToEmpty * 7) / 20;
                int hoursWiFiInt = timeToEmptyWiFilInt / 60;
                int minutesWiFiInt = timeToEmptyWiFilInt % 60;
                activity.getTextWifi().setText(hoursWiFiInt + "h " + minutesWiFiInt + "m");

                int timeToEmptyMoviesInt = (timeToEmpty * 8) / 25;
                int hoursMoviesInt = timeToEmptyMoviesInt / 60;
                int minutesMoviesInt = timeToEmptyMoviesInt % 60;
                activity.getTextMovies().setText(hoursMoviesInt + "h " + minutesMoviesInt + "m");

                int timeToEmptyMusicInt = (timeToEmpty * 16) / 25;
                int hoursMusicInt = timeToEmptyMusicInt / 60;
                int minutesMusicInt = timeToEmptyMusicInt % 60;
                activity.getTextMusic().setText(hoursMusicInt + "h " + minutesMusicInt + "m");
            } else if (batteryCapacity > 3399 && batteryCapacity < 3600) {
                // Band from 3400 to 3599 mAh: 38 minutes per percent. Level 50 gives 1900, so
                // mobile data is 1900 / 4 = 475, shown as "7h 55m".
                int timeToEmpty = level * 38;
                int hours = timeToEmpty / 60;
                int minutes = timeToEmpty % 60;

                int timeToEmptyStandbyInt = (timeToEmpty * 7) / 4;
                int hoursStandbyInt = timeToEmptyStandbyInt / 60;
                int minutesStandbyInt = timeToEmptyStandbyInt % 60;
                activity.getTextStandby().setText(hoursStandbyInt + "h " + minutesStandbyInt + "m");

                int timeToEmptyPhoneCallInt = (timeToEmpty * 3) / 10;
                int hoursPhoneCallInt = timeToEmptyPhoneCallInt / 60;
                int minutesPhoneCallInt = timeToEmptyPhoneCallInt % 60;
                activity.getTextPhoneCall().setText(hoursPhoneCallInt + "h " + minutesPhoneCallInt + "m");

                int timeToEmptyMobileDatalInt = (timeToEmpty / 4);
                int hoursMobileDataInt = timeToEmptyMobileDatalInt / 60;
                int minutesMobileDataInt = timeToEmptyMobileDatalInt % 60;
                activity.getTextMobileData().setText(hoursMobileDataInt + "h " + minutesMobileDataInt + "m");

                int timeToEmptyWiFilInt = (timeToEmpty * 7) / 20;
                int hoursWiFiInt = timeToEmptyWiFilInt / 60;
                int minutesWiFiInt = timeToEmptyWiFilInt % 60;
                activity.getTextWifi().setText(hoursWiFiInt + "h " + minutesWiFiInt + "m");

                int timeToEmptyMoviesInt = (timeToEmpty * 8) / 25;
                int hoursMoviesInt = timeToEmptyMoviesInt / 60;
                int minutesMoviesInt = timeToEmptyMoviesInt % 60;
                activity.getTextMovies().setText(hoursMoviesInt + "h " + minutesMoviesInt + "m");

                int timeToEmptyMusicInt = (timeToEmpty * 16) / 25;
                int hoursMusicInt = timeToEmptyMusicInt / 60;
                int minutesMusicInt = timeToEmptyMusicInt % 60;
                activity.getTextMusic().setText(hoursMusicInt + "h " + minutesMusicInt + "m");
            } else if (batteryCapacity > 3599 && batteryCapacity < 4000) {
                // Band from 3600 to 3999 mAh, 400 mAh wide where the bands above are 200 wide: 41
                // minutes per percent. Level 100 gives 4100, so Wi-Fi is 28700 / 20 = 1435, shown
                // as "23h 55m".
                int timeToEmpty = level * 41;
                int hours = timeToEmpty / 60;
                int minutes = timeToEmpty % 60;

                int timeToEmptyStandbyInt = (timeToEmpty * 7) / 4;
                int hoursStandbyInt = timeToEmptyStandbyInt / 60;
                int minutesStandbyInt = timeToEmptyStandbyInt % 60;
                activity.getTextStandby().setText(hoursStandbyInt + "h " + minutesStandbyInt + "m");

                int timeToEmptyPhoneCallInt = (timeToEmpty * 3) / 10;
                int hoursPhoneCallInt = timeToEmptyPhoneCallInt / 60;
                int minutesPhoneCallInt = timeToEmptyPhoneCallInt % 60;
                activity.getTextPhoneCall().setText(hoursPhoneCallInt + "h " + minutesPhoneCallInt + "m");

                int timeToEmptyMobileDatalInt = (timeToEmpty / 4);
                int hoursMobileDataInt = timeToEmptyMobileDatalInt / 60;
                int minutesMobileDataInt = timeToEmptyMobileDatalInt % 60;
                activity.getTextMobileData().setText(hoursMobileDataInt + "h " + minutesMobileDataInt + "m");

                int timeToEmptyWiFilInt = (timeToEmpty * 7) / 20;
                int hoursWiFiInt = timeToEmptyWiFilInt / 60;
                int minutesWiFiInt = timeToEmptyWiFilInt % 60;
                activity.getTextWifi().setText(hoursWiFiInt + "h " + minutesWiFiInt + "m");

                int timeToEmptyMoviesInt = (timeToEmpty * 8) / 25;
                int hoursMoviesInt = timeToEmptyMoviesInt / 60;
                int minutesMoviesInt = timeToEmptyMoviesInt % 60;
                activity.getTextMovies().setText(hoursMoviesInt + "h " + minutesMoviesInt + "m");

                int timeToEmptyMusicInt = (timeToEmpty * 16) / 25;
                int hoursMusicInt = timeToEmptyMusicInt / 60;
                int minutesMusicInt = timeToEmptyMusicInt % 60;
                activity.getTextMusic().setText(hoursMusicInt + "h " + minutesMusicInt + "m");
            } else if (batteryCapacity > 3999) {
                // Open-ended top band, above 3999 mAh: 45 minutes per percent. Level 100 gives
                // 4500, so standby is 7875, shown as "131h 15m", and movies is 1440, shown as "24h
                // 0m".
                int timeToEmpty = level * 45;
                int hours = timeToEmpty / 60;
                int minutes = timeToEmpty % 60;

                int timeToEmptyStandbyInt = (timeToEmpty * 7) / 4;
                int hoursStandbyInt = timeToEmptyStandbyInt / 60;
                int minutesStandbyInt = timeToEmptyStandbyInt % 60;
                activity.getTextStandby().setText(hoursStandbyInt + "h " + minutesStandbyInt + "m");

                int timeToEmptyPhoneCallInt = (timeToEmpty * 3) / 10;
                int hoursPhoneCallInt = timeToEmptyPhoneCallInt / 60;
                int minutesPhoneCallInt = timeToEmptyPhoneCallInt % 60;
                activity.getTextPhoneCall().setText(hoursPhoneCallInt + "h " + minutesPhoneCallInt + "m");

                int timeToEmptyMobileDatalInt = (timeToEmpty / 4);
                int hoursMobileDataInt = timeToEmptyMobileDatalInt / 60;
                int minutesMobileDataInt = timeToEmptyMobileDatalInt % 60;
                activity.getTextMobileData().setText(hoursMobileDataInt + "h " + minutesMobileDataInt + "m");

                int timeToEmptyWiFilInt = (timeToEmpty * 7) / 20;
                int hoursWiFiInt = timeToEmptyWiFilInt / 60;
                int minutesWiFiInt = timeToEmptyWiFilInt % 60;
                activity.getTextWifi().setText(hoursWiFiInt + "h " + minutesWiFiInt + "m");

                int timeToEmptyMoviesInt = (timeToEmpty * 8) / 25;
                int hoursMoviesInt = timeToEmptyMoviesInt / 60;
                int minutesMoviesInt = timeToEmptyMoviesInt % 60;
                activity.getTextMovies().setText(hoursMoviesInt + "h " + minutesMoviesInt + "m");

                int timeToEmptyMusicInt = (timeToEmpty * 16) / 25;
                int hoursMusicInt = timeToEmptyMusicInt / 60;
                int minutesMusicInt = timeToEmptyMusicInt % 60;
                activity.getTextMusic().setText(hoursMusicInt + "h " + minutesMusicInt + "m");
            }

        } catch (SecurityException e) {   //ottieni eccezioni di sicurezza
            // SecurityException and NullPointerException are RuntimeException subclasses, so Java
            // requires them to be caught before RuntimeException, and RuntimeException before
            // Exception. Whichever handler runs, views already set keep their new text and the
            // rest keep their previous text.
            Log.e("exception", e + "");
        } catch (NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            // Catches the remaining unchecked failures, such as a ClassCastException from the
            // Double cast if the reflected call returns another type.
            Log.e("exception", e + "");
        } catch (Exception e) {
            // The checked reflection failures land here: ClassNotFoundException,
            // NoSuchMethodException, IllegalAccessException and InvocationTargetException. They
            // are logged under the same tag as the handlers above.
            Log.e("exception", e + "");
        }
    }
}
