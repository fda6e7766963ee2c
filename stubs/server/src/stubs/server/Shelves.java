/*
 * Pharmacy server stand-in, section 1.10 (shelves part): shelves (棚), their sections (drug per
 * row/column), take-stock sessions (棚卸) with counted entries, the drugs' shelf places and the
 * task queue that shelf_section_isactive.php long-polls so every device sees section changes.
 */
package stubs.server;

import static stubs.server.PharmacyServer.Json.*;

import java.nio.charset.StandardCharsets;
import java.util.*;
import stubs.server.PharmacyServer.Req;

final class Shelves {
    static final Map<String, Map<String, String>> shelves = new LinkedHashMap<>(), sessions = new LinkedHashMap<>();
    static final List<Map<String, String>> sections = new ArrayList<>(), counts = new ArrayList<>(), tasks = new ArrayList<>();
    static final Map<String, Integer> cursors = new HashMap<>(), polls = new HashMap<>();
    static int taskSeq, countSeq;

    static Store st() { return PharmacyServer.store; }

    static Object handle(String e, Req r) throws Exception {
        switch (e) {
            case "shelf_show.php": {
                List<Map<String, String>> out = new ArrayList<>();
                if (r.i("option") == 2) out.addAll(sessions.values());
                else for (var sh : sorted()) {
                    Map<String, String> m = new LinkedHashMap<>(sh);
                    m.put("棚数", String.valueOf(sections.stream().filter(x -> x.get("棚ID").equals(sh.get("棚ID"))).count()));
                    out.add(m);
                }
                return listOrKara("DATA", out);
            }
            case "shelf_insert.php": {
                boolean session = r.i("option") == 2;
                var table = session ? sessions : shelves;
                String idKey = session ? "棚卸ID" : "棚ID";
                for (var row : r.rows()) {
                    String id = row.getOrDefault(idKey, "");
                    if (id.isEmpty() || id.equals("-1")) id = String.valueOf(table.keySet().stream().mapToInt(Store::toInt).max().orElse(0) + 1);
                    Map<String, String> m = table.computeIfAbsent(id, k -> new LinkedHashMap<>());
                    m.putAll(row);
                    m.put(idKey, id);
                    if (session) for (String k : List.of("棚卸コメント", "棚卸基準日時", "棚連動", "秤連動警告")) m.putIfAbsent(k, "");
                    if (session) m.putIfAbsent("棚卸登録日時", Store.now());
                    else for (String k : List.of("棚名", "棚縦デフォルト", "棚横デフォルト", "棚並び", "表示")) m.putIfAbsent(k, "");
                }
                task(r.s("android_id0"), "", "100", o());
                return o("this", "ok");
            }
            case "shelf_delete.php": {
                for (var row : r.rows()) {
                    String shelf = row.getOrDefault("棚ID", ""), session = row.getOrDefault("棚卸ID", "");
                    switch (r.i("option")) {
                        case 0 -> { shelves.remove(shelf); sections.removeIf(x -> x.get("棚ID").equals(shelf)); counts.removeIf(x -> x.get("棚ID").equals(shelf)); }
                        case 1 -> { sessions.remove(session); counts.removeIf(x -> x.get("棚卸ID").equals(session)); }
                        default -> counts.removeIf(x -> in(x, shelf, session));
                    }
                }
                task(r.s("android_id0"), "", "100", o());
                return o("this", "ok");
            }
            case "shelf_to_yjplace.php": {
                String shelf = r.s("棚ID0");
                if (!shelf.isEmpty() && !shelves.containsKey(shelf)) return o("this", "false");
                int n = 0;
                for (var x : sections)
                    if ((shelf.isEmpty() || x.get("棚ID").equals(shelf)) && !yj(x).isEmpty()) {
                        st().drugSettings.computeIfAbsent(yj(x), k -> new LinkedHashMap<>()).put("場所", placeCsv(yj(x), x.get("棚JANコード")));
                        n++;
                    }
                return o("this", n > 0 ? "ok" : "no");
            }
            case "shelf_section_insert.php": return sectionInsert(r, r.i("option"));
            case "shelf_section_delete.php": {
                for (var row : r.rows()) {
                    var x = section(row.getOrDefault("棚ID", ""), row.getOrDefault("縦番", ""), row.getOrDefault("横番", ""));
                    if (x == null) continue;
                    sections.remove(x);
                    Map<String, String> d = Store.pick(x, "棚ID", "縦番", "横番");
                    d.put("棚卸ID", row.getOrDefault("棚卸ID", ""));
                    d.put("option", r.s("option"));
                    task(row.getOrDefault("android_id", ""), x.get("棚ID"), "2", o("DATA0", d));
                }
                return o("this", "ok");
            }
            case "shelf_section_take_stock_insert.php": {
                Map<String, String> last = null;
                for (var row : r.rows()) {
                    if (!shelves.containsKey(row.getOrDefault("棚ID", "")) || !sessions.containsKey(row.getOrDefault("棚卸ID", ""))) continue;
                    Map<String, String> c = null;
                    // The app names the count it edits by 棚在庫ID ("" for a new count); 棚編集ID is always "".
                    for (var x : counts) if (x.get("棚在庫ID").equals(row.getOrDefault("棚在庫ID", "-"))) c = x;
                    if (c == null) { c = new LinkedHashMap<>(Map.of("棚在庫ID", String.valueOf(++countSeq))); counts.add(c); }
                    row.remove("棚在庫ID");
                    c.putAll(row);
                    c.put("登録日時", Store.now());
                    if (c.getOrDefault("棚YJコード", "").isEmpty() && st().drug(c.getOrDefault("棚JANコード", "")) != null)
                        c.put("棚YJコード", st().drug(c.get("棚JANコード")).get("個別医薬品コード"));
                    task(row.getOrDefault("棚AndroidID", ""), c.getOrDefault("棚ID", ""), "11", o("DATA0", Store.pick(c, "棚ID", "棚卸ID", "縦番", "横番")));
                    last = c;
                }
                if (last == null) return o("this", "kara");
                return o("DATA0", o("縦", last.get("縦番"), "棚JANコード", last.getOrDefault("棚JANコード", ""), "棚YJコード", last.getOrDefault("棚YJコード", "")));
            }
            case "shelf_section_isactive.php": return isActive(r);
            case "shelf_section_show.php": return show(r);
            case "stock_special_task.php": return specialTask(r);
            default: return null;
        }
    }

