/*
 * onAsyncRun runs in the background; ActionProcessor passes its result to onSuccess or onError.
 */
package com.rallefen.dcb.component.authentication;

public interface IActionListener{
	public void onSuccess(ActionResult result);		//成功回调函数
	public void onError(ActionResult result);		//出错调用函数
	public ActionResult onAsyncRun(); 			//后台执行的任务
}
