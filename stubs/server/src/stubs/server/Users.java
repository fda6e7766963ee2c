/*
 * Pharmacy server stand-in, section 1.6: staff users (passwords kept in the Crypt format the app
 * decrypts), login history and the NFC/barcode code table (drug, basket, staff card, camera,
 * inspection codes).
 */
package stubs.server;

import static stubs.server.PharmacyServer.Json.*;

import java.util.*;
import stubs.server.PharmacyServer.Req;

/**
 * Answers the staff-user and scan-code endpoints from the shared PharmacyServer.store; handle
 * picks the work by endpoint name and returns null for any name it does not know. User inserts and
 * deletes change a copy of the user map, in which each row map is copied too, and put it into the
 * store only if some admin remains; otherwise they answer noChange and leave the store as it was.
 * Scan reads look up the NFC or barcode table and treat an entry whose 表示 is "0" as unknown. An
 * unknown NFC id is left out of the answer, while an unknown barcode is reported with 種類 999, and
 * staff-card codes (種類 3) are joined to their user. Code search filters one or both tables by 種類
 * and by Store.like on the id and shared fields, then pages the matches with limitIni as the
 * offset and limit, which defaults to 1000.
 */
final class Users {
    static Store st() { return PharmacyServer.store; }

    static Object handle(String e, Req r) {
        Store s = st();
        switch (e) {
            case "user_show.php": return r.i("option") == 1 ? patientSearch(r) : listOrKara("USER", userRows());
            case "user_insert.php": return insert(r);
            case "user_delete.php": return delete(r);
            case "user_reset_pw.php":
                // No mail server here: the password can only be reset in the app (IC・コード登録→ユーザー).
                return o("this", s.user(r.s("user_id")) != null ? "local" : "kara");
            case "user_insert_login_history.php":
                s.loginHistory.add(Store.pick(r.p, "user_id", "user_login_type", "user_login_id"));
                s.loginHistory.get(s.loginHistory.size() - 1).put("日時", Store.now());
                return o("this", "ok");
            case "nfc_code_read.php": return read(r, false);
            case "barcode_distributor.php": return read(r, true);
            case "barcode_insert.php": return codeInsert(r);
            case "code_list_search.php": return codeSearch(r);
            case "codeid_delete.php": {
                boolean gone = false;
                for (var t : tables(r.i("option"))) gone |= t.remove(r.s("search")) != null;
                if (gone) s.changed();
                return o("this", gone ? "ok" : "kara");
            }
            case "codeid_to_json.php": return describe(r);
            default: return null;
        }
    }

    static List<Map<String, String>> userRows() {
        List<Map<String, String>> l = new ArrayList<>();
        for (var u : st().users.values()) l.add(Store.pick(u, "USERID", "USERNAME", "PASSWORD", "CATEGORY", "表示"));
        return l;
    }

    /** option=1: patients matching every non-empty condition of any indexed condition set. */
    static Object patientSearch(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (var p : st().patients.values()) {
            for (int i = 0; i < r.n(); i++) {
                String birth = r.s("患者生年月日", i).replaceAll("\\D", ""), sex = r.s("患者性別", i).equals("不明") ? "" : r.s("患者性別", i); // 不明: any
                if (Store.like(p.get("患者氏名"), r.s("患者氏名", i)) || Store.like(p.get("患者カナ氏名"), r.s("患者氏名", i)))
                    if (Store.like(p.get("患者性別"), sex) && Store.like(p.get("保険者番号"), r.s("保険者番号", i))
                            && Store.like(p.getOrDefault("患者生年月日", "").replaceAll("\\D", ""), birth)) {
                        Map<String, String> m = Store.pick(p, "患者氏名", "患者生年月日", "患者性別", "患者ID");
                        m.putAll(Map.of("USERNAME", "", "PASSWORD", "", "USERID", "", "CATEGORY", ""));
                        out.add(m);
                        break;
                    }
            }
        }
        return listOrKara("USER", out);
    }

    static boolean adminLeft(Map<Integer, Map<String, String>> users) {
        return users.values().stream().anyMatch(Store::isAdmin);
    }

    static Object insert(Req r) {
        Store s = st();
        TreeMap<Integer, Map<String, String>> next = copy(s.users);
        long now = System.currentTimeMillis() / 1000;
        for (var row : r.rows()) {
            if (row.getOrDefault("USERNAME", "").isEmpty() && row.getOrDefault("USERID", "").isEmpty()) continue;
            int id = row.getOrDefault("USERID", "").isEmpty() ? (next.isEmpty() ? 1 : next.lastKey() + 1) : Store.toInt(row.get("USERID"));
            Map<String, String> u = next.computeIfAbsent(id, k -> new LinkedHashMap<>(Map.of("USERID", String.valueOf(k),
                    "USERNAME", "", "PASSWORD", Store.encrypt(""), "CATEGORY", "", "表示", "2", "作成日時", Store.date(now),
                    "AUTOLOGIN", "", "最終AUTOLOGIN", "")));
            for (String k : List.of("USERNAME", "CATEGORY", "表示")) if (row.containsKey(k)) u.put(k, row.get(k));
            String pw = row.getOrDefault("PASSWORD", "");
            if (!pw.isEmpty()) u.put("PASSWORD", Store.encrypt(pw));
            u.put("更新日時", Store.date(now));
        }
        if (!adminLeft(next)) return o("this", "noChange");
        s.users.clear();
        s.users.putAll(next);
        s.changed();
        return o("this", "ok");
    }

