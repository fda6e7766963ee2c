/*
 * Pharmacy server stand-in, section 1.8 (files part): uploaded prescription / drug / patient
 * images, image counts and lists, drug documents (package insert / interview form) and the audit
 * result PDF. Where no image is stored a plain placeholder picture is served; PDFs are plain
 * one-page documents made from the stored data.
 */
package stubs.server;

import static stubs.server.PharmacyServer.Json.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import javax.imageio.ImageIO;
import stubs.server.PharmacyServer.Bin;
import stubs.server.PharmacyServer.Req;
import stubs.server.Store.Rx;

final class Pictures {
    /** Uploads by "<kind>/<NAME>_<number>.jpg"; kind "" prescription, "1" drug, "3" patient. */
    static final TreeMap<String, byte[]> images = new TreeMap<>();
    static final Map<String, String> uploaded = new HashMap<>();
    /** Uploads that belong to no prescription, patient or drug (cleared by delete_temp.php). */
    static final Map<String, byte[]> temp = new HashMap<>();
    static byte[] placeholder;

    static Store st() { return PharmacyServer.store; }

    static Object handle(String e, Req r) throws Exception {
        Store s = st();
        switch (e) {
            case "picking_image_upload.php": {
                String kind = r.s("option").equals("3") ? "3" : r.s("option").equals("1") ? "1" : "";
                String name = r.fileNames.getOrDefault("f1", "");
                byte[] data = r.files.get("f1");
                if (name.isEmpty() || data == null || data.length < 2) return o("this", "false", "count", String.valueOf(count(kind, name)));
                String key = kind + "/" + name + "_" + r.i("number") + ".jpg";
                boolean known = s.rx.containsKey(name) || s.patients.containsKey(name) || s.drug(name) != null;
                (known ? images : temp).put(key, data);
                uploaded.put(key, Store.now());
                return o("this", "ok", "count", String.valueOf(count(kind, name)));
            }
            case "picking_image_count.php": {
                String name = r.has("shohouid") ? r.s("shohouid") : r.fileNames.getOrDefault("f1", "");
                return o("this", "ok", "count", String.valueOf(count("", name)));
            }
            case "picking_image_delete.php": return delete("", r);
            case "iyaku_image_delete.php": return delete("1", r);
            case "kanja_image_delete.php": return delete("3", r);
            case "picking_image_shohouid_list.php": {
                // The patient's previous (pre=1) or next prescription, relative to shohouid, that has images.
                List<Rx> h = Prescriptions.history(r.s("kanjaid"));
                Collections.reverse(h);
                int at = -1;
                for (int i = 0; i < h.size(); i++) if (h.get(i).id.equals(r.s("shohouid"))) at = i;
                boolean pre = r.s("pre").equals("1");
                for (int i = at < 0 ? (pre ? h.size() - 1 : 0) : at + (pre ? -1 : 1); i >= 0 && i < h.size(); i += pre ? -1 : 1) {
                    int n = count("", h.get(i).id);
                    if (n > 0) return o("count", String.valueOf(n), "id", h.get(i).id, "date", h.get(i).info.getOrDefault("調剤年月日", ""));
                }
                return o("this", "kara");
            }
            case "show_files_jpg.php": return image("", r.s("file"));
            case "iyaku_image_show.php": {
                Map<String, String> d = s.drug(r.s("yjcode"));
                for (String name : d == null ? List.of(r.s("yjcode")) : List.of(r.s("yjcode"), d.get("ＪＡＮコード"), d.get("個別医薬品コード"))) {
                    var hit = images.ceilingEntry("1/" + name + "_");
                    if (hit != null && hit.getKey().startsWith("1/" + name + "_")) return new Bin(hit.getValue(), "image/jpeg");
                }
                return new Bin(placeholder(), "image/png");
            }
            case "yjcode_pdf_exist.php": {
                // A document exists for every drug the master holds (made from its record) or as a file.
                Map<String, String> d = s.drug(r.s("yjcode"));
                if (d == null) return o("this", "kara");
                return o("this", d.get("個別医薬品コード").isEmpty() ? d.get("ＪＡＮコード") : d.get("個別医薬品コード"));
            }
            case "admin/pages/patient_result_pdf.pdf": return resultPdf(r.s("shohouid"));
            default: return null;
        }
    }

    static int count(String kind, String name) {
        int n = 0;
        for (String k : images.subMap(kind + "/" + name + "_", kind + "/" + name + "_\uffff").keySet()) if (k.endsWith(".jpg")) n++;
        return n;
    }

    static Object delete(String kind, Req r) {
        String name = r.fileNames.getOrDefault("f1", "");
        String key = kind + "/" + name + "_" + r.i("number") + ".jpg";
        boolean gone = images.remove(key) != null | temp.remove(key) != null;
        return o("this", gone ? "ok" : "kara", "count", String.valueOf(count(kind, name)));
    }

