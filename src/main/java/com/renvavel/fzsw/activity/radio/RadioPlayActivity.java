/*
 * Audio variant of the play screen: it keeps the episode list and loading from PlayCourseActivity
 * but hides the video view and shows the album title and cover from the intent. It plays episodes
 * through one MediaPlayer that it owns and releases on destroy.
 */
package com.renvavel.fzsw.activity.radio;

import android.media.MediaPlayer;
import android.view.View;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.PlayCourseActivity;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.util.AppUtils;
import com.bumptech.glide.Glide;

/**
 * 音频播放：显示专辑标题与封面，用 MediaPlayer 播放单集
 */
public class RadioPlayActivity extends PlayCourseActivity {

    /**
     * Created with the activity and set up in initView, which the parent's onCreate calls before
     * any play.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    protected void initView() {
        super.initView();
        videoView.setVisibility(View.GONE);
        imgCover.setVisibility(View.VISIBLE);
        tvTitle.setText(getIntent().getStringExtra("title"));
        Glide.with(this).load(getIntent().getStringExtra("coverUrl")).placeholder(R.drawable.bg_def_audio).into(imgCover);
        // prepareAsync in play returns at once, so playback starts here when preparing finishes.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    @Override
    protected void play(CataLogBean course) {
        tvPlaying.setText("正在播放：" + course.getResourceName());
        try {
            // reset returns the player to its idle state, so a new source can be set even while
            // another episode is playing or preparing.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(course.getResourceUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "播放失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }
}
