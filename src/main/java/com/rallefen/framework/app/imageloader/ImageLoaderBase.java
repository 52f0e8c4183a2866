package com.rallefen.framework.app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the image loaders: the file cache, a sampled decode and a stream copy.
 */
public class ImageLoaderBase {
    private static final int BUFFER_SIZE = 8 * 1024;
    protected FileCache mFileCache;

    /**
     * 按请求尺寸缩小采样解码：取最大的2的幂作为inSampleSize，使宽高仍不小于请求尺寸。
     * A request size of 0 or less decodes at full size. Returns null when the file is no image.
     */
    protected Bitmap decodeFile(File f, int reqW, int reqH) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), bounds);

        int scale = 1;
        if (reqW > 0 && reqH > 0) {
            while (bounds.outWidth / (scale * 2) >= reqW && bounds.outHeight / (scale * 2) >= reqH) {
                scale *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(f.getPath(), options);
    }

    /**
     * Copies is to os to the end. A read or write failure is thrown, so the caller can drop a
     * partial download.
     */
    protected void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
        os.flush();
    }
}
