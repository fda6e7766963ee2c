/*
 * Calls conversion and parsing helpers of a running app directly instead of going through screens.
 * The cases cover GS1 to JAN, empty-safe number and JSON reads, audit type by form and unit, era
 * years, and how a failed fetch is reported. Each case pairs an input with the exact result the
 * screens compare against. Only the audit type is static and needs no launched activity.
 */
package com.velvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;

/** Rules the scan, audit and list jobs rest on, through the app's own code in a started app. */
public class RulesTest extends AppTestBase {

    @Test
    public void gs1CodesGiveTheirJan() {
        MainActivity main = launch().get();
        // AI 01 (GTIN-14, case indicator 1) with expiry (17) and lot (10): the JAN gets its own check digit
        assertEquals("4987123456784", main.GS1toJAN("0114987123456782172612311012AB", true, false));
        // With a ]C1 symbology prefix and the first flag false, the 14-digit GTIN after AI 01
        // comes back as it is, not converted to a JAN.
        assertEquals("14987123456782", main.GS1toJAN("]C10114987123456782", false, false));
        assertEquals("4987123456784", main.GS1toJAN("4987123456784", true, false)); // a plain JAN stays
        // The GTIN after AI 01 is six zeros followed by 49123456, so only the eight significant
        // digits remain.
        assertEquals("49123456", main.GS1toJAN("0100000049123456", true, false)); // JAN-8 in a GTIN-14
        // With the third flag false, an unreadable code gives null; the next line shows the same
        // code coming back as raw text when that flag is true.
        assertNull(main.GS1toJAN("ABC-12", true, false)); // unreadable
        assertEquals("ABC-12", main.GS1toJAN("ABC-12", true, true));
    }

    @Test
    public void missingValuesReadAsEmptyOrZero() throws Exception {
        MainActivity main = launch().get();
        // An empty string reads as 0 instead of throwing, and a numeric string parses normally.
        assertEquals(0f, main.StringTofloat(""), 0f);
        assertEquals(2.5f, main.StringTofloat("2.5"), 0f);
        JSONObject row = new JSONObject("{\"販売名\":\"ソラミン錠100mg\"}");
        assertEquals("", main.Jgetstring(row, "剤形")); // callers compare with ""
        // Jparse of a key the row lacks still yields something Jgetstring can read, so a chained
        // read also ends in "".
        assertEquals("", main.Jgetstring(main.Jparse(row, "医薬品0"), "販売名"));
    }

    @Test
    public void auditTypeFollowsFormAndUnit() {
        assertEquals(1, InitActivity.ReturnAuditFromString("錠剤", "PTP", "錠", "内用"));
        assertEquals(11, InitActivity.ReturnAuditFromString("ドライシロップ", "", "g", "内用"));
        assertEquals(11, InitActivity.ReturnAuditFromString("", "バラ", "g", "内用"));
        assertEquals(21, InitActivity.ReturnAuditFromString("", "チューブ", "g", "外用"));
        // The ointment form alone gives type 21 even with a null route and a unit of 本.
        assertEquals(21, InitActivity.ReturnAuditFromString("軟膏", "", "本", null));
        assertEquals(31, InitActivity.ReturnAuditFromString("", "瓶", "mL", "内用"));
        // All-null input falls back to type 1, the same as tablets.
        assertEquals(1, InitActivity.ReturnAuditFromString(null, null, null, null));
    }

    @Test
    public void eraYearsGiveWesternYears() {
        MainActivity main = launch().get();
        // Heisei 31 is 1988 + 31 = 2019; likewise Showa 55 below is 1925 + 55 = 1980, with the era
        // given by its initial S.
        assertEquals(2019, main.WarekiToSeireki(31, "平成"));
        assertEquals(2019, main.WarekiToSeireki(1, "令和")); // the era began in 2019
        assertEquals(1980, main.WarekiToSeireki(55, "S"));
        // An unknown era gives 0 instead of throwing.
        assertEquals(0, main.WarekiToSeireki(1, "X"));
    }

    @Test
    public void unreachableServerIsFailConnect() throws Exception {
        MainActivity main = launch().get();
        int closed;
        // Binding port 0 gets a free port, and closing the socket at once leaves a port nothing
        // listens on, so the connection is refused rather than timing out.
        try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
        Bundle args = new Bundle();
        args.putString("urlStr", "https://127.0.0.1:" + closed + "/php/medi/core/list.php");
        // loadInBackground runs on the test thread, so the reply is checked without a loader
        // manager.
        JSONObject reply = new AsyncFetchJSONLoader(main, args).loadInBackground();
        // A failed connection comes back as a JSON object whose this value is FailConnect, not as
        // an exception.
        assertEquals("FailConnect", main.Jgetstring(reply, "this"));
    }
}
