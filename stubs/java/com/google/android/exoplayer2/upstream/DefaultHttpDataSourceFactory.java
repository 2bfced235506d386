// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory):
// reads a URL with URLConnection, sending the user agent and telling the listener of the transfer.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    private final String userAgent;
    private final TransferListener listener;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new HttpDataSource() {
            private InputStream in;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                // This opens any scheme that java.net.URL supports, file: included, while
                // ExoPlayer's HTTP source takes only http and https.
                URLConnection connection = new URL(dataSpec.uri.toString()).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                in = connection.getInputStream();
                if (listener != null) listener.onTransferStart(dataSpec);
                return connection.getContentLength();
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int n = in.read(buffer, offset, length);
                if (n > 0 && listener != null) listener.onBytesTransferred(n);
                return n;
            }

            @Override
            public void close() throws IOException {
                if (in != null) {
                    in.close();
                    in = null;
                    if (listener != null) listener.onTransferEnd();
                }
            }
        };
    }
}
