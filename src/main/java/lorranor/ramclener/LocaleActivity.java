/*
 * Lets the user pick the app's display language from a radio group. The chosen code is stored
 * under "Language" in the private "CommonPrefs" preferences and applied as the default Locale and
 * the resource configuration. onCreate binds the buttons, then calls loadLocale to reapply the
 * saved code and check its button, and only then installs LanguageChangeListener. A new pick saves
 * and applies the code, then restarts this activity so its layout is inflated again in the new
 * language. Back and the action bar's up arrow both lead to MainActivity.
 */
package lorranor.ramclener;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.Locale;

public class LocaleActivity extends ActionBarActivity {
    /**
     * One ExitClickListener instance, held for the yes and no buttons of an exit dialog.
     */
    DialogInterface.OnClickListener dialogClickListener = new ExitClickListener();

    /**
     * LanguageChangeListener does not use the checked id it is given; it reads the buttons below
     * to find the chosen language.
     */
    RadioGroup radioGroup;
    RadioButton radEn;
    RadioButton radFr;
    RadioButton radDe;
    /**
     * Bound to the view with id radHi and tied to the code "hi" in loadLocale and in the listener.
     */
    RadioButton radHn;
    RadioButton radHu;
    RadioButton radIn;
    RadioButton radPl;
    RadioButton radPt;
    RadioButton radRu;
    RadioButton radSk;
    RadioButton radEs;
    RadioButton radTh;
    RadioButton radVi;

