/*
 * Serializable view model for one dish on the HD menu. HDOrderMgr.changeToHDDishModel fills it,
 * and it is read back through plain getters and setters. Most flags are ints where 1 means yes and
 * 0 means no; isTemporary turns the temporary flag into a boolean.
 */
package com.rallefen.dcb.hd.model.viewmodel;

import java.io.Serializable;

public class HDDishModel implements Serializable {

    /**
     * Fixed so that serialized instances stay readable; changing it makes earlier serialized forms
     * fail to load.
     */
    private static final long serialVersionUID = -2288066135146850994L;

    private String DishName;// 菜名
    /**
     * HDOrderMgr sets this to an empty string rather than copying a summary from the source dish.
     */
    private String DishSummary;// 特点描述
    private String DishId;// 菜ID
    /**
     * Set from the chosen portion's Price by HDOrderMgr; stays 0 when no portion is chosen.
     */
    private double DishPrice;// 菜价
    private int IsPackage;// 是否是套菜。1=是；0=否
    /**
     * HDOrderMgr stores the three image fields with the application's image URL prefix already
     * added.
     */
    private String BigImage;// * 菜品图片（大图）
    private String MidImage;// 菜品图片（中图）
    private String SmallImage;// * 菜品图片（小图）

    /**
     * HDOrderMgr sets the portion id and name together with the price fields from one portion, so
     * they describe the same unit.
     */
    private String PortionsId;// 单位ID
    private String PortionsName;// 单位名称

    /**
     * HDOrderMgr does not set this, so models built there keep 0.
     */
    private int Discount;// 折扣。1：95折，2：9折。目前是0
    /**
     * A double, so fractional quantities are held; HDOrderMgr derives IsSelected and
     * CurrentSalesOutNum from it.
     */
    private double DishNum;// 订菜数量
    /**
     * 是否需要确认重量：1=需要；0=不需要
     */
    private int IsConfirmWeight;
    /**
     * 是否是PAD特价菜：1=PAD特价；0=不是PAD特价菜
     */
    private int IsPadSpecialPrice;
    /**
     * 是否促销菜：1=促销；0=不是促销菜
     */
    private int IsSalesPromotion;
    /**
     * 是否特价：1=是；0=否
     */
    private int IsSpecialPrice;
    /**
     * 原价
     */
    private double LastePrice;
    /**
     * 是否临时菜品1=临时菜 0=普通菜品
     */
    private int IsTemporary;
    /**
     * 不足5位，带1或0
     */
    private int PriceType;
    /**
     * 是否时价菜，1=是；0=否
     */
    private int IsRandomPrice;
    /**
     * 是否特价菜，1=是，0=否
     */
    private int IsSpecial;
    /**
     * 是否时估清标志，1：估清，0：未估清
     */
    private int IsSaleOut;

    /**
     * 是否被选中
     */
    private int IsSelected;

    /**
     * 赋值可选的剩余数量
     */
    private double CurrentSalesOutNum;

    /**
     * 是否时价菜，1=是 0否
     * @return
     */
    public int getIsRandomPrice() {
        return IsRandomPrice;
    }

    /**
     * HDOrderMgr sets this from the source dish's random-price flag.
     */
    public void setIsRandomPrice(int isRandomPrice) {
        this.IsRandomPrice = isRandomPrice;
    }

    public String getDishSummary() {
        return DishSummary;
    }

    public void setDishSummary(String dishSummary) {
        this.DishSummary = dishSummary;
    }

    /**
     * 单位ID
     * @return
     */
    public String getPortionsId() {
        return PortionsId;
    }

    public void setPortionsId(String portionsId) {
        this.PortionsId = portionsId;
    }

    /**
     * 单位名称
     * @return
     */
    public String getPortionsName() {
        return PortionsName;
    }

    public void setPortionsName(String portionsName) {
        this.PortionsName = portionsName;
    }

    /**
     * 是否临时菜品1=临时菜 0=普通菜品
     * @return
     */
    public int getIsTemporary() {
        return IsTemporary;
    }

    public void setIsTemporary(int isTemporary) {
        IsTemporary = isTemporary;
    }


    public boolean isTemporary() {
        // Only the exact value 1 counts as temporary; 0 or any other value gives false.
        return (IsTemporary == 1);
    }

    public String getDishId() {
        return this.DishId;
    }

    public void setDishId(String dishId) {
        this.DishId = dishId;
    }

    /**
     * 菜名
     * @return
     */
    public String getDishName() {
        return DishName;
    }

    public void setDishName(String dishName) {
        this.DishName = dishName;
    }

    /**
     * 折扣。1：95折，2：9折。目前是0
     * @return
     */
    public int getDiscount() {
        return Discount;
    }

