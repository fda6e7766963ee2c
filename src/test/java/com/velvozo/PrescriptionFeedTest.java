package com.velvozo;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A prescription dropped into the server's folder arrives through the long poll and is listed as waiting. */
public class PrescriptionFeedTest extends AppTestBase {

    /** Drops a prescription for a new patient (a code unique to this run) and returns the patient code. */
    static String drop(String name) throws Exception {
        String patient = String.valueOf(System.nanoTime() % 1000000000L);
        File f = new File(inbox, "RX" + patient + ".txt");
        f.deleteOnExit();
        Files.writeString(f.toPath(), "患者コード=" + patient + "\n患者漢字氏名=" + name
                + "\n生年月日=1950-01-02\n性別=男\nRP=1日3回毎食後|日数|3|7\nDRUG=9990002F1024|3|錠\n", StandardCharsets.UTF_8);
        return patient;
    }

    /** Waits for the long poll to report the new prescription (the app toasts "name(新規)"). */
    static boolean arrived(String name) {
        long end = System.currentTimeMillis() + 20000;
        while (!ShadowToast.showedToast(name + "(新規)") && System.currentTimeMillis() < end) idle(500);
        return ShadowToast.showedToast(name + "(新規)");
    }

    /** The app's windows (dialogs, popups) as the window manager holds them, newest last. */
    @SuppressWarnings("unchecked")
    static List<View> windows() throws Exception {
        Class<?> c = Class.forName("android.view.WindowManagerGlobal");
        Object g = c.getMethod("getInstance").invoke(null);
        Field f = c.getDeclaredField("mViews");
        f.setAccessible(true);
        return new ArrayList<>((List<View>) f.get(g));
    }

    /** Taps the row showing the text in the newest window that shows it (popup menu or list). */
    static boolean tapRow(String text) throws Exception {
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) if (tapRow(w.get(i), text)) { idle(1500); return true; }
        return false;
    }

    static boolean tapRow(View v, String text) {
        AdapterView<?> list = rowList(v, text);
        if (list == null) return false;
        for (int pos = 0; pos < list.getCount(); pos++) {
            View row = list.getAdapter().getView(pos, null, (ViewGroup) list);
            if (texts(row).stream().anyMatch(t -> t.contains(text))) return list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        }
        return false;
    }

    /** The list under v with a row (bound by its adapter) that shows the text, or null. */
    static AdapterView<?> rowList(View v, String text) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int pos = 0; pos < list.getCount(); pos++)
                if (texts(list.getAdapter().getView(pos, null, (ViewGroup) list)).stream().anyMatch(t -> t.contains(text))) return list;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> l = rowList(((ViewGroup) v).getChildAt(i), text);
                if (l != null) return l;
            }
        return null;
    }

    /** Whether a list in the newest windows shows a row with the text. */
    static boolean listed(String text) throws Exception {
        for (View w : windows()) if (rowList(w, text) != null) return true;
        return false;
    }

    static List<String> allTexts() throws Exception {
        List<String> out = new ArrayList<>();
        for (View v : windows()) out.addAll(texts(v));
        return out;
    }

    static void openWaitList(MainActivity main) throws Exception {
        Toolbar bar = main.findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(R.id.action_example, 0);
        idle(300);
        assertTrue(tapRow("待ち患者一覧"));
    }

    @Test
    public void droppedPrescriptionArrivesAndIsWaiting() throws Exception {
        MainActivity main = StaffLoginTest.startLoggedIn();
        drop("波田　一郎");
        assertTrue(arrived("波田　一郎"));

        openWaitList(main);
        assertTrue(listed("波田 一郎")); // the lists show family and given name apart
    }
}
