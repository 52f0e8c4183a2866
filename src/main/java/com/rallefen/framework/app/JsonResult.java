package com.rallefen.framework.app;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallefen.framework.util.api.ApiScheme;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * 接口返回的结果：{"status":"1","data":...}。
 * Status、Code 为 status、code 的文字；Data 为 data 的文字（对象、数组时为其 JSON 文本，字符串时为字符串本身）；
 * JsonString 为收到的原文。各取值方法每次都按 Data 当前的内容解析（调用者可以改写 Data）。
 */
public class JsonResult {

    private static final String KEY_STATUS = "status";
    private static final String KEY_DATA = "data";
    private static final String KEY_CODE = "code";

    /** 未设接口方案时的成功状态 */
    private static final int DEFAULT_STATUS_OK = 1;

    private static final Gson GSON = new Gson();

    public String Status;

    public String Data;

    public String Code;

    public String JsonString;

    /**
     * @param json 接口返回的 JSON 对象文本
     * @throws com.google.gson.JsonParseException 不是 JSON 文本时
     * @throws IllegalStateException 不是 JSON 对象时
     */
    public JsonResult(String json) {
        JsonString = json;
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        Status = toText(object.get(KEY_STATUS));
        Code = toText(object.get(KEY_CODE));
        Data = toText(object.get(KEY_DATA));
    }

    private static String toText(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        return element.toString();
    }

    /**
     * 状态是否为接口方案的成功值
     */
    public boolean isOK() {
        int okValue = DEFAULT_STATUS_OK;
        PDWApplicationBase app = PDWApplicationBase.getInstance();
        ApiScheme scheme = app == null ? null : app.getApiScheme();
        if (scheme != null) {
            okValue = scheme.getStatusOkValue();
        }
        return String.valueOf(okValue).equals(Status);
    }

    private JsonObject getDataObject() {
        return JsonParser.parseString(Data).getAsJsonObject();
    }

    /**
     * data 中 key 的文字值（对象、数组为其 JSON 文本），没有时返回 null。
     */
    public String getDataString(String key) {
        return toText(getDataObject().get(key));
    }

    /**
     * data 中 key 的数组
     * @throws JSONException 没有 key 或不是数组时
     */
    public JSONArray getJSONArray(String key) throws JSONException {
        return new JSONObject(Data).getJSONArray(key);
    }

    public boolean hasDataOfKey(String key) {
        return getDataObject().has(key);
    }

    /**
     * data 中 key 的值按 type 转成对象，没有 key 时返回 null。
     */
    public <T> T getData(String key, Type type) {
        return GSON.fromJson(getDataObject().get(key), type);
    }

    public <T> T getData(String key, Class<T> clazz) {
        return GSON.fromJson(getDataObject().get(key), clazz);
    }

    /**
     * 整个 data 按 type 转成对象
     */
    public <T> T getData(Type type) {
        return GSON.fromJson(Data, type);
    }

    public <T> T getData(Class<T> clazz) {
        return GSON.fromJson(Data, clazz);
    }
}
