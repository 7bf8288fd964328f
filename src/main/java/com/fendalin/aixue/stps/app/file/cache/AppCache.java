package com.fendalin.aixue.stps.app.file.cache;

import com.fendalin.aixue.stps.app.AppContext;

import java.io.Serializable;

/**
 * 数据缓存类
 */
public class AppCache {

    /**
     * Built when the class loads, so the application instance must already exist before first use.
     */
    private static SimpleCache cache = SimpleCache.get(AppContext.getInstance());

    /**
     * 保持字符串
     * @param key
     * @param value
     */
    public static void putStr(String key, String value) {
        // A null value is stored as an empty string. A later getStr therefore cannot tell null
        // from empty.
        if (null == value) {
            value = "";
        }
        cache.put(key, value);
    }

    /**
     * 根据业务键获取数据
     * @param key
     * @return
     */
    public static String getStr(String key) {
        return cache.getAsString(key);
    }

    /**
     * 保存对象
     * @param key
     * @param value
     */
    public static void putObj(String key, Serializable value) {
        cache.put(key, value);
    }

    /**
     * 获取对象
     * @param key
     * @return
     */
    public static Object getObj(String key) {
        return cache.getAsObject(key);
    }

    /**
     * 根据业务键移除数据
     * @param key
     */
    public static void remove(String key) {
        cache.remove(key);
    }
}
