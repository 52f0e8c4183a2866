/*
 * Serializable shop profile: license days and info, name, version type and image list; toString
 * shows only the name and the images.
 */
package com.rallefen.dcb.model.viewmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopModel implements Serializable
{

    private static final long serialVersionUID = 7089599552456266320L;

    public Integer LicenseDays;
    public String LicenseInfo;
    public String ShopName;
    public Integer VersionType;//版本类型  0体验版本,1正式版本

    public ArrayList<ShopImageModel> ShopImageList = new ArrayList<ShopImageModel>();

    @Override
    public String toString()
    {
        return "HDShopModel [ShopName=" + ShopName + ", ShopImageList=" + ShopImageList + "]";
    }
    /**
     * @return 是否是正式版本
     */
    public boolean isReleaseVersion(){
        // VersionType is a boxed Integer, so null is checked first to avoid an unboxing
        // NullPointerException; null counts as not a release version.
        boolean b= false;
        if(VersionType!=null){
            b=VersionType==1;
        }
        return b;
    }
    /**
     * Static form for a raw int code; only 1 is a release version.
     */
    public static boolean isReleaseVersion(int type){
        boolean b= type==1;
        return b;
    }
}