    /** A section or count on the shelf (and in the take-stock session, unless null). */
    static boolean in(Map<String, String> c, String shelf, String session) {
        return c.get("棚ID").equals(shelf) && (session == null || session.equals(c.get("棚卸ID")));
    }

    /** Same row (縦番) and column (横番). */
    static boolean same(Map<String, String> a, Map<String, String> b) {
        return Store.toInt(a.get("縦番")) == Store.toInt(b.get("縦番")) && Store.toInt(a.get("横番")) == Store.toInt(b.get("横番"));
    }

    static List<Map<String, String>> sorted() {
        List<Map<String, String>> l = new ArrayList<>(shelves.values());
        l.sort(Comparator.comparingInt((Map<String, String> m) -> Store.toInt(m.get("棚並び"))).thenComparingInt(m -> Store.toInt(m.get("棚ID"))));
        return l;
    }

    static String yj(Map<String, String> x) {
        if (!x.getOrDefault("棚YJコード", "").isEmpty()) return x.get("棚YJコード");
        Map<String, String> d = st().drug(x.getOrDefault("棚JANコード", ""));
        return d == null ? "" : d.getOrDefault("個別医薬品コード", "");
    }

    static Map<String, String> section(String shelf, String v, String h) {
        for (var x : sections) if (in(x, shelf, null) && same(x, Store.m("縦番", v, "横番", h))) return x;
        return null;
    }

