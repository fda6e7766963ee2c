/*
 * Runs against a separate pharmacy server process whose data says one picking machine and one LED
 * shelf are installed. The test points the app's server setting and device id at it before
 * building MainActivity, then logs in. It checks that the menu shows the machine card and that
 * choosing a colour on this device is reported in the server's status. A prescription dropped into
 * the server's inbox must then appear in its task list. Finally it checks the fill (入庫) dialog's
 * scan count. pmPort, set once the process prints its first line, ties ask to that process.
 */
package com.velvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Picking machine and LED shelf: a pharmacy whose server reports one machine (holding one drug) and
 * one LED shelf; its own server stand-in, so the other tests keep a pharmacy without them. Drugs
 * filled into the machine are scanned with a USB scanner (a keyboard).
 */
@Config(qualifiers = "keysexposed-qwerty")
public class PickingMachineTest extends AppTestBase {
    static int pmPort;

    /**
     * GETs an endpoint under picking_machine/ and returns only the first line of the response.
     */
    static String ask(String endpoint) throws Exception {
        URL url = new URL("https://127.0.0.1:" + pmPort + "/php/medi/core/picking_machine/" + endpoint);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            return in.readLine();
        }
    }

    /**
     * Finds a visible view showing exactly text in the latest dialog, or null.
     */
    static View shown(String text) {
        return MenuTap.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void cardsShowTasksAndLedColourReachTheServer() throws Exception {
        File data = new File("target/pm-data"), inbox = new File("target/pm-inbox");
        data.mkdirs();
        inbox.mkdirs();
        for (File old : inbox.listFiles()) old.delete(); // a new pharmacy: nothing received yet
        for (String f : new String[]{"drugs.tsv", "intake.tsv"})
            Files.copy(new File("stubs/server/data", f).toPath(), new File(data, f).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Overwrites the machine file each run so the server reports one machine, one LED shelf
        // and one drug.
        Files.writeString(new File(data, "picking_machine.txt").toPath(),
                "picking_machine_install_num=1\nled_machine_install_num=1\ndrug=9990002F1024\n");
        // Starts the server in its own JVM with port argument 0, a keystore, its password, and the
        // data and inbox folders. Its error output is merged into standard output so the first
        // line can be read.
        Process pm = new ProcessBuilder("java", "-cp", "target/test-classes", "stubs.server.PharmacyServer", "0",
                "target/standin.p12", "changeit", data.getPath(), inbox.getPath()).redirectErrorStream(true).start();
        try {
            String line = new BufferedReader(new InputStreamReader(pm.getInputStream())).readLine();
            // The first five characters of the first output line are dropped and the rest is
            // parsed as the port; a five-character prefix followed by "43123" gives 43123.
            pmPort = Integer.parseInt(line.substring(5).trim());
            // Must be set before MainActivity is built so the app talks to this process.
            settings().putString("localhost", "127.0.0.1:" + pmPort).commit();
            // The device id the status check later expects as led_machine_device1.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tablet01");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle(2000);
            // Creates the first staff member only if the app asks for one, then logs in with the
            // same password.
            StaffLoginTest.createFirstUserIfAsked("山田", "1234");
            StaffLoginTest.typePassword(main, "1234");
            idle(1000);

            // The menu asks the server for the machines when the card is first built, then shows it again.
            MenuTap.tap(main, "在庫管理", null);
            idle(1500);
            if (MenuTap.find(main.getWindow().getDecorView(), "自動ピッキング") == null) MenuTap.tap(main, "在庫管理", null);
            assertNotNull(MenuTap.find(main.getWindow().getDecorView(), "自動ピッキング"));
            assertTrue(MenuTap.tap(main, "周辺設定", "ピッキング支援機器"));
            idle(1000);
            // The order matters: enable use on this device, open the colour setting, pick 赤, then
            // confirm with the positive button.
            shown("この端末で使用する").performClick();
            shown("この端末の色を設定").performClick();
            shown("赤").performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(1000);
            // The first ask only supplies the failure message; the check asks the server again.
            assertTrue(ask("picking_machine_status.php"), ask("picking_machine_status.php").contains("\"led_machine_device1\":\"tablet01\""));

            Files.writeString(new File(inbox, "RXPM1.txt").toPath(), "患者コード=3001\n患者漢字氏名=機械　一郎\n"
                    + "RP=1日3回毎食後|日数|3|7\nDRUG=9990002F1024|3|錠\n");
            String tasks = "";
            // Polls up to 20 times at 500 ms, about 10 s, until the task list mentions RXPM1.
            for (int i = 0; i < 20 && !tasks.contains("RXPM1"); i++) { idle(500); tasks = ask("task_list.php"); }
            assertTrue(tasks, tasks.contains("\"task_yj_code\":\"9990002F1024\"") && tasks.contains("\"shohou_id\":\"RXPM1\""));

            // 入庫 (filling the machine): each scan of the drug is looked up and counted.
            assertTrue(MenuTap.tap(main, "周辺設定", "ピッキング支援機器"));
            idle(1000);
            shown("入庫").performClick();
            idle(1000);
            // Two scans of the same code; the dialog returned by the second must show a count of
            // 1.
            ReceivingCheckTest.scan(main, "DigPickingMachineFilling", "9990001002015");
            Dialog filling = ReceivingCheckTest.scan(main, "DigPickingMachineFilling", "9990001002015");
            assertEquals("1", ReceivingCheckTest.text(filling, R.id.inspectionCount));
        } finally {
            // Stops the server process even when an assertion fails.
            pm.destroy();
        }
    }
}
