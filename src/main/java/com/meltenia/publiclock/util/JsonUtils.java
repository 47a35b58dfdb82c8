/*
 * Converts between JSON text and maps, lists and typed objects through one shared Gson instance.
 * Failures inside the Gson calls are caught and reported as null, so callers check the result for
 * null rather than catching exceptions. jsonToClassList is the one method whose parsing step can
 * still throw.
 */
package com.meltenia.publiclock.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtils {
    /**
     * Shared by all methods. A Gson instance keeps no per-call state, so one instance serves every
     * conversion.
     */
    private static Gson gson = new Gson();

    /**
     * json字符串转成map，解析失败返回null
     *
     * @param jsonStr
     */
    public static Map<String, Object> jsonToMap(String jsonStr) {
        Map<String, Object> map = null;
        // The anonymous TypeToken subclass captures the generic Map<String, Object> type, which a
        // plain class literal cannot express.
        Type type = new TypeToken<Map<String, Object>>() {

        }.getType();
        try {
			// Under Gson's default settings, nested objects come back as maps and every JSON
			// number as a Double, so 5 becomes 5.0.
			map = gson.fromJson(jsonStr, type);
		} catch (JsonSyntaxException e) {
		
		}
        return map;
    }

    /**
     * map转成json字符串
     *
     * @param map
     */
    public static String mapToJson(Map<String, Object> map) {
        String jsonStr = null;
        Type type = new TypeToken<Map<String, Object>>() {

        }.getType();
        try {
            jsonStr = gson.toJson(map, type);
        } catch (Exception e) {

        }
        return jsonStr;
    }


    /**
     * json字符串转成list
     *
     * @param jsonStr
     */
    public static List<Object> jsonToList(String jsonStr) {
        List<Object> objList = null;
        Type type = new TypeToken<List<Object>>() {
        }.getType();
        try{
            objList = gson.fromJson(jsonStr, type);
        }catch (JsonSyntaxException e){
            objList = null;
        }

        return objList;
    }


    /**
     * list转成json字符串
     *
     * @param list
     */
    public static String listToJson(List<Object> list) {
        String result = null;
        Type type = new TypeToken<List<Object>>() {
        }.getType();
        try {
            result = gson.toJson(list, type);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * json字符串转成实体类对象
     *
     * @param jsonStr
     * @param cl
     */
    public static <T> T jsonToClass(String jsonStr, Class<T> cl) {
        T t = null;
        try {
            t = gson.fromJson(jsonStr, cl);
        } catch (JsonSyntaxException e) {
            t = null;
        }
        return t;

    }


    /**
     * 实体类对象到json字符串转
     *
     * @param object
     * @return String json字符串
     */
    public static String classToJson(Object object) {
        String jsonStr = null;
        try {
            jsonStr = gson.toJson(object);
        } catch (Exception e) {
            // The failure is printed and the method returns null.
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * json字符串转成实体类对象的list
     *
     * @param jsonStr
     */
    public static <T> List<T> jsonToClassList(String jsonStr,
                                              Class<? extends T> cl) {
        List<T> tList = new ArrayList<T>();
        JsonParser parser = new JsonParser();
        // Parsing and the array cast sit outside the try, so text that is not a JSON array throws
        // from here instead of returning null.
        JsonArray array = parser.parse(jsonStr).getAsJsonArray();
        for (JsonElement element : array) {
            try {
                T t = gson.fromJson(element, cl);
                tList.add(t);
            } catch (JsonSyntaxException e) {
                // One bad element discards the whole result: the caller gets null, never a partial
                // list.
                return null;
            }
        }
        return tList;
    }

    /**
     * 集合类对象到json字符串转
     *
     * @param object
     * @return String json字符串
     */
    public static String classListToJson(Object object) {
        String jsonStr = null;
        Type type = new TypeToken<List<Object>>() {
        }.getType();
        try {
            jsonStr = gson.toJson(object, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

}
