/*
 * Pharmacy server stand-in, sections 1.5 and 1.11: connection probe, app/server/database version
 * checks, drug-database (re)load and backups, institutions (施設), pharmacies and the one-dose QR
 * audit records. The stand-in holds no app package and no server-software update, so it offers none.
 */
package stubs.server;

import static stubs.server.PharmacyServer.Json.*;

import java.io.File;
import java.util.*;
import stubs.server.PharmacyServer.Req;

final class Setup {
    static final Map<String, Map<String, String>> institutions = new LinkedHashMap<>(), pharmacies = new LinkedHashMap<>();
    /** Registered one-dose packs (one_dose_audit_insert.php option 1) and pharmacy usage codes (options 2 / 3). */
    static final List<Map<String, String>> backups = new ArrayList<>(), oneDoseAudits = new ArrayList<>(), usageCodes = new ArrayList<>();
    /** Highest app version code seen per package. */
    static final Map<String, Integer> versions = new HashMap<>();

    static Store st() { return PharmacyServer.store; }

    static Object handle(String e, Req r) throws Exception {
        Store s = st();
        switch (e) {
            case "is_active.php": {
                // The address this server is reached at becomes the app's host from now on.
                String host = r.host.isEmpty() ? "127.0.0.1:" + s.port : r.host;
                return o("this", host);
            }
            case "updater/check_update.php": {
                int code = Store.toInt(r.s("versioncode"));
                if (code <= 0) return o("this", "invalid");
                versions.merge(r.s("packagename"), code, Math::max);
                return o("this", s.drugs.isEmpty() ? "iyakuDatabaseIsEmpty" : "sameVersion", "Comment", "", "DLPackageName", "",
                        "VersionName", r.s("versionname"), "GlobalDLlink", "", "Enforce", "false");
            }
            case "updater/check_new_version.php": {
                int code = Store.toInt(r.s("versioncode"));
                return o("this", code >= versions.getOrDefault(r.s("packagename"), 0) && !updates() ? "alreadyNewVersion" : "NewVersionAvailableButNameIsSame");
            }
            case "updater/check_already_placed_image.php": return o("this", updates() ? "UpdaterExist" : "NoUpdater");
            case "updater/create_db.php": return o("this", "ok");
            case "updater/db_update.php": return reloadDrugs();
            case "updater/db_backup_read.php": {
                List<Map<String, String>> l = new ArrayList<>(backups);
                Collections.reverse(l);
                return listOrKara("DATA", l);
            }
            case "updater/db_backup.php": {
                Map<String, String> b = new LinkedHashMap<>();
                b.put("time", Store.now());
                b.put("auto", "0");
                b.put("size", String.valueOf(s.rx.size() + s.finished.size() + s.stock.size() + s.users.size() + s.drugs.size()));
                backups.add(b);
                return o("this", "ok");
            }
            case "institution_show.php": {
                List<Map<String, String>> l = new ArrayList<>(institutions.values());
                l.sort(Comparator.comparingInt(m -> Store.toInt(m.get("institution_order"))));
                return listOrKara("DATA", l);
            }
            case "institution_insert.php": {
                String last = "";
                for (var row : r.rows()) {
                    String id = row.getOrDefault("institution_id", "");
                    if (r.i("option") == 1) {
                        if (institutions.containsKey(id)) institutions.get(id).put("institution_order", row.getOrDefault("institution_order", ""));
                        continue;
                    }
                    if (id.isEmpty() || id.equals("0") || id.equals("-1"))
                        id = String.valueOf(institutions.keySet().stream().mapToInt(Store::toInt).max().orElse(0) + 1);
                    Map<String, String> m = institutions.computeIfAbsent(id, k -> new LinkedHashMap<>());
                    for (String k : List.of("institution_name", "institution_order", "institution_addr", "institution_tel", "institution_fax", "institution_mail", "institution_comment"))
                        m.put(k, row.getOrDefault(k, m.getOrDefault(k, "")));
                    m.put("institution_id", id);
                    m.put("施設ID", id);
                    last = id;
                }
                return o("this", "ok", "institution_id", last);
            }
            case "institution_delete.php": {
                boolean gone = false;
                for (var row : r.rows()) gone |= institutions.remove(row.getOrDefault("institution_id", "")) != null;
                return o("this", gone ? "ok" : "kara");
            }
            case "pharmacy_list.php": {
                Map<String, Object> list = new LinkedHashMap<>();
                for (var p : pharmacies.values()) list.put(p.get("P_Code"), Store.pick(p, "P_Name", "P_Postal", "P_Pref", "P_Addr", "P_Tel"));
                return o("pharmList", list);
            }
            case "pharmacy_insert.php": {
                for (var row : r.rows()) {
                    // A pack QR code names one pharmacy; option 2 takes it back.
                    for (var p : pharmacies.values()) if (p.get("P_QRCode").equals(row.getOrDefault("BarcodeID", ""))) p.put("P_QRCode", "");
                    String code = row.getOrDefault("institution_id", "");
                    if (code.isEmpty() || r.i("option") == 2) continue;
                    Map<String, String> p = pharmacies.computeIfAbsent(code, k -> new LinkedHashMap<>(Map.of("P_Code", k)));
                    p.put("P_Name", row.getOrDefault("institution_name", ""));
                    p.put("P_Postal", row.getOrDefault("institution_postal", ""));
                    p.put("P_Pref", row.getOrDefault("institution_pref", ""));
                    p.put("P_Addr", row.getOrDefault("institution_addr", ""));
                    p.put("P_Tel", row.getOrDefault("institution_tel", ""));
                    p.put("P_QRCode", row.getOrDefault("BarcodeID", ""));
                }
                return o("this", "ok");
            }
            case "csv/one_dose_audit_insert.php": {
                // Without an option: what the one-dose QR check shows.
                if (!r.has("option")) return oneDose(r);
                for (var row : r.rows()) {
                    if (r.i("option") == 1) { oneDoseAudits.add(row); continue; }
                    usageCodes.removeIf(u -> u.get("BarcodeID").equals(row.get("BarcodeID")) && u.get("Usage").equals(row.get("Usage")));
                    if (r.i("option") == 2) usageCodes.add(row);
                }
                return o("this", "ok");
            }
            default: return null;
        }
    }

