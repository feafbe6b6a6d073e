/*
 * Full-screen player that builds its layout in code, hands the URL to a VideoView and closes
 * itself on a missing URL, a playback error or the end of the video. The playback position lives
 * in a field: onPause records it, onSaveInstanceState writes it to the bundle, onCreate reads it
 * back and the prepared listener seeks to it before starting.
 */
package com.my.city.app;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.my.city.app.utils.Functions;

/**
 * Plays the video at the "video_url" extra full screen, with playback controls.
 */
public class VideoViewAct extends Activity {

    private VideoView videoView;
    /**
     * Playback position in milliseconds, 0 until a pause or a restored bundle sets it.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String videoUrl = getIntent().getStringExtra("video_url");
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xff000000);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Resume point: if the activity was paused at 42000 ms and then recreated,
                // playback restarts at 42000 rather than at the start.
                videoView.seekTo(position);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Functions.showToast(VideoViewAct.this, "This video can not be played.");
                finish();
                // Returning true marks the error handled, so the completion listener does not also
                // run for it.
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish();
            }
        });
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position", 0);
        }
        // Set last, after the position is restored and the listeners are attached, so the prepared
        // callback sees both.
        videoView.setVideoURI(Uri.parse(videoUrl));
    }

    @Override
    protected void onPause() {
        if (videoView != null) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }
}
