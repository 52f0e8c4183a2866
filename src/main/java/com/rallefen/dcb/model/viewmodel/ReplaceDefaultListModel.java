/*
 * A replaceable-dish entry that is itself the default choice and holds its alternatives in
 * ReplaceDishInfo.
 */
package com.rallefen.dcb.model.viewmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * 可替换菜品显示的是默认的
 */
public class ReplaceDefaultListModel extends ReplaceDishModel {

	private static final long serialVersionUID = 11111L;

	public List<ReplaceDishModel> ReplaceDishInfo = new ArrayList<ReplaceDishModel>();

	/**
	 * Builds a new ReplaceDishModel from this object's own fields so the default can be handled
	 * like any alternative. The copy is field by field, so a field added to ReplaceDishModel
	 * carries over only if it is listed here. Strings are shared references, and ReplaceDishInfo
	 * is not carried over.
	 */
	public ReplaceDishModel getDefaultReplaceDishModel() {
		ReplaceDishModel dishModel = new ReplaceDishModel();
		
		dishModel.BigImage = BigImage;
		dishModel.ChangePrice = ChangePrice;
		dishModel.DishId = DishId;
		dishModel.DishName = DishName;
		dishModel.DishNum = DishNum;
		dishModel.DishPortionId = DishPortionId;
		dishModel.DishPortions = DishPortions;
		dishModel.DishPrice = DishPrice;
		dishModel.DishSerial = DishSerial;
		dishModel.IsReplaceDish = IsReplaceDish;
		dishModel.IsSaleOut = IsSaleOut;
		dishModel.MidImage = MidImage;
		dishModel.PackageDishId = PackageDishId;
		dishModel.SmallImage = SmallImage;
		dishModel.setIsMust(getIsMust());
		
		return dishModel;
	}

}
