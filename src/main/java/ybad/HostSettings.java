package ybad;

/**
 * Where the SDK's server hosts point. A system property {@code aone.host.<host>} (for instance
 * {@code aone.host.s.adserver.example=http://127.0.0.1:8080}) replaces the scheme and host of every URL on that host,
 * so a run or test reaches a server on this machine.
 */
public final class HostSettings {

    private HostSettings() {
    }

    public static String resolve(String url) {
        if (url == null) {
            return null;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = url.indexOf('/', start + 3);
        String host = url.substring(start + 3, end < 0 ? url.length() : end);
        String target = System.getProperty("aone.host." + host);
        if (target == null || target.isEmpty()) {
            return url;
        }
        return target + (end < 0 ? "" : url.substring(end));
    }
}
