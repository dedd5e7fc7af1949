package ybad;

import androidx.annotation.Nullable;

public interface SlotIdProvider {

  /**
   * Returns the slot identifier, or {@code null} if there is none.
   */
  @Nullable
  String getSlotId();
}
