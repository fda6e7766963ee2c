/*
 * Pharmacy server stand-in, section 1.7: the prescription feed (csv_update.php long poll, which also
 * carries the sync of the app's internal user/NFC/barcode tables), one prescription as JSON
 * (csvtojson.php), the wait / history / pre-dispense lists, patient records and basket bindings.
 */
package stubs.server;

import static stubs.server.PharmacyServer.Json.*;

import java.io.File;
import java.util.*;
import stubs.server.PharmacyServer.Req;
import stubs.server.Store.Rx;

final class Prescriptions {
    /** one_dose_set_setting.php: option 4 rows by 患者ID ("" = default), option 2 rows by 患者ID|個別医薬品コード. */
    static final Map<String, Map<String, String>> doseSettings = new HashMap<>(), doseSkips = new HashMap<>();
    /** one_dose_set_setting.php rows of a usage's 服用時点: 一包化監査スキップ by 患者ID|usage_id|in_take_id ("" 患者ID = default). */
    static final Map<String, String> inTakeSkips = new HashMap<>();
    static List<Map<String, String>> intake;

    static Store st() { return PharmacyServer.store; }

    static Object handle(String e, Req r) throws Exception {
        Store s = st();
        switch (e) {
            case "csv/csv_update.php": return csvUpdate(r);
            case "csv/csvtojson.php": return csvToJson(r);
            case "csv/list.php": return rows(x -> x.waiting());
            case "csv/list_history.php": {
                long from = Store.stamp(r.s("from")), to = r.has("to") ? Store.stamp(r.s("to")) : Long.MAX_VALUE;
                return rows(x -> x.status.equals("done") && Store.stamp(x.finishedAt) >= from && Store.stamp(x.finishedAt) <= to);
            }
            case "csv/list_check_kanja_in_wait_list.php": return rows(x -> x.waiting() && x.patientId().equals(r.s("kanjaid")));
            case "csv/list_left_unfinished.php": return rows(x -> leftUnfinished(x, r.has("add_past")));
            case "csv/list_left_unfinished_delete.php": {
                for (Rx x : s.rx.values()) if (leftUnfinished(x, r.has("add_past"))) s.picking.values().removeIf(p -> belongs(p, x));
                s.changed();
                return o("this", "ok");
            }
            case "csv/list_left_picking_unfinished.php": {
                String k = r.s("kagoid");
                List<Map<String, String>> out = new ArrayList<>();
                for (var p : s.picking.values())
                    if (k.equals(p.get("カゴID")) || k.equals(p.get("患者ID"))) out.add(Picking.view(p));
                return listOrKara("医薬品", out);
            }
            case "csv/list_left_picking_unfinished_delete.php":
                return o("this", s.picking.remove(r.i("picking_id")) != null ? "ok" : "kara");
            case "csv/list_pre_patient.php": return prePatients();
            case "csv/list_pre_patient_delete.php":
                s.picking.values().removeIf(p -> !r.has("id") || r.s("id").equals(p.get("カゴID")) || r.s("id").equals(p.get("picking_ID")));
                s.changed();
                return o("this", "ok");
            case "csv/list_pre_patient_list.php": {
                Set<String> done = new HashSet<>();
                return rows(x -> "1".equals(patient(x.patientId()).get("予製")) && done.add(x.patientId()));
            }
            case "csv/list_in_take_list.php": return listOrKara("DATA", intake());
            case "csv/csv_set_skip.php": {
                Rx x = s.rx.get(r.s("shohouid"));
                if (x == null) return o("this", "kara");
                x.skip = r.s("skip").equals("1");
                return o("this", "ok");
            }
            case "csv/csv_delete_adjust_stock.php": return deleteRx(r);
            case "csv/one_dose_set_setting.php": {
                for (var row : r.rows()) {
                    if (r.i("option") == 4) doseSettings.put(row.getOrDefault("患者ID", ""), row);
                    else doseSkips.put(row.getOrDefault("患者ID", "") + "|" + row.getOrDefault("個別医薬品コード", ""), row);
                    if (row.containsKey("in_take_id"))
                        inTakeSkips.put(row.getOrDefault("患者ID", "") + "|" + row.getOrDefault("usage_id", "") + "|" + row.get("in_take_id"), row.getOrDefault("一包化監査スキップ", "0"));
                }
                return o("this", "ok");
            }
            case "csv/shohou_id_to_image.php": return Pictures.rxImage(r.s("shohouid"));
            case "csv/shohou_csv_to_image.php": return Pictures.rxImage(r.s("filename"));
            case "pre_dispense.php": return preDispense(r.s("kanjaid"));
            case "patient_record_show.php": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Rx x : history(r.s("kanjaid"))) {
                    Map<String, String> m = Store.pick(x.info, "調剤年月日", "医療機関名", "診療科名");
                    m.put("処方箋ID", x.id);
                    m.put("登録日時", x.arrived);
                    m.put("処方せん交付年月日", x.info.getOrDefault("処方箋交付年月日", ""));
                    out.add(m);
                }
                return listOrKara("date", out);
            }
            case "picking_from_kanjaid_show.php": {
                Map<String, String> p = s.patients.get(r.s("kanjaid"));
                if (p == null) return o("this", "kara");
                Map<String, Object> out = new LinkedHashMap<>();
                List<Rx> h = history(r.s("kanjaid"));
                Map<String, String> u = new LinkedHashMap<>(p);
                u.put("施設ID", p.getOrDefault("institution_id", ""));
                u.put("institution_name", Setup.institutionName(p.get("institution_id")));
                u.put("処方箋ID", h.isEmpty() ? "" : h.get(0).id);
                out.put("USER0", u);
                int i = 0;
                for (Rx x : h) {
                    if (!x.status.equals("done")) continue;
                    Map<String, String> m = Store.pick(x.info, "調剤年月日", "医療機関名", "診療科名");
                    m.put("処方箋ID", x.id);
                    m.put("ＪＡＮコード", "");
                    out.put("医薬品" + i++, m);
                }
                return out;
            }
            case "kanja_jouhou_update.php": {
                for (var row : r.rows()) {
                    if (row.getOrDefault("患者ID", "").isEmpty()) continue;
                    Map<String, String> p = patient(row.get("患者ID"));
                    for (String k : List.of("institution_id", "患者コメント", "floor", "予製")) if (row.containsKey(k)) p.put(k, row.get(k));
                }
                return o("this", "ok");
            }
            case "kago_kanja_id_insert.php": return kagoBind(r);
            case "kago_kanja_reg_if_not_exist.php": {
                String id = r.s("kanjaid");
                List<Rx> h = history(id);
                boolean fixed = false;
                for (var k : s.kagos.values())
                    if (id.equals(k.get("患者ID")) && !s.rx.containsKey(k.getOrDefault("shohouID", "")) && !h.isEmpty()) {
                        k.put("shohouID", h.get(0).id);
                        fixed = true;
                    }
                return o("this", fixed ? "ok" : "kara");
            }
            case "kago_auto_audit_check.php": {
                Map<String, String> k = s.kagos.get(r.s("kagoid"));
                if (k == null || !k.containsKey("自動監査無効")) return o("this", "kara");
                return o("data0", Store.pick(k, "カゴID", "自動監査無効"));
            }
            case "csv/kago_id_to_json_next_date.php": {
                // A 予製 basket: its prescription's longest day count, the basket's own day count and items.
                Map<String, String> k = s.kagos.get(r.s("kagoid"));
                if (k == null || k.getOrDefault("患者ID", "").isEmpty()) return o("this", "no_kanja");
                Rx x = s.rx.get(k.getOrDefault("shohouID", ""));
                if (x == null || x.status.equals("deleted")) return o("this", "kara");
                int days = 0;
                for (var u : x.usages) if (u.get("日回区分").equals("日数")) days = Math.max(days, Store.toInt(u.get("日回数")));
                Map<String, Object> out = new LinkedHashMap<>();
                int i = 0;
                for (var p : s.picking.values()) if (r.s("kagoid").equals(p.get("カゴID"))) out.put("医薬品" + i++, Picking.view(p));
                out.put("maxPredict", String.valueOf(days));
                out.put("maxPredictKago", String.valueOf(Store.toInt(k.getOrDefault("予製日数", "0"))));
                return out;
            }
            case "delete_temp.php": Pictures.temp.clear(); return o("this", "ok");
            default: return null;
        }
    }

    // ---- csv_update.php ----------------------------------------------------------------------

    /**
     * Long poll: answers at once with new prescription events or when the basket's or a table's
     * state differs from what this device was last told, else holds for up to 15 s, then "kara".
     */
    static Object csvUpdate(Req r) throws InterruptedException {
        Store s = st();
        String dev = r.s("ANDROID_ID"), kago = r.s("kagoid");
        int cursor = r.s("nonce").equals(s.nonce) ? r.i("sid") : s.seq;
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Map<String, String> k = s.kagos.getOrDefault(kago, Map.of());
            String f = k.getOrDefault("自動監査無効", "0");
            List<Map<String, String>> ev = new ArrayList<>();
            for (var x : s.events) if (Store.toInt(x.get("_seq")) > cursor) ev.add(x);
            if (!ev.isEmpty()) {
                // The app loops over USER<i> for i < length()-4: exactly four other keys.
                Map<String, Object> out = list("USER", ev);
                out.putAll(o("this", "ok", "sid", ev.get(ev.size() - 1).get("_seq"), "nonce", s.nonce, "f", f));
                return out;
            }
            Map<String, Object> out = o("this", "kara", "shohouID", s.kagoRx(kago), "kagoID", kago, "f", f);
            if (!k.getOrDefault("予製日数", "").isEmpty()) out.put("p_ratio", k.get("予製日数"));
            sync(out, r, "nfc", s.nfc.values(), "NFCID", "種類", "共通領域", "共通領域2", "表示", "登録日時", "更新日時");
            sync(out, r, "bar", s.bar.values(), "BarcodeID", "種類", "共通領域", "共通領域2", "表示", "登録日時", "更新日時");
            sync(out, r, "usr", s.users.values(), "USERID", "USERNAME", "PASSWORD", "CATEGORY", "作成日時", "更新日時", "AUTOLOGIN", "最終AUTOLOGIN", "表示");
            out.put("sid", String.valueOf(cursor));
            out.put("nonce", s.nonce);
            String state = out.get("shohouID") + "|" + f + "|" + out.get("p_ratio") + "|" + out.get("usr") + out.get("nfc") + out.get("bar");
            long left = end - System.currentTimeMillis();
            if (r.s("s").equals("1") || !state.equals(s.lastState.get(dev + "\t" + kago)) || left <= 0) {
                s.lastState.put(dev + "\t" + kago, state);
                return out;
            }
            s.wait(left);
        }
    }

    /**
     * One table's sync status from the device's counters (count, rows at the newest up_date, newest
     * up_date in unix seconds): "0" no counters sent, "3" in step, "2" wipe (device holds more rows
     * than exist), "1" all rows follow in <t>d / <t>s.
     */
    static void sync(Map<String, Object> out, Req r, String t, Collection<Map<String, String>> rows, String... keys) {
        char c = t.charAt(0);
        if (!r.has(c + "c")) { out.put(t, "0"); return; }
        long maxUp = 0;
        int maxCount = 0;
        for (var row : rows) {
            long u = Math.max(0, Store.epoch(row.get("更新日時")));
            if (u > maxUp) { maxUp = u; maxCount = 1; } else if (u == maxUp) maxCount++;
        }
        int n = rows.size(), have = r.i(c + "c");
        if (have == n && (n == 0 || (r.i(c + "mc") == maxCount && r.s(c + "md").equals(String.valueOf(maxUp))))) out.put(t, "3");
        else if (have > n) out.put(t, "2");
        else {
            out.put(t, "1");
            List<Map<String, String>> data = new ArrayList<>();
            for (var row : rows) data.add(Store.pick(row, keys));
            out.put(t + "d", list("DATA", data));
            out.put(t + "s", o("Max", String.valueOf(maxCount), "MaxUpDate", String.valueOf(maxUp)));
        }
    }

    // ---- csvtojson.php -----------------------------------------------------------------------

    /** A prescription by its ID, by the basket it is bound to, or the newest waiting one of a patient. */
    static Rx resolve(String id) {
        Store s = st();
        if (s.rx.containsKey(id)) return s.rx.get(id);
        String bound = s.kagoRx(id);
        if (!bound.isEmpty()) return s.rx.get(bound);
        for (Rx x : history(id)) if (x.waiting()) return x;
        return null;
    }

    static Object csvToJson(Req r) {
        Store s = st();
        boolean pre = r.s("pre").equals("true");
        Rx x = resolve(r.s("filename"));
        String kago = r.s("kagoid");
        if (!pre && r.has("kagoid") && !kago.isEmpty()) {
            Map<String, String> k = s.kago(kago);
            if (x == null) { k.put("shohouID", ""); k.put("患者ID", ""); }
            else {
                x.kago = kago;
                x.device = r.s("android_id");
                k.put("shohouID", x.id);
                k.put("患者ID", x.patientId());
                if (r.has("pnum")) { x.preDays = r.s("pnum"); k.put("予製日数", x.preDays); }
            }
            s.changed();
        }
        if (x == null) return o("this", "kara");
        return pre ? preCheck(x, r.s("specifycsv")) : rxJson(x, r.s("nodrug").equals("true"));
    }

    /**
     * pre=true: the prescription with its drugs and what changed since the earlier one (the given
     * one, else the patient's last before it): 前回処方箋 lists the changes, 前回同一診療科 is there when
     * both come from the same clinic and department.
     */
    static Map<String, Object> preCheck(Rx x, String specify) {
        Map<String, Object> out = rxJson(x, false);
        Rx prev = null;
        for (Rx h : history(x.patientId()))
            if (specify.isEmpty() ? h != x && Store.stamp(h.arrived) <= Store.stamp(x.arrived) : h.id.equals(specify) || h.file.equals(specify)) { prev = h; break; }
        if (prev == null) return out;
        if (Store.pick(prev.info, "医療機関名", "診療科名").equals(Store.pick(x.info, "医療機関名", "診療科名"))) out.put("前回同一診療科", "1");
        List<Map<String, String>> changes = new ArrayList<>();
        Map<String, Map<String, String>> now = lines(x), was = lines(prev);
        for (var n : now.values()) {
            Map<String, String> w = was.get(n.get("個別医薬品コード"));
            if (w == null) changes.add(change("追加", n, "", ""));
            else for (String k : List.of("用法名１", "服用量", "日回数")) if (!w.get(k).equals(n.get(k))) changes.add(change(k, n, w.get(k), n.get(k)));
        }
        for (var w : was.values()) if (!now.containsKey(w.get("個別医薬品コード"))) changes.add(change("削除", w, "", ""));
        if (!changes.isEmpty()) out.put("前回処方箋", list1(changes));
        return out;
    }

    /** A prescription's drug lines by YJ code, each with its RP's usage and number. */
    static Map<String, Map<String, String>> lines(Rx x) {
        Map<String, Map<String, String>> m = new LinkedHashMap<>();
        for (int i = 0; i < x.drugs.size(); i++)
            for (var d : x.drugs.get(i)) {
                Map<String, String> l = new LinkedHashMap<>(x.usages.get(i));
                l.putAll(d);
                l.put("RP", String.valueOf(i + 1));
                m.putIfAbsent(d.get("個別医薬品コード"), l);
            }
        return m;
    }

    /** One change point: what (区分) changed for the drug, from 前回 to 今回. */
    static Map<String, String> change(String kind, Map<String, String> line, String before, String after) {
        Map<String, String> d = st().drug(line.get("個別医薬品コード"));
        String name = line.get("薬品名").isEmpty() && d != null ? d.getOrDefault("販売名", "") : line.get("薬品名");
        return Store.m("区分", kind, "薬品名", name, "前回", before, "今回", after, "今回日回区分", line.get("日回区分"));
    }

    static Map<String, Object> rxJson(Rx x, boolean noDrug) {
        Store s = st();
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, String> pat = new LinkedHashMap<>();
        for (String k : List.of("患者コード", "患者漢字氏名", "患者カナ氏名", "生年月日", "性別", "保険者番号", "郵便番号", "住所", "自宅電話番号"))
            pat.put(k, x.patient.getOrDefault(k, ""));
        pat.putAll(x.patient);
        out.put("患者情報部", pat);
        out.put("処方箋情報部", new LinkedHashMap<>(x.info));
        if (!noDrug) {
            List<Object> parts = new ArrayList<>(), usages = new ArrayList<>();
            int order = 0;
            for (int i = 0; i < x.drugs.size(); i++) {
                List<Object> rp = new ArrayList<>();
                for (int j = 0; j < x.drugs.get(i).size(); j++) {
                    Map<String, String> line = x.drugs.get(i).get(j);
                    String yj = line.get("個別医薬品コード");
                    Map<String, String> master = s.drug(yj);
                    Map<String, String> d = master == null ? new LinkedHashMap<>() : s.drugView(master);
                    d.putIfAbsent("販売名", "");
                    d.put("個別医薬品コード", yj);
                    d.put("YJコード", yj);
                    d.put("薬品名", line.get("薬品名").isEmpty() ? d.get("販売名") : line.get("薬品名"));
                    d.put("服用量", line.get("服用量"));
                    d.put("服用単位", line.get("服用単位").isEmpty() ? d.getOrDefault("包装単位", "") : line.get("服用単位"));
                    d.put("RP番号", String.valueOf(i + 1));
                    d.put("setID", (i + 1) + "-" + (j + 1));
                    d.putIfAbsent("種類監査スキップ", "0");
                    d.put("default_audit_skip", d.get("種類監査スキップ"));
                    d.put("kanja_audit_skip", doseSkips.getOrDefault(x.patientId() + "|" + yj, Map.of()).getOrDefault("種類監査スキップ", "0"));
                    int place = Shelves.placeOrder(yj);
                    d.put("棚場所順", String.valueOf(place >= 0 ? place : 100000 + order));
                    order++;
                    rp.add(d);
                }
                parts.add(list1(rp));
                Map<String, String> u = new LinkedHashMap<>(x.usages.get(i));
                u.put("薬品明細数", String.valueOf(rp.size()));
                u.put("服用開始日", x.info.getOrDefault("調剤年月日", ""));
                usages.add(u);
            }
            out.put("薬品部", list1(parts));
            out.put("用法部", list1(usages));
        }
        Map<String, String> k = s.kagos.get(x.kago);
        if (k != null && x.waiting()) out.put("kago_kanja_id", o("自動監査無効", k.getOrDefault("自動監査無効", "0"), "予製日数", k.getOrDefault("予製日数", "")));
        out.put("待機中リストの処方箋", x.waiting() ? "1" : "2");
        Map<String, String> p = patient(x.patientId());
        out.put("患者情報DB", o("患者コメント", p.getOrDefault("患者コメント", ""), "institution_name", Setup.institutionName(p.get("institution_id")), "予製", p.getOrDefault("予製", "")));
        List<Object> pre = new ArrayList<>();
        for (var c : preCounts(x.patientId()).entrySet()) pre.add(o("カゴID", c.getKey(), "count", String.valueOf(c.getValue())));
        out.put("予製情報", pre);
        out.put("患者DB", o("予製", p.getOrDefault("予製", "")));
        if (x.status.equals("done")) {
            Map<String, String> audit = new LinkedHashMap<>(Map.of("処方箋ID", x.id, "監査登録時間", x.finishedAt));
            audit.put("予想来局年月日", Drugs.predictedVisit(x.id));
            out.put("監査履歴DB", audit);
        }
        if (doseSettings.containsKey("")) out.put("setting_default", doseSettings.get(""));
        if (doseSettings.containsKey(x.patientId())) out.put("setting_kanja", doseSettings.get(x.patientId()));
        return out;
    }

    // ---- lists -------------------------------------------------------------------------------

    static Map<String, String> patient(String id) {
        if (id == null || id.isEmpty()) return new LinkedHashMap<>(Map.of("患者ID", ""));
        return st().patients.computeIfAbsent(id, k -> new LinkedHashMap<>(Map.of("患者ID", k)));
    }

    /** A patient's prescriptions (not deleted), newest first. */
    static List<Rx> history(String patientId) {
        List<Rx> l = new ArrayList<>();
        for (Rx x : st().rx.values()) if (!x.status.equals("deleted") && x.patientId().equals(patientId)) l.add(0, x);
        return l;
    }

    static boolean belongs(Map<String, String> p, Rx x) {
        return x.id.equals(p.get("処方箋ID")) || (!x.kago.isEmpty() && x.kago.equals(p.get("カゴID")));
    }

    static boolean leftUnfinished(Rx x, boolean addPast) {
        if (!x.waiting() || (!addPast && !x.info.getOrDefault("調剤年月日", "").equals(Store.today()))) return false;
        for (var p : st().picking.values()) if (belongs(p, x)) return true;
        return false;
    }

    static Object rows(java.util.function.Predicate<Rx> which) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Rx x : st().rx.values()) if (which.test(x)) out.add(listRow(x));
        return listOrKara("USER", out);
    }

    static String signature(Rx x) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < x.drugs.size(); i++) {
            b.append(x.usages.get(i).get("用法名１")).append(':');
            for (var d : x.drugs.get(i)) b.append(d.get("個別医薬品コード")).append('*').append(d.get("服用量")).append(',');
        }
        return b.toString();
    }

    static Map<String, String> listRow(Rx x) {
        Store s = st();
        Map<String, String> p = patient(x.patientId());
        String picked = "", day = x.info.getOrDefault("調剤年月日", "");
        for (var q : s.picking.values()) if (belongs(q, x) && q.getOrDefault("ピッキングした時間", "").compareTo(picked) > 0) picked = q.get("ピッキングした時間");
        List<Rx> h = history(x.patientId());
        int at = h.indexOf(x);
        String same = at >= 0 && at + 1 < h.size() && signature(h.get(at + 1)).equals(signature(x)) ? "1" : "0";
        String pack = x.usages.stream().anyMatch(u -> u.getOrDefault("１包化RP区分", "").startsWith("１包化")) ? "1" : "0";
        String grind = x.usages.stream().anyMatch(u -> u.getOrDefault("粉砕RP区分", "").equals("粉砕あり")) ? "1" : "0";
        Map<String, String> m = Store.m("患者漢字氏名", x.name(), "患者カナ氏名", x.patient.getOrDefault("患者カナ氏名", ""), "患者ID", x.patientId(),
                "患者性別", x.patient.getOrDefault("性別", ""), "生年月日", x.patient.getOrDefault("生年月日", ""),
                "保険者番号", x.patient.getOrDefault("保険者番号", ""), "処方箋番号", x.id, "調剤年月日", day,
                "医療機関名", x.info.getOrDefault("医療機関名", ""), "institution_id", p.getOrDefault("institution_id", ""),
                "institution_name", Setup.institutionName(p.get("institution_id")), "カゴID", x.kago, "調整済みカゴID", x.kago,
                "ピッキングした時間", picked, "患者情報あり", p.getOrDefault("患者コメント", "").isEmpty() ? "0" : "1",
                "待機リストにあり", x.waiting() ? "1" : "0", "一時スキップ", x.skip ? "1" : "0", "onLoading", "0", "completelySame", same,
                "一包化", pack, "粉砕", grind, "一包化指示", pack, "粉砕指示", grind, "予製", "1".equals(p.get("予製")) ? "1" : "0",
                "直接", String.valueOf(count("予製_" + x.patientId())), "過去に存在", day.compareTo(Store.today()) < 0 ? "1" : "0", "取得機種", x.device);
        for (int i = 1; i <= 9; i++) m.put("予製" + i, String.valueOf(count("予製" + i + "_" + x.patientId())));
        return m;
    }

    static int count(String kago) {
        int n = 0;
        for (var p : st().picking.values()) if (kago.equals(p.get("カゴID"))) n++;
        return n;
    }

    /** Baskets holding unfinished picking records (監査途中 / 予製), one row per basket. */
    static Object prePatients() {
        Store s = st();
        Map<String, Map<String, String>> byKago = new LinkedHashMap<>();
        for (var p : s.picking.values()) {
            String kago = p.getOrDefault("カゴID", "");
            Map<String, String> m = byKago.get(kago);
            if (m == null) {
                String pid = p.getOrDefault("患者ID", "");
                if (pid.isEmpty()) pid = s.kagos.getOrDefault(kago, Map.of()).getOrDefault("患者ID", "");
                Rx x = s.rx.get(p.getOrDefault("処方箋ID", ""));
                if (x == null && !history(pid).isEmpty()) x = history(pid).get(0);
                m = x != null ? listRow(x) : new LinkedHashMap<>(Map.of("患者ID", pid, "患者漢字氏名", patient(pid).getOrDefault("患者氏名", ""), "患者情報あり", "0"));
                m.put("カゴID", kago);
                m.put("調整済みカゴID", kago);
                m.put("ピッキングした時間", "");
                byKago.put(kago, m);
            }
            if (p.getOrDefault("ピッキングした時間", "").compareTo(m.get("ピッキングした時間")) > 0) m.put("ピッキングした時間", p.get("ピッキングした時間"));
        }
        return listOrKara("USER", byKago.values());
    }

    /** The patient's 予製 baskets that hold items, with their item counts. */
    static Map<String, Integer> preCounts(String patientId) {
        Map<String, Integer> counts = new TreeMap<>();
        for (var p : st().picking.values()) {
            String k = p.getOrDefault("カゴID", "");
            if (k.matches("予製\\d*_.*") && k.endsWith("_" + patientId)) counts.merge(k, 1, Integer::sum);
        }
        return counts;
    }

    /** pre_dispense.php: the patient's 予製 baskets with their item counts and bound prescriptions. */
    static Object preDispense(String patientId) {
        Store s = st();
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, Integer> counts = preCounts(patientId);
        int i = 0;
        for (var c : counts.entrySet()) out.put("医薬品" + i++, o("カゴID", c.getKey(), "count", String.valueOf(c.getValue())));
        i = 0;
        for (var k : new TreeMap<>(s.kagos).values()) {
            if (!k.get("カゴID").startsWith("予製") || !patientId.equals(k.get("患者ID"))) continue;
            Rx x = s.rx.get(k.getOrDefault("shohouID", ""));
            Map<String, String> m = Store.pick(x == null ? null : x.info, "医療機関名", "医療機関コード", "診療科名", "診療科コード", "調剤年月日");
            m.put("カゴID", k.get("カゴID"));
            m.put("予製日数", k.getOrDefault("予製日数", ""));
            m.put("処方箋ID", x == null ? "" : x.id);
            m.put("count", String.valueOf(counts.getOrDefault(k.get("カゴID"), 0)));
            out.put("DATA" + i++, m);
        }
        if (out.isEmpty()) return o("this", "kara");
        List<Rx> h = history(patientId);
        if (!h.isEmpty()) out.put("処方箋情報部", new LinkedHashMap<>(h.get(0).info));
        return out;
    }

    static Object kagoBind(Req r) {
        Store s = st();
        if (r.i("option") == 2) {
            String kago = r.has("kagoid") ? r.s("kagoid") : r.s("カゴID0");
            s.kago(kago).put("自動監査無効", r.has("audit") ? r.s("audit") : r.s("種類監査スキップ0"));
            s.changed();
            return o("this", "ok");
        }
        for (var row : r.rows()) {
            String kago = row.getOrDefault("カゴID", "");
            if (kago.isEmpty()) continue;
            Map<String, String> k = s.kago(kago);
            String pid = row.getOrDefault("患者ID", ""), id = row.getOrDefault("処方箋ID", "");
            if (id.isEmpty()) id = row.getOrDefault("CSVNAME", "");
            k.put("患者ID", pid);
            k.put("shohouID", id);
            Rx x = s.rx.get(id);
            if (x != null && !kago.startsWith("予製")) x.kago = kago;
        }
        s.changed();
        return o("this", "ok");
    }

    /** csv_delete_adjust_stock.php: delete a prescription, or put a finished one back on the wait list. */
    static Object deleteRx(Req r) {
        Store s = st();
        Rx x = s.rx.get(r.s("shohouid"));
        if (x == null || x.status.equals("deleted")) return o("this", "kara");
        if (x.status.equals("done")) Picking.unfinish(x, !r.s("no_delete").equals("true"));
        else if (!r.s("backtowait").equals("true")) s.picking.values().removeIf(p -> x.id.equals(p.get("処方箋ID")));
        x.status = r.s("backtowait").equals("true") ? "wait" : "deleted";
        x.finishedAt = "";
        if (s.kagoRx(x.kago).equals(x.id) && !x.waiting()) s.kago(x.kago).put("shohouID", "");
        s.event("変更", x, r.s("android_id"));
        return o("this", "ok");
    }

    /**
     * Whether the patient's usage is packed at the 服用時点: its one-dose setting, the patient's own
     * or else the default, is 1 (packed with the others) or 3 (packed separately); 2 leaves it out.
     */
    static boolean packed(String patientId, String usageId, String inTakeId) {
        String skip = inTakeSkips.getOrDefault(patientId + "|" + usageId + "|" + inTakeId, "0");
        if (skip.equals("0")) skip = inTakeSkips.getOrDefault("|" + usageId + "|" + inTakeId, "0");
        return skip.equals("1") || skip.equals("3");
    }

    /** 服用時点 master (data/intake.tsv: in_take_id, in_take_name, in_take_time, in_take_order). */
    static List<Map<String, String>> intake() throws Exception {
        if (intake == null) {
            intake = Store.readTsv(new File(st().dataDir, "intake.tsv"));
            for (var m : intake) { m.put("create_date", Store.now()); m.put("update_date", m.get("create_date")); }
        }
        return intake;
    }
}
