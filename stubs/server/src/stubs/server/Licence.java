/*
 * Stand-in for the account/licence server (member host, /php/medi/mf_system_core/*). It always
 * refuses: no login, no activation, no trial, no account data. It never hands out a token, a key or
 * a valid date, so every licence, trial and expiry check in the app stays in force.
 */
package stubs.server;

import java.util.Set;

final class Licence {
    static final Set<String> KNOWN = Set.of("mf_user_id_login.php", "get_mf_user_info.php", "mf_id_check.php",
            "mf_serial_key_activation.php", "mf_trial_key_creation.php", "mf_user_id_creation.php",
            "mf_get_connected_devices.php", "mf_delete_connected_devices.php", "mf_get_group_id.php",
            "mf_get_another_id.php", "mf_get_now_price.php", "mf_user_insert_login_history.php",
            "mf_overwrite_demo_account_wakeup_check.php", "mf_overwrite_demo_account_process.php",
            "mf_overwrite_demo_account_insert_active.php");

    static Object refuse(String endpoint, PharmacyServer.Req r) {
        if (!KNOWN.contains(endpoint)) return null;
        // A key that is offered is never valid here; everything else is an unknown account.
        boolean keyOffered = endpoint.equals("mf_serial_key_activation.php");
        return PharmacyServer.Json.o("this", keyOffered ? "noValidKey" : "invalid");
    }
}
