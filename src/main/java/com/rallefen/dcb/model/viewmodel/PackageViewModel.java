/*
 * Serializable holder that pairs a package's DishId with its PackageDishViewModel entries; the
 * list starts empty, not null.
 */
package com.rallefen.dcb.model.viewmodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 套餐
 */
public class PackageViewModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 菜品Id
	 */
	public String DishId;
	
	public ArrayList<PackageDishViewModel> PackageDishList = new ArrayList<PackageDishViewModel>();
}
