package com.prirara.lib.common;

import android.util.Base64;

import com.prirara.lib.plugin.AppInitializer;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Random;

public class ConfigDecoder {
    private static final Random random = new Random();

    /**
     * Base64-decodes body and XORs it with the key's bytes, the key repeated; returns the UTF-8 text.
     */
    public static String decode(String body, String key) {
        byte[] data = Base64.decode(body, Base64.DEFAULT);
        byte[] k = key.getBytes(Charset.forName("UTF-8"));
        for (int i = 0; i < data.length; i++) {
            data[i] ^= k[i % k.length];
        }
        return new String(data, Charset.forName("UTF-8"));
    }

    public static String getDeviceId() {
        return ScreenUtil.getDeviceId(AppInitializer.application);
    }

    /**
     * Sent as the statistics language (_lang): the device language.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    /**
     * A uniform int in [0, n).
     */
    public static int randomInt(int n) {
        return random.nextInt(n);
    }
}
