package com.rallefen.framework.orm;

import java.io.Serializable;

/**
 * 数据库实体的基类。
 * A registered subclass is stored as one table; _id is its row key, set by DataManager.insert
 * and read back by get/getList. Subclasses that are not registered just carry it along.
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 5412368071426834081L;

    /**
     * 行号，0 表示尚未保存
     */
    public long _id;
}
