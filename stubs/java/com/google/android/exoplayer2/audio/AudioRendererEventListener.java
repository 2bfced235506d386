// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.audio.AudioRendererEventListener). The
// stand-in decodes no audio, so there is nothing to hear.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
}
