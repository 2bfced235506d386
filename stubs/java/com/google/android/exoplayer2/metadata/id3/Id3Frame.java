// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.metadata.id3.Id3Frame).
package com.google.android.exoplayer2.metadata.id3;

public abstract class Id3Frame {
}
