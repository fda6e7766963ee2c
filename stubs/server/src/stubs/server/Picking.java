/*
 * Pharmacy server stand-in, section 1.8 (records part): picking records in baskets (監査途中 / 予製),
 * their audit, finishing a prescription (audit records, stock use, 完了 event), basket transfers,
 * per-drug settings (yjcode_insert.php) and the camera-shot requests.
 */
package stubs.server;

import static stubs.server.PharmacyServer.Json.*;

import java.util.*;
import stubs.server.PharmacyServer.Req;
import stubs.server.Store.Rx;

final class Picking {
    static final List<Map<String, String>> errors = new ArrayList<>();
    /** camera_mode_list.php rows by 秤名 and カメラグループ名: whether that group shoots on which trigger. */
    static final Map<String, Map<String, String>> cameraSettings = new LinkedHashMap<>();
    static final List<Map<String, String>> shots = new ArrayList<>();
    static final Map<String, String> lastRead = new HashMap<>();

    static Store st() { return PharmacyServer.store; }

    static Object handle(String e, Req r) throws Exception {
        Store s = st();
        switch (e) {
            case "picking_unfinished.php":
                if (r.i("option") != 0) return Shelves.sectionInsert(r, 1);
                return scan(r);
            case "picking_unfinished_multi.php": {
                // A lookup only (mixing, receiving check, machine filling): the scanned drug's record, nothing is picked.
                if (r.s("ＪＡＮコード0").isEmpty()) return o("this", "no");
                Map<String, String> d = s.drug(r.s("ＪＡＮコード0"));
                if (d == null) d = s.drug(r.s("original_input0"));
                return d != null ? s.drugView(d) : whatIs(r.s("ＪＡＮコード0"));
            }
            case "picking_unfinished_read.php": return read(r);
            case "picking_unfinished_kansa.php": return audit(r);
            case "picking_unfinished_delete.php": {
                int n = 0;
                for (var row : r.rows()) {
                    // option 1: every unfinished record of the row's basket
                    if (r.i("option") == 1) { int was = s.picking.size(); s.picking.values().removeIf(p -> row.getOrDefault("カゴID", "").equals(p.get("カゴID"))); n += was - s.picking.size(); continue; }
                    Integer id = find(row);
                    if (id != null && s.picking.remove(id) != null) n++;
                }
                s.changed();
                return o("this", n > 0 ? "ok" : "kara");
            }
            case "picking_finished_insert.php": {
                String res = "NoFileName";
                for (var row : r.rows()) {
                    String id = row.getOrDefault("処方箋ID", "");
                    if (id.isEmpty()) id = row.getOrDefault("CSVNAME", "");
                    res = finish(s.rx.get(id), row.getOrDefault("カゴID", ""), row);
                }
                return o("this", res);
            }
            case "csv/picking_finished_insert_csv.php": {
                String res = "noID";
                for (var row : r.rows()) {
                    Rx x = s.rx.get(s.kagoRx(row.getOrDefault("カゴID", "")));
                    res = x == null ? "noID" : finish(x, x.kago, row);
                }
                return o("this", res);
            }
            case "csv/picking_finished_insert_allcsv.php": {
                Map<String, String> who = Map.of("USERNAME", r.s("username"), "USERID", r.s("userid"), "監査登録者", r.s("username"),
                        "監査登録者ID", r.s("userid"), "監査登録機種", r.s("model"));
                for (Rx x : new ArrayList<>(s.rx.values())) if (x.waiting()) finish(x, x.kago, who);
                return o("this", "ok");
            }
            case "picking_change.php": {
                int n = 0;
                for (var row : r.rows()) {
                    Map<String, String> p = s.picking.get(Store.toInt(row.get("picking_ID")));
                    Map<String, String> d = s.drug(row.getOrDefault("JANコード", row.getOrDefault("YJコード", "")));
                    if (p == null || d == null) continue;
                    setDrug(p, d);
                    n++;
                }
                s.changed();
                return o("this", n > 0 ? "ok" : "kara");
            }
            case "picking_error.php": return wrongDrug(r);
            case "picking_kago_transfer.php": return transfer(r);
            case "picking_kago_move_to_right.php": return moveToRight(r.s("tokago"));
            case "scale/scale_special_type_check.php": return o("audit", specialType(r.s("yj")));
            case "yjcode_insert.php": {
                int n = 0;
                for (var row : r.rows()) {
                    String yj = row.getOrDefault("YJコード", "");
                    if (yj.isEmpty()) continue;
                    Map<String, String> set = s.drugSettings.computeIfAbsent(yj, k -> new LinkedHashMap<>());
                    row.keySet().removeAll(List.of("YJコード", "USERID", "USERNAME", "PASSWORD", "CATEGORY", "カゴID", "処方箋ID", "NFCID", "種類"));
                    set.putAll(row);
                    n++;
                }
                return o("this", n > 0 ? "ok" : "kara");
            }
            case "camera_mode_list.php":
                if (r.i("option") == 1) return cameraList();
                for (var row : r.rows()) cameraSettings.put(row.getOrDefault("秤名", "") + "\t" + row.getOrDefault("カメラグループ名", ""), row);
                return o("this", "ok");
            case "camera_mode_isactive_show.php": {
                Set<String> groups = new LinkedHashSet<>();
                for (var c : cameraSettings.values()) if (!c.getOrDefault("カメラグループ名", "").isEmpty()) groups.add(c.get("カメラグループ名"));
                List<Map<String, String>> out = new ArrayList<>();
                // No network camera reports to this stand-in, so every group has 0 cameras.
                for (String g : groups) out.add(Map.of("カメラグループ名", g, "カメラ数", "0"));
                return listOrKara("DATA", out);
            }
            case "camera_scale_flag.php": return cameraShot(r);
            default: return null;
        }
    }

