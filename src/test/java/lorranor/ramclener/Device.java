package lorranor.ramclener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.BatteryManager;
import android.widget.TextView;

import com.android.internal.os.PowerProfile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

/** Sets the device's figures for the tests, through Robolectric's shadows. */
final class Device {
    static final long MB = 1048576L;

    private Device() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void memory(long availMb, long totalMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = availMb * MB;
        info.totalMem = totalMb * MB;
        shadowOf(app().getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    /** A battery broadcast as the system sends it. */
    static Intent battery(int level, int plugged, int health, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    static void sendBattery(Intent battery) {
        app().sendStickyBroadcast(battery);
        ShadowLooper.idleMainLooper();
    }

    /** The capacity that PowerProfile reports as "battery.capacity", in mAh. */
    @SuppressWarnings("unchecked")
    static void capacity(double mAh) throws Exception {
        Field items = PowerProfile.class.getDeclaredField("sPowerItemMap");
        items.setAccessible(true);
        ((Map<String, Double>) items.get(null)).put(PowerProfile.POWER_BATTERY_CAPACITY, mAh);
    }

    /** A system app is signed with the platform's key, as the "android" package is. */
    static ApplicationInfo install(String packageName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        info.signatures = new Signature[]{new Signature(system ? "a1b2" : "c3d4")};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.processName = packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(info);
        return info.applicationInfo;
    }

    static void awaitText(TextView view, String text) throws InterruptedException {
        awaitTexts(new TextView[]{view}, text);
    }

    /**
     * Runs the main looper as a device's main thread would, each posted update as soon as it is
     * posted, until each view has shown the text that the app's counting threads work toward.
     */
    static void awaitTexts(TextView[] views, String... texts) throws InterruptedException {
        boolean[] shown = new boolean[views.length];
        long end = System.currentTimeMillis() + 15000;
        for (int left = views.length; left > 0 && System.currentTimeMillis() < end; Thread.sleep(1)) {
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < views.length; i++) {
                if (!shown[i] && texts[i].equals(views[i].getText().toString())) {
                    shown[i] = true;
                    left--;
                }
            }
        }
        for (int i = 0; i < views.length; i++) {
            assertEquals(texts[i], shown[i] ? texts[i] : views[i].getText().toString());
        }
    }

    /** Each background kill frees {@link #freedPerKill} bytes. */
    @Implements(ActivityManager.class)
    public static class ShadowKillFreesMemory extends ShadowActivityManager {
        static long freedPerKill;

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            super.killBackgroundProcesses(packageName);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            getMemoryInfo(info);
            info.availMem += freedPerKill;
            setMemoryInfo(info);
        }
    }
}
