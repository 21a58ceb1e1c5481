/*
 * Shows every installed application in one list: the package manager's list is read once in
 * onCreate and handed to ApplicationAdapter, which builds each row from snippet_list_row.
 */
package lorranor.ramclener;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

/**
 * App manager: one row per installed application, each bound by ApplicationAdapter.
 */
public class AppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        ListView listApps = (ListView) findViewById(R.id.listApps);
        // Apps installed or removed later appear only after the activity is created again.
        listApps.setAdapter(new ApplicationAdapter(this, R.layout.snippet_list_row,
                getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)));
    }
}