    /** Puts a drug into a section (shelf_section_insert.php, picking_unfinished.php options 1/2/4). */
    static Object sectionInsert(Req r, int option) {
        for (var row : r.rows()) {
            String shelf = row.getOrDefault("棚ID", "");
            if (!shelves.containsKey(shelf)) return o("this", "kara");
            Map<String, String> x = section(shelf, row.getOrDefault("縦番", "0"), row.getOrDefault("横番", "0"));
            if (x == null) { x = new LinkedHashMap<>(Map.of("棚ID", shelf)); sections.add(x); }
            Map<String, String> d = st().drug(row.getOrDefault("ＪＡＮコード", ""));
            x.put("縦番", String.valueOf(Store.toInt(row.get("縦番"))));
            x.put("横番", String.valueOf(Store.toInt(row.get("横番"))));
            x.put("棚JANコード", d == null ? row.getOrDefault("ＪＡＮコード", "") : d.get("ＪＡＮコード"));
            x.put("棚YJコード", !row.getOrDefault("棚YJコード", "").isEmpty() ? row.get("棚YJコード") : d == null ? "" : d.get("個別医薬品コード"));
            x.put("棚コメント", row.getOrDefault("棚コメント", d == null ? "" : d.get("販売名")));
            x.put("棚使用形態", row.getOrDefault("StockType", "0"));
            x.put("棚監査種類", row.getOrDefault("監査種類", "0"));
            if (!row.getOrDefault("棚JANコード", "").isEmpty()) x.put("棚フィルムJAN", row.get("棚JANコード"));
            sections.sort(Comparator.comparingInt((Map<String, String> m) -> Store.toInt(m.get("縦番"))).thenComparingInt(m -> Store.toInt(m.get("横番"))));
            Map<String, String> t = Store.pick(x, "棚YJコード", "縦番", "横番", "棚コメント", "棚使用形態", "棚監査種類", "棚ID");
            t.put("ＪＡＮコード", x.get("棚JANコード"));
            t.put("棚卸ID", row.getOrDefault("棚卸ID", ""));
            t.put("option", "1");
            task(row.getOrDefault("android_id", ""), shelf, option == 1 || option == 2 || option == 4 ? "21" : "1", o("医薬品0", t));
        }
        return o("this", "ok");
    }

    /** Queues a change for every device watching the shelf ("" = all shelves) and wakes the polls. */
    static void task(String device, String shelf, String type, Map<String, Object> json) {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("_seq", String.valueOf(++taskSeq));
        t.put("_shelf", shelf);
        t.put("TaskType", type);
        t.put("TaskJSON", Base64.getEncoder().encodeToString(PharmacyServer.Json.write(json).getBytes(StandardCharsets.UTF_8)));
        t.put("指示機種", device);
        tasks.add(t);
        if (tasks.size() > 500) tasks.remove(0);
        st().changed();
    }

    static Object isActive(Req r) throws InterruptedException {
        String dev = r.s("android_id0"), shelf = r.s("shelfid");
        if (r.i("option") == 2) { cursors.keySet().removeIf(k -> k.startsWith(dev + "\t")); return o("this", "ok"); }
        if (r.i("option") == 3) { cursors.put(dev + "\t" + shelf, taskSeq); return o("this", "ok"); }
        String key = dev + "\t" + shelf;
        if (!cursors.containsKey(key)) cursors.put(key, taskSeq);
        int poll = polls.merge(key, 1, Integer::sum);
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The app restarts its poll (dropping the old request's reply), so only the device's newest poll takes tasks.
            if (polls.get(key) != poll) return o("this", "kara");
            List<Map<String, String>> due = new ArrayList<>();
            for (var t : tasks)
                if (Store.toInt(t.get("_seq")) > cursors.get(key) && (t.get("_shelf").isEmpty() || t.get("_shelf").equals(shelf))) due.add(t);
            long left = end - System.currentTimeMillis();
            if (!due.isEmpty() || left <= 0 || r.i("option") == 1) {
                if (due.isEmpty()) return o("this", "kara");
                cursors.put(key, Store.toInt(due.get(due.size() - 1).get("_seq")));
                // The app reads DATA<i> for i < length()-1, then "warning".
                Map<String, Object> out = list("DATA", due);
                out.put("warning", warning(shelf, r.s("shelftakeid")));
                return out;
            }
            st().wait(left);
        }
    }

    /** Sections of a shelf whose counted amount in a scale-linked session differs from the book stock. */
    static Map<String, Object> warning(String shelf, String session) {
        Map<String, String> ses = sessions.get(session);
        List<Map<String, String>> out = new ArrayList<>();
        if (ses != null && "1".equals(ses.get("秤連動警告")))
            for (var x : sections) {
                if (!in(x, shelf, null)) continue;
                float counted = 0;
                boolean any = false;
                for (var c : counts) if (in(c, shelf, session) && same(c, x)) { counted += Store.toFloat(c.get("棚入出数")); any = true; }
                if (any && counted != st().stockOf(yj(x), "1".equals(x.get("棚使用形態")))) out.add(Store.pick(x, "横番", "縦番", "棚ID"));
            }
        return list("DATA", out);
    }

