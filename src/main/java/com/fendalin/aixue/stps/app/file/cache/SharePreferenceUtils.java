/*
 * Wraps one SharedPreferences file and a single reused Editor, so string saves and removals are
 * committed synchronously to that file.
 */
package com.fendalin.aixue.stps.app.file.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * 功能描述: sp操作工具类
 *
 */
@SuppressLint("CommitPrefEdits")
public class SharePreferenceUtils {

    private SharedPreferences sp;

    /**
     * Created once per instance in the constructor; every later write reuses it.
     */
    private SharedPreferences.Editor editor;

    /**
     * <p>功能描述:赋值sp和editor对象</p>
     */
    public SharePreferenceUtils(Context context) {
        try {
            // If opening "user_info" with mode 4 throws, the catch reopens the same file in
            // private mode.
            sp = context.getSharedPreferences("user_info", 4);
        } catch (Exception e) {
            sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        }
        editor = sp.edit();
    }

    /**
     * <p>功能描述:赋值sp和editor对象</p>
     */
    public SharePreferenceUtils(Context context, String sharedFile) {
        sp = context.getSharedPreferences(sharedFile, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * <p>功能描述:写入配置文件信息</p>
     */
    public void saveStringPreference(String key, String value) {
        editor.putString(key, value);
        // commit() writes to storage before returning; its success flag is dropped here.
        editor.commit();
    }

    /**
     * <p>功能描述:获取key对应的配置</p>
     */
    public String getStringPreference(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * <p>功能描述:删除配置</p>
     */
    public boolean removeStringPreference(String key) {
        // Returns commit()'s flag, false if the write failed.
        return editor.remove(key).commit();
    }

}