    /**
     * picking_error.php: drugs picked that the prescription lacks. A wrong drug scanned by a code the
     * pharmacy registered (the code may have been reused) offers, per record (count = its index),
     * the prescription's drugs not yet in the basket as what the code may stand for now.
     */
    static Object wrongDrug(Req r) {
        Store s = st();
        List<Map<String, String>> out = new ArrayList<>();
        String rxId = "";
        for (int i = 0; i < r.n(); i++) {
            Map<String, String> row = r.row(i);
            row.put("日時", Store.now());
            errors.add(row);
            rxId = row.getOrDefault("処方箋ID", "");
            String code = row.getOrDefault("original_input", "");
            Map<String, String> c = s.bar.containsKey(code) ? s.bar.get(code) : s.nfc.get(code);
            Rx x = s.rx.get(rxId);
            if (c == null || !"1".equals(c.get("種類")) || x == null) continue;
            for (var rp : x.drugs)
                for (var line : rp) {
                    String yj = line.get("個別医薬品コード");
                    Map<String, String> d = s.drug(yj);
                    boolean picked = s.picking.values().stream().anyMatch(p -> yj.equals(p.get("個別医薬品コード")) && row.getOrDefault("カゴID", "").equals(p.get("カゴID")));
                    if (d != null && !picked) out.add(Store.m("個別医薬品コード", yj, "ＪＡＮコード", d.get("ＪＡＮコード"), "販売名", d.get("販売名"),
                            "original_input", code, "count", String.valueOf(i)));
                }
        }
        return o("this", "ok", "shohou_id", rxId, "data", out);
    }

    /** A picking record as the lists show it. */
    static Map<String, String> view(Map<String, String> p) {
        Map<String, String> m = new LinkedHashMap<>(p);
        Rx x = st().rx.get(p.getOrDefault("処方箋ID", ""));
        m.putAll(Store.m("picking_id", p.get("picking_ID"), "処方箋番号", x == null ? "" : x.id, "onLoading", "0",
                "調剤年月日", x == null ? "" : x.info.getOrDefault("調剤年月日", ""), "一時スキップ", x != null && x.skip ? "1" : "0"));
        // The drug's weights (master and the pharmacy's settings) that the weight audit weighs against
        Map<String, String> d = st().drug(p.getOrDefault("個別医薬品コード", ""));
        if (d != null) st().drugView(d).forEach((k, v) -> { if (k.matches("重量|容器重量|デフォルト重量|デフォルト容器重量|散剤容器|軟膏容器|水剤容器|水剤比重|特別重量.*|フチ重量|add_bag_weight")) m.putIfAbsent(k, v); });
        return m;
    }

