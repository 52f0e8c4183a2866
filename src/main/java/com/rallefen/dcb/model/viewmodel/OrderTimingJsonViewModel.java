/*
 * Carries a list of order timers and the text of their total duration, both starting empty.
 */
package com.rallefen.dcb.model.viewmodel;

import java.util.ArrayList;
import java.util.List;

public class OrderTimingJsonViewModel {
    public List<OrderTimingModel> TimerList = new ArrayList<OrderTimingModel>();//计时列表
    public String AllTimeAmount = "";//总时长
}
