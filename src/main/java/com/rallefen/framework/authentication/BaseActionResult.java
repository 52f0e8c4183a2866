package com.rallefen.framework.authentication;

/**
 * 业务操作的结果：ResultCode 为服务器返回的状态（"1" 成功），ResultStateCode 为本地的错误代码
 * （如 "100" 无网络、"101" 服务器无响应），ResultObject 为数据或要显示的消息。
 */
public class BaseActionResult {

    /** 没有服务器状态时为空串：调用处直接 ResultCode.equals("1") */
    public String ResultCode = "";

    public Object ResultObject;

    public String ResultStateCode;
}
