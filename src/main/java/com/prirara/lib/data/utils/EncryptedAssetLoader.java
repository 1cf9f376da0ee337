/*
 * Decrypts an asset named after the app's package plus "_adjust" with a DES key built from the
 * package name, then parses its lines into the static values map. loadValuesAsync runs the same
 * work on DataStore's executor through LoadTask, so DataStore.init must already have run or
 * nothing happens. The map is replaced only after the whole file has been read, so a missing file
 * or any failure leaves the previous map, which may be null.
 */
package com.prirara.lib.data.utils;

import android.content.Context;

import com.prirara.lib.common.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.Key;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * 资源读取
 */

public class EncryptedAssetLoader {

    /**
     * Shared by every instance; the most recent successful load wins.
     */
    public static Map<String, String> values;
    private Key key;
    private Cipher cipher;

    private String adjustFileName;
    private Context context;

    public EncryptedAssetLoader(Context context) {
        this.context = context;
        initKey(context.getPackageName());
        adjustFileName = context.getPackageName() + "_adjust";
        try {
            initCipher();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key is the first 8 bytes of the string in the platform default charset, padded with
     * zeros. A 6-byte name fills bytes 0 to 5 and leaves bytes 6 and 7 as 0; a longer name is cut
     * to 8 bytes.
     */
    private void initKey(String psw) {
        byte[] passwordBytes = psw.getBytes();
        byte[] keyBytes = new byte[8];
        for (int i = 0; i < keyBytes.length && i < passwordBytes.length; i++) {
            keyBytes[i] = passwordBytes[i];
        }
        key = new SecretKeySpec(keyBytes, "DES");
    }

    /**
     * Only the decrypt cipher is kept in the field, and loadValues reads through it.
     */
    private void initCipher() throws Exception {
        Cipher cipher1 = Cipher.getInstance("DES");
        cipher1.init(Cipher.ENCRYPT_MODE, key);
        cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key);
    }

    public void loadValuesAsync() {
        DataStore.execute(new LoadTask(this));
    }

    public void loadValues() {
        Map<String, String> paramMap = new HashMap<>();
        InputStream is = null;
        CipherInputStream cis = null;
        BufferedReader br = null;
        try {
            // The asset root is listed first so that a missing file ends the load quietly instead
            // of throwing from open.
            final String[] files = context.getAssets().list("");
            Boolean isExisted = false;
            for (String title : files) {
                if (title.equals(adjustFileName)) {
                    isExisted = true;
                }

            }
            if (!isExisted) {
                if (Logger.isDebug()) {
                    Logger.logInfo("des_decrypt file is not exist!");
                }
                return;
            }
            is = context.getAssets().open(adjustFileName);
            cis = new CipherInputStream(is, cipher);
            br = new BufferedReader(new InputStreamReader(cis));
            String line;
            while ((line = br.readLine()) != null) {
                // Only lines with exactly two fields are kept. "a,b" maps a to b, "a,b,c" is
                // skipped, and "a," is skipped because split drops the trailing empty field. A
                // repeated key keeps its last value.
                String[] arr = line.split(",");
                if (arr.length == 2) {
                    paramMap.put(arr[0], arr[1]);
                }
            }
            values = paramMap;
            if (Logger.isDebug()) {
                Logger.logInfo("des_decrypt success");
            }
        } catch (Exception e) {
            if (Logger.isDebug()) {
                Logger.logInfo("des_decrypt fail");
            }
            Logger.logError(e);
        } finally {
            // Streams are closed outermost first. Close failures are ignored so that each stream
            // still gets closed.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            if (cis != null) {
                try {
                    cis.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
