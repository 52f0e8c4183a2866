/*
 * Makes an independent copy of a list and everything reachable from it. It writes the list to an
 * in-memory Java serialization stream and reads it back.
 */
package com.rallefen.framework.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 列表工具
 */
public class ListUtil {

    private static final String TAG = "ListUtil";

    /**
     * 深拷贝（Java 序列化），元素须可序列化；失败时返回 null。
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // The list object and each of its elements must be Serializable. Otherwise the write
            // throws, is caught below and yields null. A null src is written as null and comes
            // back as null.
            oos.writeObject(src);
            oos.close();
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            // The cast is unchecked because serialization keeps no generic type information.
            List<T> copy = (List<T>) ois.readObject();
            ois.close();
            return copy;
        } catch (Exception e) {
            EvtLog.w(TAG, e);
            return null;
        }
    }
}
