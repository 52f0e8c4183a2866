/*
 * Serializable result of opening a table, pairing the table id with the id of the dining order
 * created for it; both values are public fields.
 */
package com.rallefen.dcb.model.viewmodel;

import java.io.Serializable;

/**
 * 开台结果：一个餐台及其新餐单
 */
public class TakeTableResultModel implements Serializable {

    private static final long serialVersionUID = -1862257104368411935L;

    public String TableId;

    public String DiningOrderId;

    public String getTableId() {
        return TableId;
    }

    public String getDiningOrderId() {
        return DiningOrderId;
    }
}
