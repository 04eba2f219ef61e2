// Part of the SDK stand-in: a stand-in for the device SDK's JSON config helper.
//
// The one JSON form a config or command document has, in both directions (getSendData writes it,
// getDataObj reads it, and the stand-in's device config store keeps and returns exactly it):
//   {"Name":"<full name>","<full name>":<value>,"SessionID":"0x..."}      (what the app sends)
//   {"Name":"<full name>","<full name>":<value>,"Ret":100,"SessionID":"0x..."}  (what a get returns)
// <full name> is the config name, or "Name.[chn]" (getFullName) for one channel of it.
// <value> is a JSON object, a list (of objects, or of strings as for "ChannelTitle"), or a string.
// Store rule: documents are kept per device under the plain name. A get with chn >= 0 of a stored
// list answers with element chn under "Name.[chn]"; any other get answers with the whole value
// under "Name". A set of one element (chn >= 0, value not a list) into a stored list replaces that
// element; any other set replaces the whole value.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.basic.G;

public class HandleConfigData<T> {
    private Object mObj;

    public static String getFullName(String name, int chn) {
        return chn < 0 ? name : name + ".[" + chn + "]";
    }

    public static String getSendData(String name, String sessionId, Object obj) {
        JSONObject json = new JSONObject(true);
        json.put("Name", name);
        if (obj != null) {
            json.put(name, obj);
        }
        json.put("SessionID", sessionId);
        return JSON.toJSONString(json);
    }

    public String getSendData(String name, Object obj) {
        return getSendData(name, "0x1", obj);
    }

    /** Parses the value under the document's name: a list gives a List of cls, else one cls. */
    public boolean getDataObj(String json, Class<?> cls) {
        mObj = null;
        try {
            JSONObject doc = JSON.parseObject(json);
            String name = doc.getString("Name");
            Object value = name != null ? doc.get(name) : null;
            if (value instanceof JSONArray) {
                mObj = ((JSONArray) value).toJavaList(cls);
            } else if (value != null) {
                mObj = TypeUtils.cast(value, cls, ParserConfig.getGlobalInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mObj != null;
    }

    @SuppressWarnings("unchecked")
    public T getObj() {
        return (T) mObj;
    }

    public static int getIntFromHex(String hex) {
        return G.getIntFromHex(hex);
    }

    public static String getHexFromInt(int value) {
        return G.getHexFromInt(value);
    }
}
