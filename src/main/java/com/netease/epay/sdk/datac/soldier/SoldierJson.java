/*
 * Serializes events into the upload envelope: a fixed cluster and model name, a device id, the
 * current time and a dataList array holding one or more events. Errors are printed and turned into
 * an empty string rather than thrown.
 */
package com.netease.epay.sdk.datac.soldier;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SoldierJson {

    // 通过反射读取登录库中的用户名，取不到时返回空串
    public static String fetchUserName() {
        String result = "";
        try {
            // getUserName is invoked as a static method with a null target; a result that is not a
            // String also leaves the empty string.
            Class<?> clazz = Class.forName("com.netease.loginapi.NEConfig");
            Method method = clazz.getMethod("getUserName");
            Object o = method.invoke(null);
            if (o instanceof String) {
                result = (String) o;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Each queued string is parsed back into a JSONObject; if any one of them fails to parse, the
     * whole batch becomes an empty string.
     */
    public static String toBatchJson(List<String> list) {
        String events = "";
        try {
            JSONArray array = new JSONArray();
            for (String event : list) {
                array.put(new JSONObject(event));
            }
            events = buildEnvelope(array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    private static String buildEnvelope(JSONArray array) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("clusterName", "epay-app-online");
        object.put("deviceId", PacManHelper.getDevId());
        object.put("modelName", "wybSDKEventModel");
        // The envelope timestamp is the time of serialization, not the time of the events.
        object.put("timestamp", System.currentTimeMillis());
        object.put("dataList", array);
        return object.toString();
    }

    public static String toEventJson(JSONObject object) {
        String events = "";
        try {
            JSONArray array = new JSONArray();
            array.put(object);
            events = buildEnvelope(array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }
}
