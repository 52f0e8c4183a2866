/*
 * Removes a dish cooking option from a list of selected options, matching by cooking id taken
 * either from a DishCookingModel or given directly; both overloads change the passed list in place
 * and report whether anything was removed.
 */
package com.rallefen.dcb.business.manager;

import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.framework.util.StringUtil;

import java.util.List;

/**
 * 菜品需求工具类
 */
public class DishNeedMgr {

	/**
	 * 根据特性实体，删除菜品对应的特性
	 * 
	 * @param cooking
	 * @param selectedListCooking
	 * @return 返回信息 false 删除失败
	 */
	public static boolean removeSelectedCooking(DishCookingModel cooking,
			List<DishCookingModel> selectedListCooking) {
		if (cooking == null) {
			return false;
		} else if (selectedListCooking == null) {
			return false;
		} else if (selectedListCooking.isEmpty()) {
			return false;
		}

		boolean isremove = false;
		for (int i = 0; i < selectedListCooking.size(); i++) {
			DishCookingModel temp = selectedListCooking.get(i);
			// Ids are compared with equals on the given model's id, so matching is by id and not
			// by object identity; the loop stops after the first removal, so later entries with
			// the same id stay in the list.
			if (cooking.getDishCookingId().equals(temp.getDishCookingId())) {
				selectedListCooking.remove(temp);
				isremove = true;
				break;
			}
		}
		return isremove;
	}

	/**
	 * 根据特性id删除对应的特性实体
	 * 
	 * @param cookingId
	 *            特性实体id
	 * @param selectedListCooking
	 *            选择的特性实体列表
	 * @return 返回信息 false 删除失败
	 */
	public static boolean removeSelectedCooking(String cookingId,
			List<DishCookingModel> selectedListCooking) {
		// A null or empty id returns false without touching the list; otherwise the same
		// first-match removal as the model overload applies.
		if (cookingId == null || cookingId.isEmpty()) {
			return false;
		}
		if (selectedListCooking.isEmpty()) {
			return false;
		}
		boolean isremove = false;
		for (int i = 0; i < selectedListCooking.size(); i++) {
			DishCookingModel temp = selectedListCooking.get(i);
			if (cookingId.equals(temp.getDishCookingId())) {
				selectedListCooking.remove(temp);
				isremove = true;
				break;
			}
		}
		return isremove;
	}
}
