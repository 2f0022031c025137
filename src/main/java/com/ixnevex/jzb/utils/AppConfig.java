/*
 * Saves the chosen contract id, contract name and company id in one private SharedPreferences file
 * and reads them back. Each getter returns the empty string when nothing has been saved.
 */
package com.ixnevex.jzb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的合同id、合同名称与公司id
 */
public class AppConfig {

    private static final String PREFS = "jzb_config";
    private static final String CONT_ID = "cont_id";
    private static final String CONT_NAME = "cont_name";
    private static final String COM_ID = "com_id";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setContId(String contId, Context context) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called next in the same process already sees the new value.
        prefs(context).edit().putString(CONT_ID, contId).apply();
    }

    public static String getContId(Context context) {
        return prefs(context).getString(CONT_ID, "");
    }

    public static void setContName(String contName, Context context) {
        prefs(context).edit().putString(CONT_NAME, contName).apply();
    }

    public static String getContName(Context context) {
        return prefs(context).getString(CONT_NAME, "");
    }

    public static void setComId(String comId, Context context) {
        prefs(context).edit().putString(COM_ID, comId).apply();
    }

    public static String getComId(Context context) {
        return prefs(context).getString(COM_ID, "");
    }
}
