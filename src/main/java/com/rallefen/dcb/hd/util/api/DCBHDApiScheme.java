/*
 * Wraps an ApiSchemeStrategy as the app's API scheme and picks that strategy from the packaged
 * api_type setting. getDefaultApiScheme builds a new scheme and lets a saved api_root_url replace
 * the strategy's API address. setDefaultApiScheme instead swaps the strategy of an existing scheme
 * in place.
 */
package com.rallefen.dcb.hd.util.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.util.PackageUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.api.ApiScheme;
import com.rallefen.framework.util.api.ApiSchemeStrategy;

public class DCBHDApiScheme extends ApiScheme{

	public DCBHDApiScheme(ApiSchemeStrategy strategy) {
		super(strategy);
	}
	
	/**
	 * 得到接口的域名
	 * @return
	 */
	public String getApiUrl(){
		// This getter and the ones below only call the ApiScheme versions unchanged.
		return super.getApiUrl();
	}
	
	public String getLogUrl(){
		return super.getLogUrl();
	}
	
	public boolean getIsDeveloping(){
		return super.getIsDeveloping();
	}

	/**
	 * 得到调试日志开启的状态
	 * @return
	 */
	public boolean getDebugLogIsEnable(){
		return super.getDebugLogIsEnable();
	}
	
	/**
	 * 获取接口方案类型
	 * @return
	 */
	public String getStrategyId(){
		return super.getStrategyId();
	}

	/**
	 * 接口指向地址是否增加版本名称
	 * @return
	 */
	public boolean getApiUrlAddVersionName() {
		
		return super.getApiUrlAddVersionName();
	}

	public int getStatusOkValue() {
		return super.getStatusOkValue();
	}

	/**
	 * Maps api_type 1 to IDCHDStrategy, 2 to DebugHDStrategy and everything else to TestHDStrategy.
	 * It does not apply the saved api_root_url.
	 */
	public void setDefaultApiScheme() {
		ApiSchemeStrategy mStrategy;
    	
    	int type = PackageUtil.getConfigInt("api_type");
    	/**
    	 * 根据发布包类型确定接口方案
    	 */
    	if(1 == type){
    		mStrategy = new IDCHDStrategy();
	    }else if(2 == type){
	    	mStrategy = new DebugHDStrategy();
	    }else {
	    	mStrategy = new TestHDStrategy();
	    }
		
		this.resetStrategy(mStrategy);
		
	}
	
	/**
	 * 得到默认接口方案
	 * @return
	 */
	public static ApiScheme getDefaultApiScheme(){
		
		ApiSchemeStrategy mStrategy;
    	
    	int type = PackageUtil.getConfigInt("api_type");
    	/**
    	 * 根据发布包类型确定接口方案
    	 */
    	 if(1 == type){//正式版
    		mStrategy = new IDCHDStrategy();
	    }else if(2 == type){//测试版
	    	mStrategy = new DebugHDStrategy();
	    }else {
	    	mStrategy = new TestHDStrategy();
	    }
    	 
    	 /**
    	  * 从SharedPreferences中获取开发者自定义接口根地址
    	  */
    	 SharedPreferences pref = PDWApplicationBase.getInstance().getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME,Context.MODE_PRIVATE);
		
		// An empty or missing value keeps the strategy's built-in API address; any other value
		// replaces it.
		String mSiteAddress = pref.getString("api_root_url", "");
		if(!StringUtil.isNullOrEmpty(mSiteAddress)){
			// For api_type 1 this writes into IDCHDStrategy's class-wide model, so later
			// IDCHDStrategy instances in the process also carry the saved address.
			mStrategy.setApiUrl(mSiteAddress);
		}
		/**
		 * 返回实例化接口方案信息
		 */
    	ApiScheme scheme = new DCBHDApiScheme(mStrategy);
    	
    	return scheme;
	}

}
