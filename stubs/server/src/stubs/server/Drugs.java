/*
 * Pharmacy server stand-in, sections 1.9 and 1.10 (stock part): drug master search (also by spoken
 * words), custom drug records, code conversion, stock movements (入出庫), wholesalers / destinations
 * and the patients' predicted next visits.
 */
package stubs.server;

import static stubs.server.PharmacyServer.Json.*;

import java.util.*;
import stubs.server.PharmacyServer.Req;
import stubs.server.Store.Rx;

final class Drugs {
    /** stock_inout_name_*.php: option 0 入庫 (wholesalers), option 1 出庫 (destinations). */
    static final List<List<Map<String, String>>> inout = List.of(new ArrayList<>(), new ArrayList<>());
    /** stock_insert.php?option=1: 処方箋ID -> 予想来局年月日. */
    static final Map<String, String> visits = new LinkedHashMap<>();
    static final String[] TABLES = {"", "区分", "規制", "包装単位", "包装形態", "剤形"};

    static Store st() { return PharmacyServer.store; }

    static Object handle(String e, Req r) {
        Store s = st();
        switch (e) {
            case "search_kusuri.php": return search(r);
            case "search_kusuri_speech_input.php": {
                List<Map<String, String>> out = limit(r, matches(r, true));
                Map<String, Object> reply = out.isEmpty() ? o("this", "kara") : list("医薬品", out);
                String ori = r.s("TEXT0").isEmpty() ? r.s("ワード0") : r.s("TEXT0");
                reply.put("plus", o("word0", r.has("ワード0") ? r.s("ワード0") : r.s("Search"), "ori", ori, "auditType", r.s("監査種類0")));
                return reply;
            }
            case "iyaku_code_read.php": {
                int opt = r.i("option");
                if (opt >= 1 && opt <= 5) {
                    Set<String> vals = new TreeSet<>();
                    for (var d : s.drugs.values()) if (!d.getOrDefault(TABLES[opt], "").isEmpty()) vals.add(d.get(TABLES[opt]));
                    List<Map<String, String>> out = new ArrayList<>();
                    for (String v : vals) out.add(Map.of(TABLES[opt], v));
                    return listOrKara("DATA", out);
                }
                List<Map<String, String>> out = new ArrayList<>();
                for (var d : s.drugs.values()) {
                    if (!"1".equals(d.get("custom"))) continue;
                    if (!(Store.like(d.get("販売名"), r.s("search")) || Store.like(d.get("ＪＡＮコード"), r.s("search")) || Store.like(d.get("薬品名ヨミ"), r.s("search")))) continue;
                    if (!Store.like(d.get("区分"), r.s("cla")) || !Store.like(d.get("規制"), r.s("reg")) || !Store.like(d.get("包装単位"), r.s("dos1"))
                            || !Store.like(d.get("包装形態"), r.s("dos2")) || !Store.like(d.get("剤形"), r.s("dos3"))) continue;
                    Map<String, String> m = Store.pick(d, "ＪＡＮコード", "販売名", "薬品名ヨミ");
                    Map<String, String> code = null;
                    for (var t : List.of(s.bar, s.nfc)) for (var c : t.values()) if (code == null && d.get("ＪＡＮコード").equals(c.get("共通領域"))) code = c;
                    m.putAll(Store.pick(code, "種類", "NFCID", "BarcodeID", "共通領域", "共通領域2"));
                    out.add(m);
                }
                return listOrKara("DATA", out.subList(Math.min(r.i("limitIni"), out.size()), Math.min(out.size(), r.i("limitIni") + (r.has("limit") ? r.i("limit") : 1000))));
            }
            case "iyaku_code_insert.php": {
                Map<String, String> row = r.row(0);
                String jan = row.getOrDefault("ＪＡＮコード", ""), yj = row.getOrDefault("個別医薬品コード", "");
                if (jan.isEmpty()) return o("this", "false");
                if (r.s("checkyj").equals("1") && !yj.isEmpty())
                    for (var d : s.drugs.values())
                        if (yj.equals(d.get("個別医薬品コード")) && !jan.equals(d.get("ＪＡＮコード")))
                            return o("this", "exsit", "flag", "1".equals(d.get("custom")) ? "custom" : "", "医薬品0", Store.pick(d, "販売名", "ＪＡＮコード", "個別医薬品コード"));
                Map<String, String> d = s.drugs.computeIfAbsent(jan, k -> new LinkedHashMap<>());
                d.putAll(row);
                d.put("custom", "1");
                d.put("更新年月日", Store.today());
                return o("this", "ok");
            }
            case "iyaku_code_delete.php": {
                boolean gone = false;
                for (var row : r.rows()) gone |= s.drugs.remove(row.getOrDefault("ＪＡＮコード", "")) != null;
                return o("this", gone ? "ok" : "kara");
            }
            case "iyaku_code_create.php": {
                // The custom records live in the same in-memory master; "rebuilding" only tells how many there are.
                long n = s.drugs.values().stream().filter(d -> "1".equals(d.get("custom"))).count();
                return o("this", "ok", "count", String.valueOf(n));
            }
            case "codeconverter.php": {
                Map<String, String> d = s.drug(r.s("jan"));
                return d == null ? o("this", "kara") : o("医薬品0", Store.pick(d, "ＪＡＮコード", "個別医薬品コード", "販売名"));
            }
            case "stock_insert.php": return stockInsert(r);
            case "stock_delete.php": {
                List<Map<String, String>> out = new ArrayList<>();
                for (var row : r.rows())
                    for (var it = s.stock.iterator(); it.hasNext(); ) {
                        Map<String, String> m = it.next();
                        if (m.get("在庫ID").equals(row.getOrDefault("在庫ID", "-"))) { out.add(reply(m)); it.remove(); }
                    }
                return listOrKara("医薬品", out);
            }
            case "stock_show.php": return stockShow(r);
            case "stock_inout_name_show.php": {
                String side = r.i("option") == 1 ? "出庫" : "入庫";
                List<Map<String, String>> l = new ArrayList<>(inout.get(r.i("option") == 1 ? 1 : 0));
                l.sort(Comparator.comparingInt(m -> Store.toInt(m.get("並び順"))));
                List<Map<String, String>> out = new ArrayList<>();
                for (var m : l) out.add(Store.pick(m, side + "名", "電話番号", "コメント", side + "ID", side + "種類", "並び順"));
                // No names yet: an empty JSON array, which the stock screens take as "open the editor".
                return out.isEmpty() ? new PharmacyServer.Bin("[]".getBytes(), "application/json") : list("USER", out);
            }
            case "stock_inout_name_insert.php": {
                // option 0/1 register/reorder 入庫 names, 2/3 the same for 出庫 names.
                int opt = r.i("option") >= 2 ? 1 : 0;
                String side = opt == 1 ? "出庫" : "入庫";
                for (var row : r.rows()) {
                    String id = row.getOrDefault(side + "ID", ""), name = row.getOrDefault(side + "名", "");
                    if (r.i("option") % 2 == 1) for (var x : inout.get(opt)) if (x.get(side + "ID").equals(id)) x.put("並び順", row.getOrDefault("並び順", ""));
                    if (name.isEmpty()) continue;
                    Map<String, String> m = null;
                    for (var x : inout.get(opt)) {
                        if (x.get(side + "ID").equals(id)) m = x;
                        else if (x.get(side + "名").equals(name)) return o("this", "exist");
                    }
                    if (m == null) {
                        int next = 1;
                        for (var x : inout.get(opt)) next = Math.max(next, Store.toInt(x.get(side + "ID")) + 1);
                        m = new LinkedHashMap<>(Map.of(side + "ID", String.valueOf(next)));
                        inout.get(opt).add(m);
                    }
                    for (String k : List.of(side + "名", side + "種類", "電話番号", "コメント", "並び順")) m.put(k, row.getOrDefault(k, m.getOrDefault(k, "")));
                }
                return o("this", "ok");
            }
            case "stock_inout_name_delete.php": {
                for (var row : r.rows())
                    for (int opt = 0; opt < 2; opt++) {
                        String key = opt == 1 ? "出庫ID" : "入庫ID";
                        if (row.containsKey(key)) inout.get(opt).removeIf(x -> x.get(key).equals(row.get(key)));
                    }
                return o("this", "ok");
            }
            default: return null;
        }
    }

