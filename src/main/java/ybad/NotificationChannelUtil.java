/*
 * Reports whether a notification channel may show bubbles, via NotificationChannel.canBubble.
 */
package ybad;

import android.app.NotificationChannel;

public final class NotificationChannelUtil {
  public static boolean isBubbleEnabled(NotificationChannel channel) {
    return channel.canBubble();
  }
}
