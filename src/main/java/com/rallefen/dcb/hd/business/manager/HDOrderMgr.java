/*
 * Builds the HD display model for one dish. It copies identity and flag fields, prefixes each
 * image path with the application's image URL, and picks the portion that supplies price, original
 * price, unit and price type. Selection state and the remaining sellable count are derived from
 * the ordered quantity.
 */
package com.rallefen.dcb.hd.business.manager;

import com.rallefen.dcb.hd.model.viewmodel.HDDishModel;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.DishPortionModel;

public class HDOrderMgr {

	public static HDDishModel changeToHDDishModel(DishModel dish){
		DishPortionModel tempPortion = null;
		boolean hasSpecialPortion = false;
		String baseUrl = DCBApplication.getInstance().getImageUrlFix();
		HDDishModel model = new HDDishModel();

		model.setDishId(dish.DishId);
		model.setDishName(dish.DishName);
		model.setBigImage(baseUrl + dish.BigImage);
		model.setIsConfirmWeight(dish.IsConfirmWeight);
		model.setIsPackage(dish.IsPackage);
		model.setIsPadSpecialPrice(dish.getIsPadSpecialPrice());
		model.setIsSaleOut(dish.isSaleOut() ? 1 : 0);
		model.setIsSpecial(dish.IsSpecial);
		model.setMidImage(baseUrl + dish.MidImage);
		model.setIsRandomPrice(dish.getIsRandom());
		model.setSmallImage(baseUrl + dish.SmallImage);
		model.setIsTemporary(dish.getIsTemporary());
		model.setDishSummary("");
		model.setDishNum(dish.getDishNum());
		
		// For a PAD special-price dish, special portions set the price (the last one wins) and a
		// default portion is only remembered. Otherwise the last portion with IsDefault 1 sets it.
		// If no portion qualifies, the price fields keep their zero and null defaults.
		for(int i=0; i < dish.Portions.size();i++){
			DishPortionModel portionModel = dish.Portions.get(i);
			//如果有特价菜 就使用特价菜
			if(dish.IsPadSpecialPrice()){
				if(portionModel.isSpecial()){
					model.setDishPrice(portionModel.Price);
					model.setLastePrice(portionModel.LastPrice);
					model.setPortionsId(portionModel.PortionsId);
					model.setPortionsName(portionModel.PortionsName);
					model.setPriceType(portionModel.PriceType);
					hasSpecialPortion = true;
				} else if(portionModel.IsDefault == 1){
					tempPortion = portionModel;
				}
				continue;
			}
			if(portionModel.IsDefault == 1){
				model.setDishPrice(portionModel.Price);
				model.setLastePrice(portionModel.LastPrice);
				model.setPortionsId(portionModel.PortionsId);
				model.setPortionsName(portionModel.PortionsName);
				model.setPriceType(portionModel.PriceType);
			}
		}
		// 没有特价单位时使用默认单位
		if(tempPortion != null && !hasSpecialPortion){
			model.setDishPrice(tempPortion.Price);
			model.setLastePrice(tempPortion.LastPrice);
			model.setPortionsId(tempPortion.PortionsId);
			model.setPortionsName(tempPortion.PortionsName);
			model.setPriceType(tempPortion.PriceType);
		}

		model.setIsSelected(dish.getDishNum() > 0 ? 1 : 0);

        // 赋值可选数量
        if(dish.getSalesOutNum() > 0  && dish.isSaleOutDisPlay()) {
            model.setCurrentSalesOutNum(dish.getSalesOutNum() - dish.getDishNum());
        } else {
            model.setCurrentSalesOutNum(-1);
        }


        return model;
	}
}
