package com.prirara.lib.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.prirara.lib.common.http.HttpCallback;
import com.prirara.lib.common.http.HttpClient;
import com.prirara.lib.common.http.HttpRequest;
import com.prirara.lib.common.http.HttpResponse;
import com.prirara.lib.data.utils.Md5Util;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads images over HttpClient into a memory LRU cache and a disk cache. The disk file of a URL is
 * PluginConfig.storageDir + Md5Util.md5(last URL segment), the name the pages link to.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    static File diskFile(String url) {
        return new File(PluginConfig.storageDir + Md5Util.md5(url.substring(url.lastIndexOf('/') + 1)));
    }

    public boolean isCached(String url) {
        return !TextUtils.isEmpty(url) && (memory.get(url) != null || diskFile(url).exists());
    }

    public Bitmap getCachedBitmap(String url) {
        if (TextUtils.isEmpty(url)) return null;
        Bitmap bitmap = memory.get(url);
        File file = diskFile(url);
        if (bitmap == null && file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) memory.put(url, bitmap);
        }
        return bitmap;
    }

    /**
     * Downloads url into the disk cache if it is not there yet.
     */
    public void preload(String url) {
        if (!TextUtils.isEmpty(url) && !isCached(url)) {
            load(url, null);
        }
    }

    /**
     * Shows url in view: at once from the caches, else after the download (set on the main thread).
     */
    public void display(String url, ImageView view) {
        Bitmap bitmap = getCachedBitmap(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(url)) {
            load(url, view);
        }
    }

    private void load(final String url, final ImageView view) {
        HttpClient.enqueue(new HttpRequest(url), new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                try {
                    File file = diskFile(url);
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(response.data);
                    out.close();
                } catch (Exception e) {
                    Logger.logError("image save error " + url, e);
                }
                if (view == null) return;
                final Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
                if (bitmap == null) return;
                memory.put(url, bitmap);
                GdprManager.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onFailure(HttpRequest request, IOException e) {
                if (Logger.isDebug()) Logger.logError("image load error " + url, e);
            }
        });
    }
}
