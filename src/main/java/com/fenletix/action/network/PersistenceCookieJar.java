/*
 * Keeps OkHttp cookies across restarts as text stored under the request host, and parses them back
 * on each request. A save merges incoming cookies into the stored set and rewrites the whole
 * entry; a load keeps the live cookies that match the URL. Both methods lock the jar, so a save's
 * read-merge-write never interleaves with another call.
 */
package com.fenletix.action.network;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenletix.core.util.GSUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 持久化 Cookie：按 host 保存在 SharedPreferences（gs_action_cookies）中，每行一个 Set-Cookie 形式的 cookie。
 * Without GSUtils' application nothing is kept.
 */
public class PersistenceCookieJar implements CookieJar {
    private static final String SP_NAME = "gs_action_cookies";

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return;
        }
        long now = System.currentTimeMillis();
        List<Cookie> kept = new ArrayList<>();
        for (Cookie old : read(sp, url)) {
            boolean replaced = false;
            for (Cookie cookie : cookies) {
                // A stored cookie is replaced when an incoming one has the same name, domain and
                // path; any other stored cookie is kept.
                if (cookie.name().equals(old.name()) && cookie.domain().equals(old.domain())
                        && cookie.path().equals(old.path())) {
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                kept.add(old);
            }
        }
        kept.addAll(cookies);
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : kept) {
            // Expired cookies, stored or incoming, are dropped here, so an incoming cookie with a
            // past expiry removes its stored match.
            if (cookie.expiresAt() > now) {
                sb.append(cookie.toString()).append('\n');
            }
        }
        // Keyed by request host, not cookie domain, so a parent-domain cookie is only sent back to
        // the host that set it.
        sp.edit().putString(url.host(), sb.toString()).apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        SharedPreferences sp = getSp();
        if (sp == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        for (Cookie cookie : read(sp, url)) {
            if (cookie.expiresAt() > now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private static List<Cookie> read(SharedPreferences sp, HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        String saved = sp.getString(url.host(), "");
        for (String line : saved.split("\n")) {
            if (line.isEmpty()) {
                continue;
            }
            // Parsed against the request URL; a line OkHttp cannot parse is skipped.
            Cookie cookie = Cookie.parse(url, line);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    private static SharedPreferences getSp() {
        Application application = GSUtils.getInstance().getApplication();
        return application == null ? null : application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
