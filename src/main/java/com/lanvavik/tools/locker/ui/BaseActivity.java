package com.lanvavik.tools.locker.ui;

import android.app.Activity;

/**
 * Base of the settings pages: the window's action bar shows the title set with setTitle, and
 * the page's layout goes below it.
 */
public class BaseActivity extends Activity {

    public void setLayoutView(int layoutResId) {
        setContentView(layoutResId);
    }
}
