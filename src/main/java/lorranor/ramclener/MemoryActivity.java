/*
 * Frees memory by asking the system to kill the background processes of every installed non-system
 * app except this one. It then shows free memory in MB before and after and animates the gain.
 * onCreate takes the baseline, runs the kill loop and takes a second reading. Background threads
 * count the displayed numbers up every 30 ms and post each step through a main-thread Handler.
 * Devices at API 15 or lower take the Internal path instead, which counts with the ramLevel fields
 * and also parses MemTotal from /proc/meminfo. A zero or negative gain shows an alert that leads
 * to MainActivity, and back shows an interstitial ad if one is loaded.
 */
package lorranor.ramclener;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class MemoryActivity extends AppCompatActivity {
    /**
     * Yes/no handler for an exit dialog. Yes vibrates, shows the thanks toast and finishes,
     * logging any exception under the tag "exception"; no vibrates and cancels the dialog.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    try {
                        // Yes button clicked
                        vibe.vibrate(50);
                        Toast.makeText(MemoryActivity.this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                        finish();
                    } catch (SecurityException e) {
                        Log.e("exception", "" + e);
                    } catch (NullPointerException e) {
                        Log.e("exception", "" + e);
                    } catch (RuntimeException e) {
                        Log.e("exception", "" + e);
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // No button clicked
                    vibe.vibrate(50);
                    dialog.cancel();
                    break;

            }
        }
    };
    /**
     * The app icon acts as a back button; its click calls onBackPressed.
     */
    private ImageView app_icon;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows free RAM in MB; the count-up threads rewrite it on each step.
     */
    private TextView textRamValue;
    /**
     * Shows the gain counting up from 1 MB.
     */
    private TextView textRamBoosted;
    /**
     * This label and textMB are made visible only when the gain is positive.
     */
    private TextView textMemBoosted;
    private TextView textMB;
    Vibrator vibe;
    private Button btnShare;
    private Button btnLike;
    private ImageView imgDone;
    /**
     * Created and loaded in onCreate, and reloaded after each close so the next back press can
     * show it.
     */
    InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory);
        // The ad must exist before loadAdmobAd, which calls loadAd on this field.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        textRamValue = (TextView) findViewById(R.id.textRamValue);
        textRamBoosted = (TextView) findViewById(R.id.textRamBoosted);
        textMemBoosted = (TextView) findViewById(R.id.textMemBoosted);
        textMB = (TextView) findViewById(R.id.textMB);
        btnShare = (Button) findViewById(R.id.btnshare);
        btnLike = (Button) findViewById(R.id.btnlike);
        imgDone = (ImageView) findViewById(R.id.imageDone);
        vibe = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        // ObjectAnimator exists only from API 11, so older devices skip the animation. Otherwise
        // the done image grows to 1.5 times its size on both axes over 4000 ms.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            scaleXAnimator = ObjectAnimator.ofFloat(imgDone, "scaleX", 1.5f);
            scaleYAnimator = ObjectAnimator.ofFloat(imgDone, "scaleY", 1.5f);
            scaleXAnimator.setDuration(4000);
            scaleYAnimator.setDuration(4000);
            scaleXAnimator.start();
            scaleYAnimator.start();
        }

        // Free memory is read before the kill loop in boostMemory. That stores the baseline in
        // oldRam and oldRamTemp, which showBoostedRam later compares against.
        this.getRamDetails();
        boostMemory();

        btnShare.setOnClickListener(new ShareClickListener());
        btnLike.setOnClickListener(new RateClickListener());
        app_icon = (ImageView) findViewById(R.id.app_icon);
        app_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Lists installed apps, skips system ones and this package, and asks ActivityManager to kill
     * each remaining app's background processes. Only after the loop does it take the second
     * memory reading. Any exception thrown inside the loop ends it early, so the result is not
     * shown.
     */
    public void boostMemory() {
        try {
            List<ApplicationInfo> packages;
            PackageManager pm;
            pm = getPackageManager();
            packages = pm.getInstalledApplications(0);

            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            String myPackage = getApplicationContext().getPackageName();
            for (ApplicationInfo packageInfo : packages) {
                // FLAG_SYSTEM has the value 1, so the masked flags equal 1 exactly when that bit
                // is set.
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                    continue;
                // This app's own process is left alone.
                if (packageInfo.packageName.equals(myPackage))
                    continue;
                // This needs the KILL_BACKGROUND_PROCESSES permission. A SecurityException here
                // lands in the outer catch, which also skips showBoostedRam.
                mActivityManager.killBackgroundProcesses(packageInfo.packageName);
            }
            showBoostedRam();
        } catch (Exception e) {
        }
    }

    /**
     * Takes the baseline free memory. Above API 15 it divides availMem bytes by 1048576 to get
     * whole MB; for example, 996,147,200 bytes give 950. At API 15 or below, getRamDetailsInternal
     * sets ramLevel and ramLevelBase instead.
     */
    public void getRamDetails() {
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                activityManager.getMemoryInfo(mi);
                long availableMegs = mi.availMem / 1048576L;
                oldRam = availableMegs;
                oldRamTemp = availableMegs;
                textRamValue.setText("" + availableMegs);
            } else {
                this.getRamDetailsInternal();
            }
        } catch (Exception e) {
        }
    }

    /**
     * oldRam is the value being animated, and the count-up thread increments it; oldRamTemp keeps
     * the fixed baseline that the gain is measured against.
     */
    long oldRam;
    long oldRamTemp;

    /**
     * Takes the second reading and starts one count-up of free RAM from the baseline to the new
     * value. If the gain is positive, it starts a second count-up of the gain from 1. Each step
     * posts a Runnable to the handler, because the TextViews may only be set from the main thread.
     */
    public void showBoostedRam() {
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> services = activityManager.getRunningAppProcesses();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                activityManager.getMemoryInfo(mi);
                final long availableMegs = mi.availMem / 1048576L;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // One post per MB, 30 ms apart; going from 812 to 950 takes 139 posts,
                        // about 4.2 s. If the new value is below oldRam, the loop does not run and
                        // the baseline text stays.
                        while (oldRam <= availableMegs) {
                            handler.post(new RamLevelTextUpdater());
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            oldRam++;
                        }
                    }

                    class RamLevelTextUpdater implements Runnable {
                        // oldRam is taken when the update is posted, so the last text is
                        // availableMegs however late the post runs.
                        final long ram = oldRam;

                        @Override
                        public void run() {
                            textRamValue.setText("" + ram);
                        }
                    }
                }).start();

                // boostedMegs is the MB freed by the kill loop. For example, 950 − 812 = 138. Zero
                // or a drop shows the alert, whose OK leads to MainActivity.
                final int boostedMegs = (int) (availableMegs - oldRamTemp);
                if (boostedMegs <= 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(R.drawable.right).setTitle(getString(R.string.alert)).setMessage(getString(R.string.msg_boost)).setPositiveButton(getString(R.string.btnOk), new BoostAlertOkListener())
                            .show();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // boostedCount starts at 1 and is never reset, so the boost counter
                            // runs 1..boostedMegs once per activity instance.
                            while (boostedCount <= boostedMegs) {
                                handler.post(new BoostProgressTextUpdater());
                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                boostedCount++;
                            }
                        }

                        class BoostProgressTextUpdater implements Runnable {
                            /**
                             * Takes boostedCount when constructed, as the RAM updater does with
                             * oldRam, so a late post still shows its own step.
                             */
                            final int boosted = boostedCount;

                            @Override
                            public void run() {
                                textRamBoosted.setText("" + boosted);
                            }
                        }
                    }).start();
                    // Both labels appear at once, while the count keeps running in the background.
                    textMemBoosted.setVisibility(View.VISIBLE);
                    textMB.setVisibility(View.VISIBLE);
                }
            } else {
                this.showBoostedRamInternal();
            }
        } catch (Exception e) {
        }
    }

    /**
     * On API 15 and below these play the roles of oldRam and oldRamTemp: the animated value and
     * the fixed baseline.
     */
    int ramLevel;
    int ramLevelBase;

    /**
     * Baseline reading for API 15 and below. Free MB comes from getMemoryInfo, as on the newer
     * path. /proc/meminfo is read only for MemTotal, but it also gates the rest: if that file is
     * missing, nothing is set, and ramLevel and ramLevelBase stay 0.
     */
    public void getRamDetailsInternal() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            final int availMegs = (int) (mi.availMem / 1048576L);
            boolean result = new File("/proc/meminfo").exists();
            try {
                if (result) {
                    BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"));
                    String aLine;
                    while ((aLine = br.readLine()) != null) {
                        if (aLine.contains("MemTotal")) {
                            // Take a line such as "MemTotal:      1985432 kB". The split keeps
                            // "MemTotal:      1985432", the substring after the colon keeps the
                            // spaced digits, and removing whitespace leaves 1985432. A value that
                            // does not parse throws NumberFormatException, which the outer catch
                            // takes, leaving ramLevel and ramLevelBase unset.
                            final String aLin = aLine.split(" kB")[0];
                            memTotalKb = Integer.parseInt(aLin.substring(aLin.indexOf(":") + 1, aLin.length()).replaceAll("\\s", ""));
                        }
                    }
                    // Both the animated value and the baseline start at the current free MB.
                    // showBoostedRamInternal counts ramLevel up from here and measures the gain
                    // against ramLevelBase.
                    ramLevel = availMegs;
                    ramLevelBase = availMegs;
                    textRamValue.setText("" + availMegs);
                    if (br != null) {
                        br.close();
                    }
                }
            } catch (IOException e) {
                Log.e("exception", "" + e);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Total memory in kB from the MemTotal line; both Internal methods set it.
     */
    int memTotalKb;
    int result4;

    /**
     * Second reading for API 15 and below, built like showBoostedRam. It also does nothing unless
     * /proc/meminfo exists, and it parses MemTotal again before starting the count-ups.
     */
    public void showBoostedRamInternal() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            final int availMegs = (int) (mi.availMem / 1048576L);
            boolean result = new File("/proc/meminfo").exists();
            try {
                if (result) {
                    BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"));
                    String aLine;
                    while ((aLine = br.readLine()) != null) {
                        if (aLine.contains("MemTotal")) {
                            final String aLin = aLine.split(" kB")[0];
                            memTotalKb = Integer.parseInt(aLin.substring(aLin.indexOf(":") + 1, aLin.length()).replaceAll("\\s", ""));
                        }
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // This is the same 30 ms count-up as in showBoostedRam, driven by
                            // ramLevel instead of oldRam.
                            while (ramLevel <= availMegs) {
                                handler.post(new RamLevelTextUpdaterInternal());
                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                ramLevel++;
                            }
                        }

                        // Takes ramLevel when constructed, so each post shows its own step.
                        class RamLevelTextUpdaterInternal implements Runnable {
                            final int ram = ramLevel;

                            @Override
                            public void run() {
                                textRamValue.setText("" + ram);
                            }
                        }
                    }).start();
                    // The gain against the baseline from getRamDetailsInternal, for example 420 −
                    // 380 = 40 MB. If that baseline was never set it is 0, and the whole free
                    // value counts as gain.
                    final int boostedMegs = availMegs - ramLevelBase;
                    if (boostedMegs <= 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setIcon(R.drawable.right).setTitle(getString(R.string.alert)).setMessage(getString(R.string.msg_boost)).setPositiveButton(getString(R.string.btnOk), new BoostAlertOkListenerInternal())
                                .show();
                    } else {
                        // Uses the same boostedCount as showBoostedRam's counter; within one
                        // activity only one of the two paths runs, chosen by API level.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (boostedCount <= boostedMegs) {
                                    handler.post(new BoostProgressTextUpdaterInternal());
                                    try {
                                        Thread.sleep(30);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    boostedCount++;
                                }
                            }

                            class BoostProgressTextUpdaterInternal implements Runnable {
                                final int boosted = boostedCount;

                                @Override
                                public void run() {
                                    textRamBoosted.setText("" + boosted);
                                }
                            }
                        }).start();
                        textMemBoosted.setVisibility(View.VISIBLE);
                        textMB.setVisibility(View.VISIBLE);
                    }
                    if (br != null) {
                        br.close();
                    }
                }
            } catch (IOException e) {
                Log.e("exception", "" + e);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created while the activity is built on the main thread, so the Runnables that the count-up
     * threads post run on the UI thread.
     */
    private Handler handler = new Handler();
    ObjectAnimator scaleXAnimator;
    ObjectAnimator scaleYAnimator;
    /**
     * Starts at 1, so the gain display begins at 1 MB, not 0.
     */
    private int boostedCount = 1;

    /**
     * OK on the no-gain alert closes it and goes to MainActivity, which also finishes this
     * activity.
     */
    class BoostAlertOkListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            startMainActivity(MainActivity.class);
        }
    }

    /**
     * Does the same for the alert shown on the API 15 and below path.
     */
    class BoostAlertOkListenerInternal implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            startMainActivity(MainActivity.class);
        }
    }

    /**
     * Formats a size given in KB with two decimals, in the largest unit whose value is above 1,
     * stepping by 1024. For example, 1536 gives 1.5 in MB, so "1.50 MB". Exactly 1024 gives m = 1,
     * which is not above 1, so the result is "1024.00 KB". Sizes of 1 or less, including 0 and
     * negatives, match no branch and return null.
     */
    public static String formatSize(long size) {
        double k = size;
        double m = size / 1024.0;
        double g = size / 1024.0 / 1024.0;
        double t = size / 1024.0 / 1024.0 / 1024.0;

        String frm = null;
        DecimalFormat dec = new DecimalFormat("0.00");

        if (t > 1)
            frm = dec.format(t).concat(" TB");
        else if (g > 1)
            frm = dec.format(g).concat(" GB");
        else if (m > 1)
            frm = dec.format(m).concat(" MB");
        else if (k > 1)
            frm = dec.format(k).concat(" KB");

        return frm;
    }

    /**
     * Picks the unit as formatSize does, but returns a whole number with no unit suffix.
     * DecimalFormat rounds half-even by default, so 2560 (2.5 MB) gives "2" and 1536 (1.5 MB) also
     * gives "2". Sizes of 1 or less return null.
     */
    public static String formatSizeRounded(long size) {
        double k = size;
        double m = size / 1024.0;
        double g = size / 1024.0 / 1024.0;
        double t = size / 1024.0 / 1024.0 / 1024.0;

        String frm = null;
        DecimalFormat dec = new DecimalFormat("0");

        if (t > 1)
            frm = dec.format(t);
        else if (g > 1)
            frm = dec.format(g);
        else if (m > 1)
            frm = dec.format(m);
        else if (k > 1)
            frm = dec.format(k);

        return frm;
    }

    /**
     * Starts MainActivity, then shows the interstitial over it if one is loaded; this activity is
     * not finished here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MemoryActivity.this, MainActivity.class);
        startActivity(intent);
        ShowGoogleInterstitial();
    }

    /**
     * Builds the interstitial with the unit id from the string resources. Its listener loads a new
     * ad on each close; the loaded and opened callbacks do nothing.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

        });
        return interstitialAd;
    }

    /**
     * Requests an ad with a default request; the field must already be set, because it is used
     * here without a check.
     */
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Shows the ad only if it exists and has finished loading; otherwise back simply leads to
     * MainActivity.
     */
    private void ShowGoogleInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Vibrates and passes the rating action to SocialService.
     */
    class RateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            vibe.vibrate(50);
            SocialService.rateMe(MemoryActivity.this);
        }
    }

    /**
     * Vibrates and passes sharing to SocialService.
     */
    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            vibe.vibrate(50);
            SocialService.shareOnWhatsApp(MemoryActivity.this);
        }
    }

    /**
     * Starts the given activity by class and finishes this one through the overridden finish, so
     * it closes with the slide transition.
     */
    private void startMainActivity(Class activity) {
        Intent intent = new Intent();
        intent.setClass(MemoryActivity.this, activity);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

}
