// Stand-in for a part of the HTTP library (anet) that the ybad pieces of it name but that cannot be had.
package ybad;

import android.webkit.CookieManager;

/** The cookies stored for a URL. */
final class CookieHelper {
    private CookieHelper() {
    }

    static String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
