/*
 * Stores a dish taste as an id and text, both public fields defaulting to "" and also exposed
 * through getters and setters.
 */
package com.rallefen.dcb.model.datamodel;

import java.io.Serializable;

/**
 * 菜品口味实体
 * 
 * 
 */
public class DishTasteModel implements Serializable {

	private static final long serialVersionUID = 8493031006568936555L;

	public String DishTasteId = "";

	public String DishTaste = "";

	public String getDishTasteId() {
		return DishTasteId;
	}

	public void setDishTasteId(String dishTasteId) {
		DishTasteId = dishTasteId;
	}

	public String getDishTaste() {
		return DishTaste;
	}

	public void setDishTaste(String dishTaste) {
		DishTaste = dishTaste;
	}

}
