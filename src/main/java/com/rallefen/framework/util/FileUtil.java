package com.rallefen.framework.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 把流写到 path（覆盖），写完关闭流。
     */
    public static void copyStreamToFile(InputStream in, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }

    /**
     * 删除文件或整个目录（含子目录），不存在时返回 false。
     */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean isFileExist(String path) {
        return !StringUtil.isNullOrEmpty(path) && new File(path).exists();
    }

    /**
     * 建好目录 dir（含上级目录）
     */
    public static boolean prepareFile(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }
}
