/*
 * Makes the back arrow close the screen, uses the title extra only when it is non-empty, and
 * starts playing the video_url extra at once with standard media controls. With an empty or
 * missing URL nothing plays, and the screen keeps its empty video view and default title.
 */
package com.zaltetro.ycx.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;

/**
 * 视频播放：播放 video_url 的视频，标题为 title
 */
@InjectLayout(id = R.layout.activity_video_play)
public class VideoPlay2Activity extends BaseActivity {

    @InjectView(id = R.id.video_play_title_bar)
    EaseTitleBar videoPlayTitleBar;
    @InjectView(id = R.id.video_play_view)
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPlayTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            videoPlayTitleBar.setTitle(title);
        }
        String videoUrl = getIntent().getStringExtra("video_url");
        if (!TextUtils.isEmpty(videoUrl)) {
            // The controller is attached before the URI is set. Calling start before the video is
            // prepared is allowed: VideoView begins playback once preparation finishes.
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.start();
        }
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }
}
