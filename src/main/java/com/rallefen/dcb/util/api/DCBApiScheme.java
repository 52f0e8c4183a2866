/*
 * Chooses the server settings for API calls from the packaged config value "api_type" and wraps
 * them in an ApiScheme. A type of 1 picks IDCStrategy, 2 picks DebugStrategy and any other value
 * picks TestStrategy. getDefaultApiScheme builds a fresh scheme and can override its API URL from
 * shared preferences, while setDefaultApiScheme swaps the strategy of an existing scheme. The
 * getters below add nothing to the base class.
 */
package com.rallefen.dcb.util.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.util.PackageUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.api.ApiScheme;
import com.rallefen.framework.util.api.ApiSchemeStrategy;

public class DCBApiScheme extends ApiScheme {

    public DCBApiScheme(ApiSchemeStrategy strategy){
        super(strategy);
    }

    /**
     * Each getter in this run only returns the ApiScheme result unchanged.
     */
    public String getApiUrl() {
        return super.getApiUrl();
    }

    public String getLogUrl() {
        return super.getLogUrl();
    }

    public boolean getIsDeveloping() {
        return super.getIsDeveloping();
    }

    public boolean getDebugLogIsEnable() {
        return super.getDebugLogIsEnable();
    }

    public String getStrategyId() {
        return super.getStrategyId();
    }

    public boolean getApiUrlAddVersionName() {
        return super.getApiUrlAddVersionName();
    }

    public int getStatusOkValue(){
        return super.getStatusOkValue();
    }

    /**
     * api_type 1 selects IDCStrategy, 2 selects DebugStrategy, and any other value selects
     * TestStrategy. Unlike getDefaultApiScheme, a saved api_root_url is not applied.
     */
    @Override
    public void setDefaultApiScheme() {
        final int type = PackageUtil.getConfigInt("api_type");
        ApiSchemeStrategy mStrategy;
        if (1 == type)
            mStrategy = new IDCStrategy();
        else if (2 == type)
            mStrategy = new DebugStrategy();
        else
            mStrategy = new TestStrategy();
        resetStrategy(mStrategy);
    }

    /**
     * Returns a new scheme on every call; nothing is cached here.
     */
    public static ApiScheme getDefaultApiScheme() {
        final int type = PackageUtil.getConfigInt("api_type");
        ApiSchemeStrategy mStrategy;
        if (1 == type)
            mStrategy = new IDCStrategy();
        else if (2 == type)
            mStrategy = new DebugStrategy();
        else
            mStrategy = new TestStrategy();
        SharedPreferences shared = PDWApplicationBase.getInstance().getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // A missing key yields the empty default, which keeps the preset URL.
        String mSiteAddress = shared.getString("api_root_url", "");
        if (!StringUtil.isNullOrEmpty(mSiteAddress))
            mStrategy.setApiUrl(mSiteAddress);
        ApiScheme scheme = new DCBApiScheme(mStrategy);
        return scheme;
    }

}
