/*
 * Static wrapper reporting whether a given ShortcutInfo is cached.
 */
package ybad;

import android.content.pm.ShortcutInfo;

public final class ShortcutHelper {
  public static boolean isCachedShortcut(ShortcutInfo shortcutInfo) {
    return shortcutInfo.isCached();
  }
}
