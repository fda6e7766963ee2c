package com.velvozo;

import static com.velvozo.PrescriptionFeedTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import org.junit.Test;

/** Choosing a waiting patient loads the prescription into the dispensing audit, which shows the patient and drugs. */
public class AuditLoadTest extends AppTestBase {

    /** Taps the main-menu card with the title. */
    static boolean tapCard(View v, String title) {
        if (v instanceof CardView && texts(v).contains(title)) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapCard(((ViewGroup) v).getChildAt(i), title)) return true;
        return false;
    }

    /** Logs in, lets two new prescriptions arrive, loads the second from the wait list; returns its patient code. */
    static String loadWaiting(MainActivity main, String first, String second) throws Exception {
        drop(first);
        assertTrue(arrived(first));
        String code = drop(second);
        assertTrue(arrived(second));
        openWaitList(main);
        assertTrue(tapRow(second.replace('　', ' ')));
        idle(2000);
        return code;
    }

    @Test
    public void waitingPatientLoadsIntoAudit() throws Exception {
        MainActivity main = StaffLoginTest.startLoggedIn();
        String code = loadWaiting(main, "監査　先子", "監査　次郎");
        assertEquals(code, main.globals.kanjaID);

        assertTrue(tapCard(main.getWindow().getDecorView(), "調剤監査"));
        idle(2000);
        assertTrue(texts(main.getWindow().getDecorView()).contains("監査　次郎"));
        assertTrue(listed("ソラミン錠100mg")); // the drug to pick, 3 a day for 7 days
        assertTrue(listed("×21錠"));
    }
}
