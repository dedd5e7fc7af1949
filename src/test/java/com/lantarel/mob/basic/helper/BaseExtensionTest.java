/*
 * Checks three BaseExtensionKt helpers on an xhdpi screen, where the density is 2: dp to px is
 * scaled and rounded (16 → 32, 1.3 → 2.6 → 3), byte counts are shown in 1024 steps, and MD5 gives
 * lower-case hex.
 */
package com.lantarel.mob.basic.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class BaseExtensionTest {

    @Test
    public void dpToPxScalesByTheScreenDensityAndRounds() {
        assertEquals(32, BaseExtensionKt.dpToPx(16));
        assertEquals(3, BaseExtensionKt.dpToPx(1.3f));
    }

    @Test
    public void fileSizeIsShownInWholeStepsOf1024() {
        assertEquals("0B", BaseExtensionKt.formatFileSize(0));
        // 1536 is 1.5 × 1024, and 2 × 1024 × 1024 is exactly 2 MB.
        assertEquals("1.5 kB", BaseExtensionKt.formatFileSize(1536));
        assertEquals("2 MB", BaseExtensionKt.formatFileSize(2L * 1024 * 1024));
    }

    @Test
    public void md5IsLowerCaseHexPaddedToTwoDigits() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", BaseExtensionKt.md5("abc"));
    }
}
