/*
 * Checked exception with a message and an optional cause, so callers must declare or catch it.
 */
package com.rallefen.framework.util;

/**
 * 服务器有回应，但回应不能用：HTTP 状态不是 200，或内容不是接口约定的 JSON；也用于读不到的缓存文件。
 */
public class MessageException extends Exception {

    private static final long serialVersionUID = 1L;

    public MessageException(String message) {
        super(message);
    }

    public MessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