    public void setDiscount(int discount) {
        this.Discount = discount;
    }

    /**
     * 是否是套菜。1=是；0=否
     * @return
     */
    public int getIsPackage() {
        return IsPackage;
    }

    public void setIsPackage(int isPackage) {
        this.IsPackage = isPackage;
    }

    /**
     * 订菜数量
     * @return
     */
    public double getDishNum() {
        return DishNum;
    }

    public void setDishNum(double dishNum) {
        this.DishNum = dishNum;
    }

    /**
     * 菜价
     * @return
     */
    public double getDishPrice() {
        return DishPrice;
    }

    public void setDishPrice(double dishPrice) {
        this.DishPrice = dishPrice;
    }

    /**
     * 是否需要确认重量，1=需要；0=不需要
     * @return
     */
    public int getIsConfirmWeight() {
        return IsConfirmWeight;
    }

    public void setIsConfirmWeight(int isConfirmWeight) {
        this.IsConfirmWeight = isConfirmWeight;
    }

    /**
     * 是否促销菜：1：促销，0：非促销
     * @return
     */
    public int getIsSalesPromotion() {
        return IsSalesPromotion;
    }

    public void setIsSalesPromotion(int isSalesPromotion) {
        this.IsSalesPromotion = isSalesPromotion;
    }

    /**
     * 是否特价：1：特价，0：非特价
     * @return
     */
    public int getIsSpecialPrice() {
        return IsSpecialPrice;
    }

    public void setIsSpecialPrice(int isSpecialPrice) {
        this.IsSpecialPrice = isSpecialPrice;
    }

    /**
     * 菜品大图
     * @return
     */
    public String getBigImage() {
        return BigImage;
    }

    public void setBigImage(String bigImage) {
        this.BigImage = bigImage;
    }

    /**
     * 菜品中图
     * @return
     */
    public String getMidImage() {
        return MidImage;
    }

    public void setMidImage(String midImage) {
        this.MidImage = midImage;
    }

    /**
     * 菜品小图
     * @return
     */
    public String getSmallImage() {
        return SmallImage;
    }

    public void setSmallImage(String smallImage) {
        this.SmallImage = smallImage;
    }

    /**
     * 是否PAD特价菜，1=PAD特价 0=不是PAD特价菜
     * @return
     */
    public int getIsPadSpecialPrice() {
        return IsPadSpecialPrice;
    }

    public void setIsPadSpecialPrice(int isPadSpecialPrice) {
        this.IsPadSpecialPrice = isPadSpecialPrice;
    }
    /**
     * 是否特价菜 是1 否0
     * @return
     */
    public int getIsSpecial() {
        return IsSpecial;
    }

    public void setIsSpecial(int isSpecial) {
        IsSpecial = isSpecial;
    }
    /**
     * 是否估清  是1 否0
     * @return
     */
    public int getIsSaleOut() {
        return IsSaleOut;
    }

    /**
     * HDOrderMgr writes 1 when the source dish is sold out and 0 otherwise.
     */
    public void setIsSaleOut(int isSaleOut) {
        IsSaleOut = isSaleOut;
    }

    public static long getSerialversionuid() {
        // Static accessor that returns the serialization constant and touches no instance state.
        return serialVersionUID;
    }

    /***
     * 原价
     */
    public void setLastePrice(double lastePrice) {
        // Holds the chosen portion's LastPrice, which HDOrderMgr sets alongside DishPrice.
        this.LastePrice = lastePrice;
    }

    /**
     * 原价
     */
    public double getLastePrice() {
        return LastePrice;
    }

    /**
     * 设置是否被选中
     * @param mIsSelected
     */
    public void setIsSelected(int mIsSelected) {
        // HDOrderMgr passes 1 when the ordered quantity is above 0 and 0 otherwise; for example,
        // 0.5 ordered gives 1.
        this.IsSelected = mIsSelected;
    }

    /**
     * 是否被选中
     */
    public int getIsSelected() {
        return IsSelected;
    }

    public int getPriceType() {
        return PriceType;
    }

    /**
     * Copied from the same portion that supplies DishPrice.
     */
    public void setPriceType(int mPriceType) {
        this.PriceType = mPriceType;
    }

    public double getCurrentSalesOutNum() {
        return CurrentSalesOutNum;
    }

    /**
     * HDOrderMgr stores the limit minus the ordered quantity when a positive limit is displayed,
     * and -1 otherwise, so -1 marks that there is no count to show.
     */
    public void setCurrentSalesOutNum(double currentSalesOutNum) {
        this.CurrentSalesOutNum = currentSalesOutNum;
    }
}
