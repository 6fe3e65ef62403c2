/*
 * Converts between JSON-RPC 2.0 text and Android Bundles. The two parse methods read a request or
 * a response into a new instance. They split the method into module and method, and they turn the
 * params, result or error object into a flat Bundle through parseJsonObjectToBundle. The three
 * format methods build request, success and error strings, writing a null id when the id is -1. A
 * parse error is printed and leaves a partly filled instance, while a format error is logged and
 * yields null.
 */
package com.honeywell.osservice.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonRpcUtil {
    //region fields

    private static final String TAG = JsonRpcUtil.class.getSimpleName();

    /**
     * A value of -1 means no id, and the format methods write a JSON null id for it.
     */
    private int methodID;
    private String module = null;
    private String method = null;
    private Bundle params = null;
    private Bundle result = null;
    private Bundle error = null;
    /**
     * True only when a parsed response had a non-null result member.
     */
    private boolean respSuccess = false;
    //endregion

    public JsonRpcUtil() {
        methodID = -1;
    }

    //region Functions returning feedback results
    public static JsonRpcUtil parseRequestJsonRPC(String msg) {
        // Fields are filled in order, and a JSONException stops the rest: an id that cannot be
        // read as an int leaves module, method and params unset. Example: "dev.status" gives
        // module "dev" and method "status". With "a.b.c" the third part is ignored, and a name
        // without a dot sets neither.
        JsonRpcUtil object = new JsonRpcUtil();
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(msg).nextValue();
            if (!jsonObject.isNull("id")) {
                object.setMethodID(jsonObject.getInt("id"));
            }
            if (!jsonObject.isNull("method")) {
                String combination = jsonObject.getString("method");
                String[] data = combination.split("\\.");
                if (data.length > 1) {
                    object.setModule(data[0]);
                    object.setMethod(data[1]);
                }
            }
            if (!jsonObject.isNull("params")) {
                object.setParams(parseJsonObjectToBundle(jsonObject,"params"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * A missing or null result makes the response a failure and parses error instead; if error is
     * also absent, getError returns null. Example: {"result":{"ok":true}} gives isRespSuccess true
     * and a Bundle with ok set to true.
     */
    public static JsonRpcUtil parseRespJsonRPC(String msg) {
        JsonRpcUtil object = new JsonRpcUtil();
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(msg).nextValue();
            if (!jsonObject.isNull("result")) {
                object.setRespSuccess(true);
                object.setResult(parseJsonObjectToBundle(jsonObject,"result"));
            } else {
                object.setRespSuccess(false);
                object.setError(parseJsonObjectToBundle(jsonObject,"error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    //endregion

    public void setMethodID(int methodID) {
        this.methodID = methodID;
    }

    public int getMethodID() {
        return methodID;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public Bundle getParams() {
        return params;
    }

    public void setRespSuccess(boolean success) {
        respSuccess = success;
    }

    public boolean isRespSuccess() {
        return respSuccess;
    }

    public void setResult(Bundle result) {
        this.result = result;
    }

    public Bundle getResult() {
        return result;
    }

    public void setError(Bundle error) {
        this.error = error;
    }

    public Bundle getError() {
        return error;
    }


    /**
     * Returns null when the object or key is missing or null, or when the value under key is not a
     * JSON object, because getJSONObject throws before the Bundle is created. The Java type of
     * each member comes from the value itself or, for arrays, from the first element, and the
     * whole array is then read as that type. Example: [1,2,3] becomes an int[], and ["a",2]
     * becomes a String[] whose second element is "2". Values of any other type, such as nested
     * objects or null, are left out.
     */
    private static Bundle parseJsonObjectToBundle(JSONObject jsonObject,String key) {
        Bundle bundle = null;
        if (null != jsonObject) {
            try {
                if (!jsonObject.isNull(key)) {
                    JSONObject paramsObj = jsonObject.getJSONObject(key);
                    bundle = new Bundle();
                    Iterator<String> keys = paramsObj.keys();
                    while (keys.hasNext()) {
                        String memberKey = keys.next();
                        Object dataObj = paramsObj.opt(memberKey);
                        Object checkObj = dataObj;
                        if (checkObj instanceof JSONArray) {
                            // An empty array has no first element and is skipped.
                            checkObj = ((JSONArray) checkObj).opt(0);
                        }
                        // org.json parses whole numbers that fit an int as Integer, larger ones as
                        // Long and decimals as Double, so 7 goes to putInt and 5000000000 goes to
                        // putLong.
                        if (checkObj instanceof Integer) {
                            if (dataObj instanceof JSONArray) {
                                int[] intArray = new int[((JSONArray) dataObj).length()];
                                for (int i = 0; i < ((JSONArray) dataObj).length(); i++) {
                                    intArray[i] = ((JSONArray) dataObj).optInt(i);
                                }
                                bundle.putIntArray(memberKey, intArray);
                            } else {
                                bundle.putInt(memberKey, (int) dataObj);
                            }
                        } else if (checkObj instanceof Long) {
                            if (dataObj instanceof JSONArray) {
                                long[] longArray = new long[((JSONArray) dataObj).length()];
                                for (int i = 0; i < ((JSONArray) dataObj).length(); i++) {
                                    longArray[i] = ((JSONArray) dataObj).optLong(i);
                                }
                                bundle.putLongArray(memberKey, longArray);
                            } else {
                                bundle.putLong(memberKey, (long) dataObj);
                            }
                        } else if (checkObj instanceof Double) {
                            if (dataObj instanceof JSONArray) {
                                double[] doubleArray = new double[((JSONArray) dataObj).length()];
                                for (int i = 0; i < ((JSONArray) dataObj).length(); i++) {
                                    doubleArray[i] = ((JSONArray) dataObj).optDouble(i);
                                }
                                bundle.putDoubleArray(memberKey, doubleArray);
                            } else {
                                bundle.putDouble(memberKey, (double) dataObj);
                            }
                        } else if (checkObj instanceof String) {
                            if (dataObj instanceof JSONArray) {
                                String[] stringArray = new String[((JSONArray) dataObj).length()];
                                for (int i = 0; i < ((JSONArray) dataObj).length(); i++) {
                                    stringArray[i] = ((JSONArray) dataObj).optString(i);
                                }
                                bundle.putStringArray(memberKey, stringArray);
                            } else {
                                bundle.putString(memberKey, (String) dataObj);
                            }
                        } else if (checkObj instanceof Boolean) {
                            if (dataObj instanceof JSONArray) {
                                boolean[] boolArray = new boolean[((JSONArray) dataObj).length()];
                                for (int i = 0; i < ((JSONArray) dataObj).length(); i++) {
                                    boolArray[i] = ((JSONArray) dataObj).optBoolean(i);
                                }
                                bundle.putBooleanArray(memberKey, boolArray);
                            } else {
                                bundle.putBoolean(memberKey, (boolean) dataObj);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return bundle;
    }

    //region Functions returning JsonRpc packet string
    public static String formatJsonRpcRequest (String module, String method, Bundle params, int methodID) {
        // Writes method as module, a dot and method. params becomes an object of the Bundle's
        // entries wrapped with JSONObject.wrap. It is JSON null when the Bundle is null or empty
        // or when no entry could be added. An entry that throws is skipped rather than aborting
        // the request.
        JSONObject jsonObject = new JSONObject();
        JSONObject paramsObj = new JSONObject();

        String message = null;
        try {
            jsonObject.put("jsonrpc", "2.0");
            jsonObject.put("method", module + "." + method);

            Set<String> paramKeys = null;
            if (null != params) {
                paramKeys = params.keySet();
            }

            if (null != paramKeys && paramKeys.size() > 0) {
                for (String key : paramKeys) {
                    try {
                        paramsObj.put(key, JSONObject.wrap(params.get(key)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (paramsObj.length() > 0) {
                    jsonObject.put("params", paramsObj);
                } else {
                    jsonObject.put("params", JSONObject.NULL);
                }
            } else {
                jsonObject.put("params", JSONObject.NULL);
            }

            if (methodID != -1) {
                jsonObject.put("id", methodID);
            } else {
                jsonObject.put("id", JSONObject.NULL);
            }

            message = jsonObject.toString();

        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }

        return message;
    }


    /**
     * Returns null when result is null or empty, when any key is empty even if other keys were
     * already added, or when no entry could be added, so an empty result is never sent. Example: a
     * Bundle with count set to 3 and id 7 gives {"jsonrpc":"2.0","result":{"count":3},"id":7}.
     */
    public static String formatJsonRpcSuccessResponse(Bundle result ,int methodID){
        JSONObject jsonObject = new JSONObject();
        String message = null;
        try {
            jsonObject.put("jsonrpc", "2.0");

            JSONObject resultObject = new JSONObject();

            Set<String> resultKeys = null;
            if (null != result) {
                resultKeys = result.keySet();
            }

            if (null != resultKeys && resultKeys.size() > 0) {
                for (String key : resultKeys) {
                    if(TextUtils.isEmpty(key)){
                        return null;
                    }
                    try {
                        resultObject.put(key, JSONObject.wrap(result.get(key)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (resultObject.length() > 0) {
                    jsonObject.put("result", resultObject);
                } else {
                    return null;
                }
            } else {
                return null;
            }

            if (methodID != -1) {
                jsonObject.put("id", methodID);
            } else {
                jsonObject.put("id", JSONObject.NULL);
            }

            message = jsonObject.toString();

        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }

        return message;

    }


    /**
     * Builds the error member from errorCode and errMsg without checking either value; the id
     * follows the same -1 rule as the other format methods.
     */
    public static String formatJsonRpcErrorResponse(int errorCode,String errMsg,int methodID){
        JSONObject jsonObject = new JSONObject();
        JSONObject errorObject = new JSONObject();

        String message = null;
        try {
            jsonObject.put("jsonrpc", "2.0");

            errorObject.put("code", errorCode);
            errorObject.put("message", errMsg);

            jsonObject.put("error", errorObject);

            if (methodID != -1) {
                jsonObject.put("id", methodID);
            } else {
                jsonObject.put("id", JSONObject.NULL);
            }

            message = jsonObject.toString();

        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }

        return message;

    }

    //endregion
}
