/*
 * Pharmacy server stand-in, the picking machine and LED shelf (core/picking_machine/*.php). Both are
 * devices the server commands; the stand-in drives none. It holds the installation read from
 * <dataDir>/picking_machine.txt (key=value lines: picking_machine_install_num, led_machine_install_num,
 * and one drug=<個別医薬品コード> line per drug the machine holds; no file = nothing installed), the
 * parent device and the LED colour of each device, and records the picking tasks and LED requests
 * it is sent. task_list.php hands the recorded tasks to the machine side.
 */
package stubs.server;

import static stubs.server.PharmacyServer.Json.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import stubs.server.PharmacyServer.Req;

final class PickingMachine {
    static int machines, leds;
    static final Set<String> held = new LinkedHashSet<>();
    static String parent = "";
    /** The device (android_id) of each LED colour 1..5. */
    static final String[] ledDevice = {"", "", "", "", "", ""};
    static final List<Map<String, String>> tasks = new ArrayList<>(), lit = new ArrayList<>();

    static void load(File f) throws IOException {
        if (!f.isFile()) return;
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            int e = line.indexOf('=');
            if (line.startsWith("#") || e < 0) continue;
            String k = line.substring(0, e).trim(), v = line.substring(e + 1).trim();
            if (k.equals("picking_machine_install_num")) machines = Store.toInt(v);
            if (k.equals("led_machine_install_num")) leds = Store.toInt(v);
            if (k.equals("drug")) held.add(v);
        }
    }

    /** The place row (場所 CSV) of a drug held by the machine: shelf ID -1. */
    static String place(String yj) {
        return held.contains(yj) ? "ピッキングマシーン,,,0,0,,,-1," : "";
    }

    static Object handle(String e, Req r) {
        if (!e.startsWith("picking_machine/")) return null;
        switch (e.substring(16)) {
            case "picking_machine_status.php": {
                Map<String, Object> m = o("picking_machine_install_num", machines, "led_machine_install_num", leds,
                        "picking_machine_parent_device", parent, "ups_connected", "0");
                for (int c = 1; c <= 5; c++) m.put("led_machine_device" + c, ledDevice[c]);
                return m;
            }
            case "picking_machine_parent_set.php":
                parent = r.i("option") == 1 ? r.s("android_id") : "";
                return o("this", "ok");
            case "led_device_set.php": {
                int color = Store.toInt(r.s("led_color0"));
                if (color < 1 || color > 5) return o("this", "invalid");
                String device = r.s("android_id");
                if (r.i("option") == 1) {
                    for (int c = 1; c <= 5; c++) if (ledDevice[c].equals(device)) ledDevice[c] = "";
                    ledDevice[color] = device;
                } else if (ledDevice[color].equals(device)) ledDevice[color] = "";
                return o("this", "ok");
            }
            case "led_status_set.php":
                for (var row : r.rows()) { row.put("android_id", r.s("android_id")); lit.add(row); }
                return o("this", "ok");
            case "task_insert.php":
                for (var row : r.rows()) {
                    row.put("task_id", String.valueOf(tasks.size() + 1));
                    row.put("android_id", r.s("android_id"));
                    row.put("登録日時", Store.now());
                    tasks.add(row);
                }
                return o("this", "ok");
            case "task_list.php":
                return listOrKara("DATA", tasks);
            default:
                return null;
        }
    }
}
