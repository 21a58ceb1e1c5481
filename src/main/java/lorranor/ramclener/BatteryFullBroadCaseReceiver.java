/*
 * Turns each battery-status broadcast into a status notification through the owning
 * BatteryService, combined with a RAM usage snapshot. Each onReceive reads level, technology,
 * temperature, voltage, health and plug source from the intent extras. It computes used and total
 * RAM from ActivityManager or, on older releases, from /proc/meminfo, then chooses the unplugged
 * or plugged notification. The "active" flag in the OURINFO preferences is set true when unplugged
 * and false while charging below full. The RAM figures and per-source flags are instance fields,
 * so they carry over between broadcasts to the same receiver.
 */
package lorranor.ramclener;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import lorranor.ramclener.service.BatteryService;

public class BatteryFullBroadCaseReceiver extends BroadcastReceiver {

    private final BatteryService service;
    /**
     * Each flag starts true and is cleared the first time that plug source reports a full battery.
     * Nothing in this class sets it back, so the full-battery screen appears at most once per
     * source for this receiver.
     */
    boolean usbScreenShown = true, acScreenShown = true, wirelessScreenShown = true, notifiedUnplugged = true;
    long oldRamTemp;
    int percentUsed;
    /**
     * These persist between broadcasts. On the older-release path with no /proc/meminfo, nothing
     * updates them, so the last values are sent again, or zero the first time.
     */
    int usedMegsInt, totalMegsInt, memTotalKb;
    long totalMegs, usedMegs;
    final Handler handler = new Handler();
    private int pStatus3 = 0;

    public BatteryFullBroadCaseReceiver(BatteryService batteryService) {
        this.service = batteryService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every failure, including a malformed intent or an unreadable /proc/meminfo, is caught
        // and logged below, so none escapes onReceive.
        try {

            boolean usb,ac,wireless;
            // EXTRA_PLUGGED is 0 on battery and defaults to -1 when absent; both count as
            // unplugged below. At most one of the three flags can be true.
            int status = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

            if (status == BatteryManager.BATTERY_PLUGGED_USB) {
                usb = true;
            } else {
                usb = false;
            }

            if (status == BatteryManager.BATTERY_PLUGGED_AC) {
                ac = true;
            } else {
                ac = false;
            }

            if (status == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                wireless = true;
            } else {
                wireless = false;
            }

            int level = intent.getIntExtra("level", -1);
            String tech = intent.getExtras().getString("technology");

            int t = intent.getIntExtra("temperature", 0);
            // The extra is in tenths of a degree Celsius: 312 becomes 31.2.
            float temp = (float) t / 10;

            int v = intent.getIntExtra("voltage", 0);
            // Millivolts to volts: 4123 becomes 4.123, shown as "4.12".
            float volt = v / 1000f;

            String voltString = String.format("%.2f", volt);

            SharedPreferences sp = context.getSharedPreferences("OURINFO",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();

            ed.commit();

            String stats = "";

            // If the health code matches none of the checks, stats stays empty.
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);

            if (health == BatteryManager.BATTERY_HEALTH_COLD)
                stats = context.getString(R.string.cold);

            if (health == BatteryManager.BATTERY_HEALTH_DEAD)
                stats = context.getString(R.string.dead);

            if (health == BatteryManager.BATTERY_HEALTH_GOOD)
                stats = context.getString(R.string.good);

            if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE)
                stats = context.getString(R.string.overVoltage);

            if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT)
                stats = context.getString(R.string.overHeated);

