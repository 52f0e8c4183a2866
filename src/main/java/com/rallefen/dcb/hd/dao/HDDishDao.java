/*
 * Lazily created singleton with only a log tag; getInstance returns the same instance on every
 * call.
 */
package com.rallefen.dcb.hd.dao;

public class HDDishDao {

    private static final String TAG = "HDDishAccess";

    private static HDDishDao INSTANCE = null;

    private HDDishDao(){}

    public static HDDishDao getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new HDDishDao();
        }
        return INSTANCE;
    }

}
