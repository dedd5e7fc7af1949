package ybad;

import android.content.pm.ShortcutManager;

import java.util.List;

public final class ShortcutUtil {

	public static void removeShortcuts(ShortcutManager shortcutManager, List<String> shortcuts) {
		shortcutManager.removeLongLivedShortcuts(shortcuts);
	}
}
