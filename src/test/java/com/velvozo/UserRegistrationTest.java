/*
 * Logs in, opens ユーザー登録・編集 from the menu and registers a staff member under a fresh name. It then
 * checks that name twice: in the screen's user list, and in the first line of the server's
 * user_show.php reply.
 */
package com.velvozo;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Staff user registration: the admin adds a staff member in ユーザー登録・編集; the server keeps it. */
public class UserRegistrationTest extends AppTestBase {

    @Test
    public void adminAddsAStaffMember() throws Exception {
        MainActivity main = StaffLoginTest.startLoggedIn();
        assertTrue(MenuTap.tap(main, "IC・コード登録", "ユーザー登録・編集"));
        idle(2000);
        // The clock in milliseconds mod 100000 gives a suffix from 0 to 99999 (a time ending in
        // 12345 gives 佐藤12345), so reruns against a server that keeps old users still add a new
        // name.
        String name = "佐藤" + (System.currentTimeMillis() % 100000);
        ((EditText) main.findViewById(R.id.username)).setText(name);
        ((EditText) main.findViewById(R.id.password)).setText("5678");
        ((EditText) main.findViewById(R.id.category)).setText("事務");
        main.findViewById(R.id.add).performClick();
        idle(2000);

        ListView list = main.findViewById(R.id.userListview);
        String listed = "";
        for (int i = 0; i < list.getCount(); i++) listed += list.getItemAtPosition(i) + "\n";
        // The collected rows are the failure message, so a miss shows what the list held.
        assertTrue(listed, listed.contains(name));
        URL url = new URL("https://127.0.0.1:" + port + "/php/medi/core/user_show.php?option=0");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            // Only the first line of the reply is read, so the name must appear in that line for
            // the check to pass.
            assertTrue(in.readLine().contains("\"USERNAME\":\"" + name + "\""));
        }
    }
}
