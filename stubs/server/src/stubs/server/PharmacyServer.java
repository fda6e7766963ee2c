/*
 * Stand-in for the pharmacy's own server: the HTTPS host the app reaches at
 * https://<pref localhost>/php/medi/... (is_active.php hands back "127.0.0.1:<port>").
 * It is NOT the maker's server: a small JDK-only program written from the app's callers. It keeps
 * everything in memory, takes prescriptions as files dropped into a watched folder (the receipt
 * computer's role) and computes every reply from what it holds and from the request.
 * On the same port it also answers, by path, the account/licence server (/php/medi/mf_system_core/*,
 * which ALWAYS refuses) and the announcement server (/velvozo/update/get_info.php).
 *
 * Keystore (made by the build/CI, self-signed, loopback only):
 *   keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
 *     -dname "CN=127.0.0.1" -ext "SAN=ip:127.0.0.1,dns:localhost" \
 *     -storetype PKCS12 -keystore server.p12 -storepass changeit -keypass changeit
 *
 * Run:  java -cp stubs/server/classes stubs.server.PharmacyServer <port|0> <keystore> <password>
 *            [dataDir=stubs/server/data] [inboxDir=<dataDir>/prescriptions] [announcement text]
 * The first stdout line is "PORT <n>".
 */
package stubs.server;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.*;

public class PharmacyServer {
    static final String CORE = "/php/medi/core/";
    static Store store;
    static String announcement = "", announced = "";

