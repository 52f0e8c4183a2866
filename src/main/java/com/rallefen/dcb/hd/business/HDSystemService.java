/*
 * Lazily created singleton holding only a log tag; getInstance creates it on the first call and
 * then returns that same instance.
 */
package com.rallefen.dcb.hd.business;

public class HDSystemService {

    private static final String TAG = "HDSystemService";

    private static HDSystemService _INSTANCE = null;

    private HDSystemService(){}

    public static HDSystemService getInstance(){
        if(_INSTANCE == null){
            _INSTANCE = new HDSystemService();
        }
        return _INSTANCE;
    }

}
