/*
 * Plays the video URL passed in EXTRA_VIDEO_URL straight in the player's fullscreen mode, and
 * closes with a toast when the URL is missing or empty. The player's static finish hook is pointed
 * at this screen in initView and cleared in onDestroy. Playback is released on both pause and
 * stop.
 */
package com.dg.eyecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.dg.eyecare.R;
import com.dg.eyecare.application.BaseActivity;

/**
 * 播放视频。
 */
public class VideoActivity extends BaseActivity {

    private String video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams(Intent intent, Bundle bundle) {
        video = intent.getStringExtra("EXTRA_VIDEO_URL");
    }

    @Override
    public void initView() {
        // Static hook on the player class, so it must be cleared in onDestroy to stop it holding
        // this finished screen.
        JzvdStd.finishListener = this::finish;
    }

    @Override
    public void initData() {
        if (TextUtils.isEmpty(video)) {
            showToast("视频链接不可用");
            finish();
        } else {
            JzvdStd.startFullscreenDirectly(this, JzvdStd.class, video, "");
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_video;
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself, the screen still finishes, since it exists only to
        // host the fullscreen player.
        if (Jzvd.backPress()) {
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
        // Any playback is released when the screen leaves the foreground rather than paused, so
        // returning does not resume it.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Jzvd.goOnPlayOnPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static hook no longer holds this activity.
        JzvdStd.finishListener = null;
    }
}
