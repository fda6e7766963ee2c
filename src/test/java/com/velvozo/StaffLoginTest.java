/*
 * Login helpers other tests build on. startLoggedIn launches the app, fills the create-user dialog
 * if that is what shows, and then submits the password in the DigLogin dialog. The order matters,
 * because the password is typed only after any first-user creation. The test checks that a wrong
 * password keeps the dialog and shows an error, while the right one removes it and sets the user
 * name.
 */
package com.velvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Staff login: the first user is created, a right password lets the user in, a wrong one is refused. */
public class StaffLoginTest extends AppTestBase {

    static void createFirstUserIfAsked(String name, String password) {
        Dialog create = ShadowDialog.getLatestDialog();
        // Returns at once when no dialog has shown, when the latest one is not the create-user
        // dialog, or when it has closed, so a server that already has users skips creation.
        if (create == null || create.findViewById(R.id.createUserNameEditText) == null || !create.isShowing()) return;
        ((EditText) create.findViewById(R.id.createUserNameEditText)).setText(name);
        ((EditText) create.findViewById(R.id.createUserPasswordEditText)).setText(password);
        ((EditText) create.findViewById(R.id.createUserCategoryEditText)).setText("薬剤師");
        create.findViewById(R.id.createNewUserButton).performClick();
        // Waits so the new user exists before the password is typed.
        idle(2000);
    }

    static void typePassword(MainActivity main, String password) {
        // The login dialog must still be open; otherwise the tag lookup gives null and the cast
        // fails.
        Dialog login = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DigLogin")).getDialog();
        ((EditText) login.findViewById(R.id.loginRequiredPasswordEditText)).setText(password);
        login.findViewById(R.id.loginRequiredButton).performClick();
        idle(500);
    }

    /** Starts the app and logs the staff member in, creating the first user on an empty server. */
    static MainActivity startLoggedIn() {
        MainActivity main = launch().get();
        // Uses the same name and password as the test below, so whichever runs first creates the
        // user the other logs in as.
        createFirstUserIfAsked("山田", "1234");
        typePassword(main, "1234");
        return main;
    }

    @Test
    public void rightPasswordLetsInWrongOneIsRefused() {
        MainActivity main = launch().get();
        createFirstUserIfAsked("山田", "1234");

        typePassword(main, "9999");
        // The fragment is still present after a wrong password, so the dialog stays open for
        // another try.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("DigLogin"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("パスワードが違います"));

        typePassword(main, "1234");
        // After the right password the fragment is removed, and the globals hold the logged-in
        // user's name.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DigLogin"));
        assertEquals("山田", main.globals.USERNAME);
    }
}
