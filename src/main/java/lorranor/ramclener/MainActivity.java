/*
 * Runs the app's home screen. onCreate counts launches toward a rating screen, binds the storage,
 * RAM and battery card views, registers a battery-change receiver built with this activity, and
 * queues a RAM refresh that repeats every second. Storage and RAM percentages animate through
 * worker threads that post one step every 30 ms to the main-thread handler, using shared counters
 * such as ramProgress, guarded by ramCounting. The boost card kills other apps' background
 * processes, then compares free memory with the value the last refresh cached. onDestroy
 * unregisters the receiver and clears the refresh queue that onCreate set up.
 */
package lorranor.ramclener;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import lorranor.ramclener.service.BatteryService;

/**
 * Every worker thread started in this class changes views only through Runnables posted to
 * handler, because Android views may only be modified on the main thread.
 */
public class MainActivity extends AppCompatActivity
{

    /**
     * Tapping the header icon calls onBackPressed, so it restarts StartingActivity in the same way
     * as the back key.
     */
    private ImageView app_icon;
    /**
     * Each successful show replaces this with a new instance that starts loading straight away, so
     * a preloaded ad is usually ready for the next navigation.
     */
    InterstitialAd interstitialAd;
    /**
     * Creates the interstitial with the placement id from string resources and starts loading it.
     * Every listener callback is empty, so nothing reacts to load results; showFBInterestial only
     * checks isAdLoaded at the moment it is called.
     */
    private void LoadFBInterestial() {
        interstitialAd = new InterstitialAd(MainActivity.this, getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // load the ad
        interstitialAd.loadAd();
    }

    /**
     * Does nothing while the ad is still loading or before one was created, so callers can invoke
     * this after every navigation. After a show it calls LoadFBInterestial, which replaces
     * interstitialAd with a new ad that starts loading.
     */
    private void showFBInterestial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            LoadFBInterestial();
        }
    }
    /*Float Button*/
    FloatingActionButton  fab_share;
    /**
     * fab_cross expands and collapses a small menu made of fab_fb and fab_whatsapp, and fab_share
     * is animated out while that menu is open.
     */
    FloatingActionButton fab_cross,fab_fb,fab_whatsapp;
    /**
     * Loaded once in onCreate and reused by every FAB listener, so repeated toggles do not reload
     * animation resources.
     */
    Animation fab_open,fab_close,fab_clockwise,fab_anticlockwise;
    Animation fade_in, fade_out;
    /**
     * Works with DAYS_UNTIL_PROMPT to gate the rating screen. It opens only when the stored launch
     * count has reached 10 and at least 5 days have passed since the stored first-launch time.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 10;
    private static final int DAYS_UNTIL_PROMPT = 5;
    private static final int MY_REQUEST_CODE2 = 6;


    /*Card Views*/
    private LinearLayout linearLayoutBattery,linearLayoutBoost,linearLayoutApp;

    /**
     * Gives a 50 ms haptic tick on every card, button and dialog tap in this class.
     */
    Vibrator vibe;

    /**
     * Percentage and total/free labels for the storage and RAM cards. The counting threads rewrite
     * the percentage labels step by step.
     */
    private TextView textPercentInt,textInternalVal,textRamVal,textPercentRam;

    private TextView textUsedInt,textUsedRam;

    private TextView batteryCapacityVal;

    /*----Battery Capacity View----*/
    private TextView textStandby,textPhoneCall,textMobileData,textWifi,textMovies,textMusic;

    /**
     * Registered for battery-change broadcasts in onCreate, then unregistered and set to null in
     * onDestroy.
     */
    private BatteryBroadcastReciever batteryBroadcastReciever;

    /**
     * Free RAM in MB from the latest getRamDetails refresh on API 16 and up. showBoostedRam
     * subtracts it from the free RAM measured after processes are killed.
     */
    long oldRamTemp;

    private ProgressBar intBar;

    private ImageView imgScan;

    /**
     * Listener for a yes/no exit dialog. The positive button vibrates, shows a thank-you toast and
     * finishes this activity. The negative button vibrates and only cancels the dialog.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    // The catch clauses go from most to least specific, as Java requires. Any
                    // failure while finishing is only logged, so the dialog click never crashes
                    // the activity.
                    try {
                        vibe.vibrate(50);
                        Toast.makeText(MainActivity.this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    catch (SecurityException e) {
                        Log.e("exception", ""+e);
                    }
                    catch (NullPointerException e) {
                        Log.e("exception", ""+e);
                    }
                    catch (RuntimeException e) {
                        Log.e("exception", ""+e);
                    }
                    catch (Exception e) {
                        Log.e("exception", ""+e);
                    }
                    break;

                // The dialog is cancelled, not dismissed, so any cancel listener set on it also
                // runs.
                case DialogInterface.BUTTON_NEGATIVE:
                    vibe.vibrate(50);
                    dialog.cancel();
                    //No button clicked
                    break;
            }
        }
    };

    /**
     * Created when the activity is constructed on the main thread, so it is bound to the main
     * looper. Runnables the counting threads post here therefore run where views can be changed.
     */
    final Handler handler = new Handler();
    /**
     * Kept separate from handler for RamRefreshTask alone, so clearing its queue in onDestroy
     * stops the refresh without touching the animation posts.
     */
    final Handler ramRefreshHandler = new Handler();


    /**
     * Tracks whether the FAB menu is expanded. The cross, menu-target and toggle listeners read
     * and flip it, so open and close animations alternate.
     */
    Boolean isOpen = false;

    /**
     * Steps run in order: layout and first ad load, launch counting, view binding, receiver
     * registration, listeners, the first queued RAM refresh, and finally the storage card. View
     * binding has to come before the refresh and the storage read, because both write into those
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // Failures here are logged and setup goes on with the lines below.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            LoadFBInterestial();

        } catch (OutOfMemoryError e) {
            Log.e("exception", e + "");
        } catch (SecurityException e) {
            Log.e("exception", e + "");
        } catch (NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }

        app_icon = (ImageView)findViewById(R.id.app_icon);
        app_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Receives this activity so it can reach the battery text views through the public getters
        // at the end of the class.
        batteryBroadcastReciever=new BatteryBroadcastReciever(this);

        // The "apprater" preferences hold the launch counter and the first-launch time. Mode 0 is
        // MODE_PRIVATE.
        SharedPreferences prefs = getSharedPreferences("apprater", 0);

        SharedPreferences.Editor editor = prefs.edit();

        // A missing key reads as 0, so the very first launch stores 1.
        long launch_count = prefs.getLong("launch_count", 0) + 1;

        editor.putLong("launch_count", launch_count);

// Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

        // A stored 0 means no first-launch time has been recorded yet, so the current time becomes
        // the start of the waiting period.
        if (date_firstLaunch == 0)
        {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

// Wait at least n days before opening

        if (launch_count >= LAUNCHES_UNTIL_PROMPT)
        {
            // The delay is computed in int arithmetic: 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms,
            // which fits in an int. For example, with the first launch at time T, a tenth launch
            // at T plus 6 days passes this check, but one at T plus 4 days does not.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
            {
                // Resetting both values means another 10 launches and 5 more days must pass before
                // the rating screen shows again.
                editor.putLong("launch_count", 0);
                editor.putLong("date_firstlaunch", System.currentTimeMillis());

                // ActivityOptions.makeCustomAnimation needs API 16, and ICE_CREAM_SANDWICH_MR1 is
                // API 15. Newer devices get the slide animation; older ones start LikeApp plainly.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                {
                    try
                    {
                        Intent cInt = new Intent(MainActivity.this, LikeApp.class);
                        startActivity(cInt,
                                ActivityOptions.makeCustomAnimation(MainActivity.this,R.anim.slide_in_left,R.anim.slide_out_left).toBundle());
                    }

                    catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                }

                else
                {
                    Intent cInt = new Intent(MainActivity.this, LikeApp.class);
                    startActivity(cInt);
                }
            }
        }

        // commit writes synchronously. It saves the incremented count, any first-launch time and
        // any reset together in one write.
        editor.commit();


        textPercentInt=(TextView)findViewById(R.id.textPercentInt);
        textInternalVal=(TextView)findViewById(R.id.textInternalValue);
        textRamVal=(TextView)findViewById(R.id.textRamValue);
        textPercentRam=(TextView)findViewById(R.id.textPercentRam);

        textUsedInt=(TextView)findViewById(R.id.textUsedInt);
        textUsedRam=(TextView)findViewById(R.id.textUsedRam);

        imgScan=(ImageView)findViewById(R.id.imgScan);

        batteryCapacityVal=(TextView)findViewById(R.id.textViewBatteryCapacityVal);

        textStandby=(TextView)findViewById(R.id.textStandby);

        textPhoneCall=(TextView)findViewById(R.id.textPhoneCall);

        textMobileData=(TextView)findViewById(R.id.textMobileData);

        textWifi=(TextView)findViewById(R.id.textWifi);

        textMovies=(TextView)findViewById(R.id.textMovies);

        textMusic=(TextView)findViewById(R.id.textMusic);


        // These three card layouts open the battery screen, run the memory boost, and open the app
        // list.
        linearLayoutBattery=(LinearLayout)findViewById(R.id.linearLayout8);

        linearLayoutBoost=(LinearLayout)findViewById(R.id.linearLayout9);

        linearLayoutApp=(LinearLayout)findViewById(R.id.linearLayout10);

        /*-----------Float Button-----------*/

        fab_share=(FloatingActionButton)findViewById(R.id.fabshare);

        fab_cross=(FloatingActionButton)findViewById(R.id.fabcross);

        fab_fb=(FloatingActionButton)findViewById(R.id.fab_fb);

        fab_whatsapp=(FloatingActionButton)findViewById(R.id.fab_whatsapp);

        // Loaded with the application context, so the shared Animation objects do not depend on
        // this activity's resources.
        fab_open= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        fab_clockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        fab_anticlockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);

        fade_in=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fade_out=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);


        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state as soon as it is registered, not only on the next change.
        registerReceiver(batteryBroadcastReciever, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        fab_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a store listing address from this app's package name and sends it as
                // plain text through a system chooser.
                String app_link="https://play.google.com/store/apps/details?id="+getPackageName();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,app_link);


                startActivity(Intent.createChooser(shareIntent, "Share Image using"));

            }
        });

        // The menu toggle, the two menu targets and the share button all read and update isOpen.
        fab_cross.setOnClickListener(new FabCrossClickListener());

        fab_whatsapp.setOnClickListener(new FabWhatsAppClickListener());

        fab_fb.setOnClickListener(new FabFacebookClickListener());


        try {
            // The first RAM refresh runs one second after creation, once the views above are
            // bound. RamRefreshTask then schedules the following ones itself.
            ramRefreshHandler.postDelayed(new RamRefreshTask(), 1000);
        }
        catch (ActivityNotFoundException e)
        {
            Log.e("exception", e + "");
        }
        catch (SecurityException e)
        {
            Log.e("exception", e + "");
        }
        catch (NullPointerException e)
        {
            Log.e("exception", e + "");
        }
        catch (RuntimeException e)
        {
            Log.e("exception", e + "");
        }

        catch (Exception e)
        {
            Log.e("exception", e + "");
        }

        catch (Throwable e)
        {
            Log.e("exception", e + "");
            e.printStackTrace();
        }

        // The scan image opens the memory screen. The boost card, not this image, runs
        // boostMemory.
        imgScan.setOnClickListener(new MemoryCardClickListener());

        linearLayoutBattery.setOnClickListener(new BatteryCardClickListener());

        linearLayoutBoost.setOnClickListener(new BoostCardClickListener());

        linearLayoutApp.setOnClickListener(new AppCardClickListener());

        // Runs once, after every storage view has been bound, so the storage card is filled a
        // single time per creation.
        getStorageDetails();
    }



    /**
     * Goes through every installed application, skips system apps and this app, and asks
     * ActivityManager to kill each remaining package's background processes. It then reports the
     * result through showBoostedRam. The free-memory reading happens in showBoostedRam, not here.
     */
    public void boostMemory()
    {
        try
        {
            List<ApplicationInfo> packages;
            PackageManager pm;
            pm = getPackageManager();
            //get a list of installed apps.
            packages = pm.getInstalledApplications(0);


            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

            String myPackage = getApplicationContext().getPackageName();

            for (ApplicationInfo packageInfo : packages)
            {
                // FLAG_SYSTEM has the value 1, so masking flags with it gives exactly 1 for system
                // apps and 0 for all others.
                if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                    continue;

                // Skipping this package keeps the killing pass from targeting the app's own
                // process.
                if(packageInfo.packageName.equals(myPackage))
                    continue;

                // This call requires the KILL_BACKGROUND_PROCESSES permission. A SecurityException
                // ends the loop and goes to the empty catch below, so showBoostedRam is not
                // reached.
                mActivityManager.killBackgroundProcesses(packageInfo.packageName);
            }

            // Runs on the main thread right after the loop, so the measurement reflects the memory
            // freed by the kill requests just made.
            showBoostedRam();
        } catch (Exception ex) {

        }
    }


    /**
     * The gain is the current free RAM in MB minus oldRamTemp from the last refresh. For example,
     * 700 MB before and 820 MB now gives 120, and a dialog counts from 0 to 120. A gain of 0 or
     * less shows a plain alert instead. On API 15 and below the work is handed to
     * showBoostedRamInternal.
     */
    public void showBoostedRam() {
        // Resetting here lets each boost count up from 0, even if an earlier boost dialog finished
        // counting.
        boostedCount = 0;
        try{
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

            // MemoryInfo.totalMem and the animated dialog path are used only on API 16 and above.
            // Older devices take the /proc/meminfo path.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                activityManager.getMemoryInfo(mi);

                long availableMegs = mi.availMem / MEGABYTE;
                final long boostedRam= availableMegs-oldRamTemp;

                // The long difference is cast to int before the check, so any non-positive gain
                // leads to the alert.
                if((int)boostedRam<=0)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setIcon(R.drawable.right)
                            .setTitle(getString(R.string.alert))
                            .setMessage(getString(R.string.msg_boost))
                            .setPositiveButton(getString(R.string.btnOk), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
                else
                {
                    // A title-less dialog with a transparent window background, so only the
                    // boosted_ram layout's own shape is drawn.
                    final Dialog dialog = new Dialog(MainActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.boosted_ram);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    // These views are stored in fields so the counting Runnables and the button
                    // listeners below can reach them. Each new dialog overwrites them.
                    textBoostedRam=(TextView)dialog.findViewById(R.id.textBoostedRam);
                    btnRate5 = (Button) dialog.findViewById(R.id.btnrate5);
                    btnLater = (Button) dialog.findViewById(R.id.btnlater);
                    btnNoAds = (Button) dialog.findViewById(R.id.btnnoads);

                    // Each step sleeps 30 ms, so a gain of 120 MB takes about 3.6 seconds to count
                    // up.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // boostedCount was reset to 0 at the start of showBoostedRam, so the
                            // loop posts 0 to boostedRam.
                            while (boostedCount <= boostedRam)
                            {
                                handler.post(new BoostRamTextUpdater());
                                try
                                {
                                    Thread.sleep(30);
                                }

                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                                boostedCount++;
                            }
                        }

                        class BoostRamTextUpdater implements Runnable
                        {
                            // boostedCount is taken when the update is posted, so the last text is
                            // boostedRam however late the post runs.
                            final int boosted = boostedCount;

                            public void run()
                            {
                                textBoostedRam.setText(String.valueOf(boosted));

                            }
                        }
                    }).start();


                    // Each button vibrates, does its action, then dismisses the dialog. The
                    // counting thread keeps posting even after the dialog closes.
                    btnRate5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            vibe.vibrate(50);
                            SocialService.rateMe(MainActivity.this);
                            dialog.dismiss();
                        }
                    });

                    btnLater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            vibe.vibrate(50);
                            dialog.dismiss();
                        }
                    });

                    // Passes a fixed package name to SocialService.openPlayStore, then closes the
                    // dialog.
                    btnNoAds.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vibe.vibrate(50);
                            SocialService.openPlayStore(MainActivity.this, "com.banish.optimizerpro");
                            dialog.dismiss();
                        }
                    });

                    // Display the dialog
                    dialog.show();
                }


            }
            else {
                // On API 15 and below, MemoryInfo has no totalMem, so the /proc/meminfo variant
                // builds the same dialog.
                showBoostedRamInternal();
            }

        }
        catch (Exception e)
        {

        }

    }

    /**
     * The gain is current free MB minus cachedAvailMegs, which getRamDetailsInternal stored on the
     * last refresh. The result dialog and alert are built only when /proc/meminfo exists, so
     * without that file the boost shows nothing. MemTotal is re-parsed into memTotalKb, but the
     * decision uses only the free-memory difference.
     */
    public void showBoostedRamInternal() {
        // Resetting here lets the dialog count start at 0 on every boost.
        boostedCount = 0;
        try{
            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            long availableMegs = mi.availMem / MEGABYTE;

            int availMegs = (int)availableMegs;

            File myFile = new File("/proc/meminfo");
            boolean exists = myFile.exists();

            try {
                if (exists) {
                    BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"));
                    String aLine;
                    // For a line such as "MemTotal:        2048000 kB", splitting on " kB" keeps
                    // the text before the unit. Taking the part after the colon and removing
                    // whitespace leaves "2048000", which is parsed to 2,048,000.
                    while ((aLine = br.readLine()) != null) {
                        if (aLine.contains("MemTotal")) {
                            String aLin = aLine.split(" kB")[0];
                            memTotalKb = Integer.parseInt(aLin.substring(aLin.indexOf(":") + 1, aLin.length()).replaceAll("\\s", ""));
                        }
                    }
                    // Both values are whole MB. For example, a refresh that cached 600 followed by
                    // 650 free now gives 50.
                    final int boostedRam= availMegs-cachedAvailMegs;

                    if(boostedRam<=0)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setIcon(R.drawable.right)
                                .setTitle(getString(R.string.alert))
                                .setMessage(getString(R.string.msg_boost))
                                .setPositiveButton(getString(R.string.btnOk), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                    }
                    else
                    {
                        final Dialog dialog = new Dialog(MainActivity.this);
                        dialog.setContentView(R.layout.boosted_ram);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        textBoostedRam=(TextView)dialog.findViewById(R.id.textBoostedRam);

                        btnRate5 = (Button) dialog.findViewById(R.id.btnrate5);

                        btnLater = (Button) dialog.findViewById(R.id.btnlater);

                        btnNoAds = (Button) dialog.findViewById(R.id.btnnoads);

                        // Same 30 ms counting loop as the newer path, counting from 0 up to
                        // boostedRam.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                while (boostedCount <= boostedRam)
                                {
                                    handler.post(new BoostRamTextUpdaterInternal());

                                    try
                                    {
                                        Thread.sleep(30);
                                    }
                                    catch (InterruptedException e)
                                    {
                                        e.printStackTrace();
                                    }

                                    boostedCount++;
                                }
                            }

                            // The boosted field is initialised on the worker thread when the post
                            // argument is built, not when the main thread later runs it.
                            class BoostRamTextUpdaterInternal implements Runnable
                            {
                                final int boosted = boostedCount;

                                public void run()
                                {
                                    textBoostedRam.setText(String.valueOf(boosted));
                                }
                            }
                        }).start();


                        btnRate5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                vibe.vibrate(50);
                                SocialService.rateMe(MainActivity.this);
                                dialog.dismiss();
                            }
                        });

                        btnLater.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                vibe.vibrate(50);
                                dialog.dismiss();
                            }
                        });

                        btnNoAds.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vibe.vibrate(50);
                                SocialService.openPlayStore(MainActivity.this, "com.banish.optimizerpro");
                                dialog.dismiss();
                            }
                        });

                        // Display the dialog
                        dialog.show();
                    }


                    // The reader is closed only after the loop and the dialog setup have finished.
                    if (br != null) {
                        br.close();
                    }
                }
            }
            catch (IOException ioe)
            {
                Log.e("exception", ""+ioe);
            }
        }
        catch (Exception e)
        {

        }
    }



    /**
     * Total RAM in kB, taken from the MemTotal line by both /proc/meminfo readers. It stays 0
     * until one of them has parsed it.
     */
    int memTotalKb;

    /**
     * Uses StatFs on the data directory. Total is block count times block size; free is available
     * blocks times block size; used is the difference. For example, 4,096-byte blocks with
     * 3,000,000 total and 1,200,000 available give 12,288,000,000 bytes total, 4,915,200,000 free
     * and 7,372,800,000 used.
     */
    public void getStorageDetails() {
        try {


        /* Get Size of Internal Memory */
            String intDir = Environment.getDataDirectory().getAbsolutePath();

            StatFs intStat = new StatFs(intDir);

            long intBlockSize = intStat.getBlockSize();
            long intTotalBlocks = intStat.getBlockCount();

            long intTotalSpace = intTotalBlocks * intBlockSize;
            long intFreeSpace = intStat.getAvailableBlocks() * intBlockSize;

            long intUsedSpace = (intTotalSpace) - (intFreeSpace);

            intBar = (ProgressBar) findViewById(R.id.intBar);

            //Calculate Percent
            float percentIntStorage = ((intUsedSpace * 100) / (intTotalSpace));
            final int percentInt = (int) percentIntStorage;

            intBar.setVisibility(View.VISIBLE);
            intBar.setMax(100);

            // This thread is the only one that increments storageProgress. At 30 ms per step, 60
            // percent takes about 1.8 seconds to fill.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // storageProgress is not reset here. This runs once from onCreate, so it posts
                    // 0 up to percentInt.
                    while (storageProgress <= percentInt)
                    {
                        handler.post(new InternalStorageProgressUpdater());
                        try
                        {
                            Thread.sleep(30);
                        }

                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }

                        storageProgress++;
                    }
                }

                // The percent field is captured when each post is built, so the bar moves through
                // every value even if the main thread runs several queued posts together.
                class InternalStorageProgressUpdater implements Runnable
                {
                    final int percent = storageProgress;

                    public void run()
                    {
                        intBar.setProgress(percent);
                        textPercentInt.setText(percent + "%");
                    }
                }
            }).start();



            // This line runs before any queued step, because those steps need the main thread that
            // this method is still holding. The float text, such as "60.0%", is then overwritten
            // by the posted steps, ending at "60%".
            textPercentInt.setText(percentIntStorage + "%");


            // formatSizeBytes throws for sizes below 1. A used size of 0 therefore jumps to the
            // IllegalArgumentException catch, and textUsedInt and textInternalVal are left unset.
            textUsedInt.setText(formatSizeBytes(intUsedSpace));

            textInternalVal.setText(getString(R.string.total) + formatSizeBytes(intTotalSpace) + "\n" + getString(R.string.free) + formatSizeBytes(intFreeSpace));
        }



        catch (ActivityNotFoundException e)
        {
            Log.e("exception", e + "");
        }

        catch (IllegalArgumentException e)
        {
            Log.e("exception", e + "");
        }

        catch (RuntimeException e)
        {
            Log.e("exception", e + "");
        }

        catch (Exception e)
        {
            Log.e("exception", e + "");
        }
    }


    /**
     * Looked up again on each RAM refresh, then read by the counting Runnables on the main thread.
     */
    private ProgressBar ramBar=null;

    /**
     * Starts at 0 when the activity is created and is never reset, so the storage animation counts
     * up from 0 only on that first run.
     */
    private int storageProgress = 0;

    private TextView textBoostedRam;

    private Button btnLater;

    private Button btnNoAds;

    private Button btnRate5;

    //Total Ram Free & Used
    public void getRamDetails() {
        try{
            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                activityManager.getMemoryInfo(mi);
                long availableMegs = mi.availMem / MEGABYTE;

                // This is stored on every refresh, so boostMemory can measure its gain against
                // the free memory seen just before it ran.
                oldRamTemp=availableMegs;

                // MemoryInfo.totalMem exists from API 16, which is why this branch is limited to
                // newer devices.
                long totalMegs = mi.totalMem / MEGABYTE;

                long usedMegs = totalMegs - availableMegs;

                ramBar = (ProgressBar) findViewById(R.id.ramBar);

                //Calculate Percent
                float percentRamStorage = ((usedMegs*100)/(totalMegs));
                final int ramTarget = (int)percentRamStorage;

                ramBar.setVisibility(View.VISIBLE);
                ramBar.setMax(100);

                // ramProgress keeps the last shown percentage across refreshes, so the bar counts
                // up or down from there toward the new value instead of restarting at zero. Each
                // loop leaves ramProgress at ramTarget, the value it shows last. While one loop is
                // still counting, a refresh starts none, so only one thread steps ramProgress.
                if(!ramCounting && ramProgress <= ramTarget)
                {
                    ramCounting = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (ramProgress <= ramTarget)
                            {
                                // Each step's value is captured when its Runnable is built. With
                                // ramProgress at 60 and a target of 63, the steps post 60, 61, 62
                                // and 63.
                                handler.post(new RamProgressIncreaser());
                                try
                                {
                                    Thread.sleep(30);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }

                                ramProgress++;
                            }
                            ramProgress = ramTarget;
                            ramCounting = false;
                        }

                        class RamProgressIncreaser implements Runnable
                        {
                            final int percent = ramProgress;

                            public void run()
                            {
                                ramBar.setProgress(percent);
                                textPercentRam.setText(percent + "%");
                            }
                        }
                    }).start();

                }

                else if(!ramCounting)
                {
                    ramCounting = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (ramProgress >= ramTarget)
                            {
                                handler.post(new RamProgressDecreaser());
                                try
                                {
                                    Thread.sleep(30);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }

                                ramProgress--;
                            }
                            ramProgress = ramTarget;
                            ramCounting = false;
                        }

                        class RamProgressDecreaser implements Runnable
                        {
                            final int percent = ramProgress;

                            public void run()
                            {
                                ramBar.setProgress(percent);
                                textPercentRam.setText(percent + "%");
                            }
                        }
                    }).start();

                }


                // The MB labels change at once on each refresh, while the bar and percentage label
                // catch up through the posted steps.
                textUsedRam.setText(usedMegs + " MB");

                textRamVal.setText(getString(R.string.total) + totalMegs + " MB\n"+ getString(R.string.free) + availableMegs + " MB");
            }
            else {
                getRamDetailsInternal();
            }

        }

        catch (ActivityNotFoundException e)
        {
            Log.e("exception", e + "");
        }
        catch (SecurityException e)
        {
            Log.e("exception", e + "");
        }
        catch (NullPointerException e)
        {
            Log.e("exception", e + "");
        }
        catch (RuntimeException e)
        {
            Log.e("exception", e + "");
        }

        catch (Exception e)
        {
            Log.e("exception", e + "");
        }
    }

    /**
     * Written by both boost dialog paths and incremented by their counting threads.
     */
    private int boostedCount = 0;

    /**
     * The RAM percentage the bar last moved to. It is shared by every counting thread that either
     * RAM path starts.
     */
    private int ramProgress = 0;

    /**
     * Declared volatile so the main thread's next check sees the false written at the end of a
     * worker thread's loop.
     */
    private volatile boolean ramCounting;

    /**
     * Free RAM in MB stored by getRamDetailsInternal on each older-API refresh.
     * showBoostedRamInternal uses it as the reference for the gain.
     */
    int cachedAvailMegs;

    /**
     * Older-API variant of getRamDetails. Free RAM comes from MemoryInfo, and total RAM comes from
     * the MemTotal line of /proc/meminfo, because MemoryInfo has no total on these versions. It
     * drives the bar with the same ramCounting and ramProgress counting as the newer path.
     */
    public void getRamDetailsInternal() {
        try{
            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            long availableMegs = mi.availMem / MEGABYTE;
            Log.e("Available: ", "" + availableMegs);
            final int availMegs = (int) availableMegs;
            // Cached on every refresh so that a later boost measures against the most recent
            // reading.
            cachedAvailMegs=availMegs;
            File myFile = new File("/proc/meminfo");
            boolean exists = myFile.exists();

            try {
                if (exists) {
                    BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"));
                    String aLine;
                    while ((aLine = br.readLine()) != null) {
                        if (aLine.contains("MemTotal")) {
                            String aLin = aLine.split(" kB")[0];
                            memTotalKb = Integer.parseInt(aLin.substring(aLin.indexOf(":") + 1, aLin.length()).replaceAll("\\s", ""));
                        }
                    }


                    // memTotalKb is in kB and availMegs in MB, so availMegs is scaled by 1024
                    // first. Example: 2,048,000 kB total and 800 MB free give 2,048,000 - 819,200 =
                    // 1,228,800 kB used, shown as 1200 MB of 2000 MB.
                    int usedValue = memTotalKb - (availMegs * 1024);
                    // Integer division drops any partial MB on both figures.
                    long usedMegs = usedValue / 1024;
                    long totalMegs = memTotalKb / 1024;


                    ramBar = (ProgressBar) findViewById(R.id.ramBar);

                    //Calculate Percent
                    float percentRamStorage = ((usedValue * 100) / (memTotalKb));
                    final int ramTarget = (int)percentRamStorage;

                    ramBar.setVisibility(View.VISIBLE);
                    ramBar.setMax(100);

                    // Uses the same rule as the newer path: count up when the shown value is at or
                    // below the target, otherwise count down, and start nothing while another
                    // thread is still counting.
                    if(!ramCounting && ramProgress <= ramTarget)
                    {
                        ramCounting = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (ramProgress <= ramTarget)
                                {
                                    handler.post(new RamProgressIncreaserInternal());
                                    try
                                    {
                                        Thread.sleep(30);
                                    }
                                    catch (InterruptedException e)
                                    {
                                        e.printStackTrace();
                                    }

                                    ramProgress++;
                                }
                                ramProgress = ramTarget;
                                ramCounting = false;
                            }

                            class RamProgressIncreaserInternal implements Runnable
                            {
                                final int percent = ramProgress;

                                public void run()
                                {
                                    ramBar.setProgress(percent);
                                    textPercentRam.setText(percent + "%");
                                }
                            }
                        }).start();

                    }

                    else if(!ramCounting)
                    {
                        ramCounting = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (ramProgress >= ramTarget)
                                {
                                    handler.post(new RamProgressDecreaserInternal());
                                    try
                                    {
                                        Thread.sleep(30);
                                    }
                                    catch (InterruptedException e)
                                    {
                                        e.printStackTrace();
                                    }

                                    ramProgress--;
                                }
                                ramProgress = ramTarget;
                                ramCounting = false;
                            }

                            class RamProgressDecreaserInternal implements Runnable
                            {
                                final int percent = ramProgress;

                                public void run()
                                {
                                    ramBar.setProgress(percent);
                                    textPercentRam.setText(percent + "%");
                                }
                            }
                        }).start();

                    }


                    // The free label shows availMegs from MemoryInfo, while the total comes from
                    // /proc/meminfo.
                    textUsedRam.setText(usedMegs + " MB");

                    textRamVal.setText(getString(R.string.total) + totalMegs + " MB\n"+ getString(R.string.free) + availMegs + " MB");

                    if (br != null) {
                        br.close();
                    }

                }

            } catch (IOException ioe) {
                Log.e("exception", ""+ioe);
            }
        } catch (ActivityNotFoundException e) {
            Log.e("exception", e+"");
        } catch (SecurityException e) {
            Log.e("exception", e+"");
        } catch (NullPointerException e) {
            Log.e("exception", e+"");
        } catch (RuntimeException e) {
            Log.e("exception", e+"");
        } catch (Exception e) {
            Log.e("exception", e+"");
        }
    }


    /**
     * Binary units, each one 1,024 times the previous, used by formatSizeBytes and to turn
     * MemoryInfo bytes into MB.
     */
    private static final long KILOBYTE = 1024L;
    private static final long MEGABYTE = KILOBYTE * 1024L;
    private static final long GIGABYTE = MEGABYTE * 1024L;
    private static final long TERABYTE = GIGABYTE * 1024L;

    /**
     * Picks the largest unit whose divider is not above size and prints one decimal place. For
     * example, 1,536 gives "1.5 KB" and 7,372,800,000 gives "6.9 GB". String.format uses the
     * default locale, so the decimal separator can be a comma. Sizes below 1 throw
     * IllegalArgumentException.
     */
    public static String formatSizeBytes(long size)
    {
        if (size < 1L) throw new IllegalArgumentException("Invalid file size: " + size);

        final long[] dividers = new long[] { TERABYTE, GIGABYTE, MEGABYTE, KILOBYTE, 1L };
        final String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };

        for (int i = 0; i < dividers.length; i++)
        {
            final long divider = dividers[i];

            if (size >= divider)
            {
                return format(size, divider, units[i]);
            }
        }

        // Never reached: any size that passes the check is at least the last divider, 1, and Java
        // still needs a return after the loop.
        return null;
    }

    private static String format(double value, long divider, String suffix)
    {
        // When the divider is 1, the byte count is printed unchanged, as in "512.0 B".
        double result = divider > 1 ? value / (double) divider : value;

        return String.format("%.1f %s", result, suffix);
    }

    /**
     * Used on API 15 and below, where custom transition options are not available. It starts the
     * target screen, shows a loaded ad if there is one, and finishes this activity, so returning
     * from the target does not come back here.
     */
    private void startMainActivity(Class activity) {

        Intent intent = new Intent();
        intent.setClass(this, activity);
        startActivity(intent);
        showFBInterestial();
        finish();
    }

        /**
         * super finishes this activity. StartingActivity is then started with NEW_TASK and
         * CLEAR_TASK, so the task is cleared and it becomes the only activity left.
         */
        @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent intent=new Intent(this, StartingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private long lastBackPressTime = 0;


    /**
     * Runs every time the activity becomes visible. Starting a service that is already running
     * only delivers it another start command.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startService(new Intent(this, BatteryService.class));
    }

    /**
     * Frees the two resources onCreate set up before handing off to the platform teardown.
     */
    @Override
    protected void onDestroy(){
        // This pairs with the registerReceiver and the first RAM refresh in onCreate. Leaving the
        // receiver registered or the refresh queued would leak this activity.
        unregisterReceiver(batteryBroadcastReciever);
        batteryBroadcastReciever=null;
        ramRefreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Opens the app list. On API 16 and up it uses a slide animation and keeps this activity in
     * the back stack; on older devices it goes through startMainActivity, which finishes this one.
     * In both cases an ad is shown if one is loaded.
     */
    class AppCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            vibe.vibrate(50);
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            {
                try
                {
                    Intent cInt = new Intent(MainActivity.this, AppActivity.class);
                    startActivity(cInt,
                            ActivityOptions.makeCustomAnimation(MainActivity.this,R.anim.slide_in_left,R.anim.slide_out_left).toBundle());
                    showFBInterestial();
                }

                catch (OutOfMemoryError e)
                {
                    Log.e("exception",""+e);
                }

                catch (SecurityException e)
                {
                    Log.e("exception",""+e);
                }
                catch (NullPointerException e)
                {
                    Log.e("exception",""+e);
                }
                catch (RuntimeException e)
                {
                    Log.e("exception",""+e);
                }
                catch (Exception e)
                {
                    Log.e("exception",""+e);
                }
            }

            else
            {
               startMainActivity(AppActivity.class);
            }
        }
    }

    /**
     * Runs the kill pass on the main thread and then shows the gain, using the RAM figure cached
     * by the last refresh.
     */
    class BoostCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            vibe.vibrate(50);
            boostMemory();
        }
    }

    /**
     * Opens the memory screen, following the same API 16 split and ad rule as the app card.
     */
    class MemoryCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            vibe.vibrate(50);

            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            {
                try
                {
                    Intent cInt = new Intent(MainActivity.this, MemoryActivity.class);
                    startActivity(cInt,
                            ActivityOptions.makeCustomAnimation(MainActivity.this,R.anim.slide_in_left,R.anim.slide_out_left).toBundle());
                    showFBInterestial();
                }

                catch (OutOfMemoryError e)
                {
                    Log.e("exception",""+e);
                }

                catch (SecurityException e)
                {
                    Log.e("exception",""+e);
                }

                catch (NullPointerException e)
                {
                    Log.e("exception",""+e);
                }

                catch (RuntimeException e)
                {
                    Log.e("exception",""+e);
                }

                catch (Exception e)
                {
                    Log.e("exception",""+e);
                }
            }

            else
            {
                startMainActivity(MemoryActivity.class);
            }
        }
    }

    /**
     * Opens the battery screen, following the same API 16 split and ad rule as the app card.
     */
    class BatteryCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            vibe.vibrate(50);
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            {
                try
                {
                    Intent cInt = new Intent(MainActivity.this, BatteryActivity.class);
                    startActivity(cInt,
                            ActivityOptions.makeCustomAnimation(MainActivity.this,R.anim.slide_in_left,R.anim.slide_out_left).toBundle());
                    showFBInterestial();
                }

                catch (OutOfMemoryError e)
                {
                    Log.e("exception",""+e);
                }

                catch (SecurityException e)
                {
                    Log.e("exception",""+e);
                }
                catch (NullPointerException e)
                {
                    Log.e("exception",""+e);
                }
                catch (RuntimeException e)
                {
                    Log.e("exception",""+e);
                }
                catch (Exception e)
                {
                    Log.e("exception",""+e);
                }
            }

            else
            {
                startMainActivity(BatteryActivity.class);
            }
        }
    }

    /**
     * Switches the FAB menu on isOpen. Opening plays the open animation on both menu targets and
     * the cross and hides share; closing reverses this but does not animate the cross.
     */
    class FabCrossClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0)
        {
            try
            {
                if(isOpen)
                {
                    vibe.vibrate(50);

                    fab_fb.startAnimation(fab_close);
                    fab_whatsapp.startAnimation(fab_close);
                    fab_share.startAnimation(fab_open);
                    // startAnimation only changes how the buttons are drawn, so clickability has
                    // to be set separately to stop the collapsed buttons from taking taps.
                    fab_fb.setClickable(false);
                    fab_whatsapp.setClickable(false);
                    isOpen=false;
                }

                else
                {
                    vibe.vibrate(50);
                    fab_fb.startAnimation(fab_open);
                    fab_whatsapp.startAnimation(fab_open);
                    fab_cross.startAnimation(fab_open);
                    fab_share.startAnimation(fab_close);
                    fab_fb.setClickable(true);
                    fab_whatsapp.setClickable(true);
                    isOpen=true;
                }
            }

            catch (SecurityException e)
            {
                Log.e("exception", ""+e);
            }

            catch (NullPointerException e)
            {
                Log.e("exception", ""+e);
            }

            catch (RuntimeException e)
            {
                Log.e("exception", ""+e);
            }

            catch (Exception e)
            {
                Log.e("exception", ""+e);
            }

        }
    }

    /**
     * Collapses the menu if it is open, so it closes before leaving the screen, then calls
     * SocialService.shareOnWhatsApp.
     */
    class FabWhatsAppClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            try
            {
                vibe.vibrate(50);
                if(isOpen){
                    fab_fb.startAnimation(fab_close);
                    fab_whatsapp.startAnimation(fab_close);
                    fab_share.startAnimation(fab_open);
                    fab_fb.setClickable(false);
                    fab_whatsapp.setClickable(false);
                    isOpen=false;
                }
                SocialService.shareOnWhatsApp(MainActivity.this);
            }

            catch (SecurityException e) {
                Log.e("exception", ""+e);
            }
            catch (NullPointerException e) {
                Log.e("exception", ""+e);
            }
            catch (RuntimeException e) {
                Log.e("exception", ""+e);
            }
            catch (Exception e) {
                Log.e("exception", ""+e);
            }
        }
    }

    /**
     * Collapses the menu if it is open, then calls SocialService.openFacebookPage.
     */
    class FabFacebookClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            try
            {
                vibe.vibrate(50);
                if(isOpen){
                    fab_fb.startAnimation(fab_close);
                    fab_whatsapp.startAnimation(fab_close);
                    fab_share.startAnimation(fab_open);
                    fab_fb.setClickable(false);
                    fab_whatsapp.setClickable(false);
                    isOpen=false;
                }
                SocialService.openFacebookPage(MainActivity.this);
            }

            catch (SecurityException e) {
                Log.e("exception", ""+e);
            }

            catch (NullPointerException e) {
                Log.e("exception", ""+e);
            }

            catch (RuntimeException e) {
                Log.e("exception", ""+e);
            }

            catch (Exception e) {
                Log.e("exception", ""+e);
            }
        }
    }

    /**
     * Same open and close toggle as FabCrossClickListener; only the order of the share and cross
     * animations differs when opening.
     */
    class FabMenuToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            try
            {

                if(isOpen)
                {
                    vibe.vibrate(50);
                    fab_fb.startAnimation(fab_close);
                    fab_whatsapp.startAnimation(fab_close);
                    fab_share.startAnimation(fab_open);
                    fab_fb.setClickable(false);
                    fab_whatsapp.setClickable(false);
                    isOpen=false;
                }

                else
                {
                    vibe.vibrate(50);
                    fab_fb.startAnimation(fab_open);
                    fab_whatsapp.startAnimation(fab_open);
                    fab_share.startAnimation(fab_close);
                    fab_cross.startAnimation(fab_open);
                    fab_fb.setClickable(true);
                    fab_whatsapp.setClickable(true);
                    isOpen=true;
                }
            }


            catch (SecurityException e) {
                Log.e("exception",""+e);
            }

            catch (NullPointerException e) {
                Log.e("exception", ""+e);
            }

            catch (RuntimeException e) {
                Log.e("exception", ""+e);
            }

            catch (Exception e) {
                Log.e("exception",""+e);
            }
        }
    }

    /**
     * Runs on ramRefreshHandler's looper, the main thread, so getRamDetails can touch views
     * directly.
     */
    class RamRefreshTask implements Runnable
    {
        public void run()
        {
            getRamDetails();
            // The task reposts itself, so the RAM card refreshes once a second until onDestroy
            // removes it from ramRefreshHandler.
            ramRefreshHandler.postDelayed(this, 1000);
        }
    }

    /**
     * This class only binds these battery views; the public getters let other code, such as the
     * receiver built with this activity, fill them.
     */
    public TextView getBatteryCapacityVal() {
        return batteryCapacityVal;
    }
    public TextView getTextStandby() {
        return textStandby;
    }

    public TextView getTextPhoneCall() {
        return textPhoneCall;
    }

    public TextView getTextMobileData() {
        return textMobileData;
    }

    public TextView getTextWifi() {
        return textWifi;
    }

    public TextView getTextMovies() {
        return textMovies;
    }

    public TextView getTextMusic() {
        return textMusic;
    }

}
