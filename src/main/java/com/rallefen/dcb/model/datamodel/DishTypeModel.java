/*
 * Describes a dish category with an id, a name, a cooking-method string and a list of
 * subcategories, so categories can nest as a tree.
 */
package com.rallefen.dcb.model.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 菜品分类Model
 * 
 */
public class DishTypeModel implements Serializable {
	private static final long serialVersionUID = -8738655714435581847L;

	public String DishTypeId;

	public String DishTypeName;

	/**
	 * Kept as one string; this class does not split or parse it.
	 */
	public String DishCookings;

	/**
	 * Starts as an empty list, so getSubDishType is non-null until setSubDishType replaces the
	 * list.
	 */
	public List<DishTypeModel> SubDishType = new ArrayList<DishTypeModel>();

	public DishTypeModel() {
	}

	public DishTypeModel(String TypeName) {
		DishTypeName = TypeName;
	}

	public List<DishTypeModel> getSubDishType() {
		return SubDishType;
	}

	public void setSubDishType(List<DishTypeModel> subDishType) {
		SubDishType = subDishType;
	}

	public String getDishTypeId() {
		return DishTypeId;
	}

	public void setDishTypeId(String dishTypeId) {
		DishTypeId = dishTypeId;
	}

	public String getDishTypeName() {
		return DishTypeName;
	}

	public void setDishTypeName(String dishTypeName) {
		DishTypeName = dishTypeName;
	}

	public String getDishCookings() {
		return DishCookings;
	}

	public void setDishCookings(String dishCookings) {
		DishCookings = dishCookings;
	}

}
