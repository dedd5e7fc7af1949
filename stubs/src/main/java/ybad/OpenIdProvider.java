// Stand-in for a part of the OpenID library that the ybad pieces of it name but that cannot be had: it answers as a
// phone without the maker's OpenID service does, so the id is not supported and there is none.
package ybad;

import android.content.Context;

public class OpenIdProvider {

    public static class Holder {
        public static final OpenIdProvider instance = new OpenIdProvider();
    }

    public boolean isSupported(Context context) {
        return false;
    }

    public String getId(Context context, String type) {
        return null;
    }
}
