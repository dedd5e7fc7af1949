/*
 * Reports whether the given RemoteAction should show its icon, going by the platform flag.
 */
package ybad;

import android.app.RemoteAction;

public final class RemoteActionHelper {
  public static boolean isIconShown(RemoteAction remoteAction) {
    return remoteAction.shouldShowIcon();
  }
}
