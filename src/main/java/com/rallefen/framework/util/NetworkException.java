/*
 * Checked exception whose only constructor takes both a message and the underlying cause.
 */
package com.rallefen.framework.util;

/**
 * 网络请求没有得到回应：连接失败、超时或读写出错。
 */
public class NetworkException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
