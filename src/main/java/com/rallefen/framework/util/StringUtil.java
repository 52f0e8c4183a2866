/*
 * Stateless string helpers: empty and "null" checks, trailing-zero removal and decimal rounding,
 * URL and character-class tests, a Base64 wrapper around Java serialization, canonical ordering of
 * comma-separated ids, and full-width to half-width conversion. serialize and unSerialize are a
 * pair: the text one produces is the input the other expects, and both use NO_WRAP Base64. Most
 * helpers return their input unchanged, or false, for null or empty input instead of throwing.
 */
package com.rallefen.framework.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null 或 "" 时为 true，文字 "null" 不算空。
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 是否为文字 "null"（服务器把空值写成了字符串）。
     */
    public static boolean isNullString(String s) {
        // equalsIgnoreCase accepts null, so null gives false while "NULL" and "Null" give true.
        return "null".equalsIgnoreCase(s);
    }

    /**
     * 去掉小数末尾的 0 和小数点："3.0" → "3"，"2.50" → "2.5"。
     */
    public static String filterZeroAndDot(String s) {
        // Strings without a dot are returned unchanged, so the zeros in "100" are kept.
        if (isNullOrEmpty(s) || s.indexOf('.') < 0) {
            return s;
        }
        // Trailing zeros go first and then a dangling dot, so "10.00" becomes "10." and then "10".
        s = s.replaceAll("0+$", "");
        return s.replaceAll("\\.$", "");
    }

    /**
     * 数字字符串保留 digits 位小数（四舍五入），不是数字时原样返回。
     */
    public static String getDecimalFormat(int digits, String number) {
        try {
            // BigDecimal works on the exact decimal text, and toPlainString avoids exponent
            // notation. A null number throws inside the try, so null is returned.
            return new BigDecimal(number.trim()).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return number;
        }
    }

    /**
     * 保留 digits 位小数（四舍五入），如 12.5 → "12.50"。
     */
    public static String getDecimalFormatString(double number, int digits) {
        // valueOf goes through Double.toString, so 2.675 is rounded from "2.675" to "2.68", not
        // from its binary value.
        return BigDecimal.valueOf(number).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 是否以 http:// 或 https:// 开头
     */
    public static boolean isHttpUrl(String s) {
        if (isNullOrEmpty(s)) {
            return false;
        }
        String lower = s.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * 是否全部由数字组成
     */
    public static boolean isNumberString(String s) {
        return !isNullOrEmpty(s) && s.matches("[0-9]+");
    }

    /**
     * 是否只含英文字母、汉字和数字
     */
    public static boolean isValidEngOrChOrNum(String s) {
        return !isNullOrEmpty(s) && s.matches("[a-zA-Z0-9\u4e00-\u9fa5]+");
    }

    /**
     * 把可序列化的对象转成字符串（Java 序列化后 Base64）。
     */
    public static String serialize(Object obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        oos.close();
        // NO_WRAP keeps the Base64 text free of line breaks.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * serialize 的逆操作
     */
    public static Object unSerialize(String s) throws IOException, ClassNotFoundException {
        // Input that is not valid Base64 makes decode throw IllegalArgumentException before any
        // stream is read.
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)));
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }

    /**
     * 把逗号分隔的 id 串按文字排序，使同一组 id 总得到同一个串："5,3,12" → "12,3,5"。
     */
    public static String sortString(String s) {
        if (isNullOrEmpty(s)) {
            return s;
        }
        List<String> items = new ArrayList<String>();
        for (String item : s.split(",")) {
            // Skips empty pieces from ",," or a trailing comma, and trims spaces around each id.
            if (item.trim().length() > 0) {
                items.add(item.trim());
            }
        }
        // The sort is lexicographic, not numeric, but the order it gives is deterministic.
        Collections.sort(items);
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * 全角转半角
     */
    public static String toDBC(String s) {
        if (s == null) {
            return null;
        }
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000, the ideographic space, becomes an ASCII space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
                // Full-width forms sit 0xFEE0 above ASCII. For example, U+FF21 minus 0xFEE0 is
                // 0x41, which is 'A'.
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }
}
