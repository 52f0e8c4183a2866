/*
 * Sends ordering, dish-change and billing commands to the back end and turns each reply into an
 * ActionResult for the caller. Each request method builds a Gson JsonObject of parameters and
 * sends it through ZMQClientUtil.fetchData under a command name. A non-null reply sets ResultCode
 * from its Status, and ResultObject to parsed data, true, or the raw Data. A null reply sets
 * ResultStateCode "100" when the network is down and "101" otherwise. doOrder also rewrites the
 * dish list before sending, and after a plain successful order it clears the locally held dishes
 * through OrderDishMgr.
 */
package com.rallefen.dcb.business.request;

import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.ConfirmDishModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishModel;
import com.rallefen.dcb.model.viewmodel.ReasonModel;
import com.rallefen.dcb.util.ZMQClientUtil;
import com.rallefen.framework.app.JsonResult;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.StringUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderReq {

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static OrderReq _INSTANCE;

	/**
	 * Log tag passed to every EvtLog call in this class.
	 */
	private static final String TAG = "OrderService";
	
	/**
	 * Values a caller can pass as returnType to getReasonList, which sends them unchanged as
	 * ReasonType.
	 */
	public static final int REASON_TYPE_RETURN = 1;
	public static final int REASON_TYPE_FREE = 2;
	
	/**
	 * 获取单例对象
	 * 
	 * @return
	 */
	public static OrderReq getInstance() {
		// The instance is only built here, so it exists once the first caller has returned.
		if (_INSTANCE == null) {
			_INSTANCE = new OrderReq();
		}
		return _INSTANCE;
	}
	

	
	
	//region 自由点
	
	
	/**
	 * 获取订单信息（点单）
	 * 
	 * @param orderId
	 */
	public ActionResult getOrderDetail(String orderId) {
		ActionResult result = new ActionResult();
		JsonObject obj = new JsonObject();
		obj.addProperty("OrderId", orderId);
		// A null reply is taken as no answer from the service and is classified in the else branch
		// below.
		JsonResult jsonResult = ZMQClientUtil.fetchData("GetOrderInfo",obj);
		try {
			if (jsonResult != null) {
				if (jsonResult.isOK()) {
					OrderedDishJsonViewModel model = (OrderedDishJsonViewModel) jsonResult
							.getData(new TypeToken<OrderedDishJsonViewModel>() {
							}.getType());//解析数据
					// DishList must be present in the parsed model; a missing list throws here and
					// the catch reports "100".
					int size = model.DishList.size();
					double dishSum = 0;
					for (int i = 0; i < size; i++) {						
						OrderedDishModel tDish=model.DishList.get(i);
						// Only ordinary dishes and multi-element package main dishes are counted.
						// A dish with IsConfirmWeight 1 adds its DishNum, and any other counted
						// dish adds 1. Example: a confirmed weighed dish with DishNum 2, a plain
						// dish with DishNum 3, and a single-element package sub-dish give 2 + 1 +
						// 0 = 3.
						if (!tDish.isPackageSubDish()||tDish.isMultiChild()) {//1.如果是普通菜品或者多元素套餐主菜->真实点菜数加1
							dishSum +=tDish.IsConfirmWeight==1? tDish.DishNum : 1;
						}
					}
					model.setAllDishNum(dishSum);
					result.ResultObject = model;//已点菜品列表展示
				}
				else {
					// On a failed status the reply's Data is passed through unparsed, for the
					// caller to read the error.
					result.ResultObject = jsonResult.Data;
				}
				result.ResultCode = jsonResult.Status;
			} else {
				// "100" means no network; "101" means the network is up but the service gave no
				// reply.
				if (!NetUtil.isNetworkAvailable())
					result.ResultStateCode = "100";
				else
					result.ResultStateCode = "101";
			}
		} catch (Exception e) {
			// Parse or runtime failures are reported with the same "100" code as a missing
			// network.
			result.ResultStateCode = "100";
			EvtLog.w(TAG, e);
		}
		return result;
	}
	
	/**
	 * 给菜品发催菜推送
	 */
	public ActionResult doRemindDish(String orderDishId) {
		ActionResult result = new ActionResult();
		JsonObject obj = new JsonObject();
		obj.addProperty("OrderDishId", orderDishId);

		JsonResult jsonResult = ZMQClientUtil.fetchData("ReminderDish",obj);
		try {
			if (jsonResult != null) {
				if (jsonResult.isOK()) {
					// The remind command returns no payload, so success is reported as plain true.
					result.ResultObject = true;
				} else {
					result.ResultObject = jsonResult.Data;
				}
				result.ResultCode = jsonResult.Status;
			} else {
				if (!NetUtil.isNetworkAvailable()) {
					result.ResultStateCode = "100";
				} else {
					result.ResultStateCode = "101";
				}
			}
		} catch (Exception e) {
			result.ResultStateCode = "100";
			EvtLog.w(TAG, e);
		}
		return result;

	}
	
	/**
	 * 设置或取消赠菜
	 * 
	 * @param orderDishId
	 * @param orderId
	 * @param DishFreeReasonId
	 * @param DishFreeReason
	 */
	public ActionResult setOrCanelFreeDish(String orderDishId, String orderId, int DishFreeReasonId, String DishFreeReason, String freeDishNum) {
		
		// A null reason is replaced with an empty string, so the DishFreeReason property is always
		// a string.
		if (DishFreeReason == null) {
			DishFreeReason = "";
		}

		ActionResult result = new ActionResult();
		JsonObject obj = new JsonObject();
		obj.addProperty("OrderDishId", orderDishId);
		obj.addProperty("DiningOrderId", orderId);
		obj.addProperty("DishFreeReason", DishFreeReason);
		obj.addProperty("DishFreeReasonId", DishFreeReasonId);
		// The dish count is sent as the caller's string, unchanged and unchecked.
		obj.addProperty("DishNum", freeDishNum);
		
		JsonResult jsonResult = ZMQClientUtil.fetchData("SetOrCanelFreeDish",obj);
		try {
			
			if (jsonResult != null) {
				if (jsonResult.isOK()) {
					result.ResultObject = true;
				} else {
					result.ResultObject = jsonResult.Data;
				}
				result.ResultCode = jsonResult.Status;
			} else {
				if (!NetUtil.isNetworkAvailable()) {
					result.ResultStateCode = "100";
				} else {
					result.ResultStateCode = "101";
				}
			}
		} catch (Exception e) {
			result.ResultStateCode = "100";
			EvtLog.w(TAG, e);
		}
		
		return result;
	}
	
	
	


	//endregion
	
	//region 退菜 
	
	/**
	 * 获取原因列表
	 * 
	 * @param returnType
	 */
	public ActionResult getReasonList(int returnType) {
		ActionResult result = new ActionResult();
		
		JsonObject obj = new JsonObject();
		obj.addProperty("ReasonType", returnType);

		JsonResult jsonResult = ZMQClientUtil.fetchData("GetReasonList", obj);
		try {
			if (jsonResult != null) {
				if (jsonResult.isOK()) {
					// Only the ReasonList entry of the reply's data is read, as a list of
					// ReasonModel.
					result.ResultObject = jsonResult.getData("ReasonList",
							new TypeToken<List<ReasonModel>>() {}.getType());
				} else {
					result.ResultObject = jsonResult.Data;
				}
				result.ResultCode = jsonResult.Status;
			} else {
				if (!NetUtil.isNetworkAvailable()) {
					result.ResultStateCode = "100";
				} else {
					result.ResultStateCode = "101";
				}
			}

		} catch (Exception e) {
			result.ResultStateCode = "100";
			EvtLog.w(TAG, e);
		}

		return result;
	}

	
	/**
	 * 单个退菜  
	 * @param orderId
	 * @param orderDishId
	 * @param returnNum
	 * @param reasonid-原因ID
	 * @param remark-备注
	 */
	public ActionResult returnDish(String orderId, String orderDishId,
			String returnNum, int reasonid, String remark,int isLostMaterial,int isPrintKit) {

		// The debug line logs the text remark only; the reason id and the two flags are left out.
		EvtLog.d(TAG, "OrderID:" + orderId + " DishID:" + orderDishId + " DishNum:"
				+ returnNum + " ReturnReason:" + remark);

		ActionResult result = new ActionResult();

		JsonObject obj = new JsonObject();
		obj.addProperty("OrderDishId", orderDishId);
		obj.addProperty("DiningOrderId", orderId);
		obj.addProperty("DishNum", returnNum);
		obj.addProperty("DishReturnReason", remark);
		obj.addProperty("DishReturnReasonId", reasonid);
		obj.addProperty("DishReturnReasonId", reasonid);
		// Both flags are forwarded as ints exactly as given.
		obj.addProperty("IsLostMaterial", isLostMaterial);
		obj.addProperty("IsPrintKit", isPrintKit);
		
		JsonResult jsonResult = ZMQClientUtil.fetchData("ReturnDish", obj);

		try {
			if (jsonResult != null) {
				if (jsonResult.isOK()) {
					result.ResultObject = true;
				} else {
					result.ResultObject = jsonResult.Data;
				}
				result.ResultCode = jsonResult.Status;
			} else {
				if (!NetUtil.isNetworkAvailable()) {
					result.ResultStateCode = "100";
				} else {
					result.ResultStateCode = "101";
				}
			}
		} catch (Exception e) {
			result.ResultStateCode = "100";
			EvtLog.w(TAG, e);
		}
		return result;

	}
	//endregion
	
	//region 称重菜
	/**
	 * 确认称重
	 * 
	 * @param orderDishId
	 * @param weight
	 * @return
	 */
	public ActionResult doConfirmWeight(String orderDishId, String weight) {
		ActionResult result = new ActionResult();

		JsonObject obj = new JsonObject();
		obj.addProperty("OrderDishId", orderDishId);
		// The weight goes out as the caller's string, with no numeric check.
		obj.addProperty("Weight", weight);

		JsonResult jsonResult = ZMQClientUtil.fetchData("ConfirmWeight", obj);
		try {
			if (jsonResult != null) {
				if (jsonResult.isOK()) {
					result.ResultObject = true;
				} else {
					result.ResultObject = jsonResult.Data;
				}
				result.ResultCode = jsonResult.Status;
			} else {
				if (!NetUtil.isNetworkAvailable()) {
					result.ResultStateCode = "100";
				} else {
					result.ResultStateCode = "101";
				}
			}
		} catch (Exception e) {
			result.ResultStateCode = "100";
			EvtLog.w(TAG, e);
		}
		return result;
	}
	//endregion
	
	//region 换台
	/**
	 * 修改菜品餐台
	 * 
	 * @param originalTableId
	 * @param originalDiningOrderId
	 * @param aimTableId
	 * @param aimOrderId
	 */
	public ActionResult changeDishDiningTable(String orderDishId,String originalTableId,String originalDiningOrderId,String aimTableId,String aimOrderId) {
		ActionResult result = new ActionResult();
		JsonObject obj = new JsonObject();
		obj.addProperty("OrderDishId", orderDishId);//点菜编号
		obj.addProperty("OriginalDiningOrderId", originalDiningOrderId);//原订单编号
		obj.addProperty("OriginalTableId", originalTableId);//原餐台编号
		obj.addProperty("AimTableId", aimTableId);//目标餐台编号
		obj.addProperty("AimOrderId", aimOrderId);//目标订单编号
		JsonResult jsonResult = ZMQClientUtil.fetchData("ChangeDishDiningTable", obj);
		try {
			if (jsonResult != null) {
				if (jsonResult.isOK()) {
					// Success carries no payload, so the result is just true.
					result.ResultObject = true;
				} else {
					result.ResultObject = jsonResult.Data;
				}
				result.ResultCode = jsonResult.Status;
			} else {
				if (!NetUtil.isNetworkAvailable()) {
					result.ResultStateCode = "100";
				} else {
					result.ResultStateCode = "101";
				}
			}
		} catch (Exception e) {
			result.ResultStateCode = "100";
			EvtLog.w(TAG, e);
		}
		return result;
	}
	//endregion
	
	
	//region 下单
	public static final String MARK=",";
	
	
	/**
	 * 下单
	 * 
	 * @param mOrderDishList -菜品集合
	 */
	public ActionResult doOrder(String url, List<OrderDishDataModel> mOrderDishList,boolean isConfirm,String loginUserId) {
		// The url argument is overwritten further down, so the command sent depends only on
		// isConfirm.
		ActionResult result = new ActionResult();
		// A null or empty list fails with "102" and sends no request.
		if (mOrderDishList == null || mOrderDishList.size() <= 0){
			result.ResultStateCode = "102";
			return result;
		}

		JsonObject obj = new JsonObject();
		JSONArray jsonarray = new JSONArray();
		// Stays 0 unless some dish carries a positive online order id.
		long onlineOrderId=0;
		try {
			// Runs before serialization so each single-element package sub-dish already holds its
			// parent's special-price flag when its fields are read.
			checkData(mOrderDishList);
			// One timestamp for the whole batch, so every dish with no token gets the same token.
			// The caller's models are changed in place.
			long time = System.currentTimeMillis();
			for (int i = 0; i < mOrderDishList.size(); i++) {
				OrderDishDataModel mTemp = mOrderDishList.get(i);
				JSONObject json = new JSONObject();	
				if(mTemp.OrderToken==null||mTemp.OrderToken==0){//如果令牌为0
					mTemp.OrderToken = time;
				}
				// The first positive id wins. Example: dishes with ids 0, 7, 9 give onlineOrderId
				// 7.
				if(mTemp.OnlineOrderId>0&&onlineOrderId==0) {
					onlineOrderId = mTemp.OnlineOrderId;
				}
				
 
				// Each comma-joined cooking field becomes a JSON array. "a,b" gives ["a","b"], and
				// null or empty gives [].
				JSONArray cookingIdArray=getJsonArray(mTemp.DishCookingId);
				JSONArray cookingPriceArray=getJsonArray(mTemp.DishCookingUtilPrice);
				JSONArray cookingArray=getJsonArray(mTemp.DishCooking);
				JSONArray cookingNumArray=getJsonArray(mTemp.DishCookingNum);
				json.put("OrderDishId", mTemp.OrderDishId);
				json.put("OnlineOrderId", mTemp.OnlineOrderId);
				json.put("OnlineOrderDishId", mTemp.OnlineOrderDishId);
				json.put("DishId", mTemp.DishId);
				json.put("DishName", mTemp.DishName);
				json.put("DishNum", mTemp.DishNum);
				// The price goes out as a string built from getLastPrice.
				json.put("DishPrice", "" + mTemp.getLastPrice());
				json.put("DishPortionsId", mTemp.DishPortionsId);
				json.put("DishCooking", cookingArray);//此处需要转成JSONArray格式
				json.put("DishCookingId",cookingIdArray);//此处需要转成JSONArray格式
				json.put("DishCookingNum",cookingNumArray);//此处需要转成JSONArray格式
				json.put("CookingPriceGather",cookingPriceArray);//此处需要转成JSONArray格式
				json.put("IsTakeOut", mTemp.IsTakeOut);
			
				if (mTemp.isPackage()) {
					// A package dish's kitchen remark is built by OrderDishMgr from the whole
					// list, not from this dish alone.
					json.put("KitchenRemark", OrderDishMgr.getInstance().getPackageDishKitchenRemark(mTemp, mOrderDishList));
				}
				else{
					json.put("KitchenRemark", mTemp.getKitchenRemark());
				}
				// Empty or null link ids are sent as "0" rather than left out.
				if(StringUtil.isNullOrEmpty(mTemp.BelongOrderDishId)){
					json.put("BelongOrderDishId", "0");
				}
				else{
					json.put("BelongOrderDishId", mTemp.BelongOrderDishId);
				}
				if(StringUtil.isNullOrEmpty(mTemp.PackageDishId)){
					json.put("PackageDishId", "0");
				}
				else{
					json.put("PackageDishId", mTemp.PackageDishId);
				}
				if(StringUtil.isNullOrEmpty(mTemp.getReplacePackageDishId())){
					json.put("ReplacePackageDishId", "0");
				} else{
					json.put("ReplacePackageDishId", mTemp.getReplacePackageDishId());
				}
				// Discount must be non-null here. The value -1 is sent as "100", and any other
				// value as its decimal string, e.g. 85 as "85".
				if(mTemp.Discount.intValue()==-1){
					json.put("Discount", "100");
				}
				else{
					json.put("Discount", "" + mTemp.Discount);
				}
				// 服务员Id，菜品未指定时使用当前登录用户
				if(StringUtil.isNullOrEmpty(mTemp.getWaiterId())){
					json.put("WaiterId", loginUserId);
				}else{
					json.put("WaiterId", mTemp.getWaiterId());
				}
				
				json.put("DishProperty", mTemp.DishProperty);
				json.put("TeaFeeType", mTemp.getTeaFeeType());
				jsonarray.put(json);
				
				
			}
		} catch (JSONException e) {
			// A serialization failure also reports "102", and no request is sent.
			result.ResultStateCode = "102";
			EvtLog.w(TAG, "doOrder " + e);
			return result;
		}
		

		// Only a plain order carries a token, and it is taken from the first dish; a confirm
		// request omits it.
		if(!isConfirm){
			obj.addProperty("OrderToken", String.valueOf(mOrderDishList.get(0).OrderToken));	
		}
		// The order ids come from the first dish alone, so the list is expected to belong to one
		// dining order.
		obj.addProperty("DiningOrderIds", mOrderDishList.get(0).DiningOrderId);
		// The dish array is embedded as a JSON string inside the Gson object, not as a nested
		// array.
		obj.addProperty("DishInfo", jsonarray.toString());
		obj.addProperty("OnlineOrderId", onlineOrderId);
		EvtLog.d(TAG, "doOrder " + jsonarray.toString());

		
		if(isConfirm){
			url="DoOrderConfirm";
		}else{
			url="DoOrder";
		}
		
		JsonResult jsonResult = ZMQClientUtil.fetchData(url, obj);
		try {
			if (jsonResult != null) {
				if (jsonResult.isOK()) {
					if (isConfirm) {
						String key = "DishInfoList";
						// A reply without DishInfoList still yields an empty list, so confirm
						// callers always receive a list.
						if (jsonResult.hasDataOfKey(key)) {
							result.ResultObject = jsonResult
									.getData(key,
											new TypeToken<List<ConfirmDishModel>>() {
											}.getType());
						} else {
							List<ConfirmDishModel> confirmDishList = new ArrayList<ConfirmDishModel>();
							result.ResultObject = confirmDishList;
						}
					} else {
						// The local dish list is deleted only after a successful plain order;
						// confirm requests leave it in place.
						result.ResultObject = true;
						// 删除已下单的菜品集合--仅在下单时删除
						OrderDishMgr.getInstance().deleteOrderInfo(
								mOrderDishList.get(0).DiningOrderId, true);
					}
					
				} else {
					result.ResultObject = jsonResult.Data;
				}

				// Statuses "1", "0" and "3" are passed through as ResultCode. Any other status,
				// e.g. "5", gives ResultCode "0" with ResultStateCode "5". A null Status throws
				// and the catch reports "100".
				if(jsonResult.Status.equals("1")){
					result.ResultCode = jsonResult.Status;
				}else if(jsonResult.Status.equals("0")||jsonResult.Status.equals("3")){
					result.ResultCode = jsonResult.Status;
				}else {
					// 其他状态码作为错误码返回
					result.ResultCode = "0";
					result.ResultStateCode = jsonResult.Status;
				}
				
			} else {
				if (!NetUtil.isNetworkAvailable()) {
					result.ResultStateCode = "100";
				} else {
					result.ResultStateCode = "101";
				}
			}
		} catch (Exception e) {
			result.ResultStateCode = "100";
			EvtLog.w(TAG, "doOrder " + e);
		}
		
		
		return result;
	}


	/**
	 * 把菜品属性转成JSONarray
	 * @param mTemp
	 * @return
	 */
	private JSONArray getJsonArray(String mTemp) {
		// Always returns an array, never null. String.split drops trailing empty pieces, so
		// "a,,b," gives ["a","","b"].
		JSONArray jsonArray=new JSONArray();
		if (!StringUtil.isNullOrEmpty(mTemp)) {
			String strArray[] = mTemp.split(MARK);
			
			for (int j=0;j<strArray.length;j++) {
				jsonArray.put(strArray[j]);
			}
		}
		return jsonArray;
	}
	
	/**
	 * For each package sub-dish that is not multi-child, scans the list for the dish whose
	 * OrderDishId equals its BelongOrderDishId and copies that dish's special-price flag. The
	 * first match wins, and with no match the flag is left unchanged. A null OrderDishId on a
	 * scanned dish throws.
	 */
	private void checkData(List<OrderDishDataModel> orderList)
	{
     if (orderList != null ) {
		
			for (int i = 0; i < orderList.size(); i++) {
				OrderDishDataModel tempOrder=orderList.get(i);
				if (tempOrder.isPackageSubDish() && !tempOrder.isMultiChild()) {
					for (int j = 0; j < orderList.size(); j++) {
						OrderDishDataModel temp=orderList.get(j);
						if (temp.OrderDishId.equals(tempOrder.BelongOrderDishId)) {
							tempOrder.setIsSpecialPrice(temp.isSpecialPrice());
							break;
						}
					}
				}
			}
			
		}
		
	}
    //endregion
	

	//region 取餐
	/**
	 * 确认取餐
	 * 
	 * @param orderId
	 * @param orderDishId
	 * @return
	 */
	public ActionResult takeOrderDish(String orderId, String orderDishId) {
		ActionResult result = new ActionResult();

		JsonObject obj = new JsonObject();
		obj.addProperty("OrderDishId", orderDishId);
		obj.addProperty("DiningOrderId", orderId);

		// Taking a dish needs both the dish id and its dining order id; success carries no
		// payload.
		JsonResult jsonResult = ZMQClientUtil.fetchData("TakeOrderDish", obj);

		try {
			if (jsonResult != null) {
				if (jsonResult.isOK()) {
					result.ResultObject = true;
				} else {
					result.ResultObject = jsonResult.Data;
				}
				result.ResultCode = jsonResult.Status;
			} else {
				if (!NetUtil.isNetworkAvailable()) {
					result.ResultStateCode = "100";
				} else {
					result.ResultStateCode = "101";
				}
			}
		} catch (Exception e) {
			result.ResultStateCode = "100";
			EvtLog.w(TAG, e);
		}

		return result;
	}
	//endregion

	
	//region 其他接口

	/**
	 * 获取茶位费列表
	 */
	public ActionResult getTeaFeeList(String orderId) {
		ActionResult result = new ActionResult();
		String url = "GetTeaFeeList";

		JsonObject obj = new JsonObject();
		obj.addProperty("DiningOrderId", orderId);
		JsonResult jsonResult = ZMQClientUtil.fetchData(url, obj);
		try {
			if (jsonResult != null) {
				if (jsonResult.isOK()) {
					// The TeaFeeList entry is parsed with the same model used for ordered dishes.
					result.ResultObject = jsonResult
							.getData(
									"TeaFeeList",
									new TypeToken<List<OrderDishDataModel>>() {}.getType());
				} else {
					result.ResultObject = jsonResult.Data;
				}

				result.ResultCode = jsonResult.Status;
			} else {
				if (!NetUtil.isNetworkAvailable())
					result.ResultStateCode = "100";
				else
					result.ResultStateCode = "101";
			}
		} catch (Exception e) {
			result.ResultStateCode = "100";
			EvtLog.w(TAG, e);
		}
		return result;
	}
	
	/**
	 * 打账单
	 * 
	 * @param orderId
	 */
	public ActionResult doPrintTableBill(String orderId) {
		ActionResult result = new ActionResult();
		String url = "PrintTableBill";

		JsonObject obj = new JsonObject();
		obj.addProperty("DiningOrderId", orderId);

		JsonResult jsonResult = ZMQClientUtil.fetchData(url, obj);
		try {
			if (jsonResult != null) {
				if (jsonResult.isOK()) {
					result.ResultObject = true;
				} else {
					result.ResultObject = jsonResult.Data;
				}
				result.ResultCode = jsonResult.Status;
			} else {
				if (!NetUtil.isNetworkAvailable()) {
					result.ResultStateCode = "100";
				} else {
					result.ResultStateCode = "101";
				}
			}

		} catch (Exception e) {
			result.ResultStateCode = "100";
			EvtLog.w(TAG, e);
		}

		return result;

	}

	/**
	 * 后台判断单号是否有菜品
	 */
	public ActionResult isOrderHasDishes(String orderId) {
		ActionResult result = new ActionResult();
		String url = "IsOrderHasDishes";

		JsonObject obj = new JsonObject();
		obj.addProperty("DiningOrderId", orderId);

		JsonResult jsonResult = ZMQClientUtil.fetchData(url, obj);
		try {
			if (jsonResult != null) {
				// The raw Data is returned whatever the status, and the caller interprets whether
				// the order has dishes.
				result.ResultObject = jsonResult.Data;
				result.ResultCode = jsonResult.Status;
			} else {
				if (!NetUtil.isNetworkAvailable()) {
					result.ResultStateCode = "100";
				} else {
					result.ResultStateCode = "101";
				}
			}
		} catch (Exception e) {
			result.ResultStateCode = "100";
			EvtLog.w(TAG, e);
		}

		return result;
	}

	public ActionResult isOrderHasTea(String diningOrderId) {
		ActionResult result = new ActionResult();
		String url = "IsOrderHasTea";

		JsonObject obj = new JsonObject();
		obj.addProperty("DiningOrderId", diningOrderId);

		JsonResult jsonResult = ZMQClientUtil.fetchData(url, obj);
		try {
			if (jsonResult != null) {
				// As with isOrderHasDishes, Data and Status are passed through unparsed for the
				// caller to judge.
				result.ResultObject = jsonResult.Data;
				result.ResultCode = jsonResult.Status;
			} else {
				if (!NetUtil.isNetworkAvailable()) {
					result.ResultStateCode = "100";
				} else {
					result.ResultStateCode = "101";
				}
			}
		} catch (Exception e) {
			result.ResultStateCode = "100";
			EvtLog.w(TAG, e);
		}

		return result;
	}
	//endregion

}
