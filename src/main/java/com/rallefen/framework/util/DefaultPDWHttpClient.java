package com.rallefen.framework.util;

import com.rallefen.framework.app.JsonResult;
import com.rallefen.framework.app.PDWApplicationBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口回应的文件缓存，供离线时读回。文件在应用私有目录 files/http_cache/ 下，
 * 文件名为 url 加参数（按参数名排序）的 MD5。
 */
public class DefaultPDWHttpClient {

    private static final String TAG = "DefaultPDWHttpClient";

    private static final String CACHE_DIR = "http_cache";

    private static final String CHARSET = "UTF-8";

    private static File getCacheFile(String url, HashMap<String, String> params) throws Exception {
        StringBuilder key = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                key.append('&').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.toString().getBytes(CHARSET));
        String name = String.format("%032x", new BigInteger(1, digest));
        return new File(new File(PDWApplicationBase.CONTEXT.getFilesDir(), CACHE_DIR), name);
    }

    /**
     * 把 url、params 的回应原文 json 存入缓存（覆盖旧的）。
     *
     * @param flag 调用者都传 false，没有别的用法
     * @return 是否写成功
     */
    public static boolean cacheDataToFile(String url, HashMap<String, String> params, String json, boolean flag) {
        if (json == null) {
            return false;
        }
        try {
            File file = getCacheFile(url, params);
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(json.getBytes(CHARSET));
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            EvtLog.w(TAG, e);
            return false;
        }
    }

    /**
     * 读回 cacheDataToFile 为同一 url、params 存下的回应。
     *
     * @param flag 调用者都传 false，没有别的用法
     * @throws MessageException 没有缓存、读不了或内容不是 JSON 对象
     */
    public static JsonResult getJsonResultByFile(String url, HashMap<String, String> params, boolean flag)
            throws MessageException {
        String json;
        try {
            File file = getCacheFile(url, params);
            InputStream in = new FileInputStream(file);
            try {
                byte[] bytes = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) != -1) {
                    off += n;
                }
                json = new String(bytes, 0, off, CHARSET);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new MessageException("no cache: " + url, e);
        }
        try {
            return new JsonResult(json);
        } catch (RuntimeException e) {
            throw new MessageException("bad cache: " + url, e);
        }
    }
}
