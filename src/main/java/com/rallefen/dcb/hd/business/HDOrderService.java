/*
 * Lazily created singleton with no state or operations; getInstance returns one shared instance.
 */
package com.rallefen.dcb.hd.business;

public class HDOrderService {

    private static HDOrderService INSTANCE = null;

    private HDOrderService(){}

    public static HDOrderService getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new HDOrderService();
        }

        return INSTANCE;
    }


}
