/*
 * Backs a list of installed applications: each row shows an app's label, package name, icon, APK
 * file size and version name, and offers two tap targets. Tapping the row body opens a dialog
 * whose buttons launch the app, open its system App Info page, open its store page, start the
 * system uninstall prompt, or close. The cache button goes straight to App Info. getView uses the
 * PackageManager and Vibrator fetched once in the constructor, and every click handler closes over
 * the row's ApplicationInfo. formatSizeBytes is static and turns a byte count into a one-decimal
 * size with a binary unit.
 */
package lorranor.ramclener;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class ApplicationAdapter extends ArrayAdapter<ApplicationInfo> {

    /**
     * Binary units: each step multiplies by 1024, so MEGABYTE is 1,048,576 and TERABYTE is 1024^4,
     * which still fits easily in a long.
     */
    private static final long KILOBYTE = 1024;
    private static final long MEGABYTE = KILOBYTE * KILOBYTE;
    private static final long GIGABYTE = MEGABYTE * KILOBYTE;
    private static final long TERABYTE = GIGABYTE * KILOBYTE;
    /**
     * The same list object handed to the ArrayAdapter superclass; getCount and getItem read it
     * directly and treat null as an empty list.
     */
    private List<ApplicationInfo> appsList = null;
    private Context context;
    private PackageManager packageManager;
    /**
     * Shared by every click handler for the 50 ms tap feedback.
     */
    Vibrator vibe;
    /**
     * Holds only the version name of the row most recently bound; getView overwrites it before
     * each use.
     */
    String version;
    public ApplicationAdapter(Context context, int textViewResourceId,
                              List<ApplicationInfo> appsList) {
        super(context, textViewResourceId, appsList);
        this.context = context;
        this.appsList = appsList;
        // Fetched once here so every bind and click handler reuses the same PackageManager and
        // Vibrator.
        packageManager = context.getPackageManager();
        vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

    }

    @Override
    public int getCount() {
        return ((null != appsList) ? appsList.size() : 0);
    }

    @Override
    public ApplicationInfo getItem(int position) {
        return ((null != appsList) ? appsList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not follow an app if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is a previously returned row that the list recycles. A new row is inflated
        // only when none is offered, and any inflation failure is swallowed, leaving view null.
        View view = convertView;

        if (null == view) {
            try {
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means the root's layout_* attributes from the XML
                // are not applied against the list.
                view = layoutInflater.inflate(R.layout.snippet_list_row, null);
            } catch (Exception ext) {

            }
        }

        final ApplicationInfo data = appsList.get(position);
        File file = new File(data.publicSourceDir);
        // File.length returns 0 when the APK path does not exist, and formatSizeBytes renders 0 as
        // "1".
        long length = file.length();
        // A NullPointerException anywhere in the binding below is swallowed, so a row missing an
        // expected child view is returned partly filled instead of failing the list.
        if (null != data) {
            try {

                LinearLayout ll2 = (LinearLayout) view
                        .findViewById(R.id.linearLayout2);

                TextView appName = (TextView) view.findViewById(R.id.app_name);
                TextView packageName = (TextView) view
                        .findViewById(R.id.app_paackage);
                ImageView iconview = (ImageView) view
                        .findViewById(R.id.app_icon);
                Button cacheButton = (Button) view
                        .findViewById(R.id.btnClearCache);
                TextView appSize = (TextView) view.findViewById(R.id.app_size);


                try {
                    // The version name is looked up again on every bind into a field shared by all
                    // rows; a package that is gone leaves it empty.
                    version = packageManager
                            .getPackageInfo(data.packageName, 0).versionName;

                } catch (PackageManager.NameNotFoundException e) {
                    version = "";
                }

                appName.setText(data.loadLabel(packageManager));
                packageName.setText(data.packageName);
                iconview.setImageDrawable(data.loadIcon(packageManager));
                // Example: a 1,572,864-byte APK with version 2.0 shows "1.5 MB | 2.0".
                appSize.setText((formatSizeBytes(length) + " | " + version));

                // Listeners are set again on every bind, replacing those from the row's previous
                // data, so a recycled view acts on the app it now shows.
                ll2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        vibe.vibrate(50);
                        // A new Dialog is built on each tap, and its buttons all capture the same
                        // data. Each action dismisses it except a launch that finds no launch
                        // intent.
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.custom_dialog);

                        dialog.setTitle(context.getString(R.string.appManager));
                        Button btnOpen = (Button) dialog
                                .findViewById(R.id.btnOpen);
                        Button btnDetails = (Button) dialog
                                .findViewById(R.id.btnDetails);
                        Button btnPlayStore = (Button) dialog
                                .findViewById(R.id.btnPlayStore);
                        Button btnUnInstall = (Button) dialog
                                .findViewById(R.id.btnUninstall);
                        Button btnExit = (Button) dialog
                                .findViewById(R.id.btnExit);

                        TextView title = (TextView) dialog.findViewById(R.id.textTitle);
                        title.setText(data.loadLabel(packageManager));


                        btnOpen.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                vibe.vibrate(50);
                                // Returns null when the package has no launchable activity; the
                                // dialog then stays open and a toast is shown.
                                Intent i = packageManager.getLaunchIntentForPackage(data.packageName);
                                if (i != null) {
                                    context.startActivity(i);
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(context, "Error in opening the app", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        // If no activity handles the per-app App Info action, the catch falls back
                        // to the general applications settings list.
                        btnDetails.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                vibe.vibrate(50);
                                try {
                                    // Open the specific App Info page:
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + data.packageName));
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                } catch (ActivityNotFoundException ex) {
                                    // Open the generic Apps page:
                                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                }

                            }
                        });

                        btnPlayStore.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                vibe.vibrate(50);
                                final Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                                        .setData(Uri.parse("market://details?id=" + data.packageName));
                                // The dialog is dismissed first, so it is gone before either store
                                // launch is attempted.
                                dialog.dismiss();
                                try {
                                    // The market: scheme needs an app that handles it; without
                                    // one, ActivityNotFoundException switches to the same page
                                    // over HTTP.
                                    context.startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + data.packageName)));
                                }

                            }
                        });

                        btnUnInstall.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                vibe.vibrate(50);
                                // ACTION_DELETE with a package: URI asks the system to show its
                                // uninstall confirmation; nothing is removed until the user
                                // confirms there.
                                context.startActivity(new Intent(
                                        Intent.ACTION_DELETE, Uri.fromParts(
                                                "package", data.packageName, null)));
                                dialog.dismiss();
                            }
                        });

                        btnExit.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                vibe.vibrate(50);
                                dialog.dismiss();

                            }
                        });

                        dialog.show();
                    }
                });

                // Opens the same App Info page as the dialog's details button, with the same
                // fallback, but without a dialog to dismiss.
                cacheButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        vibe.vibrate(50);
                        try {
                            // Open the specific App Info page:
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + data.packageName));
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // Open the generic Apps page:
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            context.startActivity(intent);
                        }

                    }
                });

            } catch (NullPointerException e) {

            }
        }

        return view;
    }

    /**
     * Walks the dividers from largest to smallest and formats with the first one the size reaches.
     * Example: 1536 bytes is below TB, GB and MB but at least 1024, so it yields 1536/1024 = "1.5
     * KB"; 512 bytes reaches only the divider 1 and yields "512.0 B".
     */
    public static String formatSizeBytes(final long pSizeInByte) {
        final long[] dividers = new long[]{TERABYTE, GIGABYTE, MEGABYTE, KILOBYTE, 1};
        final String[] units = new String[]{"TB", "GB", "MB", "KB", "B"};
        String result = null;

        // No divider is reached below 1 byte, so zero and negative sizes keep this bare "1" with
        // no unit.
        if (pSizeInByte < 1) {
            try {
                result = String.valueOf(1);
            } catch (IllegalArgumentException e) {
                Log.e("Invalid file size: ", "" + pSizeInByte);
            }
        }
        for (int i = 0; i < dividers.length; i++) {
            final long divider = dividers[i];
            if (pSizeInByte >= divider) {
                result = format(pSizeInByte, divider, units[i]);
                break;
            }
        }
        return result;
    }

    private static String format(final long pSize, final long pDivider, final String pUnit) {
        // A divider of 1 skips the division. String.format uses the default locale, so the decimal
        // separator may be a comma.
        final double result = pDivider > 1 ? (double) pSize / pDivider : (double) pSize;
        return String.format("%.1f %s", result, pUnit);

    }

}
