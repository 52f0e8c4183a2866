/*
 * Lazily created singleton whose only member method, getInstance, returns one shared instance.
 */
package com.rallefen.dcb.hd.dao;

public class HDSystemDao {
    private static HDSystemDao INSTANCE = null;

    private HDSystemDao(){}

    public static HDSystemDao getInstance(){
        if(INSTANCE == null){
            INSTANCE = new HDSystemDao();
        }
        return INSTANCE;
    }
}
