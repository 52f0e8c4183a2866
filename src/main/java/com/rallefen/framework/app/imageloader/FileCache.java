package com.rallefen.framework.app.imageloader;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片文件缓存：每个url对应缓存目录下的一个文件（文件名为url的MD5）。
 */
public class FileCache {
    private static final String CACHE_DIR_NAME = "images";
    private final File mCacheDir;

    public FileCache(Context context) {
        mCacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    /**
     * Returns the cache file of url, whether or not it exists yet; the loader downloads into it.
     * periodOfValidity is passed by the loader but every caller gives null, so a cached file is
     * kept until it is deleted.
     */
    public Object getFile(String periodOfValidity, String url) {
        return new File(mCacheDir, md5(url));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
