/*
 * Plays the given Uri in a VideoView that initialize creates, sets to loop once prepared, adds to
 * fill this layout and starts at once. Of the initialize parameters, only videoUri affects what
 * plays.
 */
package com.privolor.keyboard.theme.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * The preview player of the install popup: plays a video Uri, looping, inside this view.
 */
public class YouTubePlayerView extends FrameLayout {

    public interface WindowProvider {
        Window getWindow();
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(WindowProvider windowProvider, String videoId, Uri videoUri, MediaPlayer.OnPreparedListener onPreparedListener) {
        // A new VideoView is made on each call; with a single call it is this layout's first
        // child, which is where MainTest looks for it.
        VideoView videoView = new VideoView(getContext());

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping can only be set on the MediaPlayer, which is available here only after
                // preparation.
                mediaPlayer.setLooping(true);
            }
        });
        videoView.setVideoURI(videoUri);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // start() may come before preparation finishes; VideoView begins playing once it has
        // prepared.
        videoView.start();
    }
}
