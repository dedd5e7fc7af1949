// Stand-in for the HTTP library (anet), which cannot be had: only the members that the ybad pieces of it call.
package anet.channel.strategy.utils;

/** Address checks: {@link #b} tells an IPv6 literal. */
public final class c {
    private c() {
    }

    public static boolean b(String address) {
        if (address == null || address.indexOf(':') < 0) {
            return false;
        }
        for (int i = 0; i < address.length(); i++) {
            char ch = address.charAt(i);
            if (Character.digit(ch, 16) < 0 && ch != ':' && ch != '.') {
                return false;
            }
        }
        return true;
    }
}
