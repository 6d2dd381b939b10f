/*
 * Shows a publication's summary and publisher in a detail page. On view creation it requests the
 * item by the bookId argument together with the device identifier, then fills the two text views
 * from the answer's data object. When the request or parsing fails, or a field is empty, the views
 * keep the text they already have.
 */
package com.renvavel.fzsw.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.utils.SystemUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情：简介与出版社
 */
public class GoodsDetailFragment extends Fragment {

    private TextView tvSummary;
    private TextView tvPublisher;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_detail, container, false);
        tvSummary = (TextView) view.findViewById(R.id.tv_detailSummary);
        tvPublisher = (TextView) view.findViewById(R.id.tv_detailPublisher);
        // Requires an arguments bundle holding bookId. The request is sent again each time the
        // view is created.
        loadData(getArguments().getString("bookId"));
        return view;
    }

    private void loadData(String bookId) {
        // The book id and device identifier go into the query string as they are.
        String url = String.format("http://books.example/shucheng/api/listFont/bookDetail?bookId=%s&macId=%s", bookId, SystemUtils.getIMEI(getActivity()));
        // RequestCall delivers both callbacks on the main thread, so the views can be set
        // directly.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only logged, and the views keep their layout text.
                Log.i("info", "error=" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The isAdded check skips the update once the fragment has left its activity
                    // before the answer arrives. The code must be 200 and a data object must be
                    // present.
                    if (object.optInt("code") == 200 && isAdded() && object.optJSONObject("data") != null) {
                        GoodsBean goodsBean = JSON.parseObject(object.optJSONObject("data").toString(), GoodsBean.class);
                        // Empty values leave the current text in place instead of blanking it.
                        if (!StringUtils.isEmpty(goodsBean.getSummary())) {
                            tvSummary.setText(goodsBean.getSummary());
                        }
                        if (!StringUtils.isEmpty(goodsBean.getPublisher())) {
                            tvPublisher.setText("出版社：" + goodsBean.getPublisher());
                        }
                    }
                } catch (JSONException e) {
                    // A malformed answer is only printed, and nothing on screen changes.
                    e.printStackTrace();
                }
            }
        });
    }
}
