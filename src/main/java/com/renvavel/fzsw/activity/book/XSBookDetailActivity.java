/*
 * Shows the detail page for the book named by the bookId extra. It fetches the book's metadata
 * from a web API and fills in the header, the counters, the summary and the related-items grid. It
 * then fetches the first page of the chapter list into a CollBookBean and saves those chapters
 * through BookRepository. The add-to-shelf and read buttons either store the record locally
 * through ShenJiDataManager or start a BookDownLoadTask. A receiver registered for the
 * "action_progress" action updates the buttons as progress, success and failure broadcasts arrive.
 * mGoodsBean, pubState and flagAddShelf are shared by the click handler, downBook and that
 * receiver, and mGoodsBean is set only after loadData's response has been parsed.
 */
package com.renvavel.fzsw.activity.book;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.video.VideoActivity;
import com.renvavel.fzsw.adapter.RelativeGoodsListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.BookDownLoadTask;
import com.renvavel.fzsw.util.NetUtils;
import com.renvavel.fzsw.util.PreferencesUtil;
import com.renvavel.fzsw.util.ReadBookUtil;
import com.renvavel.fzsw.util.ShareUtils;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.Utils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.SharedPreUtils;
import com.renvavel.fzsw.utils.SystemUtils;
import com.renvavel.fzsw.views.MyGridView;
import com.renvavel.reader.model.bean.BookChapterBean;
import com.renvavel.reader.model.bean.CollBookBean;
import com.renvavel.reader.model.local.BookRepository;
import com.bumptech.glide.Glide;
import com.qq.e.ads.contentad.ContentAD;
import com.wxx.autollayoutibrary.autolayout.statusbar.StatusBarUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XSBookDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private String bookId;
    private TextView tvAddShelf;
    private TextView tvBookRead;
    /**
     * downBook sends its own broadcasts on this same action, so this activity's receiver also sees
     * them. Those broadcasts carry type 100004 or no type at all (read as 0), and neither value
     * matches a case in the receiver's switch.
     */
    private IntentFilter filter = new IntentFilter("action_progress");
    private DownloadProgressReceiver receiver;
    /**
     * Stays null until loadData parses a successful detail response, so every click path that uses
     * it checks for null first or is reached only after that check.
     */
    private GoodsBean mGoodsBean;
    private ImageView nivGoodsDetailBookCover;
    private TextView tvBookTitle;
    /**
     * Local publication state read from ShenJiDataManager. As downBook uses it, 0 and 2 allow a
     * download and 1 means the book can be opened directly. The receiver sets it to 1 on download
     * success and back to 0 on failure.
     */
    private int pubState = 0;
    private TextView tvCateName;
    private TextView tvBookWordsNum;
    private TextView tvBookReadNum;
    private RatingBar rbBook;
    private TextView tvShouCang;
    private TextView tvDuGuo;
    private TextView tvPinglun;
    private TextView tvIsDone;
    private TextView tvBookDes;
    private TextView tvGoodsDetailBookSize;
    private TextView tvGoodsDetailPublishRight;
    private TextView tvGoodsDetailBookPage;
    private TextView tvGoodsDetailBookValidPeriod;
    private MyGridView mgvRelativeBookList;
    private RelativeGoodsListAdapter listAdapter;
    private ViewGroup layoutRelative;
    private List<AppCommentItemBean> relativeList = new ArrayList<>();
    private String type;
    private String userId;//用户标识
    /**
     * Set just before each downBook call. The receiver uses it to choose which button shows the
     * progress text, and whether to open the reader once the download succeeds.
     */
    private int flagAddShelf = 1;//1代表加入书架，2代表阅读

    /**
     * Both lists are filled by loadMuLu. chapterBeanList is the same list instance that is
     * attached to collBookBean and handed to BookRepository.
     */
    private List<CataLogBean> cataLogBeanList = new ArrayList<>();
    private List<BookChapterBean> chapterBeanList = new ArrayList<>();
    /**
     * Created in loadData before loadMuLu is called, because loadMuLu's callback writes the
     * chapter list into it.
     */
    private CollBookBean collBookBean;
    private ContentAD contentAD;
    private RecyclerView rcAdList;


    /**
     * The type string is carried through unchanged and later stored on mGoodsBean with setType.
     * Related items that are not video or audio reopen this activity through this method with
     * their own bookType.
     */
    public static void start(Context context, String book_id, String type) {
        Intent intent = new Intent(context, XSBookDetailActivity.class);
        intent.putExtra("bookId", book_id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xs_book_detail_layout);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        setStatusFontColor(true);
        // The receiver is registered for the whole life of the activity and removed in onDestroy,
        // so progress broadcasts are handled even while the page is in the background. The highest
        // priority only matters for ordered broadcasts.
        receiver = new DownloadProgressReceiver();
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction("SHARE");
        this.registerReceiver(receiver, filter);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a login done in LoginSecondActivity (opened from the read
        // button) is picked up when this page returns, without recreating it.
        userId = new VipUserCache(this).getUserId();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check together with clearing the field keeps a second onDestroy pass from
        // unregistering the same receiver twice, which would throw IllegalArgumentException.
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void setStatusFontColor(boolean isFontColorDark){
        // The test is strictly greater than M, so dark status-bar icons are requested only from
        // API 24 up. On API 23 itself the flags are left as they are. The light-status-bar flag
        // gives dark icons on the white bar colour set in onCreate.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (isFontColorDark) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    @Override
    protected void initView() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        img_back.setOnClickListener(this);
        ImageView img_titleShare = (ImageView) findViewById(R.id.img_titleShare);
        img_titleShare.setOnClickListener(this);
        ImageView img_titleSearch = (ImageView) findViewById(R.id.img_titleSearch);
        img_titleSearch.setOnClickListener(this);
        img_titleSearch.setVisibility(View.GONE);
        bookId = getIntent().getStringExtra("bookId");
        type = getIntent().getStringExtra("type");
        tvAddShelf = (TextView) findViewById(R.id.tv_addShelf);
        tvBookRead = (TextView) findViewById(R.id.tv_bookRead);
        nivGoodsDetailBookCover = (ImageView) findViewById(R.id.niv_goods_detail_book_cover);
        tvBookTitle = (TextView) findViewById(R.id.tv_bookTitle);
        rbBook = (RatingBar) findViewById(R.id.rb_book);
        tvCateName = (TextView) findViewById(R.id.tv_cateName);
        tvBookWordsNum = (TextView) findViewById(R.id.tv_bookWordsNum);
        tvBookReadNum = (TextView) findViewById(R.id.tv_bookReadNum);
        tvShouCang = (TextView) findViewById(R.id.tv_shouCang);
        tvDuGuo = (TextView) findViewById(R.id.tv_duGuo);
        tvPinglun = (TextView) findViewById(R.id.tv_pinglun);
        tvIsDone = (TextView) findViewById(R.id.tv_isDone);
        tvBookDes = (TextView) findViewById(R.id.tv_bookDes);
        tvGoodsDetailBookSize = (TextView) findViewById(R.id.tv_goods_detail_book_size);
        tvGoodsDetailPublishRight = (TextView) findViewById(R.id.tv_goods_detail_publish_right);
        tvGoodsDetailBookPage = (TextView) findViewById(R.id.tv_goods_detail_book_page);
        tvGoodsDetailBookValidPeriod = (TextView) findViewById(R.id.tv_goods_detail_book_valid_period);

        tvAddShelf.setOnClickListener(this);
        tvBookRead.setOnClickListener(this);
        layoutRelative = (ViewGroup) findViewById(R.id.layout_relative);
        mgvRelativeBookList = (MyGridView) findViewById(R.id.mgv_relativeBookList);
        listAdapter = new RelativeGoodsListAdapter(this, relativeList);
        mgvRelativeBookList.setAdapter(listAdapter);
        // The position indexes relativeList, which is the same list the adapter shows. Type 14
        // (video) and types 15 and 17 (audio) open VideoActivity. Any other type stacks a new
        // instance of this activity for the related book.
        mgvRelativeBookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppCommentItemBean itemBean = relativeList.get(position);
                if (itemBean != null) {
                    String bookType = itemBean.getBookType();
                    if ("14".equals(bookType)) {//视频
                        VideoActivity.start(XSBookDetailActivity.this, itemBean.getResourceId(), bookType);
                    } else if ("15".equals(bookType) || "17".equals(bookType)) {//音频
                        VideoActivity.start(XSBookDetailActivity.this, itemBean.getResourceId(), bookType);
                    } else {
                        XSBookDetailActivity.start(XSBookDetailActivity.this, itemBean.getResourceId(), bookType);
                    }
                }
            }
        });
        // Read before loadData starts, so the response handler and the first button clicks already
        // see the stored state.
        pubState = ShenJiDataManager.getPublicationIsExist(this,bookId);
        rcAdList = (RecyclerView) findViewById(R.id.rc_adList);
        rcAdList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // loadData only starts an asynchronous request, so the views keep their layout defaults
        // until the response arrives. The ad request is made only for non-VIP users whose
        // "isOpenAd" preference is true, and that preference defaults to true when it was never
        // set.
        loadData();
        boolean isOpenAd = SharedPreUtils.getInstance().getBoolean("isOpenAd",true);
        if(!AppConfig.getInstance().isVip && isOpenAd){
            getAdType();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_titleShare:
                if (mGoodsBean != null) {
                    showShareDialog();
                } else {
                    Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_addShelf:
                // A null mGoodsBean falls into this branch only to show the error toast. For book
                // type "13" nothing is downloaded: a local record is created with state 2 and the
                // shelf flag set, but only when none exists yet (pubState 0). The button is then
                // disabled either way.
                if(mGoodsBean == null || "13".equals(mGoodsBean.getBookType())){
                    if (mGoodsBean != null){
                        pubState = ShenJiDataManager.getPublicationIsExist(this,bookId);
                        if(pubState == 0){
                            mGoodsBean.state = 2;
                            mGoodsBean.setIsAddShelf("true");
                            ShenJiDataManager.createNewPublication(this,mGoodsBean);
                        }
                        tvAddShelf.setText("已添加书架");
                        tvAddShelf.setClickable(false);
                    }else{
                        Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // mGoodsBean is non-null in this branch, so the network checks run whatever
                    // pubState is, and downBook decides from pubState whether to download or read.
                    if(pubState == 0 || mGoodsBean != null){
                        // Wi-Fi always allows the download. Without Wi-Fi, both a 4G connection
                        // and the ALLOW_4G preference (default false) are needed. For example, on
                        // 4G with the preference never set, only the toast is shown and nothing
                        // downloads.
                        boolean is4G = PreferencesUtil.getPrefBoolean(this, AppConfig.ALLOW_4G, false);
                        boolean is4GCon = NetUtils.is4GConnected(this);
                        boolean isWifi = NetUtils.isWifiConnected(this);
                        if (!isWifi) {
                            if (is4GCon && is4G) {
                                flagAddShelf = 1;
                                downBook();
                            } else {
                                Toast.makeText(XSBookDetailActivity.this, "请检查网络，或允许4G下载", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            //wifi完全可以下载
                            flagAddShelf = 1;
                            downBook();
                        }
                    }
                }
                break;
            case R.id.tv_bookRead:
                // Reading requires a non-empty userId; otherwise the login screen is opened and
                // nothing else happens.
                if(!StringUtils.isEmpty(userId)){
                    if (mGoodsBean == null) {
                        Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
                    } else if("13".equals(mGoodsBean.getBookType())){
                        // For type "13" the reading time is created or refreshed with the current
                        // milliseconds. The publication record is then written with state 2 before
                        // the reader opens, without first checking whether a record already
                        // exists.
                        boolean isRead = ShenJiDataManager.getYuedu(this,bookId);
                        if(!isRead){
                            ShenJiDataManager.createYuedu(this,mGoodsBean,System.currentTimeMillis()+"");
                        }else {
                            ShenJiDataManager.updateReadTime(this,bookId,System.currentTimeMillis()+"");
                        }
                        mGoodsBean.state = 2;
                        mGoodsBean.setIsAddShelf("true");
                        ShenJiDataManager.createNewPublication(this,mGoodsBean);
                        //阅读
                        ReadBookUtil.read(this, mGoodsBean);
                    }else{
                        // pubState is re-read here because a download started from this page may
                        // have changed it. With 0 or 2 the book is downloaded with flag 2, so the
                        // receiver opens the reader after success. With 1 it opens at once, and
                        // any other value does nothing.
                        pubState = ShenJiDataManager.getPublicationIsExist(this,bookId);
                        if((pubState == 0) || (pubState == 2)){
                            boolean is4G = PreferencesUtil.getPrefBoolean(this, AppConfig.ALLOW_4G, false);
                            boolean is4GCon = NetUtils.is4GConnected(this);
                            boolean isWifi = NetUtils.isWifiConnected(this);
                            if (!isWifi) {
                                if (is4GCon && is4G) {
                                    flagAddShelf = 2;
                                    downBook();
                                } else {
                                    Toast.makeText(XSBookDetailActivity.this, "请检查网络，或允许4G下载", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                //wifi完全可以下载
                                flagAddShelf = 2;
                                downBook();
                            }
                        }else if(pubState == 1){
                            //阅读
                            ReadBookUtil.read(this,mGoodsBean);
                        }
                    }
                }else{
                    Intent intent = new Intent(mContext, LoginSecondActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void showShareDialog() {
        // The dialog is only opened when mGoodsBean is non-null, and the share handlers below rely
        // on that. The window is anchored to the bottom of the screen.
        Dialog mDialog = new Dialog(mContext, R.style.dialog_share);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        View mShareDialogView = View.inflate(mContext, R.layout.dialog_invite_friend_share, null);
        LinearLayout ll_wechat_friend_share_icon = (LinearLayout) mShareDialogView.findViewById(R.id.ll_wechat_friend_share_icon);
        LinearLayout ll_wechat_comment_share_icon = (LinearLayout) mShareDialogView.findViewById(R.id.ll_wechat_comment_share_icon);
        LinearLayout ll_qq_share_icon = (LinearLayout) mShareDialogView.findViewById(R.id.ll_qq_share_icon);
        LinearLayout ll_qrcode_share_icon = (LinearLayout) mShareDialogView.findViewById(R.id.ll_qrcode_share_icon);

        // Only the two share targets handled below stay visible.
        ll_qq_share_icon.setVisibility(View.GONE);
        ll_qrcode_share_icon.setVisibility(View.GONE);

        ll_wechat_friend_share_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both visible targets share the same name, text, share URL and cover image, and
                // differ only in the platform string passed to ShareUtils.
                ShareUtils.share(mGoodsBean.getName(), "分享内容", mGoodsBean.getShareUrl(),
                        mGoodsBean.getCoverImg(), "Wechat", XSBookDetailActivity.this);
            }
        });

        ll_wechat_comment_share_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.share(mGoodsBean.getName(), "分享内容", mGoodsBean.getShareUrl(),
                        mGoodsBean.getCoverImg(), "WechatMoments", XSBookDetailActivity.this);
            }
        });

        ll_qq_share_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mDialog.setContentView(mShareDialogView);
        mDialog.show();
    }

    private void loadData() {
        String macId = SystemUtils.getIMEI(mContext);
        // The request carries the book id and the device identifier from SystemUtils.getIMEI as
        // query parameters.
        String urlBase = String.format("http://books.example/shucheng/api/listFont/bookDetail?bookId=%s&macId=%s", bookId,macId);
        OkHttpUtils.get().url(urlBase).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "error=" + e.toString());
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // Only code 200 with a non-null data object fills the page. Any other code or a
                // missing data object leaves the views at their defaults without a message, and
                // malformed JSON is only printed.
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    if (code == 200) {
                        JSONObject obj = object.optJSONObject("data");
                        GoodsBean goodsBean = obj == null ? null : JSON.parseObject(obj.toString(), GoodsBean.class);
                        if (goodsBean != null) {
                            mGoodsBean = goodsBean;
                            // Keeps the launch type on the bean, so later reads and downloads
                            // carry the type this page was opened with.
                            mGoodsBean.setType(type);
                            String bookName = goodsBean.getName();
                            String author = goodsBean.getAuthor();
                            String coverImg = goodsBean.getCoverImg();
                            String publisher = goodsBean.getPublisher();
                            String summary = goodsBean.getSummary();
                            String commentCount = goodsBean.getCommentCount();
                            String favoriteCount = goodsBean.getFavoriteCount();
                            String readCount = goodsBean.getReadCount();
                            String startNum = goodsBean.getStartNum();
                            String cateName = goodsBean.getCatName();
                            String wordCount = goodsBean.getWordCount();
                            int orderType = goodsBean.getOrderType();
                            int bookCase = goodsBean.getBookcase();
                            // A server value of 1 means the book is already on the shelf, so the
                            // shelf button is disabled before any local state is considered.
                            if(bookCase ==1){
                                tvAddShelf.setText("已添加书架");
                                tvAddShelf.setClickable(false);
                                if(pubState == 1){
                                    tvBookRead.setText("阅读");
                                }
                                tvBookRead.setText("阅读");
                            }

                            // Only orderType 20 shows the finished label; every other value,
                            // including 0, shows the serialising label.
                            if(orderType == 20){
                                tvIsDone.setText("完结");
                            }else{
                                tvIsDone.setText("连载");
                            }

                            if (!TextUtils.isEmpty(summary)) {
                                // The span covers characters 0 to 4, which in the unconverted text
                                // is the bracketed label "[简介]", so only that label is coloured
                                // and the colon and summary keep the default colour.
                                String string = AppUtils.ToDBC("[简介]：" +summary);
                                SpannableString spannableString = new SpannableString(string);
                                ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_28));
                                spannableString.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                tvBookDes.setText(spannableString);

                            }
                            if (!TextUtils.isEmpty(commentCount)) {
                                tvPinglun.setText(commentCount);
                            }

                            if(!TextUtils.isEmpty(favoriteCount)){
                                tvShouCang.setText(favoriteCount);
                            }

                            if(!TextUtils.isEmpty(readCount)){
                                tvDuGuo.setText("共"+readCount+"人读过");
                            }

                            if(!TextUtils.isEmpty(publisher)){
                                tvGoodsDetailPublishRight.setText("出版社："+publisher);
                            }

                            if(!TextUtils.isEmpty(cateName)){
                                tvCateName.setText(cateName);
                            }

                            if(!TextUtils.isEmpty(wordCount)){
                                // A wordCount that is not an integer, such as "12.5" or one beyond
                                // int range, throws NumberFormatException and leaves the
                                // word-count label unchanged.
                                try{
                                     StringBuffer stringBuffer = Utils.formatNum(Integer.parseInt(wordCount));
                                    tvBookWordsNum.setText("字数："+stringBuffer.toString());
                                }catch (NumberFormatException e){
                                    e.printStackTrace();
                                }
                            }

                            try {
                                // Integer.parseInt also throws NumberFormatException for a null
                                // startNum, so a missing or fractional value such as "4.5" leaves
                                // the rating bar as it was. A value of "4" sets four stars.
                                int start = Integer.parseInt(startNum);
                                rbBook.setRating(start);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(bookName)) {
                                tvBookTitle.setText(bookName);
                                tvTitle.setText(bookName);
                            }
                            if (!TextUtils.isEmpty(author)) {
                                tvBookReadNum.setText(author+"（著）");
                            }

                            // The response can arrive after the page is closed, and Glide does not
                            // accept a destroyed activity, so the load is skipped in that case.
                            if (!TextUtils.isEmpty(coverImg) && !isDestroyed()) {
                                Glide.with(XSBookDetailActivity.this).load(coverImg).placeholder(R.mipmap.icon_re_book_default).into(nivGoodsDetailBookCover);
                            }
                            List<AppCommentItemBean> list = goodsBean.getRelatedList();
                            if (list != null && list.size() > 0) {
                                layoutRelative.setVisibility(View.VISIBLE);
                                // The list is cleared and refilled in place because the adapter
                                // was built around this same instance; replacing the field would
                                // leave the adapter showing the old list.
                                relativeList.clear();
                                relativeList.addAll(list);
                                listAdapter.notifyDataSetChanged();
                            } else {
                                layoutRelative.setVisibility(View.GONE);
                            }

                            // Only id, cover, author and title are set here; the chapters are
                            // added by loadMuLu when its response arrives.
                            collBookBean = new CollBookBean();
                            collBookBean.set_id(bookId);
                            collBookBean.setCover(coverImg);
                            collBookBean.setAuthor(author);
                            collBookBean.setTitle(bookName);
                            loadMuLu();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Broadcasts for other books are ignored by comparing their bookID with this page's bookId.
     * The type extra selects progress (100001), success (100002) or failure (100003).
     */
    private class DownloadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String bookID = intent.getStringExtra("bookID");
            int type = intent.getIntExtra("type", 0);
            double progress = intent.getDoubleExtra("currentRate", 0);
            if ((!StringUtils.isEmpty(bookID)) && (bookID.equals(bookId))) {
                switch (type) {
                    case 100001: //正在下载
                        if(flagAddShelf ==1 ){
                            tvAddShelf.setText("加载中");
                        }else{
                            tvBookRead.setText("加载中");
                        }
                        try {
                            // The percent format multiplies by 100 and drops the fraction digits,
                            // so a currentRate of 0.25 is shown as "25%".
                            NumberFormat nt = NumberFormat.getPercentInstance();
                            nt.setMinimumFractionDigits(0);
                            if(flagAddShelf ==1 ){
                                tvAddShelf.setText(nt.format(progress));
                            }else{
                                tvBookRead.setText(nt.format(progress));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 100002: //下载成功
                        // Updating both the field and the stored state means later read clicks go
                        // straight to the reader instead of downloading again.
                        pubState = 1;
                        ShenJiDataManager.updatePublicationState(XSBookDetailActivity.this,bookId,1);
                        if(flagAddShelf == 1){
                            tvAddShelf.setText("已添加书架");
                            tvAddShelf.setClickable(false);
                            tvBookRead.setText("阅读");
                        }else{
                            tvAddShelf.setText("已添加书架");
                            tvAddShelf.setClickable(false);
                            tvBookRead.setText("阅读");
                            //阅读
                            ReadBookUtil.read(XSBookDetailActivity.this,mGoodsBean);
                        }
                        // downBook disabled both buttons; only the read button is enabled again
                        // here, while the shelf button stays disabled because the book is now on
                        // the shelf.
                        tvBookRead.setClickable(true);
                        break;
                    case 100003: //下载失败
                        // Resetting to 0 and deleting the record lets the next attempt take
                        // downBook's path that creates a fresh record.
                        pubState = 0;
                        tvBookRead.setText("重新加载");

                        ShenJiDataManager.deletePublication(XSBookDetailActivity.this,mGoodsBean);
                        break;
                }
            }
        }
    }


    private void downBook() {
        // Nothing happens without a book id. pubState values 0 and 2 start a download, 1 opens the
        // reader if the bean is loaded, and any other value does nothing.
        if (!StringUtils.isEmpty(bookId)){
            //下载
            if ((pubState == 0) || (pubState == 2)) {
                //可以下载的情况值为0,2
                //判断有没有可用的sdcard
                if (!AppUtils.IsCanUseSdCard()) {
                    Toast.makeText(mContext, "没有可用的sdcard", Toast.LENGTH_SHORT).show();
                }
                //网络没有链接 也不行
                boolean isNetConnected = AppUtils.isNetConnected(this);
                // Without a network connection the method returns before any state or button is
                // changed.
                if (!isNetConnected) {
                    Toast.makeText(mContext, "无网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The download URL comes from the loaded bean; when it is null only the toast is
                // shown and the buttons are left as they were.
                String url = mGoodsBean.getFileUrl();
                if(url ==null){
                    Toast.makeText(XSBookDetailActivity.this,"下载链接有问题",Toast.LENGTH_SHORT).show();
                }else{
                    if(flagAddShelf==1){
                        tvAddShelf.setText("加载中");
                    }else{
                        tvBookRead.setText("加载中");
                    }
                    // Both buttons are disabled for the duration of the download so that a second
                    // task cannot be started. The receiver enables the read button again on
                    // success.
                    tvBookRead.setClickable(false);
                    tvAddShelf.setClickable(false);
                    // If a local record already exists, it is reused: its state is reset to 0 and
                    // stored, a type 100004 broadcast announces it with its id and book type, and
                    // the task downloads that stored bean.
                    GoodsBean pub = ShenJiDataManager.getBookByID(bookId);
                    if (pub != null) {
                        BookDownLoadTask task = new BookDownLoadTask(this);
                        // 修改状态去下载
                        pub.state = 0;
                        ShenJiDataManager.updatePublicationState(this, pub.getId(), pub.state);

                        final Intent intent = new Intent("action_progress");
                        intent.putExtra("type", 100004);
                        intent.putExtra("bookID", pub.getId());
                        //设置书籍类型
                        intent.putExtra("bookType", pub.getBookType());
                        sendBroadcast(intent);

                        // executeOnExecutor with the thread pool runs this task in parallel with
                        // other AsyncTasks. Plain execute on API 11 and later would queue it
                        // behind them on the serial executor.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, pub);
                        } else {
                            task.execute(pub);
                        }
                    } else {
                        //首先将之前数据库已经在删除！否则无法创建新的publication
                        ShenJiDataManager.deletePublication(this,mGoodsBean);
                        mGoodsBean.state = 0;
                        mGoodsBean.setIsAddShelf("true");
                        //在数据库创建新的publication记录
                        ShenJiDataManager.createNewPublication(this,mGoodsBean);
                        // A reading record with the current time is created together with the new
                        // publication. The broadcast that follows carries the whole bean instead
                        // of a type and id.
                        ShenJiDataManager.createYuedu(this,mGoodsBean,System.currentTimeMillis()+"");
                        Intent intent = new Intent();
                        intent.putExtra("book",mGoodsBean);
                        intent.setAction("action_progress");
                        intent.putExtra("bookType",mGoodsBean.getBookType());
                        sendBroadcast(intent);


                        BookDownLoadTask task = new BookDownLoadTask(this);
                        //正在下载
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, mGoodsBean);
                        } else {
                            task.execute(mGoodsBean);
                        }
                    }
                    // Result code 200 tells a caller that started this page for a result that a
                    // download was started.
                    setResult(200);
                }
            } else if (pubState == 1 && (mGoodsBean != null)){
                //阅读,直接可以阅读
                ReadBookUtil.read(this,mGoodsBean);
            }
        }
    }

    private void loadMuLu(){
        // start=0 and pageSize=20 ask for the first page of at most 20 directory entries, so a
        // longer book gets only those chapters stored here.
        String urlBase = String.format("http://books.example/shucheng/api/listFont/bookDirectories?bookId=%s&type=%s&start=0&pageSize=20", bookId,"0");
        OkHttpUtils.get().url(urlBase).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // A failed request or a response other than code 200 leaves the chapter lists and
                // collBookBean unchanged, and no message is shown.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.i("info","rrrrrrrr="+response);
                    int code = jsonObject.optInt("code");
                    if(code == 200){
                        // The catalogue list is emptied on any 200 response, but chapterBeanList
                        // is rebuilt only when the new list is non-empty, so an empty result keeps
                        // the previous chapters.
                        cataLogBeanList.clear();
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if(jsonArray !=null){
                            List<CataLogBean> list = JSON.parseArray(jsonArray.toString(),CataLogBean.class);
                            if(list !=null && list.size()>0){
                                cataLogBeanList.addAll(list);
                                chapterBeanList.clear();
                                for(int i=0;i<list.size();i++){
                                    // Each catalogue entry becomes one chapter: resourceId becomes
                                    // the chapter id, resourceName the title and resourceUrl the
                                    // link, all under this page's bookId.
                                    BookChapterBean chapterBean = new BookChapterBean();
                                    chapterBean.setBookId(bookId);
                                    chapterBean.setId(list.get(i).getResourceId());
                                    chapterBean.setTitle(list.get(i).getResourceName());
                                    chapterBean.setLink(list.get(i).getResourceUrl());
                                    chapterBeanList.add(chapterBean);
                                }
                                collBookBean.setBookChapters(chapterBeanList);
                                // The chapters are stored asynchronously, so they may not be in
                                // the repository yet when this callback returns.
                                BookRepository.getInstance().saveBookChaptersWithAsync(chapterBeanList);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getAdType(){
        // Requests the advertisement setting with type "1". On a 200 response it reads the
        // metaDesc field of the data object.
        String urlBase = String.format("http://books.example/shucheng/IOSUtil/adviert?type=%s","1");
        OkHttpUtils.get().url(urlBase).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if(code == 200){
                        JSONObject data = jsonObject.optJSONObject("data");
                        String exigency = data.optString("metaDesc");
                        if("1".equals(exigency) || !"2".equals(exigency)){

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
