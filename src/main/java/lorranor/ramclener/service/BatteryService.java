/*
 * Runs a service that listens for battery-change broadcasts and can post one status notification
 * combining battery and RAM figures. onCreate registers a BatteryFullBroadCaseReceiver, given this
 * service, for ACTION_BATTERY_CHANGED, and onDestroy unregisters it, so the receiver lives exactly
 * as long as the service. The unplugged and plugged notification builders share one shape: a RAM
 * title, a battery-level text, a subtext picked by level band, and a six-line inbox view. Both
 * post under one fixed id, so whichever runs last replaces the other's notification. Bound clients
 * reach the instance through LocalBinder.
 */
package lorranor.ramclener.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.concurrent.ExecutionException;

import lorranor.ramclener.BatteryFullBroadCaseReceiver;
import lorranor.ramclener.MainActivity;
import lorranor.ramclener.R;
import lorranor.ramclener.util.ForegroundCheckTask;

public class BatteryService extends Service {

    /**
     * Set in onCreate and used to decode the large icon on every notification; it is null until
     * onCreate has run.
     */
    private Resources mResources;
    /**
     * One binder per service instance; onBind hands this same object to every bound client.
     */
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }
    /**
     * Created and registered in onCreate, then unregistered and cleared in onDestroy.
     */
    private BatteryFullBroadCaseReceiver batteryBroadCastReceiver;

    @Override
    public void onCreate() {
        batteryBroadCastReceiver = new BatteryFullBroadCaseReceiver(this);
        // ACTION_BATTERY_CHANGED cannot be received by a receiver declared in the manifest, so it
        // is registered in code. Because it is a sticky broadcast, the current battery state is
        // delivered soon after registering.
        registerReceiver(batteryBroadCastReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        mResources = getResources();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops the receiver from outliving the service;
        // otherwise the platform reports a leaked receiver.
        unregisterReceiver(batteryBroadCastReceiver);
        batteryBroadCastReceiver = null;
        super.onDestroy();
    }

    /**
     * Starts MainActivity only when ForegroundCheckTask yields false; otherwise it does nothing.
     */
    public void showFirstScreen(){
        try {
            // get() blocks the calling thread until the AsyncTask finishes and returns its
            // Boolean. An interruption or a failure inside the task lands in the catch clauses
            // below and is only logged.
            if (!new ForegroundCheckTask().execute(getApplicationContext()).get()) {
                Intent i = new Intent(getApplicationContext(),MainActivity.class);
                // A service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is needed
                // to start an activity from this context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            }
        } catch (InterruptedException e) {
            Log.d("Service", e.getMessage());
        } catch (ExecutionException e) {
            Log.d("Service", e.getMessage());
        }
    }

    /**
     * Builds and posts the unplugged notification. level is compared against fixed bands, while
     * the RAM figures and the battery details are only formatted into text as given; nothing here
     * derives or checks them.
     */
    public void showNotificationNotPlugged(int level,
                                           String technology, float temp, String volt, String health,int usedAvailableMegaBytes, int totalMegaBytes,
                                           int percentAvail) {
        try {

            // The manufacturer is upper-cased once and appended to the low and critical subtexts.
            String mobManufacturer = android.os.Build.MANUFACTURER;
            mobManufacturer = mobManufacturer.toUpperCase();

            // Decoded from resources again on every call; the plugged method decodes the same
            // drawable for its large icon.
            Bitmap bm = BitmapFactory.decodeResource(mResources,
                    R.drawable.ic_launcher);
            NotificationCompat.Builder mBuilder = new
                    NotificationCompat.Builder(getApplicationContext());
            // VISIBILITY_PRIVATE lets the notification appear on a secure lock screen but hides
            // its content there.
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

            mBuilder.setLargeIcon(bm);
            int notificationColor = 16711680;
            mBuilder.setColor(notificationColor);
            // Bands are tested top to bottom and the first match wins: 100, 29, 20 to 28, 19, 10
            // to 18, 5 to 9, below 5, and the else for 30 to 99 and anything above 100. The title
            // is the same in every band; the subtext is what mostly changes.
            if (level == 100) {
                mBuilder.setContentText(getString(R.string.battery)
                        + " "
                        + level
                        + "% - "+getString(R.string.disCharging));


                // With used 1500, total 3000 and percent 50, the title reads "<main_ram>:
                // 1500/3000 MB (50%)"; percentAvail is shown as passed, not computed from the
                // other two.
                mBuilder.setContentTitle(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                        + "%)");

                // A full battery while unplugged gets the same niceDay subtext as the else branch.
                mBuilder
                        .setSubText(getString(R.string.niceDay));

            } else if (level == 29) {
                // Level 29 has its own branch, but it builds the same three texts as the 20 to 28
                // band below.
                mBuilder.setContentText(getString(R.string.battery)
                        + ": "
                        + level
                        + "% - "+getString(R.string.disCharging));

                mBuilder.setContentTitle(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                        + "%)");

                // For 10 to 29 the subtext is batteryLow, a bar, plesaeCharge, then the
                // manufacturer and the device string; a build whose MANUFACTURER is "abc" shows
                // "ABC" here.
                mBuilder
                        .setSubText(getString(R.string.batteryLow)
                                + " | "
                                +getString(R.string.plesaeCharge)+
                                " "
                                + mobManufacturer + " "+getString(R.string.device));

            } else if (level > 19 && level < 29) {
                // For example, level 25 fails the 100 and 29 tests and lands here.
                mBuilder.setContentText(getString(R.string.battery)
                        + ": "
                        + level
                        + "% - "+getString(R.string.disCharging));

                mBuilder.setContentTitle(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                        + "%)");

                mBuilder
                        .setSubText(getString(R.string.batteryLow)
                                + " | "
                                +getString(R.string.plesaeCharge)+
                                " "
                                + mobManufacturer + " "+getString(R.string.device));

            } else if (level == 19) {
                // 19 sits between the 20 to 28 and 10 to 18 bands and gets the same low subtext as
                // both.
                mBuilder.setContentText(getString(R.string.battery)
                        + ": "
                        + level
                        + "% - "+getString(R.string.disCharging));
                mBuilder.setContentTitle(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                        + "%)");

                mBuilder
                        .setSubText(getString(R.string.batteryLow)
                                + " | "
                                +getString(R.string.plesaeCharge)+
                                " "
                                + mobManufacturer + " "+getString(R.string.device));

            } else if (level > 9 && level < 19) {
                // The upper bound 19 is excluded because the branch above has already matched it.
                mBuilder.setContentText(getString(R.string.battery)
                        + ": "
                        + level
                        + "% - "+getString(R.string.disCharging));
                mBuilder.setContentTitle(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                        + "%)");

                mBuilder
                        .setSubText(getString(R.string.batteryLow)
                                + " | "
                                +getString(R.string.plesaeCharge)+
                                " "
                                + mobManufacturer + " "+getString(R.string.device));

            } else if (level > 4 && level < 10) {
                // From 9 down to 5 the subtext switches to batteryCritical, still followed by the
                // charge prompt and the manufacturer.
                mBuilder.setContentText(getString(R.string.battery)
                        + ": "
                        + level
                        + "% - "+getString(R.string.disCharging));
                mBuilder.setContentTitle(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                        + "%)");

                mBuilder
                        .setSubText(getString(R.string.batteryCritical)
                                + " | "
                                +getString(R.string.plesaeCharge)+
                                " "
                                + mobManufacturer + " "+getString(R.string.device));

            } else if (level < 5) {
                // Catches 0 to 4 and any negative level, since this test has no lower bound.
                mBuilder.setContentText(getString(R.string.battery)
                        + ": "
                        + level
                        + "% - "+getString(R.string.disCharging));
                mBuilder.setContentTitle(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                        + "%)");

                mBuilder
                        .setSubText(getString(R.string.batteryCritical)
                                + " | "
                                +getString(R.string.plesaeCharge)+
                                " "
                                + mobManufacturer + " "+getString(R.string.device));

            } else {
                // Reached for 30 to 99 and for any level above 100.
                mBuilder.setContentText(getString(R.string.battery)
                        + ": "
                        + level
                        + "% - "+getString(R.string.disCharging));
                mBuilder.setContentTitle(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                        + "%)");

                mBuilder
                        .setSubText(getString(R.string.niceDay));
            }

            // The expanded view lists six lines in index order: RAM, status, health, temperature,
            // voltage and technology.
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            String[] events = new String[6];

            // The same RAM line as the content title, repeated so the expanded view is complete on
            // its own.
            events[0] = new String(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                    + "%)");

            events[1] = new String(getString(R.string.status)
                    + ": "
                    + level
                    + "% - "+getString(R.string.disCharging));

            events[2] = new String(getString(R.string.health)
                    + ": " + health);

            // temp is printed with Java's default float formatting, so 31.5 shows as 31.5 followed
            // by the degree-Celsius suffix.
            events[3] = new String(getString(R.string.temperature)
                    + ": " + temp + " \u00b0C");

            // volt arrives already formatted as a string; only the " V" unit is appended.
            events[4] = new String(getString(R.string.voltage) + ": " + volt
                    + " V");

            events[5] = new String(getString(R.string.technology)
                    + ": " + technology);

            // Sets a title for the Inbox style big view
            inboxStyle.setBigContentTitle(getString(R.string.app_name));

            // The enhanced for over the array adds the lines in index order.
            for (CharSequence event : events) {
                inboxStyle.addLine(event);
            }
            mBuilder.setStyle(inboxStyle);
            // Creates an explicit intent for an Activity in your app
            Intent resultIntent = new Intent(this, MainActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls from either method
            // reuse one PendingIntent to MainActivity instead of creating new ones.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
                    0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            // Id 9999 is also used by showNotificationPlugged, so each post replaces whatever the
            // other method last showed.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // notificationID allows you to update the notification later on.
            notificationManager.notify(9999, mBuilder.build());
        }catch (SecurityException e){
            // Errors while building or posting are logged and dropped, so the caller gets no sign
            // that no notification appeared.
            Log.e("exception",""+e);
        }catch (NullPointerException e){
            Log.e("exception",""+e);
        }catch (RuntimeException e){
            Log.e("exception",""+e);
        }catch (Exception e){
            Log.e("exception",""+e);
        }

    }

    /**
     * The plugged counterpart, which also takes usbAcCharging, a caller-supplied label shown in
     * parentheses after the charging text. The bands match the unplugged method, but the subtexts
     * are shorter and name the manufacturer only at 100.
     */
    public void showNotificationPlugged(int level,
                                        String technology, float temp, String volt, String health, String usbAcCharging,int usedAvailableMegaBytes, int totalMegaBytes,
                                        int percentAvail) {
        try {

            String mobManufacturer = android.os.Build.MANUFACTURER;
            mobManufacturer = mobManufacturer.toUpperCase();

            Bitmap bm = BitmapFactory.decodeResource(mResources,
                    R.drawable.ic_launcher);
            NotificationCompat.Builder mBuilder = new
                    NotificationCompat.Builder(getApplicationContext());
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            mBuilder.setLargeIcon(bm);
            int notificationColor = 16711680;
            mBuilder.setColor(notificationColor);

            // Only at 100 does the content text drop the charging source and the subtext ask for
            // unplugging; both texts are literals, not string resources.
            if (level == 100) {
                mBuilder.setContentText(getString(R.string.battery)
                        + " "
                        + level
                        + "% - Fully charged!");

                mBuilder.setContentTitle(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                        + "%)");

                mBuilder
                        .setSubText("Please Unplug "+mobManufacturer+" device!");
            } else if (level == 29) {
                // If the caller passes "USB", level 29 gives "<battery>: 29% - <charging> (USB)".
                mBuilder.setContentText(getString(R.string.battery)
                        + ": "
                        + level
                        + "% - "+getString(R.string.charging)+" ("
                        + usbAcCharging + ")");
                mBuilder.setContentTitle(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                        + "%)");

                // 20 to 29 append " < 30%" to batteryLow, while 10 to 19 append " < 20%".
                mBuilder
                        .setSubText(getString(R.string.batteryLow)+" < 30%");
            } else if (level > 19 && level < 29) {
                mBuilder.setContentText(getString(R.string.battery)
                        + ": "
                        + level
                        + "% - "+getString(R.string.charging)+" ("
                        + usbAcCharging + ")");

                mBuilder.setContentTitle(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                        + "%)");

                mBuilder
                        .setSubText(getString(R.string.batteryLow)+" < 30%");

            } else if (level == 19) {
                mBuilder.setContentText(getString(R.string.battery)
                        + ": "
                        + level
                        + "% - "+getString(R.string.charging)+" ("
                        + usbAcCharging + ")");

                mBuilder.setContentTitle(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                        + "%)");

                // 19 joins the " < 20%" group here, unlike the 29 boundary, which stays with " <
                // 30%".
                mBuilder
                        .setSubText(getString(R.string.batteryLow)+" < 20%");

            } else if (level > 9 && level < 19) {
                mBuilder.setContentText(getString(R.string.battery)
                        + ": "
                        + level
                        + "% - "+getString(R.string.charging)+" ("
                        + usbAcCharging + ")");

                mBuilder.setContentTitle(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                        + "%)");

                mBuilder
                        .setSubText(getString(R.string.batteryLow)+" < 20%");

            } else if (level > 4 && level < 10) {
                mBuilder.setContentText(getString(R.string.battery)
                        + ": "
                        + level
                        + "% - "+getString(R.string.charging)+" ("
                        + usbAcCharging + ")");

                mBuilder.setContentTitle(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                        + "%)");

                // Below 10, including negative levels, the subtext is batteryCritical alone, with
                // no charge prompt.
                mBuilder
                        .setSubText(getString(R.string.batteryCritical));

            } else if (level < 5) {
                mBuilder.setContentText(getString(R.string.battery)
                        + ": "
                        + level
                        + "% - "+getString(R.string.charging)+" ("
                        + usbAcCharging + ")");

                mBuilder.setContentTitle(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                        + "%)");

                mBuilder
                        .setSubText(getString(R.string.batteryCritical));

            } else {

                // 30 to 99 and anything above 100 fall through to the niceDay subtext.
                mBuilder.setContentText(getString(R.string.battery)
                        + ": "
                        + level
                        + "% - "+getString(R.string.charging)+" ("
                        + usbAcCharging + ")");

                mBuilder.setContentTitle(getString(R.string.main_ram) + ": " + usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                        + "%)");

                mBuilder
                        .setSubText(getString(R.string.niceDay));
            }

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            String[] events = new String[6];

            events[0] = new String(getString(R.string.main_ram) + ": " +usedAvailableMegaBytes + "/" + totalMegaBytes + " MB (" + percentAvail
                    + "%)");

            // The status line follows the content text: the batteryFull string at 100, otherwise
            // the charging label with its source.
            if (level == 100) {
                events[1] = new String(getString(R.string.status)
                        + ": "
                        + level
                        + "% - ("
                        + getString(R.string.batteryFull)+")");
            } else {
                events[1] = new String(getString(R.string.status)
                        + ": "
                        + level
                        + "% - "+getString(R.string.charging)+" ("
                        + usbAcCharging + ")");
            }
            events[2] = new String(getString(R.string.health)
                    + ": " + health);

            events[3] = new String(getString(R.string.temperature)
                    + ": " + temp + " \u00b0C");

            events[4] = new String(getString(R.string.voltage) + ": "
                    + volt + " V");

            events[5] = new String(getString(R.string.technology)
                    + ": " + technology);

            // Sets a title for the Inbox style big view
            inboxStyle.setBigContentTitle(getString(R.string.app_name));

            for (CharSequence event : events) {
                inboxStyle.addLine(event);
            }
            mBuilder.setStyle(inboxStyle);
            // Creates an explicit intent for an Activity in your app
            Intent resultIntent = new Intent(this, MainActivity.class);
            // Built exactly as in the unplugged method, so both notifications open the same
            // MainActivity PendingIntent.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
                    0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // notificationID allows you to update the notification later on.
            notificationManager.notify(9999, mBuilder.build());

        }catch (SecurityException e){
            Log.e("exception",""+e);
        }catch (NullPointerException e){
            Log.e("exception",""+e);
        }catch (RuntimeException e){
            Log.e("exception",""+e);
        }catch (Exception e){
            Log.e("exception",""+e);
        }

    }

    /**
     * Hands back the service object itself, so it only works for clients in the same process,
     * which then call the public methods directly.
     */
    public class LocalBinder extends Binder {
        public BatteryService getService() {
            // Return this instance of BatteryService so clients can call public
            // methods
            return BatteryService.this;
        }
    }

}