    static Map<String, String> sectionRow(Map<String, String> x) {
        Map<String, String> m = new LinkedHashMap<>(x);
        Map<String, String> d = st().drug(x.get("棚JANコード"));
        if (d != null) m.putAll(Store.pick(st().drugView(d), "ＪＡＮコード", "個別医薬品コード", "販売名", "在庫数", "在庫数バラ"));
        List<String> ids = new ArrayList<>(), comments = new ArrayList<>(), links = new ArrayList<>(), alerts = new ArrayList<>();
        for (var s : sessions.values()) {
            if (counts.stream().noneMatch(c -> in(c, x.get("棚ID"), s.get("棚卸ID")) && same(c, x))) continue;
            ids.add(s.get("棚卸ID"));
            comments.add(s.getOrDefault("棚卸コメント", ""));
            links.add(s.getOrDefault("棚連動", ""));
            alerts.add(s.getOrDefault("秤連動警告", ""));
        }
        m.put("棚卸IDcsv", String.join(",", ids));
        m.put("棚卸コメントcsv", String.join(",", comments));
        m.put("棚連動csv", String.join(",", links));
        m.put("秤連動警告csv", String.join(",", alerts));
        return m;
    }

    static Object show(Req r) {
        String shelf = r.s("shelfid"), session = r.s("shelftakeid");
        List<Map<String, String>> out = new ArrayList<>();
        switch (r.i("option")) {
            case 1 -> { for (var x : sections) if (x.get("棚ID").equals(shelf)) out.add(sectionRow(x)); }
            case 3, 17, 18 -> {
                for (var c : counts)
                    if (in(c, shelf, session) && Store.toInt(c.get("縦番")) == r.i("shelftakev")
                            && (r.i("option") != 3 || Store.toInt(c.get("横番")) == r.i("shelftakel"))) {
                        Map<String, String> m = new LinkedHashMap<>(c);
                        Map<String, String> d = st().drug(c.getOrDefault("棚JANコード", ""));
                        if (d != null) m.putAll(Store.pick(st().drugView(d), "ＪＡＮコード", "個別医薬品コード", "販売名", "在庫数", "在庫数バラ"));
                        m.putIfAbsent("個別医薬品コード", c.getOrDefault("棚YJコード", ""));
                        out.add(m);
                    }
            }
            case 4 -> {
                Set<String> seen = new HashSet<>();
                for (var c : counts)
                    if (in(c, shelf, session) && seen.add(c.get("縦番") + "," + c.get("横番"))) out.add(Store.pick(c, "横番", "縦番", "棚卸ID"));
            }
            case 5, 13 -> { return listOrKara("DATA", Drugs.union(Set.of(r.s("yjcode")), Store.stamp(r.s("start")), r.has("end") ? Store.stamp(r.s("end")) : Long.MAX_VALUE)); }
            case 11, 14, 15 -> {
                for (var c : counts)
                    if (c.get("棚卸ID").equals(session) && r.s("yjcode").equals(c.getOrDefault("棚YJコード", ""))) {
                        Map<String, String> m = new LinkedHashMap<>(c);
                        m.put("使用数", c.getOrDefault("棚入出数", ""));
                        m.put("使用形態", c.getOrDefault("棚使用形態", ""));
                        m.put("判別", "2");
                        out.add(m);
                    }
            }
            case 16, 20 -> {
                Map<String, String> d = st().drug(r.s("jancode"));
                if (d == null) d = st().drug(r.s("yjcode"));
                if (d == null) return o("this", "kara");
                Map<String, Object> reply = o("医薬品0", st().drugView(d), "ori", r.s("ori"), "aftertask", r.s("aftertask"));
                for (var x : sections)
                    if ((r.i("option") == 20 || x.get("棚ID").equals(shelf)) && yj(x).equals(d.get("個別医薬品コード"))) {
                        reply.put("DATA0", o("棚使用形態", x.get("棚使用形態"), "棚監査種類", x.get("棚監査種類"), "棚コメント", x.get("棚コメント"),
                                "縦", x.get("縦番"), "横", x.get("横番"), "棚ID", x.get("棚ID"), "棚卸ID", session));
                        break;
                    }
                return reply;
            }
            case 21 -> {
                Map<String, Object> w = warning(shelf, session);
                return w.isEmpty() ? o("this", "kara") : w;
            }
            case 22 -> {
                Map<String, Map<String, String>> sum = new LinkedHashMap<>();
                for (var c : counts) {
                    if (!c.get("棚ID").equals(shelf) || !sessions.containsKey(c.get("棚卸ID"))) continue;
                    Map<String, String> m = sum.computeIfAbsent(c.get("棚卸ID") + "\t" + c.getOrDefault("棚YJコード", ""), k -> {
                        Map<String, String> n = Store.pick(sessions.get(c.get("棚卸ID")), "棚卸ID", "棚卸基準日時", "棚卸コメント", "棚連動", "秤連動警告", "棚卸登録日時");
                        Map<String, String> d = st().drug(c.getOrDefault("棚JANコード", ""));
                        n.put("販売名", d == null ? "" : d.get("販売名"));
                        n.put("棚入出合計数", "0");
                        return n;
                    });
                    m.put("棚入出合計数", Store.fmt(Store.toFloat(m.get("棚入出合計数")) + Store.toFloat(c.get("棚入出数"))));
                }
                out.addAll(sum.values());
            }
            default -> { return null; }
        }
        return listOrKara("DATA", out);
    }

