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
    static final List<Map<String, String>> backups = new ArrayList<>(), oneDoseAudits = new ArrayList<>();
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
                    String code = row.getOrDefault("institution_id", "");
                    if (code.isEmpty()) continue;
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
                int n = 0;
                for (var row : r.rows()) {
                    if (row.getOrDefault("BarcodeID", "").isEmpty()) continue;
                    row.put("日時", Store.now());
                    oneDoseAudits.add(row);
                    n++;
                }
                return o("this", n > 0 ? "ok" : "kara");
            }
            default: return null;
        }
    }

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
