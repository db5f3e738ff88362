package com.selvatix.hibeauty.common.net.cookie.store;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies in memory, one live list per host of the url they were saved under.
 */
public class MemoryCookieStore {

    private final Map<String, List<Cookie>> allCookies = new HashMap<>();

    /**
     * Adds the cookies to the host's list; one with the same name replaces the old one.
     */
    public synchronized void add(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> list = get(url);
        for (Cookie cookie : cookies) {
            for (Cookie old : list) {
                if (old.name().equals(cookie.name())) {
                    list.remove(old);
                }
            }
            list.add(cookie);
        }
    }

    /**
     * The host's live list (never null): clearing it removes the host's cookies.
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> list = allCookies.get(url.host());
        if (list == null) {
            // copy-on-write: requests may read it while the app changes it
            list = new CopyOnWriteArrayList<>();
            allCookies.put(url.host(), list);
        }
        return list;
    }
}
