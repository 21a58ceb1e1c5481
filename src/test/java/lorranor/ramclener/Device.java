package lorranor.ramclener;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.BatteryManager;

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

    /**
     * Waits for the app's counting threads to end while the main thread is busy, then runs all
     * their posted updates late, as a busy device would: the views then hold the counts' last
     * texts.
     */
    static void afterCounts() throws InterruptedException {
        // A thread just started may not be in the app's code yet.
        Thread.sleep(100);
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("lorranor.ramclener.")
                        && thread.getKey() != Thread.currentThread()) {
                    thread.getKey().join(30000);
                    break;
                }
            }
        }
        ShadowLooper.idleMainLooper();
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
