/*
 * Parses a server reply whose outer JSON object carries Status, Message, Result and SessionID, and
 * rebuilds it as a framework JsonResult. If Result is empty or the text "null", a small
 * status/data object is built from the outer Status and Message. Otherwise Result is parsed
 * itself, and its inner status and data fields are merged with the outer status. All of this
 * happens in the constructor, so getJsonResult only hands back what was built. Each construction
 * also overwrites the static JSON_DATA, which every instance shares.
 */
package com.rallefen.dcb.util;

import com.rallefen.framework.app.JsonResult;
import com.rallefen.framework.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DCBJsonResult
{	
	public String Status = "2";
	public String Message;
	public String Result;
	public String SessionID;
	public String ResultStatus;
	public String ResultData;
	public static String JSON_DATA;
	private final static String STATUS_IS_OK = "1";

	public JSONObject mJsonObject;
	public JSONObject mResultObject;
	private JsonResult mJsonResult;

	private final static String KEY_STATUS = "Status";
	private final static String KEY_MESSAGE = "Message";
	private final static String KEY_RESULT = "Result";
	private final static String KEY_SESSIONID = "SessionID";
	private final static String KEY_RESULT_STATUS = "status";
	private final static String KEY_RESULT_DATA = "data";

	public DCBJsonResult(String json) throws JSONException
	{
		JSON_DATA = json;
		mJsonObject = new JSONObject(json);

		// getString throws JSONException when a key is missing, so all four outer keys are
		// required.
		Status = mJsonObject.getString(KEY_STATUS);
		Message = mJsonObject.getString(KEY_MESSAGE);
		Result = mJsonObject.getString(KEY_RESULT);
		SessionID = mJsonObject.getString(KEY_SESSIONID);
		
		if(StringUtil.isNullOrEmpty(Result) || Result.equals("null"))
		{
			// Example: Status "1" with Message "ok" gives {"status":"1","data":"ok"}. Any other
			// Status becomes "0", and quote escapes the Message.
			mJsonResult = new JsonResult("{\"status\":\"" + (Status.equals(STATUS_IS_OK) ? Status : "0")
					+ "\",\"data\":" + JSONObject.quote(Message) + "}");
		}
		else
		{
			mJsonResult = new JsonResult(Result);
			mResultObject = new JSONObject(Result);
			if(mResultObject.has(KEY_RESULT_STATUS))
			{
				ResultStatus = mResultObject.getString(KEY_RESULT_STATUS);
			}
			if(mResultObject.has(KEY_RESULT_DATA))
			{
				ResultData = mResultObject.getString(KEY_RESULT_DATA);
			}

			mJsonResult.Status = Status; 
			
			// Success needs outer and inner status both "1"; otherwise inner status becomes Status
			// and Code, and if outer Status failed it stays Status and Message replaces Data.
			if(Status.equals(STATUS_IS_OK) && STATUS_IS_OK.equals(ResultStatus))
			{
				mJsonResult.Data = ResultData;
			}
			else
			{
				// Example: outer "1" with inner "0" sets Status and Code to "0" and leaves Data
				// untouched here.
				mJsonResult.Status = ResultStatus;
				mJsonResult.Code = ResultStatus;
				if(!Status.equals(STATUS_IS_OK))
				{
					mJsonResult.Status = Status;
					mJsonResult.Data = Message;
				}
			}
		}
	}

	public JsonResult getJsonResult()
	{
		return mJsonResult;
	}
}
