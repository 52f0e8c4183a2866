/*
 * Fetches dish catalogue, dish detail, package contents and set-menu data through
 * ZMQClientUtil.fetchData and wraps each reply in an ActionResult. Every request method follows
 * the same shape: an OK reply puts parsed models in ResultObject, a non-OK reply puts the raw Data
 * there, and ResultCode copies the reply Status. A null reply sets ResultStateCode to "100" when
 * the network is down and to "101" otherwise, and an exception also gives "100". The newer
 * dish-list path merges live per-dish status with basic dish data read from a file cache, writes
 * replies to that cache, and falls back to it on state "100". That path also starts a background
 * thread that fetches each package dish's contents so that they are cached too.
 */
package com.rallefen.dcb.business.request;

import android.content.Context;
import android.os.Handler;

import com.rallefen.dcb.business.manager.DishMgr;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.datamodel.DishTypeModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishCookingGroupModel;
import com.rallefen.dcb.model.viewmodel.DishImportJsonViewModel;
import com.rallefen.dcb.model.viewmodel.DishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.DishPortionModel;
import com.rallefen.dcb.model.viewmodel.PackageDishViewModel;
import com.rallefen.dcb.model.viewmodel.PackageViewModel;
import com.rallefen.dcb.model.viewmodel.ReplaceDefaultListModel;
import com.rallefen.dcb.util.ServerApiConstant;
import com.rallefen.dcb.util.ZMQClientUtil;
import com.rallefen.framework.app.JsonResult;
import com.rallefen.framework.util.DefaultPDWHttpClient;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.StringUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DishReq {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards, so the two
     * flags below are shared by every caller.
     */
    private static DishReq _INSTANCE;
    private static final String TAG = "DishService";
    
    /**
     * Default path for the three-argument getDishList; false sends it to getDishListFromWeb rather
     * than the old endpoint.
     */
    private boolean getDataByOld = false;
    /**
     * When true, the new path writes its reply to the file cache and reads that cache back when
     * the request ends in state "100".
     */
    private boolean mIsGetCacheData = true;

    public static DishReq getInstance() {
        if (_INSTANCE == null)
            _INSTANCE = new DishReq();
        return _INSTANCE;
    }

    /**
     * Calls GetOutDishList with no post data; on OK the "OutDishList" field is parsed into a List
     * of DishModel.
     */
    public ActionResult getEmptyDishList() {
        ActionResult result = new ActionResult();
        JsonResult   jsonResult = ZMQClientUtil.fetchData("GetOutDishList", null);
        try {
            if (jsonResult != null ) {
                if (jsonResult.isOK()) {                
                    result.ResultObject =  jsonResult.getData("OutDishList", new TypeToken<List<DishModel>>() {}.getType());
                } else {
                    result.ResultObject = jsonResult.Data;
                }
                result.ResultCode = jsonResult.Status;
            } else {
                // A missing reply is classified by connectivity: "100" means no network, "101"
                // means the network was up but nothing usable came back.
                if(!NetUtil.isNetworkAvailable()) {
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
	 * Uses the getDataByOld field, which is false here, with a null action name, so each path's
	 * default action is used.
	 */
	public ActionResult getDishList(Context context, String diningTableId, Handler handler) {
		return getDishList(context, null, diningTableId, handler, getDataByOld);
	}
	
	/**
	 * Forces the old path with an empty table id, so GetDishList is sent without any DiningTableId
	 * property.
	 */
	public ActionResult getDishList(Context context, Handler handler) {
		return getDishList(context, null, "", handler, true);
	}
	
	/**
	 * Routes to the old or new fetch; a null or empty actionName becomes GetDishList on the old
	 * path and GetDishExtraList on the new one.
	 */
	public ActionResult getDishList(Context context, String actionName, String diningTableId, Handler handler, boolean getDataByOld) {
		if (getDataByOld) {
			return getDishListFromWebOld(context, actionName, diningTableId);
		} else {
			return getDishListFromWeb(context, actionName, diningTableId);
		}
	}

	/**
	 * Always takes the new merge-and-cache path, whatever getDataByOld holds.
	 */
	public ActionResult getDishListForHD(Context context, String actionName,
			String diningTableId) {
		return getDishListFromWeb(context, actionName, diningTableId);
	}
	
	/**
	 * Fetches live dish status, merges it with cached basic data through combineDishList, warms
	 * package caches on a thread, and on state "100" rebuilds the result from the cached reply.
	 */
	private ActionResult getDishListFromWeb(Context context, String actionName, String diningTableId) { 
        ActionResult result = new ActionResult();
        DishJsonViewModel dishJsonModel = new DishJsonViewModel();
        if (StringUtil.isNullOrEmpty(actionName))
                actionName = "GetDishExtraList";
		
        JsonObject postData = new JsonObject();
        // A missing table id is sent as the number 0 rather than being left out, unlike the old
        // path.
        if (!StringUtil.isNullOrEmpty(diningTableId))
        	postData.addProperty("DiningTableId", diningTableId) ;
        else
        	postData.addProperty("DiningTableId", 0) ;
        
        JsonResult   jsonResult = ZMQClientUtil.fetchData(actionName, postData);
        try{
            if (jsonResult != null ) {
                if (jsonResult.isOK()) {     
                	// Any missing JSON key or unreadable cache here throws into the catch below,
                	// which sets "100" and so triggers the cache fallback further down.
                	combineDishList(result, dishJsonModel, jsonResult);           
                	if(mIsGetCacheData )
                	{
	                	// The cache key is the GetDishExtraList URL with null params, whatever
	                	// actionName was requested, so every successful reply on this path
	                	// overwrites the same entry.
	                	String aciontFullName = ServerApiConstant.getAPIUrl(DCBApplication.SERVICE
	                			+ "/" + "GetDishExtraList");
	   	                
	   	            	HashMap<String, String> paramsmap0 = null;
	   	            	
	   	                DefaultPDWHttpClient.cacheDataToFile(aciontFullName, paramsmap0,
	   	                		jsonResult.JsonString, false);
	   	        	}
                } else {
                    result.ResultObject = jsonResult.Data;
                }
                result.ResultCode = jsonResult.Status;
            } else {
                if(!NetUtil.isNetworkAvailable()) {
                    result.ResultStateCode = "100";
                } else {
                    result.ResultStateCode = "101";
                }
            }
        } catch (Exception e) {
            result.ResultStateCode = "100";
            EvtLog.w(TAG, e);
        }
        
		if (result != null) {
			try {
				// When the request failed, ResultObject holds raw Data or null; the cast then
				// fails or yields null, and the preload is skipped.
				final DishJsonViewModel dishJson = (DishJsonViewModel) result.ResultObject;
				if (dishJson != null) {
					// Preload package dish info in the background so it is cached
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Each package dish triggers one GetPackageDishInfo request in turn on
							// this thread; getReplaceDishModel writes each reply to its own cache
							// entry keyed by PackageId.
							List<DishModel> dishList = dishJson.DishList;
							if(dishList != null) {
								for (DishModel dish:dishList) {
									if(dish != null && dish.IsPackage == 1) {
										getReplaceDishModel(dish.DishId);
									}
								}
							}
						}
					}).start();
				}
			} catch (Exception e) {
			}
		}

        
        // The fallback runs only for state "100" (no network, or an exception above), not for
        // "101"; it re-reads the reply cached under GetDishExtraList and merges it with a fresh
        // model.
        if("100".equals(result.ResultStateCode) && mIsGetCacheData)
        {
	         try{
	        	 	String actionUrl = ServerApiConstant.getAPIUrl(DCBApplication.SERVICE
	                		+ "/" + "GetDishExtraList");
	        	 	
					jsonResult = DefaultPDWHttpClient
							.getJsonResultByFile(actionUrl, null, false);
					
					combineDishList(result, new DishJsonViewModel(), jsonResult);
			        	
					// ResultCode becomes "1" while ResultStateCode stays "100"; if reading or
					// merging the cache throws first, neither ResultCode nor ResultObject is
					// changed here.
					result.ResultCode = "1";
	        	
	        }
	        catch(Exception ex)
	        {
	        	EvtLog.w(TAG, ex);
	        }
        }
        
        return result;
    }
	
	/**
	 * Returns the package's replacement list, or null when the request failed and no cached copy
	 * could be used; an OK reply is also cached to file.
	 */
	public List<ReplaceDefaultListModel> getReplaceDishModel(String packageid) {
		List<ReplaceDefaultListModel> replaceDefaultListModels = null;
		String actionName = "GetPackageDishInfo";
		JsonObject postData = new JsonObject();
		postData.addProperty("PackageId", packageid);
		// The PackageId parameter keys the file cache, so each package has a separate entry; the
		// same map is used for both writing and reading.
		HashMap<String, String> cacheParams = new HashMap<String, String>();
		cacheParams.put("PackageId", packageid);

		JsonResult jsonResult = ZMQClientUtil.fetchData(actionName, postData);
		if (jsonResult != null) {
			try {
				if (jsonResult.isOK()) {
					replaceDefaultListModels = (List<ReplaceDefaultListModel>) jsonResult
							.getData(new TypeToken<List<ReplaceDefaultListModel>>() {
							}.getType());

					String aciontFullName = ServerApiConstant
							.getAPIUrl(DCBApplication.SERVICE + "/"
									+ actionName);
					DefaultPDWHttpClient.cacheDataToFile(aciontFullName,
							cacheParams, jsonResult.JsonString, false);

				}
			} catch (Exception ex) {
			}
		}

		// The cached copy is read only when the network is down; a failed or non-OK reply while
		// the network is up returns null.
		if (replaceDefaultListModels == null && !NetUtil.isNetworkAvailable()) {
			try {
				jsonResult = DefaultPDWHttpClient.getJsonResultByFile(
						ServerApiConstant.getAPIUrl(DCBApplication.SERVICE
								+ "/" + actionName), cacheParams, false);
				replaceDefaultListModels = (List<ReplaceDefaultListModel>) jsonResult
						.getData(new TypeToken<List<ReplaceDefaultListModel>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return replaceDefaultListModels;
	}
    
    /**
     * Older single-request path: all five lists are parsed straight from named fields of one
     * GetDishList reply, with no file cache involved.
     */
    private ActionResult getDishListFromWebOld(Context context, String actionName, String diningTableId) {
    	
        ActionResult result = new ActionResult();
        DishJsonViewModel dishJsonModel = new DishJsonViewModel();
        if (StringUtil.isNullOrEmpty(actionName))
                actionName = "GetDishList";
       
        JsonObject postData = new JsonObject();
        // The DiningTableId property is left out when the id is empty, whereas the new path sends
        // 0 instead.
        if(!StringUtil.isNullOrEmpty(diningTableId)){
        	postData.addProperty("DiningTableId", diningTableId);
        }
        JsonResult   jsonResult = ZMQClientUtil.fetchData(actionName, postData);
        try{
        	EvtLog.d("测试新老接口", "老接口请求数据开始");
        	// t is taken after fetchData has already returned, so this first elapsed-time log
        	// measures almost nothing rather than the request itself.
        	long t = System.currentTimeMillis();
        	EvtLog.d("测试新老接口", "老接口请求数据完成,耗时:   "+ (System.currentTimeMillis() -t));
            if (jsonResult != null ) {
                if (jsonResult.isOK()) {
                	EvtLog.d("测试新老接口", "老接口组装数据开始");
                	t = System.currentTimeMillis();
                	dishJsonModel.DishList = (List<DishModel>) jsonResult
                                .getData("DishList", new TypeToken<List<DishModel>>() {
                                }.getType());
                	dishJsonModel.DishCookingGroupList = (ArrayList<DishCookingGroupModel>) jsonResult
                                .getData("DishCookingGroupList", new TypeToken<List<DishCookingGroupModel>>() {
                                }.getType());
                	dishJsonModel.DishTypeList = (List<DishTypeModel>) jsonResult
                                 .getData("DishType", new TypeToken<List<DishTypeModel>>() {
                                 }.getType());
                	dishJsonModel.TempDishList = (List<DishModel>) jsonResult
                				.getData("TempDishList", new TypeToken<List<DishModel>>() {
                				}.getType());
                	dishJsonModel.PackageList = (List<PackageViewModel>) jsonResult
                				.getData("PackageList", new TypeToken<List<PackageViewModel>>() {
                				}.getType());
                    result.ResultObject = dishJsonModel;
                } else {
                    result.ResultObject = jsonResult.Data;
                }
                result.ResultCode = jsonResult.Status;
                EvtLog.d("测试新老接口", "老接口组装数据完成,耗时:   "+ (System.currentTimeMillis() -t));
            } else {
                if(!NetUtil.isNetworkAvailable()) {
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
     * Builds the full dish model from two sources: per-dish status and portions come from the live
     * reply, while dish details, cooking groups, types and packages come from the cached
     * GetDishBasicList reply. The org.json getters throw on any missing key, so one absent field
     * aborts the whole merge. ResultObject is assigned only in the last step, so a partial parse
     * leaves it unchanged.
     */
    private void combineDishList(ActionResult result, DishJsonViewModel dishJsonModel, JsonResult jsonResult) throws Exception{

    	String actionName2 = "GetDishBasicList";
	    String aciontFullName2 = ServerApiConstant.getAPIUrl(DCBApplication.SERVICE
	    		+ "/" + actionName2);
        
    	HashMap<String, String> paramsmap2 = null;
    	
    	// Basic dish data comes from the local cache; status data comes from the response
    	JsonResult jsonResult2 = DefaultPDWHttpClient.getJsonResultByFile(aciontFullName2, paramsmap2,false);
	
		List<DishModel> DishStatusList = new ArrayList<DishModel>();
		// Status entries carry price flags, sell-out type and count, and a Portions array; every
		// listed key must be present in each entry.
		JSONArray dishStatusJA = jsonResult.getJSONArray("DishList");            		 
		int dishstatuslegnth = dishStatusJA.length();
		for(int i = 0; i < dishstatuslegnth;i ++){
			JSONObject dishstatus =  (JSONObject)dishStatusJA.get(i);		
			DishModel dishStatusModel = new DishModel();
			dishStatusModel.DishId = dishstatus.getString("DishId");
			dishStatusModel.setIsSpecialPrice(dishstatus.getInt("IsSpecialPrice"));
			dishStatusModel.setIsPadSpecialPrice(dishstatus.getInt("IsPadSpecialPrice"));
			dishStatusModel.setSalesOutType(dishstatus.getInt("SalesOutType"));
			dishStatusModel.setSalesOutNum(dishstatus.getDouble("SalesOutNum"));
			
			JSONArray PortionsJA = dishstatus.getJSONArray("Portions");
			
			List<DishPortionModel> dishPortionModels = new ArrayList<DishPortionModel>();
			
			int portionslegnth =  PortionsJA.length();
			
			for(int j = 0; j < portionslegnth; j++ ){
				  JSONObject portion = PortionsJA.getJSONObject(j);
				  
				  DishPortionModel model = new DishPortionModel();
				  
				  model.PortionsName = portion.getString("PortionsName");
				  model.Price = portion.getDouble("Price");
				  model.IsDefault = portion.getInt("IsDefault");
				  model.PortionsId = portion.getString("PortionsId");	
				  model.PriceType = portion.getInt("PriceType");
				  model.LastPrice = portion.getDouble("LastPrice");
				  
				  dishPortionModels.add(model);
				}
			
				dishStatusModel.setPortions(dishPortionModels);						
				DishStatusList.add(dishStatusModel);
				
		}
		
		List<DishModel> DishBasicList = new ArrayList<DishModel>();
		
		JSONArray dishBasicJA = jsonResult2.getJSONArray("DishList");              		 
		int dishbasiclegnth = dishBasicJA.length();
		for(int i = 0; i < dishbasiclegnth;i ++){
			
				JSONObject dishbasic =  (JSONObject)dishBasicJA.get(i);		
				
				DishModel dish = new DishModel();
				
				dish.DishId = dishbasic.getString("DishId");
				dish.DishTypeId = dishbasic.getString("DishTypeId");
				dish.ParentDishTypeId = dishbasic.getString("ParentDishTypeId");
				dish.DishName = dishbasic.getString("DishName");
				
				// IsModifyNum is the only optional field in a basic entry; any other missing key
				// throws.
				if(dishbasic.has("IsModifyNum")){
					dish.IsModifyNum = dishbasic.getBoolean("IsModifyNum");
				}
				
				dish.BigImage = dishbasic.getString("BigImage");
				dish.MidImage = dishbasic.getString("MidImage");
				dish.SmallImage = dishbasic.getString("SmallImage");
				dish.DishSerial = dishbasic.getString("DishSerial");
				dish.setDishSpell(dishbasic.getString("DishSpell"));
				dish.IsConfirmWeight = dishbasic.getInt("IsConfirmWeight");
				dish.IsSpecial = dishbasic.getInt("IsSpecial");
				dish.IsPackage= dishbasic.getInt("IsPackage");
				dish.setDishSummary(dishbasic.getString("DishSummary") );
				dish.setIsTemporary(dishbasic.getInt("IsTemporary"));
				dish.setIsSingleOrder(dishbasic.getInt("IsSingleOrder"));
				dish.setDishCookings( dishbasic.getString("DishCookings"));
				dish.setIsRandom(dishbasic.getInt("IsRandomPrice"));
				
				DishBasicList.add(dish);
		}
		
		// DishMgr combines the cached basic list with the live status list; the cooking, type and
		// package lists below never touch the live reply.
		dishJsonModel.DishList = DishMgr.getDisplayDishModelList(DishBasicList, DishStatusList);
				 
		JSONArray dishCookingGroupJA = jsonResult2.getJSONArray("DishCookingGroupList");
		List<DishCookingGroupModel> dishCookingGroupModels =new ArrayList<DishCookingGroupModel>();
		int dishCookingGrouplegnth = dishCookingGroupJA.length();
		for(int i = 0; i < dishCookingGrouplegnth;i ++){
			   JSONObject cookinggroup =  dishCookingGroupJA.getJSONObject(i);		
			   DishCookingGroupModel model = new DishCookingGroupModel();
			   
				model.DishCookingGroupName = cookinggroup.getString("DishCookingGroupName");
				model.DishCookingGroupId = cookinggroup.getString("DishCookingGroupId");
				model.AllowMultipleSelect = cookinggroup.getInt("AllowMultipleSelect");
			
				List<DishCookingModel> dishCookingModels = new ArrayList<DishCookingModel>();
				JSONArray dishCookingJA = cookinggroup.getJSONArray("DishCookingList");
				
				int dishCookinglegnth = dishCookingJA.length();
				for(int j = 0; j < dishCookinglegnth;j++){
					JSONObject cooking = dishCookingJA.getJSONObject(j);	
					
					DishCookingModel cookingModel = new DishCookingModel();
					
					cookingModel.DishCookingId = cooking.getString("DishCookingId");
					cookingModel.CookingName = cooking.getString("CookingName");
					cookingModel.setPrice( cooking.getDouble("Price"));
					cookingModel.setIsRequestNum( cooking.getInt("IsRequestNum"));
					dishCookingModels.add(cookingModel);
				}
				// Appends into the group's existing DishCookingList, so DishCookingGroupModel must
				// initialise that list itself.
				model.DishCookingList.addAll(dishCookingModels);
				dishCookingGroupModels.add(model);
				
		}
		// addAll relies on the passed model's lists being non-null; each caller supplies a fresh
		// DishJsonViewModel, so there are no earlier entries to duplicate.
		dishJsonModel.DishCookingGroupList.addAll(dishCookingGroupModels);
		
		// Types are two levels deep: each top type lists SubDishType children, and only the
		// children read a DishCookings value.
		JSONArray dishTypeJA = jsonResult2.getJSONArray("DishType");
		List<DishTypeModel> dishTypeModels = new ArrayList<DishTypeModel>();
		int dishType = dishTypeJA.length();
		for(int i =0; i < dishType;i++){			
			JSONObject type = dishTypeJA.getJSONObject(i);	
			DishTypeModel typeModel = new DishTypeModel();
			
			typeModel.DishTypeId = type.getString("DishTypeId");
			typeModel.DishTypeName = type.getString("DishTypeName");
				
			List<DishTypeModel> dishTypeModels2 = new ArrayList<DishTypeModel>();
			JSONArray dishBaseType = type.getJSONArray("SubDishType");
			
			int dishBaseTypelegnth = dishBaseType.length();
			for(int j = 0; j < dishBaseTypelegnth; j++){	
				JSONObject dishBaseType2 = dishBaseType.getJSONObject(j);
				
				DishTypeModel typeModel2 = new DishTypeModel();
				typeModel2.DishTypeId = dishBaseType2.getString("DishTypeId");
				typeModel2.DishTypeName = dishBaseType2.getString("DishTypeName");		
				typeModel2.DishCookings = dishBaseType2.getString("DishCookings");		
				
				dishTypeModels2.add(typeModel2);
			}					
			
			typeModel.SubDishType.addAll(dishTypeModels2);
			dishTypeModels.add(typeModel);
		}
				
		dishJsonModel.DishTypeList.addAll(dishTypeModels);
		
		// Each package keeps its own DishId plus its component dishes, with portion, quantity,
		// replaceable and must-have flags.
		JSONArray packgeJA = jsonResult2.getJSONArray("PackageList");
		List<PackageViewModel> packages = new ArrayList<PackageViewModel>();
		int packgelegnth= packgeJA.length();
		for(int i = 0; i < packgelegnth;i++){
			JSONObject packgeModel = packgeJA.getJSONObject(i);
			
			PackageViewModel packge = new PackageViewModel(); 
			packge.DishId = packgeModel.getString("DishId");
			
			List<PackageDishViewModel> packgeDishModels = new ArrayList<PackageDishViewModel>();
			JSONArray packgeDishJA = packgeModel.getJSONArray("PackageDishList");
			
			int packageDishlegnth = packgeDishJA.length();
			for(int j = 0; j < packageDishlegnth; j++) {
				JSONObject dish = packgeDishJA.getJSONObject(j);
				PackageDishViewModel packgeDish = new PackageDishViewModel();
				packgeDish.PackageDishId = dish.getString("PackageDishId");
				packgeDish.DishId = dish.getString("DishId");
				packgeDish.PortionsName = dish.getString("PortionsName");
				packgeDish.PortionsId = dish.getString("PortionsId");
				packgeDish.DishName = dish.getString("DishName");
				packgeDish.DishNum = dish.getDouble("DishNum");
				packgeDish.IsReplaceDish = dish.getInt("IsReplaceDish");
				packgeDish.setIsMust( dish.getInt("IsMust"));
				packgeDishModels.add(packgeDish);
				
			}
			packge.PackageDishList.addAll(packgeDishModels);
			packages.add(packge);
		}		
					
		dishJsonModel.PackageList.addAll(packages);
		
		// This single assignment publishes the merged model; it is skipped whenever any earlier
		// step throws.
		result.ResultObject = dishJsonModel;
    }
        
    /**
     * Requests one dish's details; an empty dishId sends no DishId property at all, and an OK
     * reply's "DishInfo" field is parsed as one DishModel.
     */
    public ActionResult getDishDetail(String dishId) {
        ActionResult result = new ActionResult();
        String actionName = "GetDishDetailInfo";
       
        JsonObject postData = new JsonObject();
        
        if (!StringUtil.isNullOrEmpty(dishId))
            postData.addProperty("DishId", dishId) ;
        
        JsonResult   jsonResult = ZMQClientUtil.fetchData(actionName, postData);
        try{
            if (jsonResult != null ) {
                if (jsonResult.isOK()) {
                    result.ResultObject = jsonResult.getData("DishInfo", new TypeToken<DishModel>() {
                    }.getType());
                } else {
                    result.ResultObject = jsonResult.Data;
                }
                result.ResultCode = jsonResult.Status;
            } else {
                if(!NetUtil.isNetworkAvailable()) {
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
     * Same GetPackageDishInfo request as getReplaceDishModel but with no file caching, and the
     * whole Data field is parsed as the replacement list.
     */
    public ActionResult getReplaceDish(String packageid, String packagedishId) {
        ActionResult result = new ActionResult();
        String actionName = "GetPackageDishInfo";
               
        JsonObject postData = new JsonObject();
        
        postData.addProperty("PackageId", packageid) ;
        
        
        JsonResult   jsonResult = ZMQClientUtil.fetchData(actionName, postData);
        try{
            if (jsonResult != null ) {
                if (jsonResult.isOK()) {
                    result.ResultObject =  jsonResult.getData(new TypeToken<List<ReplaceDefaultListModel>>() {
                    }.getType());
                } else {
                    result.ResultObject = jsonResult.Data;
                }
                result.ResultCode = jsonResult.Status;
            } else {
                if(!NetUtil.isNetworkAvailable()) {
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
	 * Sends the order id, menu number and existing special dish count; an empty id or one such as
	 * "temp12" that starts with "temp" is sent as 0. On OK, the whole Data is parsed as a List of
	 * DishImportJsonViewModel.
	 */
	public ActionResult getDishMenus(String diningOrderId, String menuNum,
			double existsSpecialDishNum) {
		ActionResult result = new ActionResult();
		String actionName = "GetDishMenus";

		JsonObject postData = new JsonObject();

		if (!StringUtil.isNullOrEmpty(diningOrderId)
				&& !diningOrderId.startsWith("temp"))
			postData.addProperty("DiningOrderId",
					diningOrderId);
		else
			postData.addProperty("DiningOrderId", 0);

		postData.addProperty("MenuNum", menuNum);
		postData.addProperty(
				"ExistsSpecialDishNum",
				existsSpecialDishNum);

		JsonResult jsonResult = ZMQClientUtil.fetchData(actionName, postData);

		try {
			if (jsonResult != null) {
				if (jsonResult.isOK()) {
					result.ResultObject = jsonResult
							.getData(new TypeToken<List<DishImportJsonViewModel>>() {
							}.getType());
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
	 * Uses the same "temp"-prefix rule for the order id as getDishMenus; on OK, the "DishViewList"
	 * field becomes a List of OrderDishDataModel.
	 */
	public ActionResult getConfirmDishMenu(String diningOrderId,
			String menuId, double existsSpecialDishNum) {
		ActionResult result = new ActionResult();
		String actionName = "ConfirmDishMenu";

		JsonObject postData = new JsonObject();

		if (!StringUtil.isNullOrEmpty(diningOrderId)&& !diningOrderId.startsWith("temp")) {
			postData.addProperty("DiningOrderId",
					diningOrderId);
		} else {
			postData.addProperty("DiningOrderId",
					0);
		}

		postData.addProperty("MenuId", menuId);
		postData.addProperty(
				"ExistsSpecialDishNum",
				existsSpecialDishNum);

		JsonResult jsonResult = ZMQClientUtil.fetchData(actionName, postData);

		try {
			if (jsonResult != null) {
				if (jsonResult.isOK()) {
					result.ResultObject = jsonResult
							.getData("DishViewList",
									new TypeToken<List<OrderDishDataModel>>() {
									}.getType());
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
    
 
}
