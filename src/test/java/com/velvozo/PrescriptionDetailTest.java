package com.velvozo;

import static com.velvozo.PrescriptionFeedTest.*;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

/** Tapping the patient's name in the toolbar lists the prescriptions; choosing one shows its drugs. */
public class PrescriptionDetailTest extends AppTestBase {

    @Test
    public void historyRowOpensPrescriptionWithItsDrugs() throws Exception {
        MainActivity main = StaffLoginTest.startLoggedIn();
        drop("詳細　太郎");
        assertTrue(arrived("詳細　太郎"));
        idle(2000);

        Toolbar bar = main.findViewById(R.id.toolbar);
        View title = StockInOutTest.find(bar, "詳細　太郎");
        title.performClick();
        idle(1000);
        assertTrue(allTexts().contains("処方箋を選択してください"));
        assertTrue(tapRow("："));
        idle(3000);
        assertTrue(allTexts().stream().anyMatch(t -> t.startsWith("詳細　太郎(処方日 ")));
        assertTrue(listed("ソラミン錠100mg")); // the prescription's drug list
    }
}