            if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN)
                stats = context.getString(R.string.healthUnknown);

            if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE)
                stats = context.getString(R.string.healthNotKnown);

            // RAM DETAILS

            ActivityManager activityManager = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo my = new ActivityManager.MemoryInfo();

            // totalMem is used only above API 15; earlier releases read the total from
            // /proc/meminfo instead.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                activityManager.getMemoryInfo(my);
                // Bytes to whole megabytes by integer division. Example: 1,073,741,824 available
                // and 3,221,225,472 total give 1024 and 3072 MB, so 2048 MB are used and
                // 2048*100/3072 truncates to 66 percent.
                oldRamTemp = (my.availMem) / 1048576L;
                totalMegs = my.totalMem / 1048576L;
                usedMegs = totalMegs - oldRamTemp;
                percentUsed = (int) (usedMegs * 100L / totalMegs);
                usedMegsInt = (int) usedMegs;
                totalMegsInt = (int) totalMegs;
            } else {
                activityManager.getMemoryInfo(my);
                long avail = my.availMem / 1048576L;
                Log.e("Available: ", "" + avail);
                int availableInt = (int) avail;

                if (new File("/proc/meminfo").exists()) {
                    BufferedReader reader = new BufferedReader(
                            new FileReader("/proc/meminfo"));

                    String aLine = null;
                    while ((aLine = reader.readLine()) != null) {
                        if (aLine.contains("MemTotal")) {
                            // A line like "MemTotal:  2048000 kB" is cut at " kB", and everything
                            // after the colon, with whitespace removed, parses to 2048000.
                            String aLin = aLine.split(" kB")[0];
                            String result = aLin.substring(
                                    aLin.indexOf(":") + 1, aLin.length())
                                    .replaceAll("\\s", "");
                            memTotalKb = Integer.parseInt(result);

                        }
                    }
                    // availableInt is in megabytes, so it is scaled back to kilobytes before being
                    // subtracted from the kilobyte total.
                    int usedKb = ((memTotalKb) - (availableInt * 1024));
                    usedMegs = usedKb / 1024;
                    totalMegs = (memTotalKb) / (1024);
                    percentUsed = 100 * usedKb / (memTotalKb);
                    usedMegsInt = (int) usedMegs;
                    totalMegsInt = (int) totalMegs;
                    if (reader != null) {
                        reader.close();
                    }
                }
            }

            // Unplugged: show the battery notification and mark the "active" preference true.
            if (status <= 0) {
                service.showNotificationNotPlugged(level, tech, temp,
                        voltString, stats, usedMegsInt, totalMegsInt, percentUsed);
                notifiedUnplugged = true;
                ed.putBoolean("active", true);
                ed.commit();
            } else if (usb) {
                service.showNotificationPlugged(level, tech, temp, voltString,
                        stats, "USB", usedMegsInt, totalMegsInt, percentUsed);

                // Below full while charging, "active" is written false only if it currently reads
                // true, where a missing value counts as true.
                if (level != 100) {
                    if (sp.getBoolean("active", true) == true) {
                        ed.putBoolean("active", false);
                        ed.commit();
                    }
                } else {
                    // Level 100 repeats on later broadcasts, but the cleared flag stops a second
                    // first-screen call for USB.
                    if (usbScreenShown) {
                        service.showFirstScreen();
                        usbScreenShown = false;
                    }

                }

            } else if (ac) {

                service.showNotificationPlugged(level, tech, temp, voltString,
                        stats, "AC", usedMegsInt, totalMegsInt, percentUsed);

                if (level != 100) {
                    if (sp.getBoolean("active", true) == true) {
                        ed.putBoolean("active", false);
                        ed.commit();
                    }
                } else {
                    if (acScreenShown) {
                        service.showFirstScreen();
                        acScreenShown = false;
                    }

                }

            } else if (wireless) {

                service.showNotificationPlugged(level, tech, temp, voltString,
                        stats, "Wireless", usedMegsInt, totalMegsInt,
                        percentUsed);

                if (level != 100) {
                    if (sp.getBoolean("active", true) == true) {
                        ed.putBoolean("active", false);
                        ed.commit();
                    }
                } else {
                    if (wirelessScreenShown) {
                        service.showFirstScreen();
                        wirelessScreenShown = false;
                    }

                }

            }
        } catch (NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (IOException e) {
            Log.e("exception", "" + e);
        } catch (Throwable e) {
            Log.e("exception", "" + e);
            e.printStackTrace();
        }
    }
}
