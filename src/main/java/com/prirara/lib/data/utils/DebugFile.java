/*
 * Reports whether a file named able.debug exists at the root of external storage, and returns
 * false without looking when no SD card is mounted.
 */
package com.prirara.lib.data.utils;

import android.os.Environment;

import com.prirara.lib.common.StorageUtils;

import java.io.File;

/**
 * 获取 debug 文件
 * <br>判断 SD 卡可用性
 */
public class DebugFile {

    public static boolean hasDebugFile() {
        boolean hasSDCard = StorageUtils.isSdCardMounted();
        if (hasSDCard) {
            File debugFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "able.debug");
            return debugFile.exists();
        } else {
            return false;
        }

    }

}
