package com.rallefen.dcb.model.datamodel;

import com.rallefen.framework.orm.BaseModel;

/**
 * 市别（营业时段）Model
 * From GetBusinessTimespanList, stored in the local database (table of DBUtil).
 */
public class BusinessTimespanModel extends BaseModel {

    private static final long serialVersionUID = 2650939528137722618L;

    public String BusinessTimespanId;

    public String BusinessTimespanName;

    /**
     * 开始时间 HH:mm
     */
    public String BeginTime;

    /**
     * 结束时间 HH:mm
     */
    public String EndTime;

    /**
     * 是否选中 0 否 1是
     */
    public int IsChecked;

    public String getBusinessTimespanId() {
        return BusinessTimespanId;
    }

    public String getBusinessTimespanName() {
        return BusinessTimespanName;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public int getIsChecked() {
        return IsChecked;
    }

    public void setIsChecked(int isChecked) {
        IsChecked = isChecked;
    }
}
