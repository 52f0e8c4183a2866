/*
 * Singleton service that fetches a table's dish list through the shared DishReq and turns a
 * package dish's replaceable items into order entries. getDishList calls the "GetDishList" action
 * and accepts the result only when ResultCode is "1" and ResultObject is present. It then copies
 * each dish's PAD special-price flag into its special-price flag. The three
 * changeToOrderDishDataModels overloads pair each replacement item with the dish whose DishId it
 * names, fill an OrderDishDataModel from that pair and give it a new temporary id from
 * OrderDishMgr. They return null on null input and an empty list when nothing matches.
 */
package com.rallefen.dcb.hd.business;

import android.content.Context;

import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.business.request.DishReq;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.ReplaceDefaultListModel;
import com.rallefen.dcb.model.viewmodel.ReplaceDishModel;
import com.rallefen.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HDDishService {
    private static final String TAG = "HDDishService";

    /**
     * Created lazily on the first getInstance call; every later call returns the same object.
     */
    private static HDDishService INSTANCE = null;
    private DishReq mDishReq;

    private HDDishService() {
        // DishReq is taken once here, so all calls through this service share one request object.
        mDishReq = DishReq.getInstance();
    }

    public static HDDishService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HDDishService();
        }
        return INSTANCE;
    }

    /**
     * Service: 获取桌号餐厅菜品列表
     *
     */
    public DishJsonViewModel getDishList(Context context, String TableID) {
        // Stays null on a null result, on any code other than "1", or on a null ResultObject, and
        // the caller then gets null.
        DishJsonViewModel dish = null;
        String actionName = "GetDishList";

        ActionResult actionResult = mDishReq.getDishListForHD(context,
                actionName, TableID);
        if (actionResult != null && "1".equals(actionResult.ResultCode)) {// 1=查询该桌号信息成功
            if (actionResult.ResultObject != null) {
                dish = (DishJsonViewModel) actionResult.ResultObject;
            }
        }

        if (dish != null) {
            List<DishModel> dishlist = dish.DishList;
            // Sets each dish's special-price flag from its PAD special-price flag, so the two
            // agree for every dish returned.
            for (DishModel d : dishlist) {
                d.setIsSpecialPrice(d.IsPadSpecialPrice());
            }
        }

        return dish;
    }

    /**
     * 根据套菜中可替换菜品转换成订菜数据
     *
     * @param replaceListModels
     * @param dishList
     * @return
     */
    public List<OrderDishDataModel> changeToOrderDishDataModels(List<ReplaceDefaultListModel> replaceListModels, List<DishModel> dishList) {
        if (replaceListModels == null || dishList == null) {
            return null;
        }
        List<OrderDishDataModel> dataList = new ArrayList<>();
        // Entries follow group order: for 2 groups whose dishes each match once, with 3 and 1
        // replacement items, the result holds 4 entries.
        for (ReplaceDefaultListModel replaceListModel : replaceListModels) {
            for (DishModel dishModel : dishList) {
                if (dishModel.DishId.equals(replaceListModel.DishId)) {
                    for (ReplaceDishModel replaceModel : replaceListModel.ReplaceDishInfo) {
                        OrderDishDataModel dataModel = new OrderDishDataModel();
                        dataModel.resetModelForPackage(replaceModel, dishModel);
                        String orderedDishId = OrderDishMgr.getTempOrderId();
                        dataModel.OrderDishId = orderedDishId;
                        dataList.add(dataModel);
                    }
                }

            }
        }
        return dataList;
    }

    /**
     * 根据套菜中可替换菜品转换成订菜数据
     *
     * @param replaceListModel
     * @param dishList
     * @return
     */
    public List<OrderDishDataModel> changeToOrderDishDataModels(ReplaceDefaultListModel replaceListModel, List<DishModel> dishList) {
        // Unwraps the single group into its DishId and ReplaceDishInfo and defers to the
        // three-argument overload, which also returns null for an empty DishId.
        if (replaceListModel == null || dishList == null) {
            return null;
        }
        return changeToOrderDishDataModels(replaceListModel.DishId, replaceListModel.ReplaceDishInfo, dishList);
    }

    /**
     * 根据套菜中可替换菜品转换成订菜数据
     *
     * @param dishId
     * @param replaceModels
     * @param dishList
     * @return
     */
    public List<OrderDishDataModel> changeToOrderDishDataModels(String dishId, List<ReplaceDishModel> replaceModels, List<DishModel> dishList) {
        if (replaceModels == null || dishList == null || StringUtil.isNullOrEmpty(dishId)) {
            return null;
        }
        List<OrderDishDataModel> dataList = new ArrayList<>();
        // One entry per matching dish and replacement pair: 2 matching dishes and 3 replacements
        // give 6 entries, each with a fresh temporary order id.
        for (DishModel dishModel : dishList) {
            if (!dishId.equals(dishModel.DishId)) {
                continue;
            }
            for (ReplaceDishModel replaceModel : replaceModels) {
                OrderDishDataModel dataModel = new OrderDishDataModel();
                dataModel.resetModelForPackage(replaceModel, dishModel);
                String orderedDishId = OrderDishMgr.getTempOrderId();
                dataModel.OrderDishId = orderedDishId;
                dataList.add(dataModel);
            }
        }
        return dataList;
    }


}
