/*
 * Asks a ShortcutManager whether requesting pinned shortcuts is supported.
 */
package ybad;

import android.content.pm.ShortcutManager;

public final class ShortcutSupport {

    public static boolean isPinShortcutSupported(ShortcutManager shortcutManager) {
        return shortcutManager.isRequestPinShortcutSupported();
    }

}
