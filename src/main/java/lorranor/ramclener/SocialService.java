/*
 * Static helpers that hand the user off to other apps through intents: a social page with an app
 * or web fallback, a text share aimed at one package, and store pages for this app or any given
 * package. Each helper tries the most specific target first and falls back when the platform
 * reports it missing. Other errors from the first attempt are logged and dropped instead of
 * reaching the calling activity.
 */
package lorranor.ramclener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class SocialService {
    public static void openFacebookPage(Activity activity) {


        String facebookUrl = "https://www.facebook.com/examplepage";
        try {
            // getPackageInfo throws NameNotFoundException when com.facebook.katana is not
            // installed, which sends control to the web fallback; otherwise the returned version
            // code picks one of the two app URI forms.
            int versionCode = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("fb://facewebmodal/f?href=" + facebookUrl)));
            } else {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("fb://page/YOUR_PAGE_ID")));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // With that package absent, the plain https page is opened by whatever handles VIEW
            // for that link.
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(facebookUrl)));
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
     * WhatsApp Share Content
     */
    public static void shareOnWhatsApp(Activity activity){
        try
        {
            // ACTION_SEND with text/plain carries the share message as EXTRA_TEXT.
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            // setPackage limits the intent to that one package, so when it is absent startActivity
            // throws ActivityNotFoundException instead of showing a chooser.
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Cool Android app \"Ram Cleaner & Booster\", your Professional Memory Booster,"+" the best android tool with antivirus, space cleaner & speed up your devices in one click!" +
                    " Click here: https://play.google.com/store/apps/details?id=com.example.ramcleaner");
            activity.startActivity(whatsappIntent);
        }

        catch (android.content.ActivityNotFoundException ex)
        {
            // The fallback dialog shows the about_us layout, inflated with no parent, under the ws
            // icon and the whatsapp_title string.
            View legal_links = activity.getLayoutInflater().inflate(R.layout.about_us, null,false);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setIcon(R.drawable.ws);
            dialogBuilder.setTitle(R.string.whatsapp_title);
            dialogBuilder.setView(legal_links);
            AlertDialog errorDialog = dialogBuilder.create();
            errorDialog.show();
        }catch (SecurityException e){
            // ActivityNotFoundException and SecurityException are RuntimeException subclasses, so
            // they have to be caught before RuntimeException or the code would not compile; these
            // later clauses only log.
            Log.e("exception",""+e);
        }catch (NullPointerException e){
            Log.e("exception",""+e);
        }catch (RuntimeException e){
            Log.e("exception",""+e);
        }catch (Exception e){
            Log.e("exception",""+e);
        }
    }


    /*
    Rate me to market
     */
    public static void rateMe(Activity activity){
        try {
            // The toast is shown before the launch is tried, so it appears whether the market URI
            // or the http fallback ends up being used.
            Toast.makeText(activity, activity.getString(R.string.rate),
                    Toast.LENGTH_SHORT).show();
            // The market details URI is built from this app's own package name; if nothing handles
            // that scheme, the catch retries with the http store address.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {

            // This fallback runs inside a catch clause, so an exception it throws is not handled
            // by the sibling clauses below and goes to the caller.
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + activity.getPackageName())));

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



    /*
    Open other app on play store
     */

    public static void openPlayStore(Activity activity,String packageName){

        try {
            // The same two-step lookup as rateMe, but for the package name passed in: the market
            // URI first, then the http store address.
            final Uri uri = Uri.parse("market://details?id="+ packageName);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);

        } catch (android.content.ActivityNotFoundException anfe) {

            final Uri itunesUri = Uri.parse("http://play.google.com/store/apps/details?id="+ packageName);
            final Intent intent = new Intent(Intent.ACTION_VIEW, itunesUri);
            activity.startActivity(intent);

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
     * Dialog button listener; cancel() dismisses the dialog and fires its cancel listener if one
     * is set.
     */
    static class DialogCancelListener
            implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    }


}
