/*
 * Screen that shows the help layout and, when an action bar is present, sets its title and turns
 * on its up button.
 */
package com.welrania.needmask.ui.help;

import android.os.Bundle;

import com.welrania.needmask.BaseActivity;
import com.welrania.needmask.R;

public class HelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);

        // Guards against a theme with no action bar, where getSupportActionBar returns null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.label_help));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }
}
