package ybad;

import android.security.NetworkSecurityPolicy;

public final class NetworkPolicyHelper
{
    /**
     * Asks whether plain-text traffic to the given host name is permitted.
     */
    public static boolean isCleartextAllowed(final NetworkSecurityPolicy networkSecurityPolicy, final String s) {
        return networkSecurityPolicy.isCleartextTrafficPermitted(s);
    }
}
