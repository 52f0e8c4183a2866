package com.rallefen.framework.test.mock;

/**
 * 一条模拟数据：接口地址（"DCB/..." 结尾部分）和请求参数串（"a=1&b=2"）。
 */
public class MockModel {

    public String URL;

    public String ParamsStr;
}
