/*
 * Forwards to ShortcutManager to build the result Intent for a shortcut, returning it unchanged.
 */
package ybad;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public final class ShortcutIntentHelper {

    public static Intent createShortcutResultIntent(
            ShortcutManager shortcutManager, ShortcutInfo shortcutInfo) {
        return shortcutManager.createShortcutResultIntent(shortcutInfo);
    }
}
