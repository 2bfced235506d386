// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.video.VideoRendererEventListener). The
// stand-in decodes no video, so there is nothing to hear.
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
}
