/*
 * Gives each screen that extends it an options menu built from main_menu: the Help and About items
 * start HelpActivity and AboutActivity, and any other item goes to the default handling.
 */
package com.welrania.needmask;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.welrania.needmask.ui.about.AboutActivity;
import com.welrania.needmask.ui.help.HelpActivity;

/**
 * Parent of every screen. Its options menu opens the Help and About screens.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_help) {
            startActivity(new Intent(this, HelpActivity.class));
            // True marks the tap as handled here.
            return true;
        } else if (item.getItemId() == R.id.menu_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
