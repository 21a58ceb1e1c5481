/*
 * Shows live battery details and app counts, and offers a boost button that stops background
 * processes. Battery-changed broadcasts drive the battery receiver, which fills the health,
 * status, voltage, temperature, capacity and time estimates and starts two worker threads that
 * animate the level and scan bars. Worker threads never touch views directly; each step posts a
 * small Runnable through the shared handler so the view change runs on the main thread. onCreate
 * must bind every view before registering the receiver, and onDestroy unregisters it. Back
 * navigation returns to MainActivity and shows a preloaded interstitial ad when one is ready.
 */
package lorranor.ramclener;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;
import java.util.List;

public class BatteryActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds between showing the optimize progress dialog and opening
     * PopUpAssociation; both boost branches use it.
     */
    private static int splashTimeOut = 2000;
    Button BoostButton;
    private ImageView imgBattery;
    private ImageView imgUsbCharge;
    private ImageView imgAcCharge;
    private ImageView imgWirelessCharge;
    private ImageView app_icon;
    private TextView txtAllAppRunning;
    private TextView txtProgress;
    private TextView txtScanningVal;
    private TextView txtRemainingVal;
    private TextView txtHealthVal;
    private TextView txtStatusVal;
    private TextView txtTemperatureVal;
    private TextView txtVoltageVal;
    private TextView txtTechnologyVal;
    private TextView txtCapacityVal;
    private TextView txtCurrentCapacityVal;
    private ProgressBar progressBar;
    private ProgressBar progressBarThin;
    /**
     * Registered in onCreate for battery-changed broadcasts, then unregistered and set to null in
     * onDestroy.
     */
    public BroadcastReceiver batteryLevelReceiver = new BatteryLevelReceiver();
    /**
     * firstClick and resetTimer, together with tempDate and oldDate, throttle the boost button so
     * the optimize flow runs at most once in a 60 second window.
     */
    boolean firstClick = true;
    boolean resetTimer = true;
    /**
     * Step counter for CounterRunnable; it climbs from 0 to 256 and is never reset.
     */
    private int cnt = 0;
    Date tempDate;
    Vibrator vibe;
    DialogInterface.OnClickListener dialogClickListener = new ExitDialogClickListener();
    ObjectAnimator scaleXAnimator;
    ObjectAnimator scaleYAnimator;
    private TextView txtBatteryBoosted;
    private TextView txtSystemAppVal;
    private TextView txtUserAppVal;
    /**
     * True while the temperature shows Celsius, so the next tap switches it to Fahrenheit.
     */
    boolean flipTemp = true;
    InterstitialAd mInterstitialAdMob;

    /**
     * Created during activity construction on the main thread, so anything posted to it runs on
     * the UI thread; every worker thread here updates views only through it.
     */
    private Handler handler = new Handler();

    private Date oldDate = new Date();

    /**
     * These counters are stepped by worker threads and read by updaters that run on the main
     * thread; they start at 0 and are never reset, so each animation keeps counting from wherever
     * it stopped.
     */
    private int levelProgress = 0;
    private int scanProgress = 0;
    private int allAppsCount = 0;
    private int systemAppsCount = 0;
    private int userAppsCount = 0;
    /**
     * Each holds the thread most recently started for its animation. A new thread captures the
     * previous value so it can join it first.
     */
    private Thread scanThread, levelThread;

    /**
     * Positive shows a thanks toast and closes the activity through the overridden finish, so the
     * slide-out transition applies; negative only cancels the dialog; any other button does
     * nothing.
     */
    class ExitDialogClickListener implements DialogInterface.OnClickListener
    {
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    Toast.makeText(BatteryActivity.this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    break;
            }
        }
    }
    /**
     * Steps scanProgress from its current value to 101 and posts a label update for each step.
     */
    class ScanStatusRunnable implements Runnable {
        /**
         * The field initializer runs while the object is built, which happens before the new
         * thread is assigned to scanThread, so this is the previous broadcast's thread, or null on
         * the first broadcast.
         */
        final Thread earlier = scanThread;

        public void run() {
            try {
                // Joining the earlier thread keeps two threads from stepping scanProgress
                // together; an interrupt is only logged and the loop then starts anyway.
                if (earlier != null)
                    earlier.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            while (scanProgress <= 100) {
                // scanProgress runs from 0 to 100, giving 101 posts 50 ms apart, about 5 s in all.
                // The updater reads scanProgress when it runs, not when it was posted, so shown
                // values can repeat or skip.
                try {
                    handler.post(new ScanStatusUpdater());
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    scanProgress++;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            }
        }

        /**
         * Runs on the main thread and maps the current progress to a label by ten-point bands: for
         * example 45 gives "Sensors" and 95 gives the complete string. At 100 and 101 no band
         * matches, so the label from the previous update stays.
         */
        class ScanStatusUpdater implements Runnable {
            public void run() {
                progressBarThin.setProgress(scanProgress);

                if (scanProgress < 30) {
                    txtScanningVal.setText("Running Apps");
                } else if (scanProgress < 40) {
                    txtScanningVal.setText("Bluetooth");
                } else if (scanProgress < 50) {
                    txtScanningVal.setText("Sensors");
                } else if (scanProgress < 60) {
                    txtScanningVal.setText("WLan");
                } else if (scanProgress < 70) {
                    txtScanningVal.setText("Malicious Apps");
                } else if (scanProgress < 80) {
                    txtScanningVal.setText("Sreen");
                } else if (scanProgress < 90) {
                    txtScanningVal.setText("Savings Options");
                } else if (scanProgress < 100) {
                    txtScanningVal.setText(getString(R.string.complete));
                }
            }
        }
    }
    /**
     * Handles boost taps. Every tap vibrates and runs boostMemory, even a tap that then only shows
     * the wait alert. A tap at least 60 seconds after the start of the current window shows a
     * progress dialog and, after splashTimeOut, opens PopUpAssociation.
     */
    class BoostClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            vibe.vibrate(50);
            boostMemory();

            // The first tap sets both dates to now and always runs the optimize flow without the
            // time check.
            if (firstClick) {
                tempDate = new Date(System.currentTimeMillis());
                oldDate = new Date(System.currentTimeMillis());

                // An indeterminate dialog with no title. The delayed runnable below dismisses it.
                final ProgressDialog dialog = ProgressDialog.show(BatteryActivity.this, "", getString(R.string.waitOptomize), true);

                // Created on the main thread inside a click callback, so the delayed runnable also
                // runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        dialog.dismiss();

                        // makeCustomAnimation, and startActivity with an options Bundle, exist
                        // from API 16, the first level above ICE_CREAM_SANDWICH_MR1; older devices
                        // open the popup without the slide.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            try {
                                startActivity(new Intent(BatteryActivity.this, PopUpAssociation.class), ActivityOptions.makeCustomAnimation(BatteryActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                            }
                           catch (Exception e){
                                // If starting with the animation throws, the error is logged and
                                // the popup is not opened.
                                Log.e("exception", "" + e);
                            }

                        } else {
                            startActivity(new Intent(BatteryActivity.this, PopUpAssociation.class));
                        }

                    }
                }, splashTimeOut);

                firstClick = false;
            } else {
                // The window starts at the previous tap only after an optimize run has reset the
                // timer. While alerts keep showing, tempDate stays fixed. Trace: first tap at 0 s;
                // a tap at 10 s measures 10 s and shows the alert; a tap at 30 s still measures
                // from 0; a tap at 70 s measures 70 s and optimizes; a tap at 100 s measures from
                // 70 s, gets 30 s and shows the alert.
                if (resetTimer) {
                    tempDate = oldDate;
                }

                oldDate = new Date(System.currentTimeMillis());
                Date currentDate = new Date(System.currentTimeMillis());
                long diff = currentDate.getTime() - tempDate.getTime();
                // Integer division truncates, so 59,999 ms gives 59 and still shows the alert,
                // while 60,000 ms gives 60 and lets the optimize flow run.
                long diffSeconds = diff / 1000;


                Log.i("Difference: ", diff + " " + tempDate + " " + currentDate + " " + diffSeconds);

                if (diffSeconds <= 59) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(BatteryActivity.this);
                    alertDialog.setIcon(R.drawable.exclamation_4);
                    alertDialog.setTitle(getString(R.string.alert));
                    alertDialog.setMessage(getString(R.string.alertOptimize));
                    alertDialog.setPositiveButton("OK", new CancelClickListener());
                    alertDialog.show();
                    resetTimer = false; //Do not reset timer if dialog clocked
                } else {
                    final ProgressDialog dialog = ProgressDialog.show (BatteryActivity.this, "",	getString(R.string.waitOptomize), true);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                try {
                                    startActivity(new Intent(BatteryActivity.this, PopUpAssociation.class), ActivityOptions.makeCustomAnimation(BatteryActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                                }
                                catch (Exception e){
                                    Log.e("exception", "" + e);
                                }

                            } else {
                                startActivity (new Intent(BatteryActivity.this, PopUpAssociation.class));
                            }
                        }
                    }, splashTimeOut);
                    // The next tap will now measure its window from this tap.
                    resetTimer = true;
                }
            }
        }

        /**
         * The alert's only button just closes it.
         */
        class CancelClickListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }
    }
    /**
     * Runs on the main thread for each battery-changed broadcast, so it may touch views directly.
     * Missing int extras fall back to -1, except voltage, which falls back to 0.
     */
    class BatteryLevelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = "";
            String health = "";
            int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // level and currentLevel read the same raw extra. They are not divided by scale, so
            // the percentage shown and the estimates assume a scale of 100.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // getBoolean returns false when the extra is missing.
            boolean present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
            String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            boolean usbCharge = false;
            boolean acCharge = false;
            boolean wirelessCharge = false;


            // Only exact matches count. A positive plugged value that matches none of the three
            // leaves every flag false, so none of the icon branches below runs and the icons keep
            // their previous state.
            if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                usbCharge = true;
            }

            if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                acCharge = true;
            }

            if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                wirelessCharge = true;
            }

            int healthInt = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
            // An unmatched or missing health code leaves the empty string, which clears the field.
            if (healthInt == BatteryManager.BATTERY_HEALTH_COLD) health = context.getString(R.string.cold);
            if (healthInt == BatteryManager.BATTERY_HEALTH_DEAD) health = context.getString(R.string.dead);
            if (healthInt == BatteryManager.BATTERY_HEALTH_GOOD) health = context.getString(R.string.good);
            if (healthInt == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) health = context.getString(R.string.overVoltage);
            if (healthInt == BatteryManager.BATTERY_HEALTH_OVERHEAT) health = context.getString(R.string.overHeated);
            if (healthInt == BatteryManager.BATTERY_HEALTH_UNKNOWN) health = context.getString(R.string.healthNotKnown);
            if (healthInt == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) health = context.getString(R.string.healthUnknown);
            txtHealthVal.setText(health);

            int statusInt = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (statusInt == BatteryManager.BATTERY_STATUS_CHARGING) status = context.getString(R.string.charging);
            if (statusInt == BatteryManager.BATTERY_STATUS_DISCHARGING) status = context.getString(R.string.disCharging);
            if (statusInt == BatteryManager.BATTERY_STATUS_FULL) status = context.getString(R.string.batteryFull);
            if (statusInt == BatteryManager.BATTERY_STATUS_NOT_CHARGING) status = context.getString(R.string.notCharging);
            if (statusInt == BatteryManager.BATTERY_STATUS_UNKNOWN) status = context.getString(R.string.statusUnknown);
            // setText replaces the previous broadcast's text; the charging branches below then
            // append to it, so this call must come first.
            txtStatusVal.setText(status);

            // Charging-time estimates: AC allows 3 minutes and USB 5 minutes per missing percent.
            // For level 40, 60 points are missing: AC gives 180 min, shown as 3hr 0min, and USB
            // gives 300 min, shown as 5hr 0min.
            int maxLeftAc = 100 - level;
            int minleftAc = maxLeftAc * 3;
            int hoursAc = minleftAc / 60;
            int minutesAc = minleftAc % 60;

            int maxLeftUsb = 100 - level;
            int minleftUsb = maxLeftUsb * 5;
            int hoursUsb = minleftUsb / 60;
            int minutesUsb = minleftUsb % 60;

            // Covers both unplugged (0) and a missing extra (-1).
            if (plugged <= 0) {
                imgBattery.setVisibility(View.VISIBLE);
                imgBattery.setImageResource(R.drawable.battery_green3);
                imgUsbCharge.setVisibility(View.INVISIBLE);
                imgAcCharge.setVisibility(View.INVISIBLE);
                imgWirelessCharge.setVisibility(View.INVISIBLE);
            } else if (usbCharge) {
                imgUsbCharge.setVisibility(View.VISIBLE);
                imgUsbCharge.setImageResource(R.drawable.usb_green3);
                imgAcCharge.setVisibility(View.INVISIBLE);
                imgWirelessCharge.setVisibility(View.INVISIBLE);
                imgBattery.setVisibility(View.INVISIBLE);
                txtStatusVal.append(" (USB)");
                if (level == 100) {
                    txtStatusVal.append("\n" + context.getString(R.string.batteryFull));
                } else {
                    txtStatusVal.append("\n" + context.getString(R.string.charging_left) + "\n" + hoursUsb + "hr " + minutesUsb + "min");
                }
            } else if (acCharge) {
                imgAcCharge.setVisibility(View.VISIBLE);
                imgAcCharge.setImageResource(R.drawable.ac_green3);
                imgWirelessCharge.setVisibility(View.INVISIBLE);
                imgUsbCharge.setVisibility(View.INVISIBLE);
                imgBattery.setVisibility(View.INVISIBLE);
                txtStatusVal.append(" (AC)");
                if (level == 100) {
                    txtStatusVal.append("\n" + context.getString(R.string.batteryFull));
                } else {
                    txtStatusVal.append("\n" + context.getString(R.string.charging_left) + "\n" + hoursAc + "hr " + minutesAc + "min");
                }
            } else if (wirelessCharge) {
                imgWirelessCharge.setVisibility(View.VISIBLE);
                imgWirelessCharge.setImageResource(R.drawable.wireless_green3);
                imgUsbCharge.setVisibility(View.INVISIBLE);
                imgAcCharge.setVisibility(View.INVISIBLE);
                imgBattery.setVisibility(View.INVISIBLE);
                txtStatusVal.append(" (Wireless)");
                if (level == 100) {
                    txtStatusVal.append("\n" + context.getString(R.string.batteryFull));
                } else {
                    // Wireless charging reuses the USB estimate.
                    txtStatusVal.append("\n" + context.getString(R.string.charging_left) + "\n" + hoursUsb + "hr " + minutesUsb + "min");
                }
            }

            float powerUsage = (float) currentLevel / scale;

            // The extra is in tenths of a degree Celsius: 285 becomes 28.5 °C, and (9 × 28.5) / 5
            // + 32 gives "83.3" °F. String.format uses the default locale, so the decimal mark can
            // vary.
            float celsius = (float) temperature / 10;
            final String fahrenheit = String.format("%.1f", (9*celsius)/5+ 32);

            // The extra is in millivolts: 3850 becomes 3.85 and shows as "3.85 V".
            float voltsParsed = (float) voltage / 1000;
            String voltsTrimmed = String.format("%.2f", voltsParsed);
            txtVoltageVal.setText(voltsTrimmed + " V");

            txtTemperatureVal.setText(celsius + " " + '\u00B0' + "C");
            // Each broadcast installs a new click listener, which captures that broadcast's
            // Celsius and Fahrenheit values. The text is back in Celsius, so the next tap shows
            // Fahrenheit.
            flipTemp = true;
            final float finalCelsius = celsius;
            txtTemperatureVal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (flipTemp) {
                        txtTemperatureVal.setText(fahrenheit + " " + '\u00B0' + "F");
                        flipTemp = false;
                    } else {
                        txtTemperatureVal.setText(finalCelsius + " " + '\u00B0' + "C");
                        flipTemp = true;
                    }
                }
            });

            txtTechnologyVal.setText(technology);

            // Every battery broadcast starts new animation threads, but scanProgress and
            // levelProgress are fields that are never reset. Each thread first waits for the one
            // the previous broadcast started, so one thread at a time steps each field. Once a run
            // has finished, later threads stop at once. The level animation resumes from where it
            // stopped if the level has risen.
            scanThread = new Thread(new ScanStatusRunnable());
            scanThread.start();

            // maxVal and earlier are captured while the anonymous object is built, before
            // levelThread is reassigned, so earlier is the previous broadcast's level thread.
            levelThread = new Thread(new Runnable() {
                final int maxVal = currentLevel;
                final Thread earlier = levelThread;
                public void run() {
                    try {
                        if (earlier != null)
                            earlier.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Runs until levelProgress passes maxVal. For a first broadcast at 72%, there
                    // are 73 posts (0 to 72), 30 ms apart, about 2.2 s, and levelProgress ends at
                    // 73. A later broadcast at 73% then posts just one update.
                    while (levelProgress <= maxVal) {
                        handler.post(new ProgressUpdater());

                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        levelProgress++;
                    }
                }

                class ProgressUpdater implements Runnable {
                    // levelProgress is taken when the update is posted, so the last one shows
                    // maxVal.
                    final int level = levelProgress;

                    public void run() {
                        progressBar.setProgress(level);
                        txtProgress.setText(level + "%");
                    }
                }
            });
            levelThread.start();
            // While the level thread is still counting, its posted updates overwrite this text
            // and the bar with the running count. A fallen level is set here alone.
            txtProgress.setText(currentLevel + "%");
            progressBar.setProgress(currentLevel);

            // PowerProfile is a hidden framework class reached by reflection. If its constructor
            // fails, the instance stays null, the invoke below throws, and the capacity and
            // remaining-time fields keep their earlier text.
            Object mPowerProfile_ = null;
            final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

            try {
                mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                        .getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                double batteryCapacity = (Double) Class
                        .forName(POWER_PROFILE_CLASS)
                        .getMethod("getAveragePower", java.lang.String.class)
                        .invoke(mPowerProfile_, "battery.capacity");
                // Charge left, scaled from full capacity by level: 3000 mAh at 60% gives 1800 mAh.
                double currentAmp = (batteryCapacity * level) / 100.0;

                // A reported capacity below 100 shows the batteryPower string in both capacity
                // fields instead of numbers.
                if (batteryCapacity < 100) {
                    txtCapacityVal.setText(getString(R.string.batteryPower));
                    txtCurrentCapacityVal.setText(getString(R.string.batteryPower));
                } else {
                    txtCapacityVal.setText(String.format("%.0f",batteryCapacity) + " mAh");
                    txtCurrentCapacityVal.setText(String.format("%.0f",currentAmp) + " mAh");
                }

                // The remaining-time estimate allows more minutes per percent as capacity grows:
                // 10, 15, 25, 35 or 45. For example, 2500 mAh at 60% gives 60 × 25 = 1500 min,
                // shown as "25h 0m". The bands cover every number, so the final else is reached
                // only by NaN.
                if (batteryCapacity < 1800) {
                    int minremaining = currentLevel*10;
                    txtRemainingVal.setText(minremaining/60 + "h " + minremaining%60 + "m");
                } else if (batteryCapacity > 1799 && batteryCapacity < 2300) {
                    int minremaining = currentLevel*15;
                    txtRemainingVal.setText(minremaining/60 + "h " + minremaining%60 + "m");
                } else if (batteryCapacity > 2299 && batteryCapacity < 2800) {
                    int minremaining = currentLevel*25;
                    txtRemainingVal.setText(minremaining/60 + "h " + minremaining%60 + "m");
                } else if (batteryCapacity > 2799 && batteryCapacity < 3300) {
                    int minremaining = currentLevel*35;
                    txtRemainingVal.setText(minremaining/60 + "h " + minremaining%60 + "m");
                } else if (batteryCapacity > 3299) {
                    int minremaining = currentLevel*45;
                    txtRemainingVal.setText(minremaining/60 + "h " + minremaining%60 + "m");
                } else {
                    int minremaining = currentLevel*15;
                    txtRemainingVal.setText(minremaining/60 + "h " + minremaining%60 + "m");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Everything inside the try is logged on failure, for example when getSupportActionBar returns
     * null, and the rest of onCreate still runs. The ad must be created and stored before
     * loadAdmobAd, which reads the field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_battery);

            mInterstitialAdMob = createAdmobFullAd();
            loadAdmobAd();

            ActionBar actionBar = getSupportActionBar();
            actionBar.setLogo(R.drawable.back_w);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.title_activity_battery));
        }
        catch (NullPointerException e){
            Log.e("exception", "" + e);
        }

        catch (RuntimeException e){
            Log.e("exception", "" + e);
        }

        catch (Exception e){
            Log.e("exception", "" + e);
        }

        catch (Throwable e){
            Log.e("exception", "" + e);
            e.printStackTrace();
        }

        // All views are bound before registerReceiver because battery-changed is a sticky
        // broadcast: registering delivers the current state to the receiver, which writes to these
        // fields.
        vibe = (Vibrator) BatteryActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
        txtProgress = (TextView) findViewById(R.id.txtProgress);
        txtRemainingVal = (TextView) findViewById(R.id.txtRemainingVal);
        txtScanningVal = (TextView) findViewById(R.id.txtScanningVal);
        txtAllAppRunning = (TextView) findViewById(R.id.txtAllAppRunning);
        txtSystemAppVal = (TextView) findViewById(R.id.txtSystemApp);
        txtUserAppVal = (TextView) findViewById(R.id.txtUserApp);
        txtHealthVal = (TextView) findViewById(R.id.textHealth);
        txtStatusVal = (TextView) findViewById(R.id.textStatus);
        txtTemperatureVal = (TextView) findViewById(R.id.textTemperature);
        txtVoltageVal = (TextView) findViewById(R.id.textVoltage);
        txtTechnologyVal = (TextView) findViewById(R.id.textTechnology);
        txtCapacityVal = (TextView) findViewById(R.id.textCapacity);
        txtCurrentCapacityVal = (TextView) findViewById(R.id.textCurrentCapacity);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBarThin = (ProgressBar) findViewById(R.id.progressBarThin);
        imgUsbCharge = (ImageView) findViewById(R.id.imgUsbCharge);
        imgAcCharge = (ImageView) findViewById(R.id.imgAcCharge);
        imgWirelessCharge = (ImageView) findViewById(R.id.imgWirelessCharge);
        imgBattery = (ImageView) findViewById(R.id.imgBattery);
        BoostButton = (Button) findViewById(R.id.btnBoost);
        registerReceiver(batteryLevelReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // ObjectAnimator exists from API 11, just above GINGERBREAD_MR1. The remaining-time text
        // grows to twice its size over 4 s; older devices get a fixed 25 sp text size instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            scaleXAnimator = ObjectAnimator.ofFloat(txtRemainingVal, "scaleX", 2.0f);
            scaleYAnimator = ObjectAnimator.ofFloat(txtRemainingVal, "scaleY", 2.0f);
            scaleXAnimator.setDuration(4000);
            scaleYAnimator.setDuration(4000);
            scaleXAnimator.start();
            scaleYAnimator.start();
        }
        else
        {
            txtRemainingVal.setTextSize(25.0f);
        }

        BoostButton.setOnClickListener(new BoostClickListener());

        // Runs after the app-count views are bound, because its worker threads post updates to
        // them.
        countApps();

        // The toolbar icon behaves like the system back key.
        app_icon = (ImageView)findViewById(R.id.app_icon);
        app_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * For each installed package that is not a system package and is not this app, asks
     * ActivityManager to kill its background processes. FLAG_SYSTEM is bit 1, so the == 1 test is
     * the same as a non-zero test. Any exception, such as a SecurityException, stops the loop and
     * is only logged.
     */
    public void boostMemory() {
        try {
            final PackageManager pm = getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);
            ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            final String myPackage = getApplicationContext().getPackageName();
            for (ApplicationInfo packageInfo : packages) {
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                    continue;
                if (!(packageInfo.packageName.equals(myPackage)))
                    mActivityManager.killBackgroundProcesses(packageInfo.packageName);
            }
        }
        catch (Exception e){
            Log.e("exception", "" + e);
        }
    }

    /**
     * Computes (charge counter / capacity percent) × 100 in integer arithmetic; the division
     * happens first, so 2,400,000 at 80% gives 30,000 × 100 = 3,000,000, in the counter's units.
     * Integer.MIN_VALUE from either property means it is unsupported, and the result is then 0.
     * Devices below Lollipop also get 0.
     */
    @SuppressWarnings("unused")
    public long getBatteryCapacity(Context context) {
        long batteryCapacity = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager mBatteryManager = (BatteryManager) context
                    .getSystemService(Context.BATTERY_SERVICE);
            Integer chargeCounter = mBatteryManager
                    .getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            Integer capacity = mBatteryManager
                    .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            if (chargeCounter != Integer.MIN_VALUE
                    && capacity != Integer.MIN_VALUE) {
                batteryCapacity = chargeCounter / capacity * 100;
            }
        }
        return batteryCapacity;
    }

    public void batteryBoost(View view) {
        int allAppCounter = 0, systemAppCounter = 0, userAppCounter = 0;

        final PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = mActivityManager
                .getRunningAppProcesses();
        // getRunningTasks(1) asks for at most the top task, and get(0) throws if the list is
        // empty.
        ActivityManager.RunningTaskInfo foregroundTaskInfo = mActivityManager.getRunningTasks(1).get(0);
        String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();

        for (int idx = 0; idx < procInfos.size(); idx++) {
            // Each running process is classified by its process name. A name that is not a package
            // name, such as one with a ":" suffix, raises NameNotFound inside isSystemApp and is
            // counted as a user process.
            int uid = android.os.Process.getUidForName(procInfos.get(idx).processName);
            int mPid = procInfos.get(idx).pid;
            int mUid = procInfos.get(idx).uid;
            if (isSystemApp(procInfos.get(idx).processName)) {
                Log.i("System App " + idx + "/" + procInfos.size(), procInfos.get(idx).processName + " <> " + uid + " <> " + mPid + " <> " + mUid + "\n");
                systemAppCounter++;
            } else {
                userAppCounter++;
            }
        }

        // Counts installed packages without the system flag, leaving out one fixed package name.
        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                continue;
            if (!(packageInfo.packageName.equals("com.banish.batterydoctor")))
                allAppCounter++;
        }
    }

    /**
     * Starts CounterRunnable, then classifies every installed app on the calling thread.
     * isSystemApp makes two package lookups per app, so this runs before any counter animates.
     * Afterwards three threads count up to the totals, 10 ms per step for all apps and 20 ms per
     * step for system and user apps.
     */
    public void countApps() {
        new Thread (new CounterRunnable()).start();

        int allAppCounter = 0, systemAppCounter = 0, userAppCounter = 0;

        try {
            List<ApplicationInfo> packages;
            PackageManager pm = getPackageManager();
            packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

            for (ApplicationInfo packageInfo : packages) {
                // Uses the application's process name for the lookup. When it differs from the
                // package name, the lookup fails and the app is counted as a user app.
                if (isSystemApp(packageInfo.processName)){
                    systemAppCounter++;
                    allAppCounter++;
                } else {
                    userAppCounter++;
                    allAppCounter++;
                }
            }

            final int sysAppsFinal = systemAppCounter;
            final int userAppsFinal = userAppCounter;
            final int totalApps = allAppCounter;

            new Thread(new Runnable() {
                public void run() {
                    // Counts from 0 to totalApps inclusive: for 150 apps that is 151 posts, about
                    // 1.5 s, and the last one shows 150.
                    while (allAppsCount <= totalApps) {
                        handler.post(new TotalAppsUpdater());

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        allAppsCount++;
                    }
                }

                class TotalAppsUpdater implements Runnable {
                    /**
                     * Read when the updater is built on the worker thread, so each post shows the
                     * count as it was at that step.
                     */
                    final int apps = allAppsCount;

                    public void run() {
                        txtAllAppRunning.setText(getString(R.string.totalApps) + apps);
                    }
                }
            }).start();

            new Thread(new Runnable() {
                public void run() {
                    while (systemAppsCount <= sysAppsFinal) {
                        handler.post(new SystemAppsUpdater());

                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        systemAppsCount++;
                    }
                }

                class SystemAppsUpdater implements Runnable {
                    /**
                     * Taken at post time, as in TotalAppsUpdater.
                     */
                    final int apps = systemAppsCount;

                    public void run() {
                        txtSystemAppVal.setText(getString(R.string.systemApps) + apps);
                    }
                }
            }).start();

            new Thread(new Runnable() {
                public void run() {
                    while (userAppsCount <= userAppsFinal) {
                        handler.post(new UserAppsUpdater());

                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        userAppsCount++;
                    }
                }

                class UserAppsUpdater implements Runnable {
                    /**
                     * Taken at post time, as in TotalAppsUpdater.
                     */
                    final int apps = userAppsCount;

                    public void run() {
                        txtUserAppVal.setText(getString(R.string.userApps) + apps);
                    }
                }
            }).start();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //Check if app is system app or not
    public boolean isSystemApp(String pkgName) {
        // Returns true only when the package's first signing certificate equals the first
        // certificate of the "android" platform package, meaning it is signed like the framework.
        // A missing package gives false. Only NameNotFoundException is handled here; any other
        // exception propagates to the caller.
        boolean isSysApp = false;
        try {
            PackageManager mPackageManager = BatteryActivity.this.getPackageManager();
            final int SIGNATURE_TOTAL_MATCH = PackageManager.GET_SIGNATURES;
            PackageInfo targetPkgInfo = mPackageManager.getPackageInfo(pkgName, SIGNATURE_TOTAL_MATCH);
            PackageInfo sys = mPackageManager.getPackageInfo("android", SIGNATURE_TOTAL_MATCH);
            if (targetPkgInfo != null && targetPkgInfo.signatures != null) {
                isSysApp = sys.signatures[0].equals(targetPkgInfo.signatures[0]);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            isSysApp = false;
        }
        return isSysApp;
    }

    /**
     * Does not call super. NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task and clears
     * the task this activity is in. The interstitial is then shown over it if it has finished
     * loading.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(BatteryActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        ShowGoogleInterstitial();
    }

    //Admob full screen
    private InterstitialAd createAdmobFullAd() {
        // The close listener starts loading a new ad, so a later back press can show one again.
        // The unit id comes from a string resource.
        InterstitialAd admobInterstitialAd = new InterstitialAd(BatteryActivity.this);
        admobInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // load next interstitial
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdOpened(){

            }
        });
        return admobInterstitialAd;
    }
    private void loadAdmobAd() {
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequestInterstitial);
    }
    /**
     * Does nothing while the ad is absent or still loading.
     */
    private void ShowGoogleInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Opens the given activity and closes this one through the overridden finish, so the
     * slide-right transition plays.
     */
    private void startMainActivity(Class<?> activity) {
        Intent intent = new Intent();
        intent.setClass(this, activity);
        startActivity(intent);
        finish();
    }

    /**
     * The action-bar home item vibrates and returns to MainActivity. Any other item gets the
     * superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                vibe.vibrate(50);
                startMainActivity(MainActivity.class);
                super.finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Unregisters the receiver registered in onCreate, then drops the reference.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryLevelReceiver);
        batteryLevelReceiver = null;
        super.onDestroy();
    }

    /**
     * Posts an empty Runnable to the main thread 256 times, 20 ms apart (cnt 0 to 255), about 5.1
     * s in all; the posted Runnables change nothing.
     */
    class CounterRunnable implements Runnable {
        public void run() {
            while (cnt <= 255) {
                handler.post(new EmptyRunnable());

                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cnt++;
            }
        }

        class EmptyRunnable implements Runnable {
            public void run() {
            }
        }
    }

    /**
     * Every finish on this activity, from the exit dialog or startMainActivity, sets the
     * slide-right transition pair before the superclass closes it.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }
}