    /**
     * The one-dose (1包化) QR check's data: the 服用時点 master, the pharmacies and usage codes that
     * pack QR codes name, and per institution (instid; "0" all) and 服用時点 the patients with a
     * one-dose RP that their one-dose settings pack at that time, with their days: each pack a scan
     * registered (a schedule registration, type 4xxx, is one day of schedule) and, with auto=1, each
     * such prescription as received (its 日数 from the 調剤年月日). kara when no patient is listed.
     */
    @SuppressWarnings("unchecked")
    static Object oneDose(Req r) throws Exception {
        Map<String, Object> inTakes = new LinkedHashMap<>(), pharm = new LinkedHashMap<>(), kanja = new LinkedHashMap<>(), days = new LinkedHashMap<>();
        for (var t : Prescriptions.intake()) inTakes.put(t.get("in_take_id"), Store.pick(t, "in_take_name", "in_take_time", "in_take_order"));
        for (var p : pharmacies.values()) if (!p.get("P_QRCode").isEmpty()) pharm.put(p.get("P_QRCode"), p);
        List<Map<String, String>> usage = new ArrayList<>();
        for (var u : usageCodes)
            usage.add(Store.m("P_QRCode", u.get("BarcodeID"), "U_QRCode", u.get("Usage"), "in_take_id", u.get("in_take_id"), "in_take_time_from", u.get("from_time"), "in_take_time_to", u.get("to_time")));
        for (Store.Rx x : st().rx.values()) {
            Map<String, String> p = st().patients.get(x.patientId());
            String inst = p.getOrDefault("institution_id", "");
            if (x.status.equals("deleted") || !r.s("instid").matches("0?") && !r.s("instid").equals(inst)) continue;
            for (var u : x.usages) {
                if (!u.getOrDefault("１包化RP区分", "").startsWith("１包化")) continue;
                for (String t : inTakes.keySet()) {
                    if (!Prescriptions.packed(x.patientId(), u.getOrDefault("用法コード１", ""), t)) continue;
                    Map<String, Object> listed = sub(sub(days, inst), t);
                    if (!listed.containsKey(x.patientId()))
                        ((List<Object>) sub(kanja, inst).computeIfAbsent(t, k -> new ArrayList<>())).add(Store.m("k_id", x.patientId(), "k_name", p.get("患者氏名"),
                                "k_kana_name", p.get("患者カナ氏名"), "k_gender", p.get("患者性別"), "k_birth", p.get("患者生年月日"), "k_comment", p.get("患者コメント"), "k_floor", p.get("floor")));
                    Map<String, Object> own = sub(listed, x.patientId());
                    if (r.s("auto").equals("1"))
                        day(own, x.info.get("調剤年月日")).add(Store.m("s_id", x.id, "it_flg", "1", "it_mul", "0", "it_num", u.get("日回区分").equals("日数") ? u.get("日回数") : "1"));
                }
            }
        }
        for (var a : oneDoseAudits) {
            String inst = st().patients.getOrDefault(a.get("kanja_id"), Map.of()).getOrDefault("institution_id", "");
            Map<String, Object> listed = (Map<String, Object>) sub(days, inst).get(a.get("in_take_id"));
            Object own = listed == null ? null : listed.get(a.get("kanja_id"));
            String type = a.getOrDefault("audit_type", "");
            if (own != null) day((Map<String, Object>) own, a.get("base_date")).add(Store.m("s_id", a.getOrDefault("shohou_id", ""),
                    "it_flg", type.startsWith("4") ? "1" : type, "it_mul", a.getOrDefault("in_take_multi", "0"), "it_num", "1"));
        }
        if (kanja.isEmpty()) return o("this", "kara");
        return o("in_take_list", inTakes, "pharmacy_info", pharm, "in_take_usage_qr", usage, "inst_in_take_kanja_list", kanja, "inst_in_take_kanja_detail_list", days);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> sub(Map<String, Object> m, String k) { return (Map<String, Object>) m.computeIfAbsent(k, x -> new LinkedHashMap<String, Object>()); }

    @SuppressWarnings("unchecked")
    static List<Object> day(Map<String, Object> patientDays, String date) { return (List<Object>) patientDays.computeIfAbsent(date, x -> new ArrayList<>()); }

    /** /php/medi/update/*: server-software updates (none held) and the drug-database load. */
    static Object update(String e, Req r) throws Exception {
        synchronized (st()) {
            switch (e) {
                case "core_update.php", "core_update_downloader.php": return o("this", updates() ? "ok" : "false");
                case "iyaku_update.php": return reloadDrugs();
                case "iyaku_update_downloader.php": return o("this", new File(st().dataDir, "drugs.tsv").isFile() ? "ok" : "false");
                case "iyaku_update_delete.php": {
                    Pictures.images.keySet().removeIf(k -> k.startsWith("1/"));
                    return o("this", "ok");
                }
                default: return null;
            }
        }
    }

    /** Server-software update packages would sit in <dataDir>/updates; the stand-in ships none. */
    static boolean updates() {
        String[] f = new File(st().dataDir, "updates").list();
        return f != null && f.length > 0;
    }

    static Object reloadDrugs() throws Exception {
        int n = st().loadDrugs(new File(st().dataDir, "drugs.tsv"));
        return o("this", n > 0 ? "ok" : "false", "count", String.valueOf(n));
    }

    static String institutionName(String id) {
        Map<String, String> m = id == null ? null : institutions.get(id);
        return m == null ? "" : m.getOrDefault("institution_name", "");
    }
}
