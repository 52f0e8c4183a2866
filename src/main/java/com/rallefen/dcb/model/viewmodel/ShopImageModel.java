/*
 * Serializable holder of one shop background image value, with a toString that prints it under the
 * label HDShopImageModel.
 */
package com.rallefen.dcb.model.viewmodel;

import java.io.Serializable;

/**
 * 模型文件——商店配图
 */

public class ShopImageModel implements Serializable
{

    private static final long serialVersionUID = 3894950023029717120L;
    
    public String BackgroundImage;
    @Override
    public String toString()
    {
        return "HDShopImageModel [BackgroundImage=" + BackgroundImage + "]";
    }

}
