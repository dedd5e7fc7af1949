/*
 * Returns an Icon's platform type constant by delegating to Icon.getType.
 */
package ybad;

import android.graphics.drawable.Icon;

public final class IconUtil {
  public static int getIconType(Icon icon) {
    return icon.getType();
  }
}
