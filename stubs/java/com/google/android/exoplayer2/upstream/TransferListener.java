// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.upstream.TransferListener).
package com.google.android.exoplayer2.upstream;

/**
 * Unlike ExoPlayer's, these callbacks get no source argument.
 */
public interface TransferListener {
    void onTransferStart(DataSpec dataSpec);

    void onBytesTransferred(int bytes);

    void onTransferEnd();
}
