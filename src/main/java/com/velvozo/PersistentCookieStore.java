/*
 * Keeps cookies in an in-memory CookieStore and mirrors them to one SharedPreferences string so
 * they survive restarts. The constructor rebuilds the store from that string. add, remove and
 * removeAll change the store, then rewrite the whole string, while the get methods only read
 * memory. Each cookie is one line of six tab-separated fields (URI, name, value, domain, path, max
 * age), with an empty field standing for null.
 */
package com.velvozo;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/** The cookie store of the app's CookieManager: the server's cookies, kept across restarts in SharedPreferences. */
public class PersistentCookieStore implements CookieStore {
    private final CookieStore store = new CookieManager().getCookieStore();
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        for (String line : prefs.getString("cookies", "").split("\n")) {
            String[] f = line.split("\t", -1);
            // With nothing saved yet, the empty string yields a single one-field line, which is
            // skipped here.
            if (f.length < 6) continue;
            HttpCookie cookie = new HttpCookie(f[1], f[2]);
            cookie.setDomain(f[3].isEmpty() ? null : f[3]);
            cookie.setPath(f[4].isEmpty() ? null : f[4]);
            // A max age that is not a whole number makes parseLong throw, which ends the
            // constructor.
            cookie.setMaxAge(Long.parseLong(f[5]));
            store.add(f[0].isEmpty() ? null : URI.create(f[0]), cookie);
        }
    }

    private void save() {
        StringBuilder sb = new StringBuilder();
        for (URI uri : store.getURIs()) {
            for (HttpCookie c : store.get(uri)) {
                sb.append(uri).append('\t').append(c.getName()).append('\t').append(c.getValue()).append('\t')
                        .append(c.getDomain() == null ? "" : c.getDomain()).append('\t')
                        .append(c.getPath() == null ? "" : c.getPath()).append('\t').append(c.getMaxAge()).append('\n');
            }
        }
        // apply writes the string in the background, so an add does not wait for storage.
        prefs.edit().putString("cookies", sb.toString()).apply();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        save();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = store.remove(uri, cookie);
        save();
        return removed;
    }

    @Override
    public boolean removeAll() {
        boolean removed = store.removeAll();
        save();
        return removed;
    }
}
