/*
 * Provides a lazily created shared instance whose lookup methods return null and whose update and
 * delete methods return true, without reading or writing any store.
 */
package com.rallefen.dcb.dao;

import com.rallefen.dcb.model.viewmodel.DishModel;

import java.util.List;

public class DishDao {

	private static DishDao INSTANCE = null;

	public DishDao() {

	}

	public static DishDao getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DishDao();
		}
		return INSTANCE;
	}

	public DishModel getDishByID(String DishID) {
		return null;
	}

	public List<DishModel> getDishList() {
		return null;
	}

	public boolean update(DishModel dish) {
		return true;
	}

	public boolean update(List<DishModel> dishs) {
		return true;
	}

	public boolean delete(DishModel dish) {
		return true;
	}

}
