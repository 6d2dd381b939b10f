/*
 * Video player screen: initView builds the episode list and video view. onCreate then asks
 * VideoDetailFragment.loadCourses to fill courseList and the adapter for the parentId in the
 * intent and, once loaded, plays the first episode. Tapping a row plays that episode. The fields
 * are protected so RadioPlayActivity can reuse the layout and override play for audio.
 */
package com.renvavel.fzsw.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.fragment.VideoDetailFragment;

import java.util.ArrayList;
import java.util.List;


/**
 * 视频播放：加载单集并播放第一集或点选的一集
 */
public class PlayCourseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by loadCourses in the same order as the adapter's rows, so a tapped position indexes
     * it directly.
     */
    protected final List<CataLogBean> courseList = new ArrayList<>();
    protected TextView tvTitle;
    protected TextView tvPlaying;
    protected ImageView imgCover;
    protected VideoView videoView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // initView must run first, because it creates the adapter that loadCourses receives.
        initView();
        VideoDetailFragment.loadCourses(getIntent().getStringExtra("parentId"), courseList, adapter, new Runnable() {
            @Override
            public void run() {
                // Runs after loading and plays element 0, so it expects at least one episode.
                play(courseList.get(0));
            }
        });
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_titleBack).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPlaying = (TextView) findViewById(R.id.tv_playing);
        imgCover = (ImageView) findViewById(R.id.img_playCover);
        videoView = (VideoView) findViewById(R.id.video_play);
        // The cover is only for audio; the subclass shows it in place of the video.
        imgCover.setVisibility(View.GONE);
        ListView lvCourse = (ListView) findViewById(R.id.lv_playList);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lvCourse.setAdapter(adapter);
        lvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(courseList.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    protected void play(CataLogBean course) {
        tvPlaying.setText("正在播放：" + course.getResourceName());
        // setVideoURI replaces the current source, so tapping another row switches episodes.
        videoView.setVideoURI(Uri.parse(course.getResourceUrl()));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the video so playback does not go on after the screen is gone.
        videoView.stopPlayback();
    }
}
