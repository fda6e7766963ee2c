package com.velvozo;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local code cache that the scan and sync jobs use: codes are found again, hidden ones are not. */
@RunWith(RobolectricTestRunner.class)
public class CustomSQLiteTest {

    @Test
    public void codeTableKeepsVisibleCodesByKind() {
        CustomSQLite db = new CustomSQLite(RuntimeEnvironment.getApplication());
        db.InsertCode(1, "4987000000001", "1", "100", "200", "YJ1", "", "1");
        // The last argument "0" marks this row hidden, so the lookup below counts 0 for it.
        db.InsertCode(1, "4987000000002", "1", "100", "300", "YJ2", "", "0");
        db.InsertCode(0, "NFC01", "2", "100", "250", "YJ3", "", "1");

        Bundle found = db.selectCode(1, "4987000000001");
        assertEquals(1, found.getInt("count"));
        assertEquals("YJ1", found.getString("share"));
        assertEquals(0, db.selectCode(1, "4987000000002").getInt("count"));
        // The kind is part of the lookup: NFC01 was stored under kind 0, so kind 1 does not find
        // it.
        assertEquals(0, db.selectCode(1, "NFC01").getInt("count"));
        assertEquals("YJ3", db.selectCode(0, "NFC01").getString("share"));
    }

    @Test
    public void syncStatusFourKeepsRowsThatMatchTheServerSummary() throws Exception {
        Bundle args = new Bundle();
        args.putString("urlStr", "https://localhost/php/medi/core/csv/csv_update.php");
        // bard holds the rows (DATA0 and on) and bars the summary: Max is the row count, 1, and
        // MaxUpDate is the row's 更新日時 in epoch seconds, from getTimeInMillis divided by 1000.
        JSONObject sync = new JSONObject()
                .put("bar", "4")
                .put("bard", new JSONObject().put("DATA0", new JSONObject()
                        .put("BarcodeID", "4987000000003").put("種類", "1").put("共通領域", "YJ4").put("共通領域2", "").put("表示", "1")
                        .put("登録日時", "2026-12-01 10:00:00").put("更新日時", "2026-12-01 10:00:00")))
                .put("bars", new JSONObject().put("Max", "1")
                        .put("MaxUpDate", String.valueOf(MainActivity.toCalendar("2026-12-01 10:00:00").getTimeInMillis() / 1000)));
        new AsyncFetchJSONLoader(RuntimeEnvironment.getApplication(), args).InsertDB(sync, 1);

        // A new CustomSQLite instance reads the stored row back, so the row was written to the
        // database and not only held in memory.
        assertEquals("YJ4", new CustomSQLite(RuntimeEnvironment.getApplication()).selectCode(1, "4987000000003").getString("share"));
    }
}
