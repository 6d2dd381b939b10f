/*
 * Shows a detail page for one item whose id and type arrive as intent extras, with a "详情" and a
 * "目录" tab backed by two fragments that receive the same arguments. The header is filled
 * asynchronously from a server detail request, and only a successful response sets mGoodsBean.
 * Until then the add-to-shelf and play actions only show an error toast. Adding to the shelf and
 * playing both write through ShenJiDataManager. Playing also requires a user id, which is re-read
 * from VipUserCache on every resume, so returning from the login screen makes it available.
 */
package com.renvavel.fzsw.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.PlayCourseActivity;
import com.renvavel.fzsw.activity.radio.RadioPlayActivity;
import com.renvavel.fzsw.adapter.ViewPagerFragmentAdapter;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.fragment.GoodsDetailFragment;
import com.renvavel.fzsw.fragment.VideoDetailFragment;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.Utils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.SystemUtils;
import com.renvavel.fzsw.views.CustomViewPager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;

    private GoodsBean mGoodsBean;

    /**
     * Shelf state read from ShenJiDataManager; the value 2 is treated as already on the shelf, the
     * same value written into state before saving.
     */
    private int pubState = 0;
    private String type;
    private String videoId;
    /**
     * Set in onResume, not initView, so it reflects a login completed in another screen; it is
     * empty or null while logged out.
     */
    private String userId;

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
     * The extra keys must match the ones initView reads back; the id is later passed to the
     * fragments under "bookId".
     */
    public static void start(Context c, String id, String type) {
        Intent intent = new Intent(c, VideoActivity.class);
        intent.putExtra("videoId", id);
        intent.putExtra("type", type);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_good_detail_book);
        initView();
    }

    @Override
    protected void initView() {
        type = getIntent().getStringExtra("type");
        videoId = getIntent().getStringExtra("videoId");


        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView img_titleSearch = (ImageView) findViewById(R.id.img_titleSearch);
        ImageView img_titleShare = (ImageView) findViewById(R.id.img_titleShare);

        img_back.setOnClickListener(this);

        // The search icon is hidden in this screen; only the back and share icons stay active.
        img_titleSearch.setMaxWidth(1);
        img_titleSearch.setVisibility(View.GONE);
        img_titleShare.setOnClickListener(this);


        nivGoodsDetailBookCover = (ImageView) findViewById(R.id.niv_goods_detail_book_cover);

        // The cover's size is set in code from dimension resources, overriding whatever the layout
        // specifies.
        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) nivGoodsDetailBookCover.getLayoutParams();
        coverParams.width = (int) getResources().getDimension(R.dimen.book_detail_book_height);
        coverParams.height = (int) getResources().getDimension(R.dimen.book_detail_book_width);
        nivGoodsDetailBookCover.setLayoutParams(coverParams);

        ivGoodsDetailBookTypeFlag = (ImageView) findViewById(R.id.iv_goods_detail_book_type_flag);
        ivGoodsDetailBookTypeFlag.setVisibility(View.VISIBLE);
        // Types "15" and "17" get the audio flag and are also routed to RadioPlayActivity on play;
        // other types keep the flag image set in the layout.
        if ("15".equals(type) || "17".equals(type)) {
            ivGoodsDetailBookTypeFlag.setImageResource(R.drawable.book_flag_audio);
        }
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


        tabGoodsDetailBook.setVisibility(View.VISIBLE);
        List<String> list = new ArrayList<>();
        GoodsDetailFragment goodsDetailFragment = new GoodsDetailFragment();
        // One bundle is shared by both fragments, so each receives the same "bookId" and "type"
        // values.
        Bundle bundle = new Bundle();
        bundle.putString("bookId", videoId);
        bundle.putString("type", type);
        goodsDetailFragment.setArguments(bundle);

        VideoDetailFragment videoDetailFragment = new VideoDetailFragment();
        videoDetailFragment.setArguments(bundle);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(goodsDetailFragment);
        fragmentList.add(videoDetailFragment);

        list.add("详情");
        list.add("目录");

        // Titles and fragments are paired by index: "详情" with the detail fragment and "目录" with
        // the video fragment.
        ViewPagerFragmentAdapter pagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragmentList, list);
        pagerGoodsDetailBookMain.setAdapter(pagerFragmentAdapter);
        stlGoodsDetailBook.setupWithViewPager(pagerGoodsDetailBookMain);

        btnGoodsDetailBookActionAddShelf.setVisibility(View.VISIBLE);
        btnGoodsDetailBookActionLeft.setText("播放");

        // The price is always shown as "免费" (free); nothing from the server response changes it.
        tvGoodsDetailBookCurPrice.setText("免费");

        btnGoodsDetailBookActionAddShelf.setOnClickListener(this);
        btnGoodsDetailBookActionLeft.setOnClickListener(this);
        nivGoodsDetailBookCover.setOnClickListener(this);


        // Checked before the network call, so an item already on the shelf shows the disabled
        // "已添加书架" label immediately.
        pubState = ShenJiDataManager.getPublicationIsExist(this, videoId);
        if (pubState == 2) {
            btnGoodsDetailBookActionAddShelf.setText("已添加书架");
            btnGoodsDetailBookActionAddShelf.setClickable(false);
        }


        loadVideoData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        userId = new VipUserCache(this).getUserId();
    }

    private void loadVideoData() {
        // The device identifier is sent as macId alongside the id in the detail request.
        final String macId = SystemUtils.getIMEI(mContext);
        OkHttpUtils.get()
                .url(String.format("http://api.example/shucheng/api/listFont/bookDetail?bookId=%s&macId=%s", videoId, macId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("info", "error=" + e.toString());
                        Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.optInt("code");
                            // Any code other than 200, or a missing data object, leaves the header
                            // unchanged and mGoodsBean null, without a toast.
                            if (code == 200) {
                                JSONObject obj = object.optJSONObject("data");
                                GoodsBean goodsBean = obj == null ? null : JSON.parseObject(obj.toString(), GoodsBean.class);
                                if (goodsBean != null) {
                                    mGoodsBean = goodsBean;
                                    // The type from the intent overwrites the parsed one, so the
                                    // saved shelf and history records carry the type this screen
                                    // was opened with.
                                    mGoodsBean.setType(type);
                                    String bookName = goodsBean.getName();
                                    String author = goodsBean.getAuthor();
                                    String coverImg = goodsBean.getCoverImg();

                                    if (!TextUtils.isEmpty(bookName)) {
                                        tvGoodsDetailBookName.setText(bookName);
                                        tvTitle.setText(bookName);
                                    }
                                    if (!TextUtils.isEmpty(author)) {
                                        tvGoodsDetailBookAuthor.setText(author);
                                    }
                                    // Glide is not started once the activity is destroyed, because
                                    // the response can arrive after the user has left.
                                    if (!TextUtils.isEmpty(coverImg) && !isDestroyed()) {
                                        Glide.with(VideoActivity.this)
                                                .load(coverImg)
                                                .placeholder(R.mipmap.icon_re_video_default)
                                                .into(nivGoodsDetailBookCover);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged; mGoodsBean stays as it was.
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.img_titleShare:
                Utils.showShare(VideoActivity.this);
                break;
            case R.id.btn_goods_detail_book_action_add_shelf:
                // mGoodsBean stays null until a successful detail response, so tapping before the
                // load finishes shows "数据错误".
                if (mGoodsBean != null) {
                    // The state is set to 2 before saving, so a later getPublicationIsExist call
                    // for this id sees it as already on the shelf.
                    mGoodsBean.state = 2;
                    ShenJiDataManager.createNewPublication(this, mGoodsBean);
                    btnGoodsDetailBookActionAddShelf.setText("已添加书架");
                    btnGoodsDetailBookActionAddShelf.setClickable(false);
                } else {
                    Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
                }
                break;

            // Tapping the cover and tapping the play button run the same path.
            case R.id.niv_goods_detail_book_cover:
            case R.id.btn_goods_detail_book_action_left:
                if (mGoodsBean != null) {
                    // Without a user id, nothing is saved and the login screen opens; on return,
                    // onResume refreshes userId for the next tap.
                    if (!StringUtils.isEmpty(userId)) {

                        // Re-checked here, because the add button may have saved the item since
                        // initView read the state.
                        pubState = ShenJiDataManager.getPublicationIsExist(this, videoId);
                        if (pubState != 2) {
                            mGoodsBean.state = 2;
                            ShenJiDataManager.createNewPublication(this, mGoodsBean);
                            btnGoodsDetailBookActionAddShelf.setText("已添加书架");
                            btnGoodsDetailBookActionAddShelf.setClickable(false);
                        }

                        // Reading history is keyed by the item id: the first play creates a
                        // record, and later plays only update its time to the current
                        // milliseconds, stored as a string.
                        boolean isRead = ShenJiDataManager.getYuedu(this, mGoodsBean.getId());
                        if (!isRead) {
                            ShenJiDataManager.createYuedu(this, mGoodsBean, System.currentTimeMillis() + "");
                        } else {
                            ShenJiDataManager.updateReadTime(this, mGoodsBean.getId(), System.currentTimeMillis() + "");
                        }

                        // The same "15"/"17" test as the type flag chooses the player. The audio
                        // player also gets the title and cover URL, while the course player gets
                        // only the id.
                        if ("15".equals(type) || "17".equals(type)) {
                            Intent intent = new Intent(this, RadioPlayActivity.class);
                            intent.putExtra("parentId", mGoodsBean.getId());
                            intent.putExtra("title", mGoodsBean.getName());
                            intent.putExtra("coverUrl", mGoodsBean.getCoverImg());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, PlayCourseActivity.class);
                            intent.putExtra("parentId", mGoodsBean.getId());
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(this, LoginSecondActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
