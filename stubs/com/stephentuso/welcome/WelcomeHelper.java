/*
 * Stand-in for the welcome library's WelcomeHelper (com.stephentuso.welcome, served by no
 * registry): starts the welcome activity for result until it has been completed once, which
 * WelcomeActivity records in SharedPreferences.
 */
package com.stephentuso.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WelcomeHelper {

    /** Request code the welcome activity is started with; its result carries WelcomeActivity.WELCOME_SCREEN_KEY. */
    public static final int DEFAULT_WELCOME_SCREEN_REQUEST = 1;
    private static final String STATE_SHOWN = "com.stephentuso.welcome.shown";

    private final Activity activity;
    private final Class<? extends WelcomeActivity> welcomeClass;
    private boolean shown;

    public WelcomeHelper(Activity activity, Class<? extends WelcomeActivity> welcomeClass) {
        this.activity = activity;
        this.welcomeClass = welcomeClass;
    }

    /** Starts the welcome screen unless it was completed or is already showing (after a restart). */
    public boolean show(Bundle savedInstanceState) {
        if (savedInstanceState != null) shown = savedInstanceState.getBoolean(STATE_SHOWN, false);
        if (shown || WelcomeActivity.isCompleted(activity, welcomeClass.getName())) return false;
        activity.startActivityForResult(new Intent(activity, welcomeClass), DEFAULT_WELCOME_SCREEN_REQUEST);
        shown = true;
        return true;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) outState.putBoolean(STATE_SHOWN, shown);
    }
}
