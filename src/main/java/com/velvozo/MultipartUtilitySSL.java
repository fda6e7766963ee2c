package com.velvozo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * A multipart/form-data POST to the pharmacy server (HTTPS, trusted through the platform's trust
 * store). The callers map what it throws: FileNotFoundException (404), SocketTimeoutException,
 * SSLHandshakeException, EOFException and other IOExceptions.
 */
public class MultipartUtilitySSL {
    private static final String LINE = "\r\n";
    private final String boundary = "===" + UUID.randomUUID() + "===";
    private final HttpURLConnection connection;
    private final String charset;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public MultipartUtilitySSL(String requestURL, String charset, int timeoutSeconds, Context context) throws IOException {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(escape(requestURL)).openConnection();
        connection.setConnectTimeout(timeoutSeconds * 1000);
        connection.setReadTimeout(timeoutSeconds * 1000);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    /** Percent-encodes what may not stand in a URL (callers append raw Japanese values to the query). */
    private static String escape(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            if (b < 0x21 || b == 0x7f) sb.append(String.format("%%%02X", b & 0xff)); else sb.append((char) b);
        }
        return sb.toString();
    }

    public void addHeaderField(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE
                + "Content-Type: text/plain; charset=" + charset + LINE + LINE + value + LINE);
    }

    public void addFileBinary(String fieldName, String fileName, byte[] data) throws IOException {
        write("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE
                + "Content-Type: application/octet-stream" + LINE + LINE);
        body.write(data);
        write(LINE);
    }

    /** Sends the form and returns the reply body. */
    public String finish() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(send(), out, null);
        return out.toString(charset);
    }

    /** Sends the form and writes the reply (an APK) to out, telling the loader how far it is. */
    public void finishDownload(FileOutputStream out, AsyncFetchAPKLoader loader) throws IOException {
        copy(send(), out, loader);
    }

    /** Sends the form and writes the reply (a PDF) to out. */
    public void finishDownload(FileOutputStream out, AsyncFetchPDFLoader loader) throws IOException {
        copy(send(), out, null);
    }

    /** Sends the form and decodes the reply as an image. */
    public Bitmap finishIS() throws IOException {
        InputStream in = send();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
            connection.disconnect();
        }
    }

    private void write(String s) throws IOException {
        body.write(s.getBytes(charset));
    }

    private InputStream send() throws IOException {
        write("--" + boundary + "--" + LINE);
        connection.setFixedLengthStreamingMode(body.size());
        try {
            try (OutputStream os = connection.getOutputStream()) {
                body.writeTo(os);
            }
            return connection.getInputStream();
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
    }

    private void copy(InputStream in, OutputStream out, AsyncFetchAPKLoader progress) throws IOException {
        long total = connection.getContentLengthLong(), done = 0;
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (progress != null && total > 0) progress.onProgressUpdate((int) (done * 100 / total));
            }
        } finally {
            in.close();
            connection.disconnect();
        }
    }
}
