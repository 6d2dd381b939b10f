/*
 * Shows a paged list of items for one classification id, taken from the arguments set by
 * newInstance and fetched over HTTP. initData sets up the RecyclerView over mBookList and requests
 * page 1. A scroll that stops on the last row asks for the next page after one second, and
 * pull-to-refresh starts again from page 1. getBookList turns pageNo into a start offset, and its
 * callback adds the parsed items to mBookList. pageNo, isLoading and lastVisibleItem are shared by
 * the scroll listener, onRefresh and the request callbacks.
 */
package com.renvavel.fzsw.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.adapter.GoodsListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.recycleview.MyItemDecoration;
import com.renvavel.fzsw.recycleview.OnRefreshListener;
import com.renvavel.fzsw.recycleview.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CateListFragment extends Fragment implements OnRefreshListener {
    private View view;
    private String mType;
    /**
     * One-based page number; the request offset is (pageNo - 1) * pageSize, so page 3 with size 10
     * starts at 20.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipe_target;
    private GoodsListAdapter adapter;
    private List<AppCommentItemBean> mBookList;
    /**
     * Updated on every scroll and read when scrolling stops, to tell whether the last row is
     * showing.
     */
    private int lastVisibleItem;
    /**
     * Set when a next-page load is scheduled and cleared by either callback, so repeated stops at
     * the bottom do not queue more loads.
     */
    private boolean isLoading;

    private LinearLayoutManager linearLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_cate_list, null);
        if (getArguments() != null) {
            mType = getArguments().getString("type");
        }
        initView();
        return view;
    }

    /**
     * The type is stored under "type", the key onCreateView reads back into mType.
     */
    public static CateListFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        CateListFragment fragment = new CateListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        mBookList = new ArrayList<>();
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipe_target = (RecyclerView) view.findViewById(R.id.swipe_target);
        initData();
    }

    private void initData() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setReverseLayout(false);
        swipe_target.setLayoutManager(linearLayoutManager);
        swipe_target.addItemDecoration(new MyItemDecoration());
        adapter = new GoodsListAdapter(getActivity(), mBookList);
        swipe_target.setAdapter(adapter);
        // The first page is requested before the refresh and scroll listeners are attached.
        getBookList(mType, pageNo, pageSize);
        swipeToLoadLayout.setOnRefreshListener(this);
        // Posted so it runs after layout, turning the refresh indicator off for the first load.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                // 不进行从头更新
                swipeToLoadLayout.setRefreshing(false);
            }
        });
        swipe_target.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The last row is showing when lastVisibleItem + 1 equals the item count; for
                // example, with 10 items lastVisibleItem must be 9.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount() && !isLoading) {
                    isLoading = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // pageNo advances only when the delayed task runs, so during the
                            // one-second wait it still names the page already shown.
                            pageNo++;
                            getBookList(mType, pageNo, pageSize);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and empties the list at once, so old rows vanish before the response
        // arrives.
        pageNo = 1;
        mBookList.clear();
        adapter.notifyDataSetChanged();
        getBookList(mType, pageNo, pageSize);
    }

    /**
     * The pageNo and pageSize parameters shadow the fields; the callbacks use
     * CateListFragment.this.pageNo to reach the field, while the bare pageNo is the requested
     * page.
     */
    public void getBookList(String typeId, int pageNo, int pageSize) {
        Log.i("info", "ThemeResource_URL=" + String.format("http://books.example/shucheng/api/listFont/bookListByClassId?classificationId=%s&start=%s&pageSize=%s", typeId, (pageNo - 1) * pageSize, pageSize));
        OkHttpUtils.get()
                .url(String.format("http://books.example/shucheng/api/listFont/bookListByClassId?classificationId=%s&start=%s&pageSize=%s", typeId, (pageNo - 1) * pageSize, pageSize))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // For example, a failed page 3 puts the field back to 2, so the next
                        // scroll at the bottom requests 3 again.
                        isLoading = false;
                        // The page that failed is asked for again by the next load.
                        CateListFragment.this.pageNo = pageNo - 1;
                        swipeToLoadLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Both flags are cleared before parsing, so a response that fails to parse
                        // does not block later loads or leave the indicator spinning.
                        isLoading = false;
                        swipeToLoadLayout.setRefreshing(false);
                        JSONObject jsonObject;
                        JSONArray jsonArray;
                        try {
                            jsonObject = new JSONObject(response);
                            // Any other code is ignored, leaving the list as it was.
                            if (jsonObject.optInt("code") == 200) {
                                // Checks the field, not the parameter, and clears rows kept from
                                // before a refresh when page 1 arrives.
                                if (CateListFragment.this.pageNo == 1) {
                                    mBookList.clear();
                                }
                                // Items are read from data.resourceList and mapped by fastjson
                                // onto AppCommentItemBean.
                                jsonArray = jsonObject.optJSONObject("data").optJSONArray("resourceList");
                                if (jsonArray != null) {
                                    List<AppCommentItemBean> list = JSON.parseArray(jsonArray.toString(), AppCommentItemBean.class);
                                    if (list != null && list.size() > 0) {
                                        mBookList.addAll(list);
                                    }
                                }
                                // On the first page the adapter is re-attached, and on later pages
                                // it is only notified.
                                if (mBookList.size() > 0) {
                                    if (CateListFragment.this.pageNo == 1) {
                                        swipe_target.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
