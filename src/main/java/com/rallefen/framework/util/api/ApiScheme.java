/*
 * Forwards each configuration getter to a replaceable ApiSchemeStrategy. The rest of the app reads
 * settings through one object while the set behind it can be swapped with resetStrategy.
 * Subclasses decide the starting set in setDefaultApiScheme.
 */
package com.rallefen.framework.util.api;

/**
 * 接口方案：把各项配置转给当前的 ApiSchemeStrategy，可换成另一套。
 */
public abstract class ApiScheme {

    /**
     * Must be non-null before any getter runs, because each getter dereferences it.
     */
    private ApiSchemeStrategy mStrategy;

    public ApiScheme(ApiSchemeStrategy strategy) {
        mStrategy = strategy;
    }

    /**
     * 换成另一套配置
     */
    public void resetStrategy(ApiSchemeStrategy strategy) {
        // Getter calls after this read from the new set.
        mStrategy = strategy;
    }

    /**
     * 按发布配置选出默认的一套
     */
    public abstract void setDefaultApiScheme();

    public String getApiUrl() {
        return mStrategy.getApiUrl();
    }

    public String getLogUrl() {
        return mStrategy.getLogUrl();
    }

    public boolean getIsDeveloping() {
        return mStrategy.getIsDeveloping();
    }

    public boolean getDebugLogIsEnable() {
        return mStrategy.getDebugLogIsEnable();
    }

    public String getStrategyId() {
        return mStrategy.getStrategyId();
    }

    public boolean getApiUrlAddVersionName() {
        return mStrategy.getApiUrlAddVersionName();
    }

    public int getStatusOkValue() {
        return mStrategy.getStatusOkValue();
    }

    public String getGoogle_tracking_Id() {
        return mStrategy.getGoogle_tracking_Id();
    }
}
