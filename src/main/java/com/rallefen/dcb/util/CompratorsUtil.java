/*
 * Holds three shared, stateless comparators for sorting dish lists. Two order OrderedDishModel by
 * _id, ascending or descending, and one orders OrderDishDataModel by DishId ascending. Each sorts
 * nulls to one end and compares with > and >= instead of subtraction, so large id gaps cannot
 * overflow.
 */
package com.rallefen.dcb.util;

import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishModel;

import java.io.Serializable;
import java.util.Comparator;

public class CompratorsUtil {
	

	/**
	 * 降序Comparator
	 */
	public static final Comparator<OrderedDishModel> ORDERED_DISH_DESC_COMPARATOR = new OrderedDishDescComparator();
	
	/**
	 * 升序Comparator
	 */
	public static final Comparator<OrderedDishModel> ORDERED_DISH_ASC_COMPARATOR = new OrderedDishAscComparator();
	
	/**
	 * 菜品Id升序Comparator
	 */
	public static final Comparator<OrderDishDataModel> ORDERED_DISH_ASC_TYPE_COMPARATOR = new OrderedDishAscTypeComparator();

	/**
	 * 菜品Id升序Comparator
	 */
	private static class OrderedDishAscTypeComparator implements Comparator<OrderDishDataModel>, Serializable{
		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = -7194398862371061349L;

		/**
		 * Orders by DishId compared as Integer values. A null first argument returns -1 and a null
		 * second argument returns 1; two nulls compare as 0.
		 */
		public int compare(OrderDishDataModel o1, OrderDishDataModel o2) {
            // Starts at -1, the result left when none of the branches below applies, which is when
            // o1's id is smaller.
            int compareValue = -1;

			if (o1 == null) {
				compareValue = (o2 == null) ? 0 : -1;
			} else {
                if (o2 == null) {
                    compareValue = 1;
                } else {
                    // The second test passes only on equal ids. DishId 3 against 5 matches neither
                    // branch and returns -1, while 5 against 3 returns 1.
                    if (Integer.valueOf(o1.DishId) > Integer.valueOf(o2.DishId)) {
                        compareValue = 1;
                    } else if (Integer.valueOf(o1.DishId) >= Integer.valueOf(o2.DishId)) {
                        compareValue = 0;
                    }
                }
            }
			return compareValue;
		}
	}

	/**
	 * 点菜Id升序Comparator
	 */
	private static class OrderedDishAscComparator implements Comparator<OrderedDishModel>, Serializable{
		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = -7194398862371061349L;

		/**
		 * Puts the smaller _id first and null before any non-null model. Equal ids give 0, and ids
		 * 7 against 9 fall through both tests to the initial -1.
		 */
		public int compare(OrderedDishModel o1, OrderedDishModel o2) {
            int compareValue = -1;

			if (o1 == null) {
				compareValue = (o2 == null) ? 0 : -1;
			} else {
                if (o2 == null) {
                    compareValue = 1;
                } else {
                    if (o1._id > o2._id) {
                        compareValue = 1;
                    } else if (o1._id >= o2._id) {
                        compareValue = 0;
                    }
                }
            }
			return compareValue;
		}
	}

	/**
	 * 点菜Id降序Comparator
	 */
	private static class OrderedDishDescComparator implements Comparator<OrderedDishModel>, Serializable{
		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = -7194398862371061349L;

		/**
		 * Mirror of the ascending version: a larger _id sorts first. A null first argument returns
		 * 1 and a null second argument returns -1; two nulls compare as 0.
		 */
		public int compare(OrderedDishModel o1, OrderedDishModel o2) {
            // Defaults to 1 so that a smaller o1 id, which neither branch matches, sorts after the
            // larger one: _id 2 against 8 returns 1.
            int compareValue = 1;

			if (o1 == null) {
				compareValue = (o2 == null) ? 0 : 1;
			} else {
                if (o2 == null) {
                    compareValue = -1;
                } else {
                    if (o1._id > o2._id) {
                        compareValue = -1;
                    } else if (o1._id >= o2._id) {
                        compareValue = 0;
                    }
                }
            }
			return compareValue;
		}
	}
}