    /** stock_special_task.php: 1 count every section at book stock, 2 drop the counts, 3 count at 0, 4 count entries. */
    static Object specialTask(Req r) {
        String shelf = r.s("shelfid"), session = r.s("shelftakeid");
        if (!sessions.containsKey(session) || !shelves.containsKey(shelf)) return o("this", "kara");
        int opt = r.i("option"), n = 0;
        if (opt == 2) counts.removeIf(c -> in(c, shelf, session));
        if (opt == 1 || opt == 3)
            for (var x : sections) {
                if (!in(x, shelf, null) || counts.stream().anyMatch(c -> in(c, shelf, session) && same(c, x))) continue;
                Map<String, String> c = new LinkedHashMap<>(Store.pick(x, "棚ID", "縦番", "横番", "棚JANコード", "棚YJコード", "棚使用形態"));
                c.put("棚在庫ID", String.valueOf(++countSeq));
                c.put("棚卸ID", session);
                c.put("棚入出数", opt == 1 ? Store.fmt(st().stockOf(yj(x), "1".equals(x.get("棚使用形態")))) : "0");
                c.put("自動計算", opt == 1 ? "1" : "0");
                c.put("登録日時", Store.now());
                c.put("棚AndroidID", r.s("android_id0"));
                counts.add(c);
                n++;
            }
        for (var c : counts) if (opt == 4 && in(c, shelf, session)) n++;
        task(r.s("android_id0"), shelf, "100", o());
        return o("this", n > 0 || opt == 2 ? "ok" : "kara", "count", String.valueOf(n));
    }

    /** The drug's places as CSV rows "棚名,縦番名,横番名,縦番,横番,棚縦デフォルト,棚横デフォルト,棚ID,棚並び"; the names number rows and columns as the shelf grid labels them (縦番 1 is row 1). */
    static String placeCsv(String yj, String jan) {
        StringBuilder b = new StringBuilder();
        for (var x : sections) {
            if (!(yj.equals(yj(x)) && !yj.isEmpty()) && !(jan != null && jan.equals(x.get("棚JANコード")))) continue;
            Map<String, String> sh = shelves.getOrDefault(x.get("棚ID"), Map.of());
            int v = Store.toInt(x.get("縦番")), h = Store.toInt(x.get("横番"));
            if (b.length() > 0) b.append('\n');
            b.append(String.join(",", sh.getOrDefault("棚名", ""), v + "段", h + "列", String.valueOf(v), String.valueOf(h),
                    sh.getOrDefault("棚縦デフォルト", ""), sh.getOrDefault("棚横デフォルト", ""), x.get("棚ID"), sh.getOrDefault("棚並び", "")));
        }
        return b.toString();
    }

    /** Rank of the drug's first place in shelf order (棚並び, 縦番, 横番), -1 when it has none. */
    static int placeOrder(String yj) {
        List<Map<String, String>> l = new ArrayList<>(sections);
        l.sort(Comparator.comparingInt((Map<String, String> m) -> Store.toInt(shelves.getOrDefault(m.get("棚ID"), Map.of()).get("棚並び")))
                .thenComparingInt(m -> Store.toInt(m.get("棚ID"))).thenComparingInt(m -> Store.toInt(m.get("縦番"))).thenComparingInt(m -> Store.toInt(m.get("横番"))));
        for (int i = 0; i < l.size(); i++) if (yj.equals(yj(l.get(i)))) return i;
        return -1;
    }
}