    static void setDrug(Map<String, String> p, Map<String, String> d) {
        String yj = d.getOrDefault("個別医薬品コード", "");
        p.putAll(Store.m("ＪＡＮコード", d.get("ＪＡＮコード"), "JANコード", d.get("ＪＡＮコード"), "個別医薬品コード", yj, "YJコード", yj));
        for (String k : List.of("販売名", "包装単位", "包装形態", "包装総量数", "区分", "剤形")) p.put(k, d.getOrDefault(k, ""));
    }

    /** picking_unfinished.php option 0: scanned codes go into the basket, or tell what the code is. */
    static Object scan(Req r) {
        Store s = st();
        List<Map<String, String>> out = new ArrayList<>();
        Map<String, Object> kara = null;
        long now = System.currentTimeMillis();
        for (var row : r.rows()) {
            String code = row.getOrDefault("ＪＡＮコード", "");
            Map<String, String> d = s.drug(code);
            if (d == null) d = s.drug(row.getOrDefault("original_input", ""));
            if (d == null) { kara = whatIs(code); continue; }
            String kago = row.getOrDefault("カゴID", "");
            String input = row.getOrDefault("original_input", "");
            for (var p : s.picking.values())
                if (!input.isEmpty() && input.equals(p.get("original_input")) && kago.equals(p.get("カゴID"))
                        && now - Long.parseLong(p.getOrDefault("_t", "0")) < 2000) return o("this", "juuhuku");
            Map<String, String> p = new LinkedHashMap<>(row);
            p.put("picking_ID", String.valueOf(++s.pickSeq));
            p.put("_t", String.valueOf(now));
            setDrug(p, d);
            String rxId = s.kagoRx(kago);
            if (!row.containsKey("処方箋ID")) p.put("処方箋ID", rxId);
            if (p.getOrDefault("患者ID", "").isEmpty() && s.rx.containsKey(p.get("処方箋ID"))) p.put("患者ID", s.rx.get(p.get("処方箋ID")).patientId());
            p.putIfAbsent("状況", "0");
            p.putIfAbsent("使用数", "0");
            p.putAll(Store.m("ピッキングした時間", Store.now(), "監査者", "", "監査者ID", "", "監査時間", ""));
            for (var q : s.picking.values())
                if (kago.equals(q.get("カゴID")) && d.get("ＪＡＮコード").equals(q.get("ＪＡＮコード"))) out.add(short_(q));
            s.picking.put(Store.toInt(p.get("picking_ID")), p);
            out.add(short_(p));
        }
        s.changed();
        if (out.isEmpty()) return kara != null ? kara : o("this", "kara", "shohou_id", "", "kanja_id", "", "yj_detect", "0");
        return list("医薬品", out);
    }

    static Map<String, String> short_(Map<String, String> p) {
        return Map.of("ＪＡＮコード", p.get("ＪＡＮコード"), "販売名", p.get("販売名"), "USERNAME", p.getOrDefault("USERNAME", ""),
                "状況", p.get("状況"), "picking_id", p.get("picking_ID"));
    }

    /** An unknown drug code may be a prescription ID or a patient ID. */
    static Map<String, Object> whatIs(String code) {
        Store s = st();
        Rx x = s.rx.get(code);
        if (x != null && !x.status.equals("deleted"))
            return o("this", "kara", "shohou_id", x.id, "kanja_id", x.patientId(), "pre", x.waiting() ? "" : "1", "yj_detect", "0");
        if (s.patients.containsKey(code)) {
            List<Rx> h = Prescriptions.history(code);
            for (Rx y : h) if (y.status.equals("done")) return o("this", "kara", "shohou_id", y.id, "kanja_id", code, "pre", "1", "yj_detect", "0");
            for (Rx y : h) if (y.waiting()) return o("this", "kara", "shohou_id", y.id, "kanja_id", code, "pre", "2", "yj_detect", "0");
            return o("this", "kara", "shohou_id", "", "kanja_id", code, "yj_detect", "0");
        }
        return o("this", "kara", "shohou_id", "", "kanja_id", "", "yj_detect", "0");
    }

