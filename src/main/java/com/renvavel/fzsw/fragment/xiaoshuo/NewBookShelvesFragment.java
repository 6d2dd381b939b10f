/*
 * Shows the user's bookshelf: a header with reading statistics, an auto-scrolling banner carousel
 * and a three-column grid of books, each filled by its own HTTP request to the shelf API.
 * onCreateView builds the views and registers two broadcast receivers, and every onResume re-reads
 * the user id and reloads the book list, the header and the banners. The book list is fetched by
 * device id and the header by user id. Banner pages and their indicator dots are rebuilt together
 * in loadADBanner, and a single scheduled executor posts ticks through a Handler that moves the
 * ViewPager, sharing currentItem with the page-change listener. Broadcasts about reading and
 * download progress write book state through ShenJiDataManager, update the grid's progress bars or
 * refetch the list.
 */
package com.renvavel.fzsw.fragment.xiaoshuo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.DownloadBookActivity;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.book.XSBookDetailActivity;
import com.renvavel.fzsw.activity.mine.TaskCenterActivity;
import com.renvavel.fzsw.activity.search.SearchShelfByCateActivity;
import com.renvavel.fzsw.activity.video.VideoActivity;
import com.renvavel.fzsw.adapter.BannerPagerAdapter;
import com.renvavel.fzsw.adapter.ShelfNewListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.recycleview.DimensionConvert;
import com.renvavel.fzsw.recycleview.SwipeToLoadLayout;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.SystemUtils;
import com.renvavel.fzsw.views.CustomViewPager;
import com.renvavel.fzsw.views.ImaginaryLineView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBookShelvesFragment extends Fragment implements View.OnClickListener {
    //书架头布局
    private LinearLayout llBannerDot;
    private TextView tvWeekRead;
    private TextView tvDateNum;
    private TextView tvGoodBad;
    private TextView tvDate;
    private TextView tvDateActive;
    private CustomViewPager vpShelve;
    //书籍数据
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipeTarget;
    private ShelfNewListAdapter adapter;
    /**
     * Backing list handed to ShelfNewListAdapter; loadData clears and refills it only on a
     * code-200 response, then notifies the adapter.
     */
    private List<AppCommentItemBean> shelveList = new ArrayList<>();
    /**
     * bannerViewList and indicatorViewList are rebuilt in the same loop in loadADBanner, so dot i
     * belongs to page i, which onPageSelected relies on when it marks the selected dot.
     */
    private List<View> bannerViewList = new ArrayList<>();
    /**
     * Raw banner records, cleared at the start of every loadBanner call and refilled from its
     * response.
     */
    private List<AppCommentItemBean> bannerList = new ArrayList<>();
    private List<ImageView> indicatorViewList = new ArrayList<>();
    private BannerPagerAdapter bannerPagerAdapter;
    /**
     * Read from VipUserCache on each resume; an empty value makes a tap on the sign-in label open
     * the login screen instead of the task center.
     */
    private String userId;
    /**
     * Device identifier from SystemUtils.getIMEI, sent as macId when the book list is fetched.
     */
    private String deviceId;
    private TextView tvShelveSign;
    /**
     * Both receivers are registered in initView and unregistered in onDestroyView, where each
     * field is set to null so a later call skips it.
     */
    private BookReadProgressReceiver receiver;
    private BookDownloadProgressReceiver receiver_download;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the root element's own layout params are not applied.
        View view = inflater.inflate(R.layout.fragment_new_book_shelve_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        //广播
        initBookReadProgressReceiver();
        initBookDownloadProgressReceiver();
        //搜索精选设置
        ImageView img_shelfSearch = (ImageView) view.findViewById(R.id.img_shelfSearch);
        //下载
        ImageView img_shelfDown = (ImageView) view.findViewById(R.id.img_shelfDown);
        img_shelfDown.setOnClickListener(this);
        img_shelfSearch.setOnClickListener(this);
        //IMEI
        deviceId = SystemUtils.getIMEI(getActivity());
        //头部信息
        tvWeekRead = (TextView) view.findViewById(R.id.tv_week_Read);
        tvDateNum = (TextView) view.findViewById(R.id.tv_dateNum);
        tvGoodBad = (TextView) view.findViewById(R.id.tv_goodBad);
        tvDate = (TextView) view.findViewById(R.id.tv_date_);
        tvDateActive = (TextView) view.findViewById(R.id.tv_date_active);
        tvShelveSign = (TextView) view.findViewById(R.id.tv_shelve_sign);
        //虚线
        ImaginaryLineView verLine = (ImaginaryLineView) view.findViewById(R.id.verLine);
        ImaginaryLineView lineView = (ImaginaryLineView) view.findViewById(R.id.lineView);
        // Both dashed lines get the same opaque light gray ARGB color.
        lineView.setLineAttribute(0xffdddddd, 1, null);
        verLine.setLineAttribute(0xffdddddd, 1, null);

        tvShelveSign.setOnClickListener(this);
        //轮播插件
        vpShelve = (CustomViewPager) view.findViewById(R.id.vp_shelve);
        llBannerDot = (LinearLayout) view.findViewById(R.id.ll_bannerDot);

        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeTarget = (RecyclerView) view.findViewById(R.id.swipe_target);
        // Three books per row; pull-to-refresh is disabled, and the list is reloaded on each
        // onResume and after reading-progress broadcasts.
        swipeTarget.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new ShelfNewListAdapter(getActivity(), shelveList);
        swipeTarget.setAdapter(adapter);
        swipeToLoadLayout.setRefreshEnabled(false);

        //banner
        bannerPagerAdapter = new BannerPagerAdapter(bannerViewList);
        vpShelve.setAdapter(bannerPagerAdapter);
        //设置滚动事件
        vpShelve.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the auto-scroll index in step with pages the user swipes to, so the next
                // tick continues from the shown page.
                currentItem = position;
                //根据选中的页面更新滚动的点的状态
                for (int i = 0, size = indicatorViewList.size(); i < size; i++) {
                    indicatorViewList.get(i).setSelected(i == currentItem);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //用户id
        if (getContext() != null) {
            // Without a context the previous userId stays; before the first read it is null, which
            // String.format writes into the header URL as the text null.
            userId = new VipUserCache(getContext()).getUserId();

        }
        // Three independent requests; their responses can arrive in any order because each one
        // fills its own views and lists.
        loadData();
        loadShelveHeader();
        loadBanner();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_shelfSearch:
                SearchShelfByCateActivity.start(getActivity());
                break;
            case R.id.img_shelfDown:
                DownloadBookActivity.start(getActivity());
                break;
            case R.id.tv_shelve_sign:
                // An empty or missing userId counts as signed out and opens LoginSecondActivity;
                // otherwise the task center opens.
                if (StringUtils.isEmpty(userId)) {
                    Intent intent = new Intent(getContext(), LoginSecondActivity.class);
                    startActivity(intent);
                } else {
                    TaskCenterActivity.start(getActivity());
                }
                break;
            default:
                break;
        }
    }

    private void loadShelveHeader() {
        String url = String.format("http://shelf-api.example/shucheng/bookcase/bookCaseBan?userId=%s", userId);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 200 changes the header; other codes and onError leave the
                            // previous text in place.
                            if (jsonObject.optInt("code") == 200) {
                                JSONObject object = jsonObject.optJSONObject("data");
                                int userRead = object.optInt("userRead");
                                String ad = object.optString("ad");
                                String appropriate = object.optString("appropriate");
                                String appropriateSummary = object.optString("appropriateSummary");
                                //本周阅读时间
                                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                                tvDateNum.setText(String.valueOf(day));
                                // userRead is divided by 60000 with integer division, so it is
                                // read as milliseconds and shown as whole minutes: 450000 becomes
                                // 7.
                                tvWeekRead.setText(String.valueOf(userRead / (1000 * 60)));
                                // Empty strings leave whatever the layout or an earlier response
                                // already shows.
                                if (!StringUtils.isEmpty(appropriate)) {
                                    tvGoodBad.setText(appropriate);
                                }
                                if (!StringUtils.isEmpty(appropriateSummary)) {
                                    tvDate.setText(appropriateSummary);
                                }
                                if (!StringUtils.isEmpty(ad)) {
                                    tvDateActive.setText(ad);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void loadBanner() {
        // Cleared before the request so the response does not append to banners from an earlier
        // resume.
        bannerList.clear();
        String url = "http://shelf-api.example/shucheng/bookcase/bookBanner?adCol=300";
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                List<AppCommentItemBean> list = JSON.parseArray(jsonArray
                                        .toString(), AppCommentItemBean.class);
                                // Pages are rebuilt only for a non-empty list; an empty list
                                // leaves the existing pages and dots in place.
                                if (list != null && list.size() > 0) {
                                    bannerList.addAll(list);
                                    loadADBanner();
                                }
                                bannerPagerAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 根据MAC获取相应的书籍列表
     */
    private void loadData() {
        // The shelf is keyed by device id (macId), not by userId.
        String url = String.format("http://shelf-api.example/shucheng/bookcase/bookList?macId=%s", deviceId);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                // Clearing happens only after a code-200 response, so a failed
                                // request keeps the current grid.
                                shelveList.clear();
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                List<AppCommentItemBean> list = JSON.parseArray(jsonArray
                                        .toString(), AppCommentItemBean.class);
                                if (list != null && list.size() > 0) {
                                    shelveList.addAll(list);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering needs the hosting activity; each field is nulled afterwards so a second
        // onDestroyView does not unregister again.
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        if (receiver_download != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver_download);
            receiver_download = null;
        }
    }

    private void initBookReadProgressReceiver() {
        // The receiver object is created even without an activity, but it is registered only when
        // one is attached.
        receiver = new BookReadProgressReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BOOKPROGRESS");
        if (getActivity() != null) {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    private void initBookDownloadProgressReceiver() {
        if (getActivity() != null) {
            // This receiver is created only when an activity is attached, so otherwise the field
            // stays null and onDestroyView skips it.
            receiver_download = new BookDownloadProgressReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_progress");
            getActivity().registerReceiver(receiver_download, filter);
        }
    }

    /**
     * Handles BOOKPROGRESS: stores the PROGRESS string for bookId, then reloads the grid from the
     * server so the change is shown.
     */
    private class BookReadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data != null) {
                String progress = data.getStringExtra("PROGRESS");
                String bookId = data.getStringExtra("bookId");
                ShenJiDataManager.updateReadProgress(getActivity(), bookId, progress);
                loadData();
            }
        }
    }


    /**
     * Handles action_progress. Intents that carry a GoodsBean under book are ignored; the rest
     * need a non-empty bookID and are routed by the integer type, and any type other than the
     * three listed does nothing.
     */
    private class BookDownloadProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            if (data != null) {
                GoodsBean publication = (GoodsBean) data.getSerializableExtra("book");
                if (publication == null) {
                    String publicationId = data.getStringExtra("bookID");
                    int type = data.getIntExtra("type", 0);
                    String bookType = data.getStringExtra("bookType");
                    // currentRate is treated as a fraction of 1 and turned into a whole percent by
                    // truncation, e.g. 0.456 becomes 45.
                    double progress = data.getDoubleExtra("currentRate", 0);
                    if (!StringUtils.isEmpty(publicationId)) {
                        switch (type) {
                            case 100001:
                                int progress1 = (int) (progress * 100);
                                Log.i("info", "shelfListAdapter=" + adapter + "progress=" + progress1);
                                if (adapter != null) {
                                    ProgressBar pb = adapter.getPb(publicationId);
                                    // At 100 or more the bar is hidden and state 1 is stored;
                                    // below that the bar is shown and updated. getPb may return
                                    // null, and then only the stored state can change.
                                    if (progress1 >= 100) {
                                        if (pb != null) {
                                            pb.setVisibility(View.GONE);
                                        }
                                        ShenJiDataManager.updatePublicationState(getActivity(), publicationId, 1);
                                    } else {
                                        if (pb != null) {
                                            if (pb.getVisibility() == View.GONE) {
                                                pb.setVisibility(View.VISIBLE);
                                            }
                                            pb.setProgress(progress1);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                break;
                            case 100002:
                                // State 1 is written first and unconditionally, even when adapter
                                // is null.
                                ShenJiDataManager.updatePublicationState(getActivity(), publicationId, 1);
                                if (adapter != null) {
                                    ProgressBar pb = adapter.getPb(publicationId);
                                    if (pb != null) {
                                        if (pb.getVisibility() == View.VISIBLE) {
                                            pb.setVisibility(View.GONE);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 100003:
                                // Same split as 100001, but below 100 it also stores state -2, and
                                // in every case it saves the truncated percent as text such as
                                // 45%, even when adapter is null.
                                int progressTmp = (int) (progress * 100);
                                if (adapter != null) {
                                    ProgressBar pb = adapter.getPb(publicationId);
                                    if (progressTmp >= 100) {
                                        if (pb != null) {
                                            pb.setVisibility(View.GONE);
                                        }
                                        ShenJiDataManager.updatePublicationState(getActivity(), publicationId, 1);
                                    } else {
                                        if (pb != null) {
                                            if (pb.getVisibility() == View.GONE) {
                                                pb.setVisibility(View.VISIBLE);
                                            }
                                            pb.setProgress(progressTmp);
                                        }
                                        ShenJiDataManager.updatePublicationState(getActivity(), publicationId, -2);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                ShenJiDataManager.updatePublicationDownloadProgress(getActivity(), publicationId, progressTmp + "%");
                                break;
                        }

                    }
                }
            }
        }
    }

    private void loadADBanner() {
        // All three collections are cleared first so repeated loads replace the pages and dots
        // instead of stacking duplicates.
        bannerViewList.clear();
        indicatorViewList.clear();
        llBannerDot.removeAllViews();
        for (AppCommentItemBean appCommentItemBean : bannerList) {
            ImageView bgImg = new ImageView(getContext());
            LinearLayout ll_item = new LinearLayout(getContext());
            // Each page is a 150dp-high wrapper holding an image with FIT_XY scaling, which
            // stretches the cover to fill it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    DimensionConvert.dip2px(getContext(), 150.0f));
            ll_item.setLayoutParams(params);
            ll_item.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DimensionConvert.dip2px(getContext(), 150.0f));
            // Dots are 7dp squares with a 5dp margin on each side, so neighbouring dots are about
            // 17dp apart.
            LinearLayout.LayoutParams indLp = new LinearLayout.LayoutParams(
                    DimensionConvert.dip2px(getContext(), 7.0f),
                    DimensionConvert.dip2px(getContext(), 7.0f));
            indLp.leftMargin = DimensionConvert.dip2px(getContext(), 5.0f);
            indLp.rightMargin = DimensionConvert.dip2px(getContext(), 5.0f);
            bgImg.setLayoutParams(lp);
            bgImg.setScaleType(ImageView.ScaleType.FIT_XY);
            String url = appCommentItemBean.getResourceCover();
            // A null cover URL sets the default image directly without going through Glide.
            if (url != null) {
                Glide.with(getContext())
                        .load(url)
                        .placeholder(R.mipmap.icon_re_book_big_default)
                        .error(R.mipmap.icon_re_book_big_default)
                        .into(bgImg);
            } else {
                bgImg.setImageResource(R.mipmap.icon_re_book_big_default);
            }
            ImageView indicatorImg = new ImageView(getContext());
            indicatorImg.setLayoutParams(indLp);
            // onPageSelected toggles each dot's selected state, which this drawable is given to
            // display.
            indicatorImg.setImageResource(R.drawable.indicatot_selector);
            bgImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //14 视频 15 广播 17 听书 其余 书籍
                    String type = appCommentItemBean.getBookType();
                    String id = appCommentItemBean.getResourceId();

                    // Types 14, 15 and 17 all open VideoActivity; any other type, including null,
                    // opens XSBookDetailActivity.
                    if ("14".equals(type)) {
                        VideoActivity.start(getActivity(), id, type);
                        return;
                    }
                    if ("15".equals(type) || "17".equals(type)) {
                        VideoActivity.start(getActivity(), id, type);
                    } else {
                        XSBookDetailActivity.start(getActivity(), id, type);
                    }
                }
            });
            ll_item.addView(bgImg);
            bannerViewList.add(ll_item);
            indicatorViewList.add(indicatorImg);
            llBannerDot.addView(indicatorImg);
        }
        // Notified once after the loop so the pager sees the complete new page list.
        bannerPagerAdapter.notifyDataSetChanged();
        //开始滚动图片
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
        }

    }

    /**
     * 切换图片任务
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // Runs on the executor thread, so it only posts a message and the Handler moves the
            // ViewPager on its own looper thread.
            Message msg = new Message();
            msg.arg1 = currentItem;
            handler.sendMessage(msg);
        }
    }

    /**
     * 消息处理器
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Nothing happens while there are no pages. When currentItem reaches the page count it
            // wraps to 0, so with 3 pages the target never passes page 2; the post-increment
            // prepares the next tick, and onPageSelected may overwrite currentItem with the page
            // actually shown.
            if (bannerViewList.size() > 0) {
                if (currentItem == bannerViewList.size()) {
                    currentItem = 0;
                }
                vpShelve.setCurrentItem(currentItem++);
            }
            return true;
        }
    });
    private ScheduledExecutorService scheduledExecutorService;
    //当前的item
    private int currentItem = 0;
}