    public static void main(String[] a) throws Exception {
        if (a.length < 3) {
            System.err.println("usage: PharmacyServer <port|0> <keystore> <password> [dataDir] [inboxDir] [announcement]");
            System.exit(2);
        }
        File data = new File(a.length > 3 ? a[3] : "stubs/server/data");
        File inbox = new File(a.length > 4 ? a[4] : new File(data, "prescriptions").getPath());
        if (a.length > 5) { announcement = a[5]; announced = Store.now(); }
        store = new Store(data, inbox);
        PickingMachine.load(new File(data, "picking_machine.txt"));

        KeyStore ks = KeyStore.getInstance(a[1].endsWith(".jks") ? "JKS" : "PKCS12");
        try (InputStream in = new FileInputStream(a[1])) { ks.load(in, a[2].toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, a[2].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(a[0])), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", PharmacyServer::handle);
        server.setExecutor(Executors.newCachedThreadPool()); // csv_update long polls hold threads
        server.start();
        store.port = server.getAddress().getPort();
        System.out.println("PORT " + store.port);
        System.out.flush();
        store.watch();
    }

    /** A binary reply (image, PDF, APK). */
    record Bin(byte[] data, String type) {}

    static void handle(HttpExchange ex) throws IOException {
        Object out;
        int code = 200;
        try {
            Req r = Req.parse(ex);
            out = route(r);
            if (out == null) { code = 404; out = new Bin("not found".getBytes(), "text/plain"); }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = new Bin(String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        byte[] body;
        String type;
        if (out instanceof Bin b) { body = b.data(); type = b.type(); }
        else { body = Json.write(out).getBytes(StandardCharsets.UTF_8); type = "application/json; charset=UTF-8"; }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    static Object route(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("/php/medi/mf_system_core/")) return Licence.refuse(p.substring(25), r);
        if (p.equals("/velvozo/update/get_info.php"))
            return announcement.isEmpty() ? Json.o("this", "no") : Json.o("this", "ok", "message", announcement, "time", announced, "updateMessage", "", "updateTime", "");
        if (!p.startsWith("/php/medi/")) return null;
        // The account server never issued a token, so a request that claims a pharmacy account
        // (online mode sends the MFNet fields) is not authorised here.
        if (r.has("MFNetToken") || r.has("MFNetUserID")) {
            if (p.endsWith(".php")) return Json.o("this", "NotAuth");
            return new Bin(new byte[0], "text/plain");
        }
        if (p.startsWith("/php/medi/files_default/")) return Pictures.file(p.substring(24));
        if (p.startsWith("/php/medi/update/")) return Setup.update(p.substring(17), r);
        if (!p.startsWith(CORE)) return null;
        String e = p.substring(CORE.length());
        synchronized (store) {
            Object o = Users.handle(e, r);
            if (o == null) o = Prescriptions.handle(e, r);
            if (o == null) o = Picking.handle(e, r);
            if (o == null) o = Pictures.handle(e, r);
            if (o == null) o = Drugs.handle(e, r);
            if (o == null) o = Shelves.handle(e, r);
            if (o == null) o = Setup.handle(e, r);
            if (o == null) o = PickingMachine.handle(e, r);
            return o;
        }
    }

    /** One request: path, query and form fields merged (form wins), uploaded files. */
    static final class Req {
        String path, host = "";
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        String s(String k, int i) { return s(k + i); }
        boolean has(String k) { return p.containsKey(k); }
        boolean has(String k, int i) { return p.containsKey(k + i); }
        int i(String k) { return Store.toInt(s(k)); }
        /** Number of indexed rows: カウント, or the rows actually present when it is missing. */
        int n() { return s("カウント").isEmpty() ? 1 : Store.toInt(s("カウント")); }
        /** Row i of the indexed fields as a plain map (key without index). */
        Map<String, String> row(int i) {
            Map<String, String> m = new LinkedHashMap<>();
            String suffix = String.valueOf(i);
            for (var e : p.entrySet()) {
                String k = e.getKey();
                if (k.endsWith(suffix) && k.length() > suffix.length()) {
                    String base = k.substring(0, k.length() - suffix.length());
                    if (!Character.isDigit(base.charAt(base.length() - 1)) || base.endsWith("共通領域2")) m.put(base, e.getValue());
                }
            }
            return m;
        }
        List<Map<String, String>> rows() {
            List<Map<String, String>> l = new ArrayList<>();
            for (int i = 0; i < n(); i++) l.add(row(i));
            return l;
        }

        static Req parse(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            r.path = decode(r.path, false);
            r.host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) form(r.p, q);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
            if (ct.startsWith("multipart/form-data")) multipart(r, body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else if (body.length > 0) form(r.p, new String(body, StandardCharsets.ISO_8859_1));
            return r;
        }

        /** Decodes %XX and raw UTF-8 bytes (the app appends some values unencoded). */
        static String decode(String s, boolean plus) {
            byte[] raw = s.getBytes(StandardCharsets.ISO_8859_1);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int i = 0; i < raw.length; i++) {
                int c = raw[i] & 0xff;
                if (c == '%' && i + 2 < raw.length && hex(raw[i + 1]) >= 0 && hex(raw[i + 2]) >= 0) {
                    b.write(hex(raw[i + 1]) * 16 + hex(raw[i + 2]));
                    i += 2;
                } else b.write(plus && c == '+' ? ' ' : c);
            }
            return b.toString(StandardCharsets.UTF_8);
        }

        static int hex(byte c) { return Character.digit(c, 16); }

        static void form(Map<String, String> m, String q) {
            for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int e = kv.indexOf('=');
                m.put(decode(e < 0 ? kv : kv.substring(0, e), true), e < 0 ? "" : decode(kv.substring(e + 1), true));
            }
        }

        static void multipart(Req r, byte[] body, String boundary) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, sep, 0);
            while (pos >= 0) {
                int start = pos + sep.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
                int next = indexOf(body, sep, headEnd < 0 ? start : headEnd);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] val = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name"), file = attr(head, "filename");
                if (name != null) {
                    if (file != null) { r.files.put(name, val); r.fileNames.put(name, file); }
                    else r.p.put(name, new String(val, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        static String attr(String head, String a) {
            var m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        static int indexOf(byte[] h, byte[] n, int from) {
            outer:
            for (int i = Math.max(0, from); i <= h.length - n.length; i++) {
                for (int j = 0; j < n.length; j++) if (h[i + j] != n[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    /** Minimal JSON: objects with string values (the app reads every scalar as a string). */
    static final class Json {
        /** An ordered object from alternating key/value arguments. */
        static Map<String, Object> o(Object... kv) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
            return m;
        }

        /** A list the app's way: numbered keys PREFIX0..PREFIXn-1 ("" prefix for RP groups "1".."n" see list1). */
        static Map<String, Object> list(String prefix, Collection<?> rows) {
            Map<String, Object> m = new LinkedHashMap<>();
            int i = 0;
            for (Object row : rows) m.put(prefix + i++, row);
            return m;
        }

        /** A list keyed "1".."n" (prescription parts). */
        static Map<String, Object> list1(Collection<?> rows) {
            Map<String, Object> m = new LinkedHashMap<>();
            int i = 1;
            for (Object row : rows) m.put(String.valueOf(i++), row);
            return m;
        }

        /** {"this":"kara"} for nothing, else the numbered list. */
        static Map<String, Object> listOrKara(String prefix, Collection<?> rows) {
            return rows.isEmpty() ? o("this", "kara") : list(prefix, rows);
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        static void write(StringBuilder b, Object v) {
            if (v instanceof Map<?, ?> m) {
                b.append('{');
                boolean first = true;
                for (var e : m.entrySet()) {
                    if (String.valueOf(e.getKey()).startsWith("_")) continue; // internal fields
                    if (!first) b.append(',');
                    first = false;
                    str(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (v instanceof Collection<?> c) {
                b.append('[');
                boolean first = true;
                for (Object o : c) { if (!first) b.append(','); first = false; write(b, o); }
                b.append(']');
            } else str(b, v == null ? "" : String.valueOf(v));
        }

        static void str(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"' -> b.append("\\\"");
                    case '\\' -> b.append("\\\\");
                    case '\n' -> b.append("\\n");
                    case '\r' -> b.append("\\r");
                    case '\t' -> b.append("\\t");
                    default -> { if (c < 0x20) b.append(String.format("\\u%04x", (int) c)); else b.append(c); }
                }
            }
            b.append('"');
        }
    }
}
