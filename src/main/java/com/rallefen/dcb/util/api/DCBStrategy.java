/*
 * Adapts one ApiConfigModel to ApiSchemeStrategy: every getter reads the matching model field, and
 * setApiUrl is the only write. The model is kept by reference, not copied, so presets that pass a
 * static model share its values among all their instances.
 */
package com.rallefen.dcb.util.api;

import com.rallefen.framework.util.api.ApiConfigModel;
import com.rallefen.framework.util.api.ApiSchemeStrategy;

public class DCBStrategy implements ApiSchemeStrategy {

    /**
     * Never reassigned after construction; a null model would fail on the first getter call.
     */
    private ApiConfigModel mApiConfigodel;

    public DCBStrategy(ApiConfigModel model){
        this.mApiConfigodel = model;
    }

    @Override
    public String getApiUrl(){
        return mApiConfigodel.getApi_url();
    }

    @Override
    public void setApiUrl(String mSiteAddress){
        // Writes into the shared model, so other holders of the same model see the new URL at
        // once.
        mApiConfigodel.setApi_url(mSiteAddress);
    }

    @Override
    public String getLogUrl(){
        return mApiConfigodel.getLog_url();
    }

    @Override
    public boolean getIsDeveloping() {
        return mApiConfigodel.isIs_developing();
    }

    @Override
    public boolean getDebugLogIsEnable(){
        return mApiConfigodel.isDebug_log_is_enable();
    }

    @Override
    public String getStrategyId() {
        return mApiConfigodel.getId();
    }

    @Override
    public boolean getApiUrlAddVersionName() {
        return mApiConfigodel.isApi_url_add_version_name();
    }

    @Override
    public int getStatusOkValue() {
        return mApiConfigodel.getStatus_ok_value();
    }

    @Override
    public String getGoogle_tracking_Id() {
        return mApiConfigodel.getGoogle_tracking_Id();
    }

    @Override
    public boolean isEmail_log_enable() {
        return mApiConfigodel.isEmail_log_enable();
    }

    @Override
    public boolean isError_log_enable() {
        return mApiConfigodel.isError_log_enable();
    }
}
