/*
 * Contract for one set of API settings, read through ApiScheme. setApiUrl is its only mutator.
 */
package com.rallefen.framework.util.api;

/**
 * 一套接口配置（服务器地址、日志地址、开关）的来源
 */
public interface ApiSchemeStrategy {

    String getApiUrl();

    void setApiUrl(String apiUrl);

    String getLogUrl();

    boolean getIsDeveloping();

    boolean getDebugLogIsEnable();

    String getStrategyId();

    boolean getApiUrlAddVersionName();

    int getStatusOkValue();

    String getGoogle_tracking_Id();

    boolean isEmail_log_enable();

    boolean isError_log_enable();
}
