/*
 * Finds okhttp3 cookies by exact name in a list. The first match is returned, or null when the
 * list is null or holds no cookie with that name. Two public methods fix the names for the auth
 * and person cookies.
 */
package net.pellania.androidclient.helpers;

import java.util.List;

import okhttp3.Cookie;

public class CookieHelper {

    private static Cookie extractCookie(List<Cookie> cookieStore, String name) {
        if (cookieStore == null) {
            return null;
        }
        for (Cookie cookie : cookieStore) {
            // The comparison is case-sensitive. A null element in the list would throw here.
            if (cookie.name().equals(name)) {
                return cookie;
            }
        }

        return null;
    }

    public static Cookie extractAuthCookie(List<Cookie> cookieStore) {
        return extractCookie(cookieStore, ".pyrusauth");
    }

    public static Cookie extractPersonCookie(List<Cookie> cookieStore) {
        return extractCookie(cookieStore, ".pyrusperson");
    }

}