    /** Drugs any word (code or part of a name) or the Search text points at, with settings and stock. */
    static List<Map<String, String>> matches(Req r, boolean words) {
        Store s = st();
        List<String> q = new ArrayList<>();
        if (words) for (int i = 0; i < r.n(); i++) if (!r.s("ワード", i).isBlank()) q.add(r.s("ワード", i));
        if (!r.s("Search").isBlank()) q.add(r.s("Search"));
        List<Map<String, String>> out = new ArrayList<>();
        for (var d : s.drugs.values()) {
            boolean hit = q.isEmpty();
            for (String w : q) {
                Map<String, String> byCode = s.drug(w);
                String k = kata(w.replaceAll("\\s", ""));
                if (byCode == d || (k.length() > 0 && (kata(d.getOrDefault("販売名", "")).contains(k) || kata(d.getOrDefault("薬品名ヨミ", "")).contains(k)
                        || kata(d.getOrDefault("一般名", "")).contains(k) || d.getOrDefault("製造会社", "").contains(w) || d.getOrDefault("販売会社", "").contains(w)))) hit = true;
            }
            if (hit) out.add(s.drugView(d));
        }
        return out;
    }

    /** Hiragana to katakana, full-width letters and digits to half-width, for loose name matching. */
    static String kata(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c >= 'ぁ' && c <= 'ゖ') c += 0x60;
            if (c >= '！' && c <= '～') c -= 0xFEE0;
            b.append(Character.toLowerCase(c));
        }
        return b.toString();
    }

    static List<Map<String, String>> limit(Req r, List<Map<String, String>> l) {
        int from = Math.min(r.i("LimitIni"), l.size());
        return l.subList(from, r.has("Limit") ? Math.min(l.size(), from + Math.max(0, r.i("Limit"))) : l.size());
    }

    static Object search(Req r) {
        Store s = st();
        int opt = r.i("option");
        if (opt == 0) return listOrKara("医薬品", limit(r, matches(r, false)));
        Set<String> yjs = new HashSet<>(), jans = new HashSet<>();
        for (int i = 0; i < r.n(); i++) {
            Map<String, String> d = s.drug(r.s("ワード", i));
            if (d != null) { yjs.add(d.get("個別医薬品コード")); jans.add(d.get("ＪＡＮコード")); }
            else if (!r.s("ワード", i).isEmpty()) yjs.add(r.s("ワード", i));
        }
        List<Map<String, String>> out = new ArrayList<>();
        switch (opt) {
            case 1 -> { for (var d : matches(r, true)) out.add(d); }
            case 2 -> { for (var f : s.finished) if (yjs.contains(f.get("個別医薬品コード"))) out.add(0, f); }
            case 3 -> {
                // The drug's stock-in records (lots), newest first: the app walks the stock back through them.
                for (var m : s.stock) if ((yjs.contains(m.get("YJコード")) || jans.contains(m.get("JANコード"))) && Store.toFloat(m.get("入出数")) > 0) out.add(0, stockRow(m));
                if (!out.isEmpty()) {
                    String yj = out.get(0).get("個別医薬品コード");
                    out.get(0).put("nowStock", Store.fmt(s.stockOf(yj, false)));
                    out.get(0).put("nowStockBara", Store.fmt(s.stockOf(yj, true)));
                }
            }
            case 4 -> out.addAll(union(yjs, 0, Long.MAX_VALUE));
            case 5 -> {
                for (var p : s.picking.values())
                    if (yjs.contains(p.get("個別医薬品コード"))) {
                        Map<String, String> m = Picking.view(p);
                        Rx x = s.rx.get(p.getOrDefault("処方箋ID", ""));
                        m.put("患者氏名", x == null ? "" : x.name());
                        m.put("監査登録者", p.getOrDefault("監査者", ""));
                        out.add(m);
                    }
            }
            default -> { return null; }
        }
        return listOrKara("医薬品", limit(r, out));
    }

    /** Audit records (判別 1, used) and stock movements (判別 0 in, 1 out) of some drugs, newest first. */
    static List<Map<String, String>> union(Set<String> yjs, long from, long to) {
        Store s = st();
        List<Map<String, String>> out = new ArrayList<>();
        for (var f : s.finished) {
            long t = Store.stamp(f.get("監査登録時間"));
            if (yjs.contains(f.get("個別医薬品コード")) && t >= from && t <= to) {
                Map<String, String> m = new LinkedHashMap<>(f);
                m.put("表示名", f.getOrDefault("患者氏名", ""));
                m.put("使用形態", "1");
                m.put("_t", f.get("監査登録時間"));
                out.add(m);
            }
        }
        for (var st_ : s.stock) {
            long t = Store.stamp(st_.get("在庫登録日時"));
            if (!yjs.contains(st_.get("YJコード")) || t < from || t > to || "調剤".equals(st_.get("入出種類"))) continue;
            Map<String, String> m = stockRow(st_);
            m.put("判別", Store.toFloat(st_.get("入出数")) < 0 ? "1" : "0");
            m.put("使用数", Store.fmt(Math.abs(Store.toFloat(st_.get("入出数")))));
            m.put("監査登録時間", st_.get("在庫登録日時"));
            m.put("_t", st_.get("在庫登録日時"));
            out.add(m);
        }
        out.sort((a, b) -> b.get("_t").compareTo(a.get("_t")));
        return out;
    }

    static Map<String, String> stockRow(Map<String, String> m) {
        Map<String, String> d = st().drug(m.getOrDefault("JANコード", ""));
        if (d == null) d = st().drug(m.getOrDefault("YJコード", ""));
        Map<String, String> row = Store.pick(d, "販売名", "包装単位", "包装形態", "ＪＡＮコード", "個別医薬品コード", "薬価", "包装総量数");
        row.putAll(m);
        String name = m.getOrDefault("入庫名", "");
        if (name.isEmpty()) name = m.getOrDefault("入出名", m.getOrDefault("入出詳細", ""));
        row.put("表示名", name);
        row.putIfAbsent("入出ID", m.getOrDefault("入庫ID", ""));
        return row;
    }

    static Map<String, String> reply(Map<String, String> m) {
        Map<String, String> row = stockRow(m);
        return Store.pick(row, "ＪＡＮコード", "販売名", "USERNAME", "状況", "区分", "包装総量数", "包装単位");
    }

    static Object stockInsert(Req r) {
        Store s = st();
        if (r.i("option") == 1) {
            for (var row : r.rows()) if (!row.getOrDefault("処方箋ID", "").isEmpty()) visits.put(row.get("処方箋ID"), row.getOrDefault("予想来局年月日", ""));
            return o("this", "ok");
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (var row : r.rows()) {
            Map<String, String> d = s.drug(row.getOrDefault("JANコード", ""));
            if (d == null) d = s.drug(row.getOrDefault("YJコード", ""));
            if (d == null) continue;
            Map<String, String> m = null;
            for (var x : s.stock) if (x.get("在庫ID").equals(row.getOrDefault("在庫ID", "-"))) m = x;
            if (m == null) { m = new LinkedHashMap<>(Map.of("在庫ID", String.valueOf(++s.stockSeq))); s.stock.add(m); }
            row.remove("在庫ID");
            m.putAll(row);
            m.put("JANコード", d.get("ＪＡＮコード"));
            m.put("YJコード", d.get("個別医薬品コード"));
            m.put("使用形態", row.getOrDefault("StockType", "0").equals("1") ? "1" : "0");
            if (m.getOrDefault("在庫登録日時", "").isEmpty()) m.put("在庫登録日時", Store.now());
            m.put("状況", "0");
            m.put("区分", m.getOrDefault("入出形態", ""));
            out.add(reply(m));
        }
        return listOrKara("医薬品", out);
    }

    /** yyyy-M-d (or any y/m/d form) to yyyyMMdd. */
    static int ymd(String s) {
        String[] p = (s == null ? "" : s.trim()).split("[-/ ]");
        try {
            if (p.length >= 3) return Integer.parseInt(p[0]) * 10000 + Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2].replaceAll("\\D.*", ""));
            return Integer.parseInt((s.replaceAll("\\D", "") + "00000000").substring(0, 8));
        } catch (Exception e) { return 0; }
    }

    static Object stockShow(Req r) {
        Store s = st();
        int opt = r.i("option");
        List<Map<String, String>> out = new ArrayList<>();
        if (opt >= 11 && opt <= 13) {
            int day = ymd(r.s("selecteddate")), from = ymd(r.s("from")), to = ymd(r.s("to"));
            Map<Integer, Integer> perDay = new HashMap<>();
            for (String v : visits.values()) perDay.merge(ymd(v), 1, Integer::sum);
            for (var v : visits.entrySet()) {
                int d = ymd(v.getValue());
                boolean take = opt == 11 ? v.getKey().equals(r.s("shohouid")) : opt == 13 ? d == day : (d >= from && d <= to) || d == day;
                Rx x = s.rx.get(v.getKey());
                if (!take || x == null) continue;
                Map<String, String> row = Prescriptions.listRow(x);
                Map<String, String> p = Prescriptions.patient(x.patientId());
                row.put("予想来局年月日", v.getValue());
                row.put("患者氏名", x.name());
                row.put("患者氏名Group", x.name());
                row.put("患者生年月日", x.patient.getOrDefault("生年月日", ""));
                row.put("患者コメント", p.getOrDefault("患者コメント", ""));
                row.put("処方箋ID", x.id);
                row.put("カウント", String.valueOf(perDay.getOrDefault(d, 0)));
                out.add(row);
            }
            return listOrKara("医薬品", limit(r, out));
        }
        for (int i = s.stock.size() - 1; i >= 0; i--) {
            Map<String, String> m = s.stock.get(i);
            float n = Store.toFloat(m.get("入出数"));
            if ((opt == 1 && n <= 0) || (opt == 5 && (n >= 0 || "調剤".equals(m.get("入出種類"))))) continue;
            Map<String, String> row = stockRow(m);
            if (!Store.like(row.get("販売名"), r.s("Search")) && !Store.like(row.get("ＪＡＮコード"), r.s("Search"))) continue;
            out.add(row);
        }
        return listOrKara("医薬品", limit(r, out));
    }

    /** The predicted next visit stored for a prescription ("" when none). */
    static String predictedVisit(String rxId) { return visits.getOrDefault(rxId, ""); }

    /** The visit a finished prescription predicts: its dispensing day plus its longest 日数 RP (yyyy-M-d). */
    static String nextVisit(Rx x) {
        int days = 0, d = ymd(x.info.getOrDefault("調剤年月日", Store.today()));
        for (var u : x.usages) if ("日数".equals(u.get("日回区分"))) days = Math.max(days, (int) Store.toFloat(u.get("日回数")));
        java.time.LocalDate v = java.time.LocalDate.of(d / 10000, d / 100 % 100, d % 100).plusDays(days);
        return v.getYear() + "-" + v.getMonthValue() + "-" + v.getDayOfMonth();
    }
}