    static Object delete(Req r) {
        Store s = st();
        TreeMap<Integer, Map<String, String>> next = copy(s.users);
        boolean gone = false;
        for (var row : r.rows()) gone |= next.remove(Store.toInt(row.get("USERID"))) != null;
        if (!gone) return o("this", "kara");
        if (!adminLeft(next)) return o("this", "noChange");
        s.users.clear();
        s.users.putAll(next);
        s.changed();
        return o("this", "ok");
    }

    static TreeMap<Integer, Map<String, String>> copy(Map<Integer, Map<String, String>> m) {
        TreeMap<Integer, Map<String, String>> c = new TreeMap<>();
        m.forEach((k, v) -> c.put(k, new LinkedHashMap<>(v)));
        return c;
    }

    /** option 0 = nfc table, 1 = barcode table, anything else both. */
    static List<Map<String, Map<String, String>>> tables(int option) {
        return option == 0 ? List.of(st().nfc) : option == 1 ? List.of(st().bar) : List.of(st().nfc, st().bar);
    }

    /** nfc_code_read.php / barcode_distributor.php: what each scanned code stands for. */
    static Object read(Req r, boolean barcode) {
        Store s = st();
        List<Map<String, String>> out = new ArrayList<>();
        for (var row : r.rows()) {
            String id = row.getOrDefault(barcode ? "BarcodeID" : "NFCID", "");
            if (id.isEmpty()) continue;
            Map<String, String> c = (barcode ? s.bar : s.nfc).get(id);
            if (c != null && c.get("表示").equals("0")) c = null;
            if (c == null && !barcode) continue; // unregistered IC card
            Map<String, String> m = new LinkedHashMap<>();
            m.put("種類", c == null ? "999" : c.get("種類"));
            m.put("JANコード", c == null ? "" : c.getOrDefault("JANコード", c.get("共通領域")));
            m.put("カゴID", row.getOrDefault("カゴID", ""));
            m.put("更新日時", c == null ? "" : c.get("更新日時"));
            Map<String, String> u = c != null && c.get("種類").equals("3") ? s.user(c.get("共通領域")) : null;
            m.putAll(Store.pick(u, "USERID", "USERNAME", "表示", "CATEGORY"));
            m.put("共通領域", c == null ? "" : c.get("共通領域"));
            m.put("共通領域2", c == null ? "" : c.get("共通領域2"));
            m.put("BarcodeID", barcode ? id : "");
            m.put("NFCID", barcode ? "" : id);
            m.put("FromWhere", row.getOrDefault("FromWhere", ""));
            out.add(m);
        }
        return listOrKara("USER", out);
    }

    static Object codeInsert(Req r) {
        Store s = st();
        int n = 0;
        String now = Store.now();
        for (var row : r.rows()) {
            for (String kind : List.of("NFCID", "BarcodeID")) {
                String id = row.getOrDefault(kind, "");
                if (id.isEmpty()) continue;
                var table = kind.equals("NFCID") ? s.nfc : s.bar;
                Map<String, String> c = table.computeIfAbsent(id, k -> new LinkedHashMap<>(Map.of(kind, k, "登録日時", now)));
                c.putAll(row);
                c.remove(kind.equals("NFCID") ? "BarcodeID" : "NFCID");
                c.putIfAbsent("種類", "1");
                if (c.getOrDefault("共通領域", "").isEmpty()) c.put("共通領域", row.getOrDefault("JANコード", ""));
                c.putIfAbsent("共通領域2", "");
                c.putIfAbsent("表示", "1");
                c.put("更新日時", now);
                n++;
            }
        }
        if (n > 0) s.changed();
        return o("this", n > 0 ? "ok" : "kara");
    }

    static Object codeSearch(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        String q = r.s("search"), type = r.s("type");
        int limit = r.has("limit") ? r.i("limit") : 1000, skip = r.i("limitIni");
        for (var t : tables(r.i("option")))
            for (var c : t.values()) {
                if (!type.isEmpty() && !type.equals(c.get("種類"))) continue;
                String id = c.getOrDefault("NFCID", c.getOrDefault("BarcodeID", ""));
                if (!(Store.like(id, q) || Store.like(c.get("共通領域"), q) || Store.like(c.get("共通領域2"), q))) continue;
                out.add(Store.pick(c, "NFCID", "BarcodeID", "共通領域", "共通領域2", "種類"));
            }
        return listOrKara("DATA", out.subList(Math.min(skip, out.size()), Math.min(out.size(), skip + limit)));
    }

    /** codeid_to_json.php: the code and, in words, what it stands for. */
    static Object describe(Req r) {
        Store s = st();
        String code = r.s("code"), share2 = r.s("share2");
        String text = switch (r.s("type")) {
            case "1" -> { var d = s.drug(code); yield "医薬品: " + (d == null ? code : d.get("販売名") + " (" + code + ")"); }
            case "2" -> "カゴ: " + code;
            case "3" -> { var u = s.user(code); yield "ユーザー: " + (u == null ? code : u.get("USERID") + " " + u.get("USERNAME")); }
            case "4" -> "カメラ: " + code;
            case "5" -> "検品: " + code + "," + share2;
            default -> code;
        };
        return o("this", "ok", "codeid", r.s("codeid"), "種類", r.s("type"), "共通領域", code, "共通領域2", share2, "text", text);
    }
}
