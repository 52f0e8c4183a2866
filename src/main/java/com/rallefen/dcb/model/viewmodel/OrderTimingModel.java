package com.rallefen.dcb.model.viewmodel;

public class OrderTimingModel{
    /**
     * IsStop equals this code once timing has stopped. 0 means still running.
     */
    public static final int IS_STOP_CODE=1;

    public String BeginTime = "";//开始时间
    public String EndTime = "";//结束时间
    public String DiningOrderTimerId = "";//计时编号
    public String TimeAmount = "";//所用时长
    public int IsStop;//是否已停止 0 计时中，1 已停止

}
