/*
 * Returns the Uri held by an Android Icon, via Icon.getUri.
 */
package ybad;

import android.graphics.drawable.Icon;
import android.net.Uri;

public final class IconHelper
{
    public static Uri getIconUri(final Icon icon) {
        return icon.getUri();
    }
}
