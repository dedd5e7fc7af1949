package com.qa.rsaencryption;

import android.content.Context;

/**
 * Stand-in for the config decryption library: the config asset stays plain here, so the text is handed on
 * unchanged. It decodes nothing.
 */
public class hfEncryption {

    public static String DecryptString(Context context, String text) {
        return text;
    }
}
