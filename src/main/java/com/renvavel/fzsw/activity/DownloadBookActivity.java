/*
 * Hosts the download pages in a ViewPager whose adapter gets one category label, 音频, so a single
 * page is shown. The back icon finishes the activity, and the shelf icon opens
 * SelectAlbumToDownloadActivity with type "radio" to pick more items to download.
 */
package com.renvavel.fzsw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.video.SelectAlbumToDownloadActivity;
import com.renvavel.fzsw.adapter.DownLoadPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DownloadBookActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vpDownLoad;
    /**
     * Filled only in initView, which runs once from onCreate, so it holds one label when the
     * adapter receives it.
     */
    private List<String> cateList = new ArrayList<>();

    public static void start(Context c) {
        Intent intent = new Intent(c, DownloadBookActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_book);
        initView();
    }

    @Override
    protected void initView() {
        ImageView img_downBack = findViewById(R.id.img_downBack);
        ImageView img_shelfDown = findViewById(R.id.img_shelfDown);
        img_downBack.setOnClickListener(this);
        img_shelfDown.setOnClickListener(this);
        vpDownLoad = findViewById(R.id.vp_downLoad);
        cateList.add("音频");
        DownLoadPagerAdapter adapter = new DownLoadPagerAdapter(getSupportFragmentManager(),cateList);
        vpDownLoad.setAdapter(adapter);
        // Page 0 is the only page, so this selects the 音频 page explicitly.
        vpDownLoad.setCurrentItem(0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_downBack:
                finish();
                break;

            case R.id.img_shelfDown: //点击选集按钮跳到SelectAlbumToDownloadActivity页面
                Intent intent = new Intent(this, SelectAlbumToDownloadActivity.class);
                intent.putExtra("type","radio");
                startActivity(intent);
                break;
        }
    }
}