    /**
     * Gives a 50 ms buzz on each language pick and each dialog button.
     */
    Vibrator vibe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locale);

        // getSupportActionBar returns null when the theme has no action bar; the catch then leaves
        // the screen without logo, up arrow or title.
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setLogo(R.drawable.back_w);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.title_activity_locale));
        } catch (NullPointerException e) {

        }

        // Each button is looked up once here. loadLocale and LanguageChangeListener use these
        // fields, so they must be bound before either runs.
        this.radEn = (RadioButton) findViewById(R.id.radEn);
        this.radFr = (RadioButton) findViewById(R.id.radFr);
        this.radDe = (RadioButton) findViewById(R.id.radDe);
        this.radHn = (RadioButton) findViewById(R.id.radHi);
        this.radHu = (RadioButton) findViewById(R.id.radHu);
        this.radIn = (RadioButton) findViewById(R.id.radIn);
        this.radPl = (RadioButton) findViewById(R.id.radPl);
        this.radPt = (RadioButton) findViewById(R.id.radPt);
        this.radRu = (RadioButton) findViewById(R.id.radRu);
        this.radSk = (RadioButton) findViewById(R.id.radSk);
        this.radEs = (RadioButton) findViewById(R.id.radEs);
        this.radTh = (RadioButton) findViewById(R.id.radTh);
        this.radVi = (RadioButton) findViewById(R.id.radVi);
        this.radioGroup = (RadioGroup) findViewById(R.id.radGroup);

        vibe = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // loadLocale runs before the listener is set, so its setChecked call fires no listener.
        // With the order swapped, restoring the saved choice would restart the activity, and the
        // restarted activity would do the same again.
        loadLocale();
        radioGroup.setOnCheckedChangeListener(new LanguageChangeListener());
    }

    /**
     * Last applied locale, null until changeLang gets a non-empty code; onConfigurationChanged
     * reads it to reapply the choice.
     */
    Locale locale = null;

    /**
     * Applies a language code. It saves the code first, then makes it the default Locale and
     * passes the base context's resources a fresh Configuration set only with that locale. An
     * empty code, which loadLocale passes when nothing is saved, returns before anything changes.
     * Any exception is dropped, so a null code also ends here quietly.
     */
    public void changeLang(String lang) {
        try {
            if (lang.equalsIgnoreCase(""))
                return;
            locale = new Locale(lang);
            saveLocale(lang);
            Locale.setDefault(locale);
            Resources res = getBaseContext().getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration config = new Configuration();
            config.locale = locale;
            res.updateConfiguration(config, dm);

            getBaseContext().getResources().updateConfiguration(getBaseContext().getResources().getConfiguration(),
                    getBaseContext().getResources().getDisplayMetrics());

        } catch (Exception e) {
        }
    }

    /**
     * Writes the code under the key "Language" in the private "CommonPrefs" file; loadLocale reads
     * the same key and file, so both names must change together. commit writes synchronously, so
     * the value is stored before the activity restarts.
     */
    public void saveLocale(String lang) {
        try {
            String langPref = "Language";
            SharedPreferences prefs = this.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(langPref, lang);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the saved code (empty if none), applies it through changeLang and checks the matching
     * button. An unknown code is still applied but leaves every button unchecked; the empty
     * default matches no branch either.
     */
    public void loadLocale() {
        try {
            String langPref = "Language";
            SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
            String language = prefs.getString(langPref, "");
            changeLang(language);
            if (language.equals("hi")) {
                radHn.setChecked(true);
            } else if (language.equals("in")) {
                radIn.setChecked(true);
            } else if (language.equals("en")) {
                radEn.setChecked(true);
            } else if (language.equals("fr")) {
                radFr.setChecked(true);
            } else if (language.equals("de")) {
                radDe.setChecked(true);
            } else if (language.equals("pl")) {
                radPl.setChecked(true);
            } else if (language.equals("pt")) {
                radPt.setChecked(true);
            } else if (language.equals("ru")) {
                radRu.setChecked(true);
            } else if (language.equals("es")) {
                radEs.setChecked(true);
            } else if (language.equals("th")) {
                radTh.setChecked(true);
            } else if (language.equals("vi")) {
                radVi.setChecked(true);
            } else if (language.equals("hu")) {
                radHu.setChecked(true);
            } else if (language.equals("sk")) {
                radSk.setChecked(true);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * When the activity is told of a configuration change, the chosen locale is written into the
     * new configuration and made the default again, so resources keep using it. With no choice
     * made yet (locale null), the system's value stands.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (this.locale != null) {
                newConfig.locale = this.locale;
                Locale.setDefault(this.locale);
                getBaseContext().getResources().updateConfiguration(newConfig,
                        getBaseContext().getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
        }
    }

    /**
     * startMainActivity starts MainActivity and already finishes this activity through the
     * overridden finish; super.finish is then called as well.
     */
    @Override
    public void onBackPressed() {
        startMainActivity(MainActivity.class);
        super.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow leads where back does: MainActivity.
        onBackPressed();
        return true;
    }

    /**
     * Starts the given activity by explicit class, then calls the overridden finish so this screen
     * closes with the slide transition.
     */
    private void startMainActivity(Class activity) {
        Intent intent = new Intent();
        intent.setClass(LocaleActivity.this, activity);
        startActivity(intent);
        finish();
    }

    /**
     * Sets the slide-right transition and then finishes, so every finish call that goes through
     * this override closes with that animation.
     */
    @Override
    public void finish() {
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    /**
     * Vibrates, applies the code of whichever button is checked, then restarts LocaleActivity and
     * finishes this one so all strings reload in the new language. Every button is tested in turn
     * rather than stopping at the first match. The restart sits after the catch, so it runs even
     * when changeLang or the vibration throws.
     */
    class LanguageChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                if (radEn.isChecked()) {
                    vibe.vibrate(50);
                    changeLang("en");
                }
                if (radFr.isChecked()) {
                    vibe.vibrate(50);
                    changeLang("fr");
                }
                if (radDe.isChecked()) {
                    vibe.vibrate(50);
                    changeLang("de");
                }
                if (radHn.isChecked()) {
                    vibe.vibrate(50);
                    changeLang("hi");
                }
                if (radHu.isChecked()) {
                    vibe.vibrate(50);
                    changeLang("hu");
                }
                if (radIn.isChecked()) {
                    vibe.vibrate(50);
                    changeLang("in");
                }
                if (radPl.isChecked()) {
                    vibe.vibrate(50);
                    changeLang("pl");
                }
                if (radPt.isChecked()) {
                    vibe.vibrate(50);
                    changeLang("pt");
                }
                if (radRu.isChecked()) {
                    vibe.vibrate(50);
                    changeLang("ru");
                }
                if (radSk.isChecked()) {
                    vibe.vibrate(50);
                    changeLang("sk");
                }
                if (radEs.isChecked()) {
                    vibe.vibrate(50);
                    changeLang("es");
                }
                if (radTh.isChecked()) {
                    vibe.vibrate(50);
                    changeLang("th");
                }
                if (radVi.isChecked()) {
                    vibe.vibrate(50);
                    changeLang("vi");
                }
            } catch (Exception e) {

            }
            startActivity(new Intent(LocaleActivity.this, LocaleActivity.class));
            finish();

        }
    }

    /**
     * Yes vibrates, shows the thanks toast and finishes; no vibrates and cancels the dialog. Any
     * other button code does nothing.
     */
    class ExitClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Yes button clicked
                    vibe.vibrate(50);
                    Toast.makeText(LocaleActivity.this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // No button clicked
                    vibe.vibrate(50);
                    dialog.cancel();
                    break;
            }
        }
    }
}
