/*
 * Robolectric tests for the installed-apps screen. setUp installs two packages whose APK files
 * have chosen sizes, one with a launcher activity and one without, and then starts AppActivity.
 * Helpers find a package's row in the list and open its dialog by clicking the row. Each test
 * checks a row's texts, or the Intent or toast that a button produces.
 */
package lorranor.ramclener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // 1536 bytes should show as "1.5 KB", and 5242880 bytes, exactly 5 × 1048576, as "5.0 MB";
        // only the game gets a launcher entry.
        install("com.example.game", "Game", 1536, true);
        install("com.example.widget", "Widget", 5242880, false);
        // Packages must be installed before the activity starts, because AppActivity reads the
        // list only once, in onCreate.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private void install(String packageName, String label, long apkBytes, boolean launchable) throws Exception {
        File apk = folder.newFile(packageName + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // setLength makes a file of exactly apkBytes bytes without writing any content, and
            // the row's size is expected to match that file at publicSourceDir.
            file.setLength(apkBytes);
        }
        // Device.install sets versionName to "2.1", the version every row is expected to show
        // after the size.
        ApplicationInfo info = Device.install(packageName, false);
        info.publicSourceDir = apk.getPath();
        info.nonLocalizedLabel = label;
        // A MAIN/LAUNCHER filter on a registered activity gives the package a launch target; the
        // widget has none, and the error test relies on that.
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(Device.app().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(Device.app().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    private View row(String packageName) {
        ListView list = (ListView) activity.findViewById(R.id.listApps);
        // Only rows the ListView has laid out are its children; both test apps fit, so a missing
        // row fails the test with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (packageName.equals(((TextView) row.findViewById(R.id.app_paackage)).getText().toString()))
                return row;
        }
        throw new AssertionError("no row for " + packageName);
    }

    private Dialog open(String packageName) {
        // Clicking the row's linearLayout2 opens the dialog, and the newest dialog Robolectric has
        // recorded is taken as that dialog.
        row(packageName).findViewById(R.id.linearLayout2).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rowsShowNameSizeAndVersion() {
        View row = row("com.example.widget");
        assertEquals("Widget", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        // Size and version share one text, joined by " | ".
        assertEquals("5.0 MB | 2.1", ((TextView) row.findViewById(R.id.app_size)).getText().toString());
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.app_icon)).getDrawable());
        assertEquals("1.5 KB | 2.1",
                ((TextView) row("com.example.game").findViewById(R.id.app_size)).getText().toString());
    }

    @Test
    public void rowDialogOpensTheApp() {
        Dialog dialog = open("com.example.game");
        assertEquals("Game", ((TextView) dialog.findViewById(R.id.textTitle)).getText().toString());

        dialog.findViewById(R.id.btnOpen).performClick();
        // Open starts the launcher activity registered in install and then dismisses the dialog.
        assertEquals(new ComponentName("com.example.game", "com.example.game.Main"),
                shadowOf(activity).getNextStartedActivity().getComponent());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void appWithNoLaunchIntentShowsError() {
        Dialog dialog = open("com.example.widget");
        dialog.findViewById(R.id.btnOpen).performClick();
        // With no launch target, a toast is shown and no activity is started.
        assertEquals("Error in opening the app", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rowDialogOpensInfoStoreAndUninstall() {
        // Each button is clicked on a freshly opened dialog for the same package.
        open("com.example.game").findViewById(R.id.btnDetails).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.game", details.getDataString());

        open("com.example.game").findViewById(R.id.btnPlayStore).performClick();
        assertEquals("market://details?id=com.example.game",
                shadowOf(activity).getNextStartedActivity().getDataString());

        open("com.example.game").findViewById(R.id.btnUninstall).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.game", uninstall.getDataString());

        Dialog dialog = open("com.example.game");
        dialog.findViewById(R.id.btnExit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clearCacheOpensInfoPage() {
        // Clear cache sits on the row itself, needs no dialog, and leads to the system details
        // page of that package.
        row("com.example.widget").findViewById(R.id.btnClearCache).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.widget", details.getDataString());
    }
}
