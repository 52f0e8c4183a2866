/*
 * Exercises OrderDao on a local database with the dish lines of one order. The tests save a batch
 * and read it back by order id in the order it was saved. They check which fields come back and
 * delete the order. They also purge lines whose order token, set here to a time in milliseconds,
 * lies more than six hours before now.
 */
package com.rallefen.dcb.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rallefen.dcb.LocalDatabaseTest;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderDaoTest extends LocalDatabaseTest {

    /**
     * Every line belongs to order 101 and carries 2 dishes for 36 in all. DishPriceOrg is set to
     * 18 only so the read-back can show that it is not stored.
     */
    private static OrderDishDataModel dish(String orderDishId, long orderToken) {
        OrderDishDataModel model = new OrderDishDataModel();
        model.DiningOrderId = "101";
        model.OrderDishId = orderDishId;
        model.OrderToken = orderToken;
        model.setDishNum(2d);
        model.setAmount(36);
        model.DishPriceOrg = 18;
        return model;
    }

    @Test
    public void dishLinesAreSavedReadBackInOrderAndDeleted() {
        long now = System.currentTimeMillis();
        // Saving 7 before 3 lets the read-back tell saved order apart from ascending id order.
        OrderDao.getInstance().saveOrderDishData(Arrays.asList(dish("7", now), dish("3", now)));

        List<OrderDishDataModel> lines = OrderDao.getInstance().getOrderInfo("101");
        assertEquals(2, lines.size());
        assertEquals("7", lines.get(0).OrderDishId);
        assertEquals("3", lines.get(1).OrderDishId);
        assertEquals(2.0, lines.get(0).DishNum, 0);
        assertEquals(36.0, lines.get(0).getAmount(), 0);
        assertEquals(0.0, lines.get(0).DishPriceOrg, 0); // @Transient
        // IsDefault is never set, so it comes back as null rather than as a default value.
        assertNull(lines.get(0).IsDefault);
        assertTrue(OrderDao.getInstance().hasOrderInfo("101"));

        assertTrue(OrderDao.getInstance().deleteOrderInfo("101"));
        assertTrue(OrderDao.getInstance().getOrderInfo("101").isEmpty());
    }

    @Test
    public void ordersOlderThanSixHoursAreDeleted() {
        long now = System.currentTimeMillis();
        OrderDao.getInstance().saveOrderDishData(Arrays.asList(
                dish("1", now - 7 * 60 * 60 * 1000L), dish("2", now - 5 * 60 * 60 * 1000L)));

        assertTrue(OrderDao.getInstance().deleteOutTimeOrder());

        List<OrderDishDataModel> lines = OrderDao.getInstance().getOrderInfo("101");
        assertEquals(1, lines.size());
        assertEquals("2", lines.get(0).OrderDishId);
    }
}
