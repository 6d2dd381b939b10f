/*
 * Lists the downloaded episodes of one album passed in as the serialized "goodsBean" extra.
 * initView wires the header, the action buttons and a RecyclerView over cataLogBeans. onResume
 * calls initData, which refills that list from CourseDownDataManager and redraws the header, count
 * and sort label. Tapping the sort label reverses the list in place, and the other buttons open
 * the pages for adding downloads, manual sorting and batch deletion, whose changes appear when
 * initData runs again on return.
 */
package com.renvavel.fzsw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.radio.SelectVideoToDownloadActivity;
import com.renvavel.fzsw.adapter.DownLoadDetailListAdapter;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.util.CourseDownDataManager;
import com.renvavel.fzsw.util.StringUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownLoadAlbumDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate before initView and used to start ManualSortingActivity and
     * BatchDeleteActivity.
     */
    private Context mContext;
    private TextView tvTitle;
    private ImageView imgDownDCover;
    private TextView tvDownDName;
    private TextView tvDownDAuthor;
    private TextView tvRadioPlayTimes;
    private TextView tvDownDMore;
    private TextView tvDownDNum;
    private TextView tvPaiXu;
    private ImageView imgDownPlayState;
    private TextView tvPlayingSelection;
    private RecyclerView rcDownDList;
    /**
     * Read once in onCreate; when it is null, initData shows nothing and the list stays empty.
     */
    private GoodsBean goodsBean;
    private DownLoadDetailListAdapter detailListAdapter;
    /**
     * Created with the activity and handed to the adapter once in initView; initData and the sort
     * toggle change it in place.
     */
    private ArrayList<CataLogBean> cataLogBeans = new ArrayList<>();
    private TextView tvManualSorting;
    private TextView tvBatchDeletion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load_album_details);
        mContext = this;
        goodsBean = (GoodsBean) getIntent().getSerializableExtra("goodsBean");
        initView();
    }

    @Override
    protected void initView() {
        ImageView img_titleBack = (ImageView) findViewById(R.id.img_titleBack);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        img_titleBack.setOnClickListener(this);

        imgDownDCover = (ImageView) findViewById(R.id.img_downDCover);
        tvDownDName = (TextView) findViewById(R.id.tv_downDName);
        tvDownDAuthor = (TextView) findViewById(R.id.tv_downDAuthor);
        tvRadioPlayTimes = (TextView) findViewById(R.id.tv_radioPlayTimes);
        tvDownDMore = (TextView) findViewById(R.id.tv_downDMore);
        tvDownDNum = (TextView) findViewById(R.id.tv_downDNum);
        tvPaiXu = (TextView) findViewById(R.id.tv_paiXu);
        imgDownPlayState = (ImageView) findViewById(R.id.img_downPlayState);
        tvPlayingSelection = (TextView) findViewById(R.id.tv_playingSelection);
        tvDownDMore.setOnClickListener(this);
        tvPaiXu.setOnClickListener(this);

        tvManualSorting = (TextView) findViewById(R.id.tvManualSorting);
        tvBatchDeletion = (TextView) findViewById(R.id.tvBatchDeletion);
        tvManualSorting.setOnClickListener(this);
        tvBatchDeletion.setOnClickListener(this);

        rcDownDList = (RecyclerView) findViewById(R.id.rc_downDList);
        rcDownDList.setLayoutManager(new LinearLayoutManager(this));
        detailListAdapter = new DownLoadDetailListAdapter(this, cataLogBeans);
        rcDownDList.setAdapter(detailListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up deletions, reordering or new downloads made on the
        // pages opened from here.
        initData();
    }

    private void initData() {
        if (goodsBean != null) {
            String name = goodsBean.getName();
            String author = goodsBean.getAuthor();
            String cover = goodsBean.getCoverImg();
            if (!StringUtils.isEmpty(name)) {
                tvDownDName.setText(name);
                tvTitle.setText(name);
            }
            if (!StringUtils.isEmpty(author)) {
                tvDownDAuthor.setText(author);
            }
            if (!StringUtils.isEmpty(cover)) {
                Glide.with(this).load(cover).placeholder(R.drawable.bg_def_audio).into(imgDownDCover);
            }

            // Only finished downloads for this album id are fetched; a null or empty result leaves
            // the list empty and the count at 0.
            List<CataLogBean> list = CourseDownDataManager.initCourseListByDone(this, goodsBean.getId());
            // Clearing before adding keeps repeated resumes from stacking entries. Example: 5
            // episodes shown, one deleted in BatchDeleteActivity, and the return shows 4, not 9.
            cataLogBeans.clear();
            if (list != null && list.size() > 0) {
                cataLogBeans.addAll(list);
            }
            detailListAdapter.notifyDataSetChanged();
            // The reload brings back the stored order, so the label is reset to 正序 even if the
            // list was reversed before leaving.
            tvPaiXu.setText("正序");
            tvDownDNum.setText("已下载" + cataLogBeans.size() + "集");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_titleBack:
                finish();
                break;
            case R.id.tv_downDMore:   //点击可添加新的课件
                Intent intent = new Intent(this, SelectVideoToDownloadActivity.class);
                // The album id is passed as radioId and the type is fixed to "radio".
                intent.putExtra("radioId", goodsBean.getId());
                intent.putExtra("type", "radio");
                startActivity(intent);
                break;

            case R.id.tvManualSorting:      //手动排序跳到ManualSortingActivity页面
                ManualSortingActivity.start(mContext, goodsBean);
                break;

            case R.id.tvBatchDeletion:      //批量删除跳到BatchDeleteActivity页面
                BatchDeleteActivity.start(mContext, goodsBean);
                break;

            case R.id.tv_paiXu:       //点我为倒序（正序）按钮，点击排序
                String px = tvPaiXu.getText().toString();
                // The label only tracks the direction, while the data is reversed on every tap, so
                // two taps restore the loaded order.
                if ("正序".equals(px)) {
                    tvPaiXu.setText("倒序");
                } else {
                    tvPaiXu.setText("正序");
                }
                Collections.reverse(cataLogBeans);
                detailListAdapter.notifyDataSetChanged();
                break;
        }
    }

}
