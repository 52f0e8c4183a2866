/*
 * Serializable floor entry with an id, a name and a 0/1 selection flag, used as a selectable item;
 * an empty FloorId stands for all floors. The no-argument constructor and setters fill it field by
 * field, and the two-argument constructor leaves IsChecked at 0.
 */
package com.rallefen.dcb.model.datamodel;

import java.io.Serializable;

/**
 * 楼层Model
 */
public class FloorDataModel implements Serializable {

    private static final long serialVersionUID = -3517043964275089216L;

    /**
     * 空字符串表示全部楼层
     */
    public String FloorId;

    public String FloorName;

    /**
     * 是否选中 0 否 1是
     */
    public int IsChecked;

    public FloorDataModel() {
    }

    public FloorDataModel(String floorId, String floorName) {
        FloorId = floorId;
        FloorName = floorName;
    }

    public String getFloorId() {
        return FloorId;
    }

    public void setFloorId(String floorId) {
        FloorId = floorId;
    }

    public String getFloorName() {
        return FloorName;
    }

    public void setFloorName(String floorName) {
        FloorName = floorName;
    }

    public int getIsChecked() {
        return IsChecked;
    }

    public void setIsChecked(int isChecked) {
        IsChecked = isChecked;
    }
}
