/*
 * Holds process-wide static settings for a remote app-list service, plus one shared mutable list
 * of MoreHolder entries that any class can read or change.
 */
package lorranor.ramclener.moreapps;

import java.util.ArrayList;

public class Apis {
    public static String Host = "http://moreapps.example/diversity/service/app_link/";
    public static String GLOB_ID = "YOUR_APP_ID";
    public static String DEVICE_ID = "";
    public static String APIKEY = "YOUR_API_KEY";
    public static ArrayList<MoreHolder> apps_list = new ArrayList<MoreHolder>();
    public static String PRIVACY_POLICY = "";
    public static String MORE_APPS = "";
}
