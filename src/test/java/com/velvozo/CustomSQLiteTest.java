package com.velvozo;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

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
        db.InsertCode(1, "4987000000002", "1", "100", "300", "YJ2", "", "0");
        db.InsertCode(0, "NFC01", "2", "100", "250", "YJ3", "", "1");

        Bundle found = db.selectCode(1, "4987000000001");
        assertEquals(1, found.getInt("count"));
        assertEquals("YJ1", found.getString("share"));
        assertEquals(0, db.selectCode(1, "4987000000002").getInt("count"));
        assertEquals(0, db.selectCode(1, "NFC01").getInt("count"));
        assertEquals("YJ3", db.selectCode(0, "NFC01").getString("share"));
    }
}
