/*
 * Screen that shows the about layout and, when an action bar exists, sets its title and up button.
 * It then writes a formatted version string into its text view.
 */
package com.welrania.needmask.ui.about;

import android.os.Bundle;
import android.widget.TextView;

import com.welrania.needmask.BaseActivity;
import com.welrania.needmask.R;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        // getSupportActionBar returns null when the theme has no action bar, so the setup is
        // skipped in that case.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.label_about));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        TextView versionTextView = findViewById(R.id.about_activity_version_text);
        versionTextView.setText(String.format("Version %s", "1.17.0"));
    }
}
