/*
 * Shows a small popup activity with three buttons. One opens another app's store page, one opens
 * this app's rating page through SocialService, and one only closes the popup. Each button
 * vibrates briefly, runs its action and then finishes the activity, and the overridden finish adds
 * a slide animation. After the listeners are attached, onCreate shrinks the window to a fraction
 * of the screen so it floats over what lies behind it.
 */
package lorranor.ramclener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class PopUpAssociation extends Activity {

    Button btnOk,btnCancel,btnRate5;
    Vibrator vibe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while inflating the layout is logged and swallowed, so execution still
        // continues to the findViewById calls below.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.popupassociation);
        }catch (NullPointerException e){
            Log.e("exception",""+e);
        }catch (RuntimeException e){
            Log.e("exception",""+e);
        }catch (Exception e){
            Log.e("exception",""+e);
        }catch (Throwable e){
            Log.e("exception",""+e);
            e.printStackTrace();
        }

        btnOk = (Button)findViewById(R.id.btnok);
        btnCancel = (Button)findViewById(R.id.btncancel);
        btnRate5 = (Button)findViewById(R.id.btnrate5);

        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibrates for 50 ms as click feedback; all three handlers use the same duration.
                vibe.vibrate(50);

                SocialService.openPlayStore(PopUpAssociation.this,"com.example.batterysaverpro");
                PopUpAssociation.this.finish();

            }
        });

        btnCancel.setOnClickListener(new CancelClickListener());

        btnRate5.setOnClickListener(new RateClickListener());

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // The window is 95% of the display width and 27% of its height, each truncated to int; a
        // 1080x1920 display gives a 1026x518 window.
        PopUpAssociation.this.getWindow().setLayout((int)(width*.95), (int)(height*.27));

    }

    @Override
    public void finish() {
        // Setting the animations here means every close path, including all three button handlers,
        // gets the same slide transition.
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_right);
        super.finish();
    }

    /**
     * Inner class so the handler can reach the vibe field and the enclosing activity.
     */
    class RateClickListener
            implements android.view.View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            vibe.vibrate(50);

            SocialService.rateMe(PopUpAssociation.this);
            PopUpAssociation.this.finish();
        }
    }

    class CancelClickListener
            implements android.view.View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            vibe.vibrate(50);
            PopUpAssociation.this.finish();
        }
    }

}
