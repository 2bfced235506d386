/*
 * Builds a vertical screen in code with a title, a subtitle and a play/pause button, and shows the
 * media status of the current cast session. Each time the activity resumes, it looks the session
 * up again, attaches itself to that session's RemoteMediaClient and draws the status at once.
 * onPause detaches it, so status updates only arrive while the screen is in front. If there is no
 * current cast session, onResume finishes the activity.
 */
package com.quametor.chromecastlib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Full-screen controls of what is playing on the cast device: its title and subtitle and a
 * play/pause button. It closes when no cast session is left.
 */
public class ExpandedControlsActivity extends Activity implements RemoteMediaClient.Listener {

    private TextView mTitle;
    private TextView mSubtitle;
    private Button mPlayPause;
    /**
     * Set in onResume from the current session. The click handler and the status callbacks use it,
     * so they depend on onResume having found a session.
     */
    private RemoteMediaClient mRemoteMediaClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        mTitle = new TextView(this);
        mTitle.setTextSize(24);
        mSubtitle = new TextView(this);
        mPlayPause = new Button(this);
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the remote device to toggle playback; the button label changes only when
                // the new status arrives in onStatusUpdated.
                mRemoteMediaClient.togglePlayback();
            }
        });
        layout.addView(mTitle);
        layout.addView(mSubtitle);
        layout.addView(mPlayPause);
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        if (session == null) {
            finish();
            return;
        }
        mRemoteMediaClient = session.getRemoteMediaClient();
        mRemoteMediaClient.addListener(this);
        // Called directly so the screen shows the current state without waiting for the next
        // status change.
        onStatusUpdated();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.removeListener(this);
        }
    }

    @Override
    public void onStatusUpdated() {
        MediaInfo info = mRemoteMediaClient.getMediaInfo();
        // When no media or metadata is loaded, the title and subtitle keep their old text, but the
        // button label is still updated.
        if (info != null && info.getMetadata() != null) {
            mTitle.setText(info.getMetadata().getString(MediaMetadata.KEY_TITLE));
            mSubtitle.setText(info.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        }
        mPlayPause.setText(mRemoteMediaClient.isPlaying() ? R.string.cast_pause : R.string.cast_play);
    }

    @Override
    public void onMetadataUpdated() {
        // Metadata changes reuse the status refresh, which reads the title and subtitle again.
        onStatusUpdated();
    }

    /**
     * Queue, preload, request and ad break events don't change anything this screen shows.
     */
    @Override
    public void onQueueStatusUpdated() {
    }

    @Override
    public void onPreloadStatusUpdated() {
    }

    @Override
    public void onSendingRemoteMediaRequest() {
    }

    @Override
    public void onAdBreakStatusUpdated() {
    }
}
