/*
 * Shows a grid of top-level categories for a resource type passed in the fragment arguments,
 * loaded once the fragment is both created and visible. newInstance stores the type, onCreateView
 * reads it back and calls lazyLoad, which builds the grid and requests categories with parentId=0.
 * Tapping an item opens CategoryFilterActivity with that category.
 */
package com.renvavel.fzsw.fragment.xiaoshuo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.category.CategoryFilterActivity;
import com.renvavel.fzsw.adapter.CateNovelChildAdapter;
import com.renvavel.fzsw.bean.CateBean;
import com.renvavel.fzsw.fragment.LazyFragment;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCateChildFragment extends LazyFragment{

    private View view;
    /**
     * Captured in onAttach and used for the adapter, for toasts and for starting activities.
     */
    private Context mContext;

    private MyGridView mGVCateList;
    private List<CateBean> secondCateList = new ArrayList<>();
    private CateNovelChildAdapter cateNovelChildAdapter;
    private String mType;
    /**
     * Set once the view exists; lazyLoad needs both this flag and isVisible before it builds
     * anything.
     */
    private boolean isPrepared;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the root element's own layout params are not applied.
        view = inflater.inflate(R.layout.fragment_new_cate_child_layout, null);

        // The type comes only from the arguments set in newInstance; without arguments mType stays
        // null.
        if (getArguments() != null){
            mType = getArguments().getString("type");
        }

        isPrepared = true;
        lazyLoad();

        return view;
    }

    public static NewCateChildFragment newInstance(String type){

        Bundle args = new Bundle();
        args.putString("type", type);
        NewCateChildFragment fragment = new NewCateChildFragment();
        fragment.setArguments(args);
        return fragment;
        
    }
    @Override
    protected void lazyLoad() {
        // Returns early when called before onCreateView or while not visible, so the grid is built
        // and requested only for a shown page.
        if (!isPrepared || !isVisible){
            return;
        }

        initView(view);

    }

    protected void initView(View v) {
        mGVCateList = (MyGridView) v.findViewById(R.id.mGV_cateSList);
        cateNovelChildAdapter = new CateNovelChildAdapter(mContext, secondCateList);
        mGVCateList.setAdapter(cateNovelChildAdapter);

        mGVCateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes secondCateList directly, the same list the adapter displays.
                CategoryFilterActivity.start(mContext, secondCateList.get(position));
            }
        });
        loadSecondCate(mType);
    }
    private void loadSecondCate(String type) {
        // A null type is formatted into the query as the text null.
        String cateUrl = String.format("http://shelf-api.example/shucheng/app/appIndex/booksCatagory?resourceType=%s&parentId=0", type);
        Log.i("info", "cateUrl===" + cateUrl);
        OkHttpUtils
                .get()
                .url(cateUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows a toast and leaves the current grid unchanged.
                        AppUtils.showToast(mContext, "加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.i("info", "second=======" + response);
                            JSONObject object = new JSONObject(response);
                            if (object.optInt("code") == 200) {
                                // Cleared only on a code-200 response, so any other code keeps the
                                // existing items.
                                secondCateList.clear();
                                JSONArray array = object.optJSONArray("data");
                                List<CateBean> list = JSON.parseArray(array.toString(), CateBean.class);
                                if (list != null && list.size() > 0) {
                                    secondCateList.addAll(list);
                                }
                                cateNovelChildAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
