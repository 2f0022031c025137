// Plain stand-in of the hybrid shell engine's call context: the JSON parameters of one page call
// and the callback its answer goes to.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the parameters, taking an empty object for null, empty or malformed JSON, whereupon each
 * opt call gives its default.
 */
public class UZModuleContext {

    public interface Callback {
        void onSuccess(JSONObject ret, boolean isLast);
    }

    private final Context mContext;
    private final JSONObject mParams;
    private final Callback mCallback;

    public UZModuleContext(Context context, String paramsJson, Callback callback) {
        mContext = context;
        mCallback = callback;
        JSONObject params;
        try {
            params = new JSONObject(paramsJson == null || paramsJson.isEmpty() ? "{}" : paramsJson);
        } catch (JSONException e) {
            params = new JSONObject();
        }
        mParams = params;
    }

    public String optString(String name) {
        return mParams.optString(name, "");
    }

    public int optInt(String name) {
        return mParams.optInt(name);
    }

    public boolean optBoolean(String name) {
        return mParams.optBoolean(name);
    }

    public void success(JSONObject ret, boolean isLast) {
        if (mCallback != null) {
            mCallback.onSuccess(ret, isLast);
        }
    }

    public Context getContext() {
        return mContext;
    }
}