    /** Long poll of a basket's content: answers when it differs from what this device last got. */
    static Object read(Req r) throws InterruptedException {
        Store s = st();
        String key = r.s("ANDROID_ID") + "\t" + r.s("kagoID");
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            List<Map<String, String>> out = new ArrayList<>();
            for (var p : s.picking.values()) if (r.s("kagoID").equals(p.get("カゴID"))) out.add(view(p));
            Map<String, Object> reply = listOrKara("医薬品", out);
            String sig = PharmacyServer.Json.write(reply);
            long left = end - System.currentTimeMillis();
            if (r.s("shokai").equals("true") || !sig.equals(lastRead.get(key)) || left <= 0) {
                lastRead.put(key, sig);
                return reply;
            }
            s.wait(left);
        }
    }

    static Integer find(Map<String, String> row) {
        Store s = st();
        Integer id = Store.toInt(row.get("picking_ID"));
        if (s.picking.containsKey(id)) return id;
        Integer last = null;
        for (var p : s.picking.entrySet()) {
            Map<String, String> q = p.getValue();
            String code = row.getOrDefault("ＪＡＮコード", "");
            if (Objects.equals(q.get("カゴID"), row.getOrDefault("カゴID", "")) && (code.equals(q.get("ＪＡＮコード")) || code.equals(q.get("個別医薬品コード")) || row.getOrDefault("個別医薬品コード", "-").equals(q.get("個別医薬品コード"))))
                last = p.getKey();
        }
        return last;
    }

    /** picking_unfinished_kansa.php: option 0 audits items, option 2 changes their audit type. */
    static Object audit(Req r) {
        Store s = st();
        for (var row : r.rows()) {
            Map<String, String> p = s.picking.get(Store.toInt(row.get("picking_ID")));
            if (r.i("option") == 2) { if (p != null) p.put("監査種類", row.getOrDefault("監査種類", "")); continue; }
            Integer id = find(row);
            if (id != null) p = s.picking.get(id);
            if (p == null) {
                Map<String, String> d = s.drug(row.getOrDefault("ＪＡＮコード", row.getOrDefault("個別医薬品コード", "")));
                p = new LinkedHashMap<>(row);
                p.put("picking_ID", String.valueOf(++s.pickSeq));
                if (d != null) setDrug(p, d);
                p.putIfAbsent("ＪＡＮコード", "");
                p.putIfAbsent("販売名", "");
                p.put("ピッキングした時間", Store.now());
                s.picking.put(s.pickSeq, p);
            }
            for (String k : List.of("監査者", "監査者ID", "監査機種", "状況", "使用数", "監査種類", "監査重量ID", "監査重量", "複数監査ID", "処方箋ID", "患者ID"))
                if (row.containsKey(k)) p.put(k, row.get(k));
            p.put("監査時間", Store.now());
        }
        s.changed();
        return o("this", "ok");
    }

    /** Finishes a prescription: basket items become audit records, stock is used, 完了 goes out. */
    static String finish(Rx x, String kago, Map<String, String> who) {
        Store s = st();
        if (x == null || x.status.equals("deleted")) return "NoFileName";
        String now = Store.now();
        for (var it = s.picking.values().iterator(); it.hasNext(); ) {
            Map<String, String> p = it.next();
            if (!x.id.equals(p.get("処方箋ID")) && !(kago.equals(p.get("カゴID")) && !kago.isEmpty())) continue;
            Map<String, String> f = new LinkedHashMap<>(p);
            f.remove("_t");
            f.putAll(Store.m("処方箋ID", x.id, "患者ID", x.patientId(), "患者氏名", x.name(), "患者IDU", x.patientId(), "監査登録時間", now,
                    "調剤年月日", x.info.getOrDefault("調剤年月日", ""), "医療機関名称", x.info.getOrDefault("医療機関名", ""), "判別", "1"));
            for (String k : List.of("監査登録者", "監査登録者ID", "監査登録機種")) f.put(k, who.getOrDefault(k, ""));
            s.finished.add(f);
            it.remove();
        }
        if (x.waiting()) {
            for (int i = 0; i < x.drugs.size(); i++)
                for (var line : x.drugs.get(i)) {
                    Map<String, String> d = s.drug(line.get("個別医薬品コード"));
                    float days = Store.toFloat(x.usages.get(i).get("日回数"));
                    s.stock.add(Store.m("在庫ID", String.valueOf(++s.stockSeq), "JANコード", d == null ? "" : d.get("ＪＡＮコード"),
                            "YJコード", line.get("個別医薬品コード"), "入出数", Store.fmt(-Store.toFloat(line.get("服用量")) * (days > 0 ? days : 1)),
                            "入出種類", "調剤", "入出形態", "2", "使用形態", "1", "入出詳細", x.name(), "処方箋ID", x.id, "在庫登録日時", now,
                            "USERNAME", who.getOrDefault("監査登録者", who.getOrDefault("USERNAME", ""))));
                }
            x.status = "done";
            x.finishedAt = now;
            Drugs.visits.putIfAbsent(x.id, Drugs.nextVisit(x));
        }
        if (s.kagoRx(x.kago).equals(x.id) || s.kagoRx(kago).equals(x.id)) { s.kago(x.kago).put("shohouID", ""); s.kago(kago).put("shohouID", ""); }
        s.event("完了", x, who.getOrDefault("監査登録機種", who.getOrDefault("android_id", "")));
        return "ok";
    }

    /** Undoes finish(): stock use is returned; audit records go too unless kept. */
    static void unfinish(Rx x, boolean dropAudit) {
        Store s = st();
        s.stock.removeIf(m -> x.id.equals(m.get("処方箋ID")) && "調剤".equals(m.get("入出種類")));
        if (dropAudit) s.finished.removeIf(f -> x.id.equals(f.get("処方箋ID")));
    }

    static Object transfer(Req r) {
        Store s = st();
        String from = r.s("fromkago"), to = r.s("tokago");
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < r.n(); i++) if (!r.s("picking_ID", i).isEmpty()) ids.add(r.s("picking_ID", i));
        Map<String, Float> moved = new HashMap<>();
        String rxId = s.kagoRx(to);
        for (var p : s.picking.values()) {
            if (!from.equals(p.get("カゴID")) || (!ids.isEmpty() && !ids.contains(p.get("picking_ID")))) continue;
            if (r.s("me_only").equals("true") && !r.s("android_id").equals(p.getOrDefault("取得機種", ""))) continue;
            p.put("カゴID", to);
            if (!rxId.isEmpty()) p.put("処方箋ID", rxId);
            moved.merge(p.getOrDefault("個別医薬品コード", ""), Math.max(1, Store.toFloat(p.get("使用数"))), Float::sum);
        }
        s.changed();
        Map<String, Object> out = o("this", "ok");
        if (r.i("option") == 2) {
            // Enough of each moved drug for the target basket's prescription (times margin)?
            boolean short_ = false;
            Rx x = s.rx.get(rxId);
            float margin = r.has("margin") ? Store.toFloat(r.s("margin")) : 1;
            if (x != null)
                for (int i = 0; i < x.drugs.size(); i++)
                    for (var line : x.drugs.get(i)) {
                        Float got = moved.get(line.get("個別医薬品コード"));
                        float need = Store.toFloat(line.get("服用量")) * Math.max(1, Store.toFloat(x.usages.get(i).get("日回数"))) * margin;
                        if (got != null && got < need) short_ = true;
                    }
            out.put("detectNotEnoughNum", short_ ? "1" : "0");
        }
        return out;
    }

    /** Calls the first filled 事前ピッキングA..Z basket into tokago and closes the gaps behind it. */
    static Object moveToRight(String to) {
        Store s = st();
        TreeMap<String, List<Map<String, String>>> slots = new TreeMap<>();
        for (var p : s.picking.values())
            if (p.getOrDefault("カゴID", "").matches("事前ピッキング[A-Z]")) slots.computeIfAbsent(p.get("カゴID"), k -> new ArrayList<>()).add(p);
        if (slots.isEmpty()) return o("this", "ok", "space", "0", "move", "0");
        int move = 0, space = 0;
        var first = slots.pollFirstEntry();
        for (var p : first.getValue()) p.put("カゴID", to);
        move++;
        char next = 'A';
        for (var e : slots.entrySet()) {
            String slot = "事前ピッキング" + next++;
            if (!slot.equals(e.getKey())) {
                space++;
                for (var p : e.getValue()) p.put("カゴID", slot);
                move++;
            }
        }
        s.changed();
        return o("this", "ok", "space", String.valueOf(space), "move", String.valueOf(move));
    }

    /** Weighing type from the drug: 11 powder, 21 ointment, 31 liquid (a setting 監査種類 wins). */
    static String specialType(String yj) {
        Map<String, String> set = st().drugSettings.getOrDefault(yj, Map.of());
        if (List.of("11", "12", "21", "22", "31").contains(set.getOrDefault("監査種類", ""))) return set.get("監査種類");
        Map<String, String> d = st().drug(yj);
        String form = d == null ? "" : d.getOrDefault("剤形", "") + d.getOrDefault("販売名", "");
        if (form.matches(".*(散|粉|顆粒|ドライシロップ).*")) return "11";
        if (form.matches(".*(軟膏|クリーム|ゲル).*")) return "21";
        if (form.matches(".*(液|シロップ|水).*")) return "31";
        return "0";
    }

    /**
     * camera_mode_list.php option 1: each scale with each camera group (registered camera codes and
     * groups of a setting) and its triggers. No scale list is served here, so a device's scale name
     * is "" (none chosen); scales named in a setting are listed too.
     */
    static Object cameraList() {
        Store s = st();
        Set<String> scales = new LinkedHashSet<>(List.of("")), groups = new LinkedHashSet<>();
        for (var t : List.of(s.bar, s.nfc))
            for (var c : t.values()) if ("4".equals(c.get("種類")) && !"0".equals(c.get("表示"))) groups.add(c.getOrDefault("共通領域", ""));
        for (var c : cameraSettings.values()) { scales.add(c.getOrDefault("秤名", "")); groups.add(c.getOrDefault("カメラグループ名", "")); }
        groups.remove("");
        List<Map<String, String>> out = new ArrayList<>();
        for (String scale : scales)
            for (String g : groups) {
                Map<String, String> c = cameraSettings.getOrDefault(scale + "\t" + g, Map.of()), row = Store.m("秤名", scale, "カメラグループ名", g);
                for (String k : List.of("監査中時撮影", "監査完了時撮影", "ボタン時撮影", "ボタン時録画")) row.put(k, c.getOrDefault(k, "0"));
                out.add(row);
            }
        return listOrKara("DATA", out);
    }

    /** camera_scale_flag.php: a shot request for the camera groups of a scale or a named group. */
    static Object cameraShot(Req r) {
        List<String> groups = new ArrayList<>();
        if (r.i("option") == 1) { if (!r.s("カメラグループ名").isEmpty()) groups.add(r.s("カメラグループ名")); }
        else {
            String trigger = r.s("撮影フラグ").equals("2") ? "監査完了時撮影" : r.s("撮影フラグ").equals("3") ? "ボタン時撮影" : "監査中時撮影";
            for (var c : cameraSettings.values())
                if (r.s("秤名").equals(c.getOrDefault("秤名", "")) && "1".equals(c.get(trigger)) && !c.getOrDefault("カメラグループ名", "").isEmpty()) groups.add(c.get("カメラグループ名"));
        }
        if (groups.isEmpty()) return o("this", "noCamera");
        List<Map<String, String>> out = new ArrayList<>();
        for (String g : groups) {
            Map<String, String> shot = Store.pick(r.p, "処方箋ID", "患者氏名", "秤名", "撮影フラグ", "android_id", "USERID", "USERNAME");
            shot.putAll(Store.m("カメラグループ名", g, "日時", Store.now()));
            shots.add(shot);
            // No camera is connected to this stand-in, so no shot is completed.
            out.add(Map.of("カメラグループtemp", g, "完了フラグ", "0"));
        }
        return list("DATA", out);
    }
}
