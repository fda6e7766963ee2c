/*
 * Robolectric tests that start a logged-in MainActivity, tap two menu cards by their labels and
 * check the dialogs they open. One test takes the choice dialog's negative button, then checks the
 * saved online flag, the login dialog fragment and its two link texts. The other checks that the
 * member-site dialog shows a QR drawable and that its button starts an activity with the member
 * page address.
 */
package com.velvozo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The 薬局アカウント and 履歴確認ページ cards of an intranet pharmacy: mode choice and member site. */
public class AccountCardTest extends AppTestBase {

    @Test
    public void intranetUserChoosesOnlineFromTheAccountCard() {
        MainActivity main = StaffLoginTest.startLoggedIn();
        MenuTap.tap(main, "薬局アカウント", null);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(choice.getWindow().getDecorView()).contains("オンライン版として使う"));
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets queued work run, so the login fragment exists before it is looked up by tag.
        idle(1000);
        assertTrue(main.getSharedPreferences("user_data", 0).getBoolean("IS_ONLINE_TYPE", false));
        DialogFragment login = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DigOnlineLogin");
        assertNotNull(login);
        // Showing the login dialog must not leave the app marked as logging in.
        assertFalse(main.globals.IS_LOGGING_IN);
        for (int link : new int[]{R.id.user_account_create_button, R.id.resetAccountPasswordTextView})   // a user sees what to tap
            assertFalse(((TextView) login.getDialog().findViewById(link)).getText().toString().isEmpty());
    }

    @Test
    public void memberSiteCardShowsItsQrAndOpensThePage() {
        MainActivity main = StaffLoginTest.startLoggedIn();
        MenuTap.tap(main, "履歴確認ページ", null);
        idle(500);
        Dialog site = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DigMemberSite")).getDialog();
        // A non-null drawable means a QR image was set on the view.
        assertNotNull(((ImageView) site.findViewById(R.id.QRcodeImage)).getDrawable());
        while (shadowOf(main).getNextStartedActivity() != null) continue;
        // The loop just above drains intents started earlier, so the next check reads only the
        // intent this click starts.
        site.findViewById(R.id.goSiteButton).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getData().toString().startsWith("https://member.vendor.example/"));
    }
}
