/*
 * Shows one server-side list of items in a scrolling list that loads twenty entries at a time. The
 * activity is opened through start, which passes the title and list id as extras. initView reads
 * them, wires the RecyclerView to a GoodsListAdapter over mReadList and requests the first page.
 * Reaching the bottom while scrolling is idle requests the next page after a one-second delay, and
 * pull-to-refresh goes back to the first page. getReadList is the single request path, and its
 * callbacks update page, isLoading and the refresh indicator that the scroll listener and
 * onRefresh depend on.
 */
package com.renvavel.fzsw.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.GoodsListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.recycleview.MyItemDecoration;
import com.renvavel.fzsw.recycleview.OnRefreshListener;
import com.renvavel.fzsw.recycleview.SwipeToLoadLayout;
import com.renvavel.fzsw.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页更多列表
 */
public class HomeMoreListActivity extends BaseActivity implements View.OnClickListener ,OnRefreshListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipe_target;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Index of the last row on screen, refreshed on every scroll event and compared with the
     * adapter's item count when scrolling stops.
     */
    private int lastVisibleItem;
    private GoodsListAdapter adapter;
    private String listId;
    /**
     * The adapter is built over this same list object, so items added or cleared here appear once
     * the adapter is notified.
     */
    private List<AppCommentItemBean> mReadList = new ArrayList<>();
    /**
     * Zero-based page index; the request offset is this value times twenty.
     */
    private int page = 0;
    /**
     * Set when a scroll-triggered load is scheduled and cleared in both request callbacks, so only
     * one such load is pending at a time.
     */
    private boolean isLoading;

    /**
     * The keys "title" and "listId" must match the ones initView reads back.
     */
    public static void start(Context context, String title,String listId){
        Intent starter = new Intent(context,HomeMoreListActivity.class);
        starter.putExtra("title",title);
        starter.putExtra("listId",listId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_more_list_layout);
        initView();
    }

    @Override
    protected void initView() {
        ImageView img_titleBack = findViewById(R.id.img_titleBack);
        TextView tv_title = findViewById(R.id.tv_title);
        img_titleBack.setOnClickListener(this);
        String title = getIntent().getStringExtra("title");
        listId = getIntent().getStringExtra("listId");
        // An empty title keeps whatever text the layout gives the title view.
        if (!StringUtils.isEmpty(title)){
            tv_title.setText(title);
        }

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipe_target = findViewById(R.id.swipe_target);
        linearLayoutManager = new LinearLayoutManager(this);
        // 设置布局管理器
        linearLayoutManager.setStackFromEnd(false);   //是否从尾部开始堆叠
        linearLayoutManager.setReverseLayout(false);   //数据是否倒序展示
        swipe_target.setLayoutManager(linearLayoutManager);
        // 添加自定义分割线
        swipe_target.addItemDecoration(new MyItemDecoration());
        adapter = new GoodsListAdapter(this,mReadList);
        swipe_target.setAdapter(adapter);

        // The first page is requested directly on open, not through onRefresh.
        getReadList(0);
        swipeToLoadLayout.setOnRefreshListener(this);
        // Posted so it runs after the layout is attached, keeping the refresh indicator hidden
        // when the screen opens.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        });

        swipe_target.setOnScrollListener(new RecyclerView.OnScrollListener() {
            //滑动状态改变的事件回调
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With twenty rows, a last visible index of 19 plus one equals a count of 20, so
                // the next page is scheduled; isLoading stops repeated idle events from scheduling
                // another.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount() && !isLoading) {
                    //停止滚动且到达最后一项时加载下一页
                    isLoading = true;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Skips the load if the activity started closing during the one-second
                            // delay.
                            if (isFinishing()) {
                                return;
                            }
                            page += 1;
                            getReadList(page);
                        }
                    }, 1000);
                }
            }

            //正在进行滑动得事件回调
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clears rows at once so stale items are not shown while page 0 is fetched; isLoading is
        // not changed here.
        page = 0;
        mReadList.clear();
        adapter.notifyDataSetChanged();
        getReadList(page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_titleBack:
                finish();
                break;
        }
    }

    public void getReadList(final int pageNo) {
        // Page 2 gives start 40, asking for items 40 through 59.
        int start = pageNo * 20;
        String URL = String.format("http://bookstore.example/shucheng/app/appIndex/appCommentLists?listId=%s&start=%s&pageSize=20", listId, start);
        OkHttpUtils.get().url(URL).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Clearing isLoading lets the next idle scroll at the bottom retry; a
                        // failed page 0 leaves page at -1, which the next scroll load raises back
                        // to 0.
                        isLoading = false;
                        // The page that failed is asked for again by the next load.
                        page = pageNo - 1;
                        swipeToLoadLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        isLoading = false;
                        swipeToLoadLayout.setRefreshing(false);
                        try {
                            Log.i("info","MoreListURL=="+response);
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Responses with any other code, or JSON that fails to parse, leave
                            // the list as it was.
                            if (code == 200) {
                                // Page 0 replaces the list, so a refresh or the first load does
                                // not duplicate rows.
                                if (pageNo == 0) {
                                    mReadList.clear();
                                }
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray != null) {
                                    List<AppCommentItemBean> mDocInfoList = JSON.parseArray(jsonArray.toString(),
                                            AppCommentItemBean.class);
                                    // An empty data array adds nothing, yet page keeps its
                                    // advanced value, so further scrolls ask for later offsets.
                                    if (mDocInfoList != null && mDocInfoList.size() > 0) {
                                        mReadList.addAll(mDocInfoList);
                                    }
                                }
                                if (mReadList.size() > 0) {
                                    // A non-empty first page re-attaches the adapter, while later
                                    // pages only notify it.
                                    if (pageNo == 0){
                                        swipe_target.setAdapter(adapter);
                                    }else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Runs when the list ended up empty, so rows cleared for page
                                    // 0 also disappear from the view.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
