/*
 * Shows one book's detail page and drives its download-then-read flow. initView reads bookId and
 * type from the intent and builds a single-tab pager around GoodsDetailFragment. It sets the
 * button labels from the stored state in pubState, then calls loadData, whose network reply fills
 * mGoodsBean and the header views. onClick sends the cover and left button to reading, to login,
 * or to downBook, which writes the local record and starts a BookDownLoadTask.
 * DownloadProgressReceiver is registered in onCreate and unregistered in onDestroy; it handles
 * "action_progress" broadcasts for this bookId and updates the button, pubState and the stored
 * record.
 */
package com.renvavel.fzsw.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.adapter.ViewPagerFragmentAdapter;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.fragment.GoodsDetailFragment;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.BookDownLoadTask;
import com.renvavel.fzsw.util.NetUtils;
import com.renvavel.fzsw.util.PreferencesUtil;
import com.renvavel.fzsw.util.ReadBookUtil;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.Utils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.SystemUtils;
import com.renvavel.fzsw.views.CustomViewPager;
import com.bumptech.glide.Glide;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：书籍详情
 */

public class BookDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView nivGoodsDetailBookCover;
    private ImageView ivGoodsDetailBookTypeFlag;
    private TextView btnGoodsDetailBookActionAddShelf;
    private TextView tvGoodsDetailBookCountText;
    private TextView tvGoodsDetailBookAuthor;
    private TextView tvGoodsDetailBookName;
    private TextView tvGoodsDetailBookCurPrice;
    private TextView tvGoodsDetailBookOriPrice;
    private TextView btnGoodsDetailBookActionLeft;
    private TextView btnGoodsDetailBookActionRight;
    private ImageView ivGoodsDetailBookBlur;
    private ConstraintLayout tabGoodsDetailBook;
    private TabLayout stlGoodsDetailBook;
    private CustomViewPager pagerGoodsDetailBookMain;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private DownloadProgressReceiver receiver;
    private String bookId;
    /**
     * Null until loadData gets a 200 reply with a data object; the actions that need the book
     * check it first and show 数据错误 otherwise.
     */
    private GoodsBean mGoodsBean;
    /**
     * Starts as the stored state read in initView and is moved to 1 or 0 by the receiver; it
     * decides whether the left button reads or downloads.
     */
    private int pubState = 0;
    private String type;
    /**
     * Matches "action_progress", the action downBook also sends; onCreate adds "SHARE" to it
     * before registering.
     */
    private IntentFilter filter = new IntentFilter("action_progress");
    /**
     * Refreshed in onResume, so a user who logs in from the page opened by onClick is seen on
     * return; empty means not logged in.
     */
    private String userId;
    private TextView tvTitle;

    /**
     * Both extras are read back in initView, and type is also copied onto the bean after loading.
     */
    public static void start(Context c, String id, String type) {
        Intent intent = new Intent(c, BookDetailActivity.class);
        intent.putExtra("bookId", id);
        intent.putExtra("type", type);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_good_detail_book);
        initView();

        // Registering here rather than in onResume keeps progress updates reaching the buttons
        // while another screen, such as the reader, is on top.
        receiver = new DownloadProgressReceiver();
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction("SHARE");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering keeps a receiver from being unregistered twice,
        // which throws IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void initView() {
        bookId = getIntent().getStringExtra("bookId");
        type = getIntent().getStringExtra("type");

        //标题栏控件
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView img_titleSearch = (ImageView) findViewById(R.id.img_titleSearch);
        ImageView img_titleShare = (ImageView) findViewById(R.id.img_titleShare);
        img_back.setOnClickListener(this);
        img_titleSearch.setMaxWidth(1);
        img_titleSearch.setVisibility(View.GONE);

        img_titleShare.setOnClickListener(this);

        nivGoodsDetailBookCover = (ImageView) findViewById(R.id.niv_goods_detail_book_cover);
        ivGoodsDetailBookTypeFlag = (ImageView) findViewById(R.id.iv_goods_detail_book_type_flag);
        btnGoodsDetailBookActionAddShelf = (TextView) findViewById(R.id.btn_goods_detail_book_action_add_shelf);
        tvGoodsDetailBookCountText = (TextView) findViewById(R.id.tv_goods_detail_book_count_text);
        tvGoodsDetailBookAuthor = (TextView) findViewById(R.id.tv_goods_detail_book_author);
        tvGoodsDetailBookName = (TextView) findViewById(R.id.tv_goods_detail_book_name);
        tvGoodsDetailBookCurPrice = (TextView) findViewById(R.id.tv_goods_detail_book_cur_price);
        tvGoodsDetailBookOriPrice = (TextView) findViewById(R.id.tv_goods_detail_book_ori_price);
        btnGoodsDetailBookActionLeft = (TextView) findViewById(R.id.btn_goods_detail_book_action_left);
        btnGoodsDetailBookActionRight = (TextView) findViewById(R.id.btn_goods_detail_book_action_right);
        ivGoodsDetailBookBlur = (ImageView) findViewById(R.id.iv_goods_detail_book_blur);
        tabGoodsDetailBook = (ConstraintLayout) findViewById(R.id.tab_goods_detail_book);
        stlGoodsDetailBook = (TabLayout) findViewById(R.id.stl_goods_detail_book);
        pagerGoodsDetailBookMain = (CustomViewPager) findViewById(R.id.pager_goods_detail_book_main);

        // The only pager page gets bookId and type through its arguments rather than mGoodsBean,
        // because the bean is not loaded yet at this point.
        GoodsDetailFragment goodsDetailFragment = new GoodsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putString("type", type);
        goodsDetailFragment.setArguments(bundle);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(goodsDetailFragment);

        List<String> list = new ArrayList<>();
        list.add("详情");

        ViewPagerFragmentAdapter pagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragmentList, list);
        pagerGoodsDetailBookMain.setAdapter(pagerFragmentAdapter);

        btnGoodsDetailBookActionAddShelf.setVisibility(View.VISIBLE);

        btnGoodsDetailBookActionLeft.setText("加载");
        tvGoodsDetailBookCurPrice.setText("免费");
        btnGoodsDetailBookActionAddShelf.setOnClickListener(this);
        btnGoodsDetailBookActionLeft.setOnClickListener(this);
        nivGoodsDetailBookCover.setOnClickListener(this);
        // 0: not downloaded, 1: downloaded, 2: on shelf only
        pubState = ShenJiDataManager.getPublicationIsExist(this, bookId);
        // States 1 and 2 both disable the shelf button because a record already exists, but only
        // state 1 switches the left button to 阅读; any other value keeps the defaults set just
        // above.
        if (pubState == 0) {
            btnGoodsDetailBookActionLeft.setText("加载");
        } else if (pubState == 1) {
            btnGoodsDetailBookActionAddShelf.setText("已添加书架");
            btnGoodsDetailBookActionAddShelf.setClickable(false);
            btnGoodsDetailBookActionLeft.setText("阅读");
        } else if (pubState == 2) {
            btnGoodsDetailBookActionAddShelf.setText("已添加书架");
            btnGoodsDetailBookActionAddShelf.setClickable(false);
            btnGoodsDetailBookActionLeft.setText("加载");
        }
        // Called last so the views its reply fills are already found.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        userId = new VipUserCache(this).getUserId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.niv_goods_detail_book_cover:
            case R.id.btn_goods_detail_book_action_left:
                // Both the cover and the left button need a logged-in user; without one they open
                // LoginSecondActivity instead.
                if (!StringUtils.isEmpty(userId)) {
                    // Reading directly needs both a finished download and a loaded bean. Example:
                    // a downloaded book tapped before loadData replies goes through the network
                    // check to downBook, which stops with 数据错误.
                    if (pubState == 1 && mGoodsBean != null) {
                        ReadBookUtil.read(this, mGoodsBean);
                    } else {
                        boolean is4G = PreferencesUtil.getPrefBoolean(this, AppConfig.ALLOW_4G, false);
                        boolean is4GCon = NetUtils.is4GConnected(this);
                        boolean isWifi = NetUtils.isWifiConnected(this);
                        // Wi-Fi always passes; without it, mobile data passes only when 4G is
                        // connected and the ALLOW_4G preference (default false) is on. Example: on
                        // 4G with the preference off, the toast shows and nothing downloads.
                        if (!isWifi) {
                            if (!is4GCon || !is4G) {
                                Toast.makeText(this, "请检查网络，或允许4G下载", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        downBook();
                    }

                } else {
                    Intent intent = new Intent(mContext, LoginSecondActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_goods_detail_book_action_add_shelf:
                if (mGoodsBean != null) {
                    // State 2 is the shelf-only code that initView reads back on the next visit.
                    mGoodsBean.state = 2;
                    ShenJiDataManager.createNewPublication(this, mGoodsBean);
                    btnGoodsDetailBookActionAddShelf.setText("已添加书架");
                    btnGoodsDetailBookActionAddShelf.setClickable(false);
                } else {
                    Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_titleShare:
                Utils.showShare(this);
                break;
        }
    }

    private void loadData() {
        // The value from SystemUtils.getIMEI is sent with bookId as the macId query parameter.
        String macId = SystemUtils.getIMEI(mContext);
        OkHttpUtils
                .get()
                .url(String.format("http://books.example/shucheng/api/listFont/bookDetail?bookId=%s&macId=%s", bookId, macId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("info", "error=" + e.toString());
                        // A failed request leaves mGoodsBean null, so later actions report 数据错误.
                        Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info", "RecourceDetail_URL=" + response);

                        try {
                            JSONObject object = new JSONObject(response);
                            // optInt gives 0 when "code" is missing, so such replies are ignored
                            // silently, like any other non-200 code.
                            int code = object.optInt("code");
                            if (code == 200) {
                                JSONObject obj = object.optJSONObject("data");
                                // fastjson maps the data object onto GoodsBean; a missing data
                                // object leaves goodsBean null and the page unchanged.
                                GoodsBean goodsBean = obj == null ? null : JSON.parseObject(obj.toString(), GoodsBean.class);
                                if (goodsBean != null) {
                                    mGoodsBean = goodsBean;
                                    // The reply does not carry the intent's type, so it is copied
                                    // onto the bean before the bean is read or downloaded.
                                    mGoodsBean.setType(type);
                                    String bookName = goodsBean.getName();
                                    String author = goodsBean.getAuthor();
                                    String coverImg = goodsBean.getCoverImg();
                                    // Empty fields keep what the layout already shows instead of
                                    // blanking it; the name also replaces the toolbar title.
                                    if (!TextUtils.isEmpty(bookName)) {
                                        tvGoodsDetailBookName.setText(bookName);
                                        tvTitle.setText(bookName);
                                    }
                                    if (!TextUtils.isEmpty(author)) {
                                        tvGoodsDetailBookAuthor.setText(author);
                                    }
                                    // Glide refuses to start a load for a destroyed activity, so a
                                    // reply that arrives after the page closed skips the cover.
                                    if (!TextUtils.isEmpty(coverImg) && !isDestroyed()) {
                                        Glide.with(BookDetailActivity.this).load(coverImg).placeholder(R.mipmap.icon_re_book_default).into(nivGoodsDetailBookCover);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the page keeps its defaults.
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Starts or restarts the download of mGoodsBean, or opens the reader when pubState is already
     * 1. It reuses the stored record when ShenJiDataManager has one for bookId and rebuilds it
     * otherwise, then hands the bean to a BookDownLoadTask.
     */
    private void downBook() {
        if (mGoodsBean == null) {
            Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i("info", "mGoodsBean=" + mGoodsBean.toString());
        if (!StringUtils.isEmpty(bookId) && pubState != 1) {

            boolean sdCardMountOn = AppUtils.IsCanUseSdCard();
            if (!sdCardMountOn) {
                Toast.makeText(mContext, "没有可用的sdcard", Toast.LENGTH_SHORT).show();
            }

            boolean netConnected = AppUtils.isNetConnected(this);
            if (!netConnected) {
                Toast.makeText(mContext, "无网络连接", Toast.LENGTH_SHORT).show();
            } else {
                String downloadUrl = mGoodsBean.getFileUrl();
                // A null file URL stops here with a toast, before any record or button is changed.
                if (downloadUrl == null) {
                    Toast.makeText(this, "下载链接有问题", Toast.LENGTH_SHORT).show();
                } else {
                    // The receiver later replaces this label with a percentage, 阅读 or 重新加载.
                    btnGoodsDetailBookActionLeft.setText("加载中");
                    GoodsBean pub = ShenJiDataManager.getBookByID(bookId);
                    // An existing record is reset to state 0 in storage before the task restarts,
                    // so a detail page opened meanwhile shows the book as not downloaded.
                    if (pub != null) {
                        BookDownLoadTask task = new BookDownLoadTask(this);
                        pub.state = 0;
                        ShenJiDataManager.updatePublicationState(this, pub.getId(), pub.state);
                        // This broadcast carries bookID, so this page's receiver accepts it, but
                        // its type value matches no case there and changes nothing here.
                        Intent intent = new Intent("action_progress");
                        intent.putExtra("type", 100004);
                        intent.putExtra("bookID", pub.getId());
                        sendBroadcast(intent);
                        // executeOnExecutor exists only from Honeycomb on; the pool executor lets
                        // this task run alongside other AsyncTasks instead of queuing on the
                        // default serial one, and older devices use execute.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, pub);
                        } else {
                            task.execute(pub);
                        }
                    } else {
                        // Without a record, any stale one is deleted and a fresh one is written
                        // with state 0, plus a createYuedu entry stamped with the current time in
                        // milliseconds as a string.
                        ShenJiDataManager.deletePublication(this, mGoodsBean);
                        mGoodsBean.state = 0;
                        ShenJiDataManager.createNewPublication(this, mGoodsBean);
                        ShenJiDataManager.createYuedu(this, mGoodsBean, String.valueOf(System.currentTimeMillis()));
                        // This broadcast carries the whole bean under "book" but no "bookID", so
                        // this page's own receiver returns early on it.
                        Intent intent = new Intent();
                        intent.putExtra("book", mGoodsBean);
                        intent.setAction("action_progress");
                        sendBroadcast(intent);

                        BookDownLoadTask task = new BookDownLoadTask(this);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, mGoodsBean);
                        } else {
                            task.execute(mGoodsBean);
                        }
                    }
                    // Result code 200 is set on both branches once a task has been started.
                    setResult(200);
                }
            }
        } else if (!StringUtils.isEmpty(bookId) && pubState == 1) {
            if (mGoodsBean != null) {
                ReadBookUtil.read(BookDetailActivity.this, mGoodsBean);
            }
        }
    }

    /**
     * Its state changes use the same codes that initView reads, so the buttons stay in step with
     * storage without a reload.
     */
    private class DownloadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String bookID = intent.getStringExtra("bookID");
            // A missing type defaults to 0, which matches no case below.
            int type = intent.getIntExtra("type", 0);
            double progress = intent.getDoubleExtra("currentRate", 0);
            // Broadcasts for other books, or with no bookID, are dropped before any view is
            // touched.
            if (StringUtils.isEmpty(bookID) || !bookID.equals(bookId)) {
                return;
            }

            switch (type) {
                case 100001:
                    btnGoodsDetailBookActionLeft.setText("加载中");
                    try {
                        // The percent format multiplies by 100 and rounds to a whole percent, so
                        // currentRate 0.357 shows as 36%. It overwrites the 加载中 set just above
                        // unless formatting throws.
                        NumberFormat nt = NumberFormat.getPercentInstance();
                        nt.setMinimumFractionDigits(0);
                        btnGoodsDetailBookActionLeft.setText(nt.format(progress));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 100002:
                    // Marks the book as downloaded both in memory and in storage, then opens the
                    // reader right away.
                    pubState = 1;
                    ShenJiDataManager.updatePublicationState(BookDetailActivity.this, bookId, 1);
                    btnGoodsDetailBookActionLeft.setText("阅读");
                    ReadBookUtil.read(BookDetailActivity.this, mGoodsBean);
                    break;
                case 100003:
                    // Resetting to 0 and deleting the record sends the next tap through downBook's
                    // fresh-record branch.
                    pubState = 0;
                    btnGoodsDetailBookActionLeft.setText("重新加载");
                    ShenJiDataManager.deletePublication(BookDetailActivity.this, mGoodsBean);
                    break;
            }
        }
    }

}
