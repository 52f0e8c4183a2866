/*
 * Static search over a table's dish list. A dish matches when its name or serial contains the key
 * as typed, or its spell text contains it ignoring case. An empty key or a null list yields an
 * empty list.
 */
package com.rallefen.dcb.hd.business.manager;

import com.rallefen.dcb.model.viewmodel.DishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HDDishMgr {

    /**
     * 搜索方法
     * @param key
     * @param dishList
     * @return
     */
    public static List<DishModel> searchList(String key, DishJsonViewModel dishList) {
        List<DishModel> list = new ArrayList<>();
        if(!StringUtil.isNullOrEmpty(key) && dishList != null && !dishList.DishList.isEmpty()){
            int dishListSize = dishList.DishList.size();
            for (int i = 0; i < dishListSize; i++) {
                DishModel dish = dishList.DishList.get(i);
                // For key "ab", a spell of "ABC" matches through the upper-case comparison, but a
                // name "Abc" does not.
                if (dish.DishName.contains(key) || dish.DishSerial.contains(key) || dish.DishSpell.toUpperCase().contains(key.toUpperCase())) {
                    list.add(dish);
                }
            }
        }
        return list;
    }
}
