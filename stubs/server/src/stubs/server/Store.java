/*
 * In-memory data of the pharmacy server stand-in: staff users, NFC/barcode codes, drug master,
 * patients, prescriptions (read from the watched inbox folder), baskets, picking records, audit
 * records, stock movements and the csv_update event feed. All access is under the Store monitor.
 */
package stubs.server;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Store {
    /** Passphrase the app's Crypt.decrypt holds; user passwords travel in that format (protocol need). */
    static final String CRYPT_PASS = "CRYPT_PASSPHRASE_PLACEHOLDER";
    static final SecureRandom RANDOM = new SecureRandom();

    final File dataDir, inbox;
    int port;
    /** Changes every start: csv_update cursors ("nonce") from an earlier run are not reused. */
    final String nonce = Long.toString(System.currentTimeMillis(), 36);

    final TreeMap<Integer, Map<String, String>> users = new TreeMap<>();
    final Map<String, Map<String, String>> nfc = new LinkedHashMap<>(), bar = new LinkedHashMap<>();
    final List<Map<String, String>> loginHistory = new ArrayList<>();
    /** Drug master keyed by ＪＡＮコード (one row per package). */
    final Map<String, Map<String, String>> drugs = new LinkedHashMap<>();
    /** Per-drug pharmacy settings (yjcode_insert.php) keyed by YJ code. */
    final Map<String, Map<String, String>> drugSettings = new HashMap<>();
    final Map<String, Map<String, String>> patients = new LinkedHashMap<>();
    final Map<String, Rx> rx = new LinkedHashMap<>();
    /** Basket (カゴ) state: shohouID, 自動監査無効, 予製日数, 種類監査スキップ ... */
    final Map<String, Map<String, String>> kagos = new HashMap<>();
    /** Unfinished picking records (監査途中 / 予製) keyed by picking_ID. */
    final Map<Integer, Map<String, String>> picking = new LinkedHashMap<>();
    /** Finished audit records (one per dispensed item). */
    final List<Map<String, String>> finished = new ArrayList<>();
    /** Stock movements (入出庫). */
    final List<Map<String, String>> stock = new ArrayList<>();
    final List<Map<String, String>> events = new ArrayList<>();
    int seq, pickSeq, stockSeq;
    final Map<String, String> lastState = new HashMap<>();
    private final Map<String, Long> seen = new HashMap<>();

    /** One prescription as received from the receipt computer. */
    static final class Rx {
        String id, file = "", kago = "", device = "", status = "wait", finishedAt = "", arrived = "", preDays = "";
        boolean skip;
        final Map<String, String> patient = new LinkedHashMap<>(), info = new LinkedHashMap<>();
        final List<Map<String, String>> usages = new ArrayList<>();
        final List<List<Map<String, String>>> drugs = new ArrayList<>();
        String patientId() { return patient.getOrDefault("患者コード", ""); }
        String name() { return patient.getOrDefault("患者漢字氏名", ""); }
        boolean waiting() { return status.equals("wait"); }
    }

    Store(File dataDir, File inbox) throws IOException {
        this.dataDir = dataDir;
        this.inbox = inbox;
        loadDrugs(new File(dataDir, "drugs.tsv"));
        scan(new File(dataDir, "prescriptions"), false); // the shipped samples, as already received
        scan(inbox, false);
    }

    // ---- drug master -------------------------------------------------------------------------

    /** Rows of a tab-separated file whose first line names the columns. */
    static List<Map<String, String>> readTsv(File f) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        List<String> lines = f.isFile() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8) : List.of();
        for (String line : lines.isEmpty() ? lines : lines.subList(1, lines.size())) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] head = lines.get(0).split("\t"), v = line.split("\t", -1);
            Map<String, String> d = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) d.put(head[i], i < v.length ? v[i] : "");
            rows.add(d);
        }
        return rows;
    }

    /** Reads the drug list (drug-master keys as columns); returns the number of rows. */
    int loadDrugs(File f) throws IOException {
        List<Map<String, String>> rows = readTsv(f);
        for (var d : rows) drugs.put(d.get("ＪＡＮコード"), d);
        return rows.size();
    }

    /** Drug by JAN, YJ or a registered barcode/NFC code of type 1; null when unknown. */
    Map<String, String> drug(String code) {
        if (code == null || code.isEmpty()) return null;
        Map<String, String> d = drugs.get(code);
        if (d != null) return d;
        for (Map<String, String> x : drugs.values()) if (code.equals(x.get("個別医薬品コード"))) return x;
        for (var t : List.of(bar, nfc)) {
            Map<String, String> c = t.get(code);
            if (c != null && c.get("種類").equals("1") && !c.get("共通領域").equals(code)) return drug(c.get("共通領域"));
        }
        // GS1 (01)+GTIN-14 carries the JAN as digits 4..16 of "01" + "0" + JAN13
        if (code.matches("\\(?01\\)?0\\d{13}.*")) return drug(code.replaceAll("^\\(?01\\)?0(\\d{13}).*", "$1"));
        return null;
    }

    /** The drug row merged with the pharmacy's settings, stock and shelf place for it. */
    Map<String, String> drugView(Map<String, String> d) {
        Map<String, String> m = new LinkedHashMap<>(d);
        String yj = d.getOrDefault("個別医薬品コード", "");
        Map<String, String> s = drugSettings.get(yj);
        if (s != null) m.putAll(s);
        m.put("在庫数", fmt(stockOf(yj, false)));
        m.put("在庫数バラ", fmt(stockOf(yj, true)));
        String place = Shelves.placeCsv(yj, d.get("ＪＡＮコード"));
        String machine = PickingMachine.place(yj);
        if (!machine.isEmpty()) place = place.isEmpty() ? machine : place + "\n" + machine;
        if (!place.isEmpty() || !m.containsKey("場所")) m.put("場所", place);
        return m;
    }

    /** Stock on hand for a YJ code: signed movements in packages (使用形態 "0") or loose units ("1"). */
    float stockOf(String yj, boolean loose) {
        float sum = 0;
        for (Map<String, String> s : stock)
            if (yj.equals(s.get("YJコード")) && s.getOrDefault("使用形態", "0").equals(loose ? "1" : "0")) sum += toFloat(s.get("入出数"));
        return sum;
    }

    // ---- prescriptions from the inbox --------------------------------------------------------

    /** Starts the watcher that picks up new or changed prescription files every second. */
    void watch() {
        Thread t = new Thread(() -> {
            while (true) {
                try { Thread.sleep(1000); scan(inbox, true); } catch (Exception e) { e.printStackTrace(); }
            }
        }, "inbox-watcher");
        t.setDaemon(false);
        t.start();
    }

    /** Reads new or changed files; with settle, only files untouched for 0.5 s (fully written). */
    void scan(File dir, boolean settle) throws IOException {
        File[] files = dir.listFiles(f -> f.isFile() && !f.getName().startsWith("."));
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            Long before = seen.get(f.getAbsolutePath());
            if ((before != null && before == f.lastModified()) || (settle && System.currentTimeMillis() - f.lastModified() < 500)) continue;
            Rx r = parseRx(f);
            synchronized (this) {
                seen.put(f.getAbsolutePath(), f.lastModified());
                Rx old = rx.get(r.id);
                if (old != null) { r.kago = old.kago; r.device = old.device; r.skip = old.skip; r.status = old.status; r.arrived = old.arrived; }
                rx.put(r.id, r);
                Map<String, String> p = patients.computeIfAbsent(r.patientId(), k -> new LinkedHashMap<>());
                p.put("患者ID", r.patientId());
                p.put("患者氏名", r.name());
                p.put("患者カナ氏名", r.patient.getOrDefault("患者カナ氏名", ""));
                p.put("患者性別", r.patient.getOrDefault("性別", ""));
                p.put("患者生年月日", r.patient.getOrDefault("生年月日", ""));
                for (String k : List.of("郵便番号", "住所", "自宅電話番号", "保険者番号", "保険種別", "マイナンバー"))
                    p.put(k, r.patient.getOrDefault(k, ""));
                for (String k : List.of("患者コメント", "予製", "institution_id", "floor")) p.putIfAbsent(k, "");
                event(old == null ? (r.drugs.isEmpty() ? "医薬品なし" : "新規") : "変更", r, "");
            }
        }
    }

    /**
     * Prescription file: UTF-8 lines "key=value". Keys of 患者情報部 / 処方箋情報部 as the app reads
     * them; "RP=用法名１|日回区分|服用回数|日回数[|１包化RP区分|粉砕RP区分]" opens an RP group and
     * "DRUG=個別医薬品コード|服用量[|服用単位|薬品名]" adds a drug to the last RP.
     */
    Rx parseRx(File f) throws IOException {
        Rx r = new Rx();
        r.file = f.getName();
        r.arrived = now();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            line = line.strip();
            int e = line.indexOf('=');
            if (line.startsWith("#") || e < 0) continue;
            String k = line.substring(0, e).strip(), v = line.substring(e + 1).strip();
            String[] c = (v + "|||||").split("\\|", -1);
            switch (k) {
                case "RP" -> {
                    Map<String, String> u = new LinkedHashMap<>();
                    u.put("用法名１", c[0].strip());
                    u.put("用法コード１", "");
                    u.put("日回区分", c[1].strip().isEmpty() ? "日数" : c[1].strip());
                    u.put("服用回数", c[2].strip().isEmpty() ? "1" : c[2].strip());
                    u.put("日回数", c[3].strip().isEmpty() ? "1" : c[3].strip());
                    u.put("１包化RP区分", c[4].strip());
                    u.put("粉砕RP区分", c[5].strip());
                    r.usages.add(u);
                    r.drugs.add(new ArrayList<>());
                }
                case "DRUG" -> {
                    if (r.drugs.isEmpty()) { r.usages.add(new LinkedHashMap<>(Map.of("用法名１", "", "日回区分", "日数", "服用回数", "1", "日回数", "1"))); r.drugs.add(new ArrayList<>()); }
                    Map<String, String> d = new LinkedHashMap<>();
                    d.put("個別医薬品コード", c[0].strip());
                    d.put("服用量", c[1].strip());
                    d.put("服用単位", c[2].strip());
                    d.put("薬品名", c[3].strip());
                    r.drugs.get(r.drugs.size() - 1).add(d);
                }
                case "処方箋番号", "医療機関名", "医療機関コード", "診療科名", "診療科コード", "医師漢字氏名", "処方箋交付年月日", "調剤年月日" -> r.info.put(k, v);
                default -> r.patient.put(k, v);
            }
        }
        r.id = r.info.getOrDefault("処方箋番号", "");
        if (r.id.isEmpty()) r.id = f.getName().replaceAll("\\.[^.]*$", "");
        r.info.put("処方箋番号", r.id);
        r.info.putIfAbsent("調剤年月日", today());
        return r;
    }

    // ---- csv_update event feed ---------------------------------------------------------------

    /** Records a prescription event for every polling device and wakes the long polls. */
    void event(String kind, Rx r, String device) {
        StringBuilder yj64 = new StringBuilder();
        for (var rp : r.drugs)
            for (var d : rp) {
                if (yj64.length() > 0) yj64.append(' ');
                yj64.append(Base64.getEncoder().encodeToString(d.get("個別医薬品コード").getBytes(StandardCharsets.UTF_8)));
            }
        events.add(m("_seq", String.valueOf(++seq), "患者ID", r.patientId(), "日時", now(), "種類", kind, "患者漢字氏名", r.name(),
                "処方箋ID", r.id, "カゴID", r.kago, "ANDROID_ID", device, "yj64", yj64.toString(),
                "clinic", r.info.getOrDefault("医療機関名", ""), "department", r.info.getOrDefault("診療科名", "")));
        if (events.size() > 500) events.remove(0);
        notifyAll();
    }

    /** Wakes csv_update long polls after any change that alters a basket's or a table's state. */
    void changed() { notifyAll(); }

    Map<String, String> kago(String id) {
        return kagos.computeIfAbsent(id, k -> new LinkedHashMap<>(Map.of("カゴID", k)));
    }

    /** The prescription bound to a basket until finish or delete unbinds it (a 予製 basket's is audited), or "" when none. */
    String kagoRx(String kago) {
        Map<String, String> k = kagos.get(kago);
        if (k == null) return "";
        Rx r = rx.get(k.getOrDefault("shohouID", ""));
        return r != null && kago.equals(r.kago) ? r.id : "";
    }

    // ---- users and codes ---------------------------------------------------------------------

    Map<String, String> user(String id) { return users.get(toInt(id)); }

    static boolean isAdmin(Map<String, String> u) { return List.of("1", "11", "12", "13").contains(u.get("表示")); }

    /** Encrypts a password into the Base64(salt16 || AES-256-CBC) form Crypt.decrypt reads. */
    static String encrypt(String plain) {
        try {
            byte[] salt = new byte[16];
            RANDOM.nextBytes(salt);
            byte[] ps = concat(CRYPT_PASS.getBytes(StandardCharsets.UTF_8), salt);
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d1 = md.digest(ps), d2 = md.digest(concat(d1, ps)), d3 = md.digest(concat(d2, ps));
            byte[] keyIv = concat(concat(d1, d2), d3);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(keyIv, 32), "AES"), new IvParameterSpec(Arrays.copyOfRange(keyIv, 32, 48)));
            return Base64.getEncoder().encodeToString(concat(salt, c.doFinal(plain.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    // ---- small helpers -----------------------------------------------------------------------

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }
    static String date(long epochSec) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(epochSec * 1000)); }

    /** "yyyy-MM-dd HH:mm:ss" (or any digits) to yyyyMMddHHmmss as a long, for range checks. */
    static long stamp(String s) {
        String d = (s == null ? "" : s).replaceAll("\\D", "");
        d = (d + "00000000000000").substring(0, 14);
        try { return Long.parseLong(d); } catch (NumberFormatException e) { return 0; }
    }

    static long epoch(String s) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime() / 1000; } catch (Exception e) { return 0; }
    }

    static int toInt(String s) {
        try { return (int) Float.parseFloat(s == null ? "" : s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static float toFloat(String s) {
        try { return Float.parseFloat(s == null ? "" : s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static String fmt(float f) { return f == (long) f ? String.valueOf((long) f) : String.valueOf(f); }

    static boolean like(String value, String query) {
        return query == null || query.isEmpty() || (value != null && value.toLowerCase().contains(query.toLowerCase()));
    }

    /** An ordered string map from alternating keys and values. */
    static Map<String, String> m(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> pick(Map<String, String> src, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, src == null ? "" : src.getOrDefault(k, ""));
        return m;
    }
}
