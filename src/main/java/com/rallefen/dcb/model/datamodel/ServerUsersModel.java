/*
 * Serializable waiter entry holding a user id, a login name and a 0/1 selection flag. The id and
 * name have no setters: the constructor sets them and leaves IsChecked at 0 until setIsChecked
 * changes it.
 */
package com.rallefen.dcb.model.datamodel;

import java.io.Serializable;

/**
 * 服务员Model
 */
public class ServerUsersModel implements Serializable {

    private static final long serialVersionUID = 8249416053196127845L;

    public String UserId;

    public String LoginName;

    /**
     * 是否选中 0 否 1是
     */
    public int IsChecked;

    public ServerUsersModel(String userId, String loginName) {
        UserId = userId;
        LoginName = loginName;
    }

    public String getUserId() {
        return UserId;
    }

    public String getLoginName() {
        return LoginName;
    }

    public int getIsChecked() {
        return IsChecked;
    }

    public void setIsChecked(int isChecked) {
        IsChecked = isChecked;
    }
}
