package com.renvavel.fzsw.http.callback;

import com.alibaba.fastjson.JSON;

import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * When the answer's code is 200 and it has a "data" array, replaces the list with it and calls
 * onLoaded; otherwise, and on errors, the list stays as it is.
 */
public abstract class ListCallback<T> extends StringCallback {

    private final Class<T> type;
    private final List<T> list;

    public ListCallback(Class<T> type, List<T> list) {
        this.type = type;
        this.list = list;
    }

    protected abstract void onLoaded();

    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonObject.optInt("code") == 200 && jsonArray != null) {
                list.clear();
                list.addAll(JSON.parseArray(jsonArray.toString(), type));
                onLoaded();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
