/*
 * Shows a rating prompt as a transparent, untitled window sized to 90% of the screen width and 85%
 * of its height. Each of its three buttons vibrates briefly and closes the activity. One asks
 * SocialService to rate the app, one opens a store page for a fixed package id through
 * SocialService, and one only closes. Every close goes through the overridden finish, which
 * applies a slide animation.
 */
package lorranor.ramclener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class LikeApp extends Activity {

	Button btnNever, btnRate5, btnLater;
	Vibrator vibe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			// A window feature has to be requested before setContentView, so this order is
			// required.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.like_app);
			// A transparent window background lets only the layout content show.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
		} catch (NullPointerException e) {
			Log.e("exception", "" + e);
		} catch (RuntimeException e) {
			Log.e("exception", "" + e);
		}
		
		btnNever = (Button) findViewById(R.id.btnnever);
		btnRate5 = (Button) findViewById(R.id.btnrate5);
		btnLater = (Button) findViewById(R.id.btnlater);

		vibe = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		btnRate5.setOnClickListener(new RateClickListener());
		btnLater.setOnClickListener(new LaterClickListener());
		btnNever.setOnClickListener(new NeverClickListener());

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Example: on a 1080×1920 display the window becomes 972×1632 pixels.
		getWindow().setLayout((int) (dm.widthPixels * 0.90),
				(int) (dm.heightPixels * 0.85));

	}

	class RateClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			vibe.vibrate(50);
			SocialService.rateMe(LikeApp.this);
			finish();
		}

	}

	class LaterClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			vibe.vibrate(50);
			finish();
		}

	}

	class NeverClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			vibe.vibrate(50);
			SocialService.openPlayStore(LikeApp.this, "com.banish.optimizerpro");
			finish();
		}

	}

	@Override
	public void finish() {
		// Applies to the finish calls from all three buttons as well as any other finish of this
		// activity.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		super.finish();
	}

}
