/*
 * Sets a notification channel group's description through one static call, passing the string
 * unchanged.
 */
package ybad;

import android.app.NotificationChannelGroup;

public final class NotificationChannelGroupHelper {
  public static void setGroupDescription(NotificationChannelGroup notificationChannelGroup, String str) {
    notificationChannelGroup.setDescription(str);
  }
}
