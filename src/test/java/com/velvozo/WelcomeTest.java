/*
 * Launches MainActivity on a first run and checks that it starts MyWelcomeActivity for a result.
 * It steps through the welcome pages and hands the result back by hand, because Robolectric does
 * not route activity results itself. It then checks the stored Welcome表示済み flag and a permission
 * request, and that a second launch starts no welcome screen.
 */
package com.velvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** First run: the welcome pages show once; when done, the app records it and asks for its permissions. */
public class WelcomeTest extends AppTestBase {

    @Test
    public void welcomeShowsOnFirstRunOnly() {
        MainActivity main = launch().get();
        // Robolectric records started activities rather than running them, so the welcome request
        // is read from the shadow.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals(MyWelcomeActivity.class.getName(), asked.intent.getComponent().getClassName());

        MyWelcomeActivity welcome = Robolectric.buildActivity(MyWelcomeActivity.class, asked.intent).setup().get();
        assertTrue(texts(welcome.getWindow().getDecorView()).contains("バーコードで調剤監査"));
        // With page running from 0 to 3, 次へ is pressed three times and 完了 once, so this expects
        // exactly four pages.
        for (int page = 0; page < 4; page++) MenuTap.find(welcome.getWindow().getDecorView(), page < 3 ? "次へ" : "完了").performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(welcome).getResultIntent());
        idle(500);
        assertTrue(main.getSharedPreferences("user_data", 0).getBoolean("Welcome表示済み", false));
        assertNotNull(shadowOf(main).getLastRequestedPermission());

        Intent next;
        while (shadowOf(main).getNextStartedActivity() != null) continue; // those of the first run
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        while ((next = shadowOf(again).getNextStartedActivity()) != null) {
            // An intent with no component is compared as an empty class name, so it never counts
            // as the welcome screen.
            assertTrue(!MyWelcomeActivity.class.getName().equals(next.getComponent() == null ? "" : next.getComponent().getClassName()));
        }
    }
}
