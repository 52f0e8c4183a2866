/*
 * Checked wrapper that DataManager throws around a failed SQL or reflection call, kept as its
 * cause.
 */
package com.rallefen.framework.orm;

/**
 * 数据库读写失败时抛出，原因为底层的 SQL 或反射异常。
 */
public class DataAccessException extends Exception {

    private static final long serialVersionUID = -3139870421552786215L;

    public DataAccessException(Throwable cause) {
        super(cause);
    }
}
