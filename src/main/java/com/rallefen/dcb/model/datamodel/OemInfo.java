/*
 * Serializable bean for branding settings: an on/off flag, a brand name, company contact strings,
 * and image strings that each have a matching ...Md5 string. Every field is public and has a plain
 * getter and setter, so direct field access and the accessors give the same result. Nothing here
 * validates, derives or links one value to another.
 */
package com.rallefen.dcb.model.datamodel;

import java.io.Serializable;

/**
 * Oem
 */
public class OemInfo implements Serializable{
	/**
	 * Changing this value makes previously serialized OemInfo data fail to deserialize with
	 * InvalidClassException, so keep it unless the serialized form is meant to change.
	 */
	private static final long serialVersionUID = -497989327875440311L;
	/**
	 * Boxed Boolean that starts as null, so getIsEnableOem returns null until a value is set.
	 * Unboxing that null into a boolean throws NullPointerException, for example when it is passed
	 * to ShopConfigInfoModel.setIsEnableOem.
	 */
	public Boolean IsEnableOem;//是否启用
	public String OemSoftBrand;//软件品牌名称
	public String OemCompanyName;//公司名称
	public String OemCompanyAddress;//公司地址
	public String OemCompanyPhone;//公司电话
	public String OemCompanyFax;//公司传真
	public String OemCompanyPostCode;//邮编
	public String OemCompanyEmail;//公司email
	public String OemCompanyWebSite;//公司网址
	public String OemCompanyServicePhone;//服务电话
	public String OemPadIndex;//Pad引导页
	/**
	 * Set independently of OemPadIndex, and nothing in this class computes or compares it. Whoever
	 * replaces the image string must also update this companion. The same holds for the other
	 * three Md5 fields.
	 */
	public String OemPadIndexMd5;
	public String OemPadMainLogo;//主界面logo
	public String OemPadMainLogoMd5;
	/**
	 * Unlike the Pad image fields around it, this value has no Md5 companion.
	 */
	public String OemPadAbout;//关于
	public String OemCloudPosSoftLogo;//软件logo一次性图片
	public String OemCloudPosSoftLogoMd5;
	public String OemCloudPosCompanyLogo;//公司logo一次性图片
	public String OemCloudPosCompanyLogoMd5;
	/**
	 * Returns the boxed value as is. Callers that treat an unset flag as off must check for null
	 * themselves before using it in a condition.
	 */
	public Boolean getIsEnableOem() {
		return IsEnableOem;
	}
	public void setIsEnableOem(Boolean isEnableOem) {
		IsEnableOem = isEnableOem;
	}
	public String getOemSoftBrand() {
		return OemSoftBrand;
	}
	public void setOemSoftBrand(String oemSoftBrand) {
		OemSoftBrand = oemSoftBrand;
	}
	public String getOemCompanyName() {
		return OemCompanyName;
	}
	public void setOemCompanyName(String oemCompanyName) {
		OemCompanyName = oemCompanyName;
	}
	public String getOemCompanyAddress() {
		return OemCompanyAddress;
	}
	public void setOemCompanyAddress(String oemCompanyAddress) {
		OemCompanyAddress = oemCompanyAddress;
	}
	public String getOemCompanyPhone() {
		return OemCompanyPhone;
	}
	public void setOemCompanyPhone(String oemCompanyPhone) {
		OemCompanyPhone = oemCompanyPhone;
	}
	public String getOemCompanyFax() {
		return OemCompanyFax;
	}
	public void setOemCompanyFax(String oemCompanyFax) {
		OemCompanyFax = oemCompanyFax;
	}
	public String getOemCompanyPostCode() {
		return OemCompanyPostCode;
	}
	public void setOemCompanyPostCode(String oemCompanyPostCode) {
		OemCompanyPostCode = oemCompanyPostCode;
	}
	public String getOemCompanyEmail() {
		return OemCompanyEmail;
	}
	public void setOemCompanyEmail(String oemCompanyEmail) {
		OemCompanyEmail = oemCompanyEmail;
	}
	public String getOemCompanyWebSite() {
		return OemCompanyWebSite;
	}
	public void setOemCompanyWebSite(String oemCompanyWebSite) {
		OemCompanyWebSite = oemCompanyWebSite;
	}
	public String getOemCompanyServicePhone() {
		return OemCompanyServicePhone;
	}
	public void setOemCompanyServicePhone(String oemCompanyServicePhone) {
		OemCompanyServicePhone = oemCompanyServicePhone;
	}
	public String getOemPadIndex() {
		return OemPadIndex;
	}
	public void setOemPadIndex(String oemPadIndex) {
		OemPadIndex = oemPadIndex;
	}
	public String getOemPadIndexMd5() {
		return OemPadIndexMd5;
	}
	public void setOemPadIndexMd5(String oemPadIndexMd5) {
		OemPadIndexMd5 = oemPadIndexMd5;
	}
	public String getOemPadMainLogo() {
		return OemPadMainLogo;
	}
	public void setOemPadMainLogo(String oemPadMainLogo) {
		OemPadMainLogo = oemPadMainLogo;
	}
	public String getOemPadMainLogoMd5() {
		return OemPadMainLogoMd5;
	}
	public void setOemPadMainLogoMd5(String oemPadMainLogoMd5) {
		OemPadMainLogoMd5 = oemPadMainLogoMd5;
	}
	public String getOemPadAbout() {
		return OemPadAbout;
	}
	public void setOemPadAbout(String oemPadAbout) {
		OemPadAbout = oemPadAbout;
	}
	public String getOemCloudPosSoftLogo() {
		return OemCloudPosSoftLogo;
	}
	public void setOemCloudPosSoftLogo(String oemCloudPosSoftLogo) {
		OemCloudPosSoftLogo = oemCloudPosSoftLogo;
	}
	public String getOemCloudPosSoftLogoMd5() {
		return OemCloudPosSoftLogoMd5;
	}
	public void setOemCloudPosSoftLogoMd5(String oemCloudPosSoftLogoMd5) {
		OemCloudPosSoftLogoMd5 = oemCloudPosSoftLogoMd5;
	}
	public String getOemCloudPosCompanyLogo() {
		return OemCloudPosCompanyLogo;
	}
	public void setOemCloudPosCompanyLogo(String oemCloudPosCompanyLogo) {
		OemCloudPosCompanyLogo = oemCloudPosCompanyLogo;
	}
	public String getOemCloudPosCompanyLogoMd5() {
		return OemCloudPosCompanyLogoMd5;
	}
	public void setOemCloudPosCompanyLogoMd5(String oemCloudPosCompanyLogoMd5) {
		OemCloudPosCompanyLogoMd5 = oemCloudPosCompanyLogoMd5;
	}
	
}
