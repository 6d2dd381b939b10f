/*
 * Lists the albums that ShenJiDataManager returns for category "503" and opens
 * SelectVideoToDownloadActivity for the one tapped. It reuses the check-list layout, but the
 * action button is hidden and tapping a row navigates instead of ticking it.
 */
package com.renvavel.fzsw.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.activity.radio.SelectVideoToDownloadActivity;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.db.ShenJiDataManager;

import java.util.List;

/**
 * 选择要下载的专辑：书架上的音频
 */
public class SelectAlbumToDownloadActivity extends BaseActivity {

    private List<GoodsBean> albumList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("选择专辑");
        findViewById(R.id.img_titleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The shared layout's action button has no use on this screen.
        findViewById(R.id.tv_checkAction).setVisibility(View.GONE);
        albumList = ShenJiDataManager.initCataBookListByCate(this, "503");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // Rows are added in albumList order, so a row's position is also its index in albumList,
        // which onItemClick relies on.
        for (GoodsBean album : albumList) {
            adapter.add(album.getName());
        }
        ListView lvAlbum = (ListView) findViewById(R.id.lv_checkList);
        lvAlbum.setAdapter(adapter);
        lvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectAlbumToDownloadActivity.this, SelectVideoToDownloadActivity.class);
                // The album id travels as "radioId", the extra the next screen reads; "type" is
                // passed on unchanged from this screen's own intent.
                intent.putExtra("radioId", albumList.get(position).getId());
                intent.putExtra("type", getIntent().getStringExtra("type"));
                startActivity(intent);
            }
        });
    }
}