    static Object image(String kind, String file) {
        byte[] b = images.get(kind + "/" + file);
        return b != null ? new Bin(b, "image/jpeg") : new Bin(placeholder(), "image/png");
    }

    /** The prescription picture: its first uploaded image, else the placeholder. */
    static Object rxImage(String id) {
        var hit = images.ceilingEntry("/" + id + "_");
        if (hit != null && hit.getKey().startsWith("/" + id + "_")) return new Bin(hit.getValue(), "image/jpeg");
        return new Bin(placeholder(), "image/png");
    }

    /** A plain light-grey picture with a dark frame. */
    static synchronized byte[] placeholder() {
        if (placeholder == null) {
            BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 240; y++)
                for (int x = 0; x < 320; x++) img.setRGB(x, y, x < 4 || y < 4 || x > 315 || y > 235 ? 0x607D8B : 0xECEFF1);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", b); } catch (IOException e) { throw new UncheckedIOException(e); }
            placeholder = b.toByteArray();
        }
        return placeholder;
    }

    /** files_default/pdf/<code>.pdf and files_default/interview/<code>.pdf: a file if present, else made from the drug record. */
    static Object file(String path) throws IOException {
        File f = new File(new File(st().dataDir, "files_default"), path);
        if (!path.contains("..") && f.isFile()) return new Bin(Files.readAllBytes(f.toPath()), path.endsWith(".pdf") ? "application/pdf" : "application/octet-stream");
        if (!path.matches("(pdf|interview)/[^/]+\\.pdf")) return null;
        synchronized (st()) {
            Map<String, String> d = st().drug(path.replaceAll(".*/|\\.pdf$", ""));
            if (d == null) return null;
            List<String> lines = new ArrayList<>(List.of((path.startsWith("pdf") ? "添付文書" : "インタビューフォーム") + "（医薬品データより）", ""));
            d.forEach((k, v) -> { if (!v.isEmpty()) lines.add(k + "： " + v); });
            return new Bin(pdf(lines), "application/pdf");
        }
    }

    /** admin/pages/patient_result_pdf.pdf: the audit record of one prescription. */
    static Object resultPdf(String id) {
        Rx x = st().rx.get(id);
        List<String> lines = new ArrayList<>(List.of("監査結果", ""));
        if (x == null) lines.add("処方箋 " + id + " はありません");
        else {
            lines.add("処方箋ID： " + x.id + "　調剤年月日： " + x.info.getOrDefault("調剤年月日", ""));
            lines.add("患者： " + x.name() + "（" + x.patientId() + "）");
            lines.add("医療機関： " + x.info.getOrDefault("医療機関名", "") + " " + x.info.getOrDefault("診療科名", ""));
            lines.add("状態： " + (x.status.equals("done") ? "監査完了 " + x.finishedAt : x.waiting() ? "待機中" : "削除"));
            lines.add("");
            for (var f : st().finished)
                if (id.equals(f.get("処方箋ID")))
                    lines.add(f.getOrDefault("販売名", "") + "　数量 " + f.getOrDefault("使用数", "") + "　監査者 " + f.getOrDefault("監査者", "")
                            + "　" + f.getOrDefault("監査時間", ""));
        }
        return new Bin(pdf(lines), "application/pdf");
    }

    /** A one-page A4 PDF of text lines (Japanese via the standard HeiseiKakuGo-W5 CID font). */
    static byte[] pdf(List<String> lines) {
        StringBuilder c = new StringBuilder("BT /F1 10 Tf 14 TL 40 800 Td\n");
        for (String l : lines.subList(0, Math.min(lines.size(), 55))) {
            c.append('<');
            for (byte b : l.getBytes(StandardCharsets.UTF_16BE)) c.append(String.format("%02X", b));
            c.append("> Tj T*\n");
        }
        c.append("ET");
        String[] obj = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream",
            "<< /Type /Font /Subtype /Type0 /BaseFont /HeiseiKakuGo-W5 /Encoding /UniJIS-UCS2-H /DescendantFonts [6 0 R] >>",
            "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /HeiseiKakuGo-W5 /CIDSystemInfo << /Registry (Adobe) /Ordering (Japan1) /Supplement 2 >> /FontDescriptor 7 0 R >>",
            "<< /Type /FontDescriptor /FontName /HeiseiKakuGo-W5 /Flags 4 /FontBBox [-92 -250 1010 922] /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 737 /StemV 114 >>"
        };
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < obj.length; i++) {
            at.add(b.length());
            b.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(obj.length + 1).append("\n0000000000 65535 f \n");
        for (int o : at) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(obj.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
