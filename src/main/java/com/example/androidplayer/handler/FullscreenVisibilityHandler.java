package com.example.androidplayer.handler;

import android.os.Handler;
import android.os.Message;

import com.example.androidplayer.VideoManager;

import java.lang.ref.WeakReference;

/**
 * Shows the player controller on the next looper turn and, when asked to, hides it again after
 * HIDE_DELAY_MS. Messages run later, so the manager can call showButton before its controller
 * views are looked up.
 */
public class FullscreenVisibilityHandler extends Handler {
    private static final int MSG_SHOW = 0;
    private static final int MSG_HIDE = 1;
    private static final long HIDE_DELAY_MS = 5000;

    private final WeakReference<VideoManager> mVideoManager;

    public FullscreenVisibilityHandler(VideoManager vm) {
        mVideoManager = new WeakReference<>(vm);
    }

    /**
     * @param active true to hide the controller again after the delay
     */
    public void showButton(boolean active) {
        removeMessages(MSG_HIDE);
        sendEmptyMessage(MSG_SHOW);
        if (active) {
            sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MS);
        }
    }

    public void cancelTimer() {
        removeMessages(MSG_HIDE);
    }

    @Override
    public void handleMessage(Message msg) {
        VideoManager vm = mVideoManager.get();
        if (vm != null) {
            vm.onPlayerOptionsVisibilityChanged(msg.what == MSG_SHOW);
        }
    }
}
