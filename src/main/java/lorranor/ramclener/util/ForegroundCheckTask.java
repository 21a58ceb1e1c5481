/*
 * Runs off the main thread and reports whether a running process named exactly like this app's
 * package holds foreground importance; the caller passes one Context as the first argument.
 */
package lorranor.ramclener.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/**
 * Answers true when this app's own process is in the foreground.
 */
public class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Context... params) {
        Context context = params[0];
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // When the system reports no process list, the app counts as not in the foreground.
        if (processes == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Name equality means only the process named after the package counts; processes of
            // the app with other names never match.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName()))
                return true;
        }
        return false;
    }
}
