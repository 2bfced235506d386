package es.elralor.android.tiviworld.net;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.gui.data.ImageManager;
import es.elralor.android.tiviworld.util.ManagerThread;
import es.elralor.android.tiviworld.util.Toolbox;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Manager for the background download of images for listed programs (banners,
 * logos, etc). An ImageDownloadManager should be created and used to download
 * any commands that main thread posts for download.
 * 
 * Downloading the images to a file, as well as the file path to the DB using
 * an {@code ImageManager} instance.
 * 
 * Use an {@code ImageDownloadCommand} to pass commands to the manager.
 * Commands can be passed with a
 * {@code #postCommand(ImageDownloadCommand)} with a normal
 * priority, or with a different priority using the
 * {@code #postCommand(ImageDownloadCommand.Priority, ImageDownloadCommand)}
 * method.
 */
public class ImageDownloadManager extends ManagerThread {
    /* Enables detailed debugging logs */
    private static final boolean DETAILED_LOG = false;

    /* Statistics variables */
    private static int mNumInstances = 0;
    private int mTotalFileCount = 0;
    private int mTotalByteCount = 0;

    /* Low priority download delay */
    private static final int LOW_PRIORITY_DELAY_MS = 100;

    /* Thread priority */
    private static final int THREAD_PRIORITY = Process.THREAD_PRIORITY_BACKGROUND;

    /* Size of the buffer for copying from input to output stream */
    private static final int IO_BUFFER_SIZE = 40 * 1024;

    /* Weak context hook */
    private WeakReference<Context> mContext = null;

    public ImageDownloadManager(Context context) {
        super(ImageDownloadManager.class.getSimpleName() + "-" + ++mNumInstances, THREAD_PRIORITY);

        mContext = new WeakReference<Context>(context.getApplicationContext());
    }

    /**
     * Posts a download command with normal priority.
     * 
     * @param cmd Command being posted
     */
    public void postCommand(ImageDownloadCommand cmd) {
        postCommand(ImageDownloadCommand.Priority.NORMAL, cmd);
    }

    /**
     * Sends an image download command to the Manager with a given priority
     * 
     * @param prio Priority of the command
     * @param cmd Command being posted
     */
    public void postCommand(ImageDownloadCommand.Priority prio, ImageDownloadCommand cmd) {
        try {
            synchronized(mHandlerLock) {
                while (mHandler == null) {
                    mHandlerLock.wait();
                }
            }
        } catch (InterruptedException e) {
            Log.w(TAG, "Exception while waiting for handler", e);
        }
        
        if (mHandler != null) {
            Runnable r = new ImageCommandRunnable(cmd);
            switch (prio) {
                case HIGH:
                    mHandler.postAtFrontOfQueue(r);
                    break;
                case NORMAL:
                    mHandler.post(r);
                    break;
                case LOW:
                    mHandler.postDelayed(r, LOW_PRIORITY_DELAY_MS);
                    break;
                case DELAY:
                    mHandler.postDelayed(r, 10 * 60 * 1000);
                    break;
            }
        }
    }

    public void downloadImage(ImageDownloadCommand download, Context context, boolean overwrite) {
        boolean res = false;
        String outFilePath = "";
        // Get an instance of the images manager from context
        ImageManager imgManager = ClicBlueApp.fromContext(context).getImageManager();
        // Generate the corresponding file path
        HttpURLConnection conn = null;
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            File outFile;

            if (download.type == ImageManager.ImageType.URL_EVENT_LOGO) {
                outFile = imgManager.createImageFile(download.type, download.url);
            } else {
                outFile = imgManager.createImageFile(download.type, download.id);
            }

            outFilePath = outFile.getAbsolutePath();

            if (!overwrite && outFile.exists()) {
                // If the file already exists, skip downloading and mark result as success
                res = true;
            } else {
                // If the file doesn't exist (or we want to force download), 
                // perform the HTTP GET request to get the image
                outFile.createNewFile();
                conn = Toolbox.createHttpGetConnection(download.url);
                
                // normally, 3xx is redirect
				int status = conn.getResponseCode();
				boolean redirect = false;
				if (status != HttpURLConnection.HTTP_OK) {
					if (status == HttpURLConnection.HTTP_MOVED_TEMP
						|| status == HttpURLConnection.HTTP_MOVED_PERM
							|| status == HttpURLConnection.HTTP_SEE_OTHER)
					redirect = true;
				}
				
				if (redirect) {
					// get redirect url from "location" header field
					String newUrl = conn.getHeaderField("Location");
					// get the cookie if need, for login
					String cookies = conn.getHeaderField("Set-Cookie");
					// open the new connnection again
					conn.disconnect();
					conn = (HttpURLConnection) new URL(newUrl).openConnection();
					conn.setRequestProperty("Cookie", cookies);
					status = conn.getResponseCode();
				}
				
				if (status == HttpURLConnection.HTTP_OK) {
					// Finish the download only if we get a valid (200) response
					inStream = new BufferedInputStream(conn.getInputStream(), IO_BUFFER_SIZE);
					outStream = new BufferedOutputStream(new FileOutputStream(outFile), IO_BUFFER_SIZE);
					int resStream = Toolbox.transferInputToOutput(inStream, outStream);
					if (resStream > 0) {
					    mTotalByteCount += resStream;
					    mTotalFileCount++;
					
					    res = true;
					}
				}
            }
            // Try to finish the operation
            if (res) {
            	// If the update was successful, store the image path in the DB
            	if (!imgManager.storeImagePathInDb(download.type, download.id, outFilePath)) {
            		Log.w(TAG, "Error storing image path in DB");
            	}
            } else {
            	// Delete the file that was created if the operation fails
            	outFile.delete();
            }
        } catch (Exception e) {
            Log.w(TAG, "Couldn't retrieve data from " + download.url, e);
            if (!res && outFilePath.length() > 0) {
                // Delete the file that was created if the operation fails
                new File(outFilePath).delete();
            }
        } finally {
            Toolbox.closeStream(inStream);
            Toolbox.closeStream(outStream);

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Runnable class for executing commands within the thread's Handler
     */
    private class ImageCommandRunnable implements Runnable {
        private final ImageDownloadCommand cmd;

        ImageCommandRunnable(ImageDownloadCommand cmd) {
            this.cmd = cmd;
        }

        @Override
        public void run() {
        	Context context = mContext.get();
        	
        	if (context != null) {
	            switch (cmd.cmd) {
	                case DOWNLOAD:
	                    downloadImage(cmd, context, false);
	                    break;
	                case DOWNLOAD_OVERWRITE:
	                    downloadImage(cmd, context, true);
	                    break;
	                case CLEAR:
	                    ImageManager imgManager = ClicBlueApp.fromContext(context).getImageManager();
	
	                    try {
	                        imgManager.removeImageFiles(cmd.type);
	                    } catch (Exception e) {
	                        Log.w(TAG, "Error removing image files of type " + cmd.type, e);
	                    }
	                    break;
	            }
            }
        }
    }

    /**
     * Class that represents a command being sent to the image download manager.
     */
    static public class ImageDownloadCommand {
        /**
         * Available priorities for the download commands
         */
        public enum Priority {
            /* Downloads with this priority will be posted at the front of queue */
            HIGH,

            /* Downloads will be posted at the end of queue */
            NORMAL,

            /* Downloads will be posted after a delay, to let normal priority commands run */
            LOW,
            
            /* Downloads will be posted with a long delay, to let other commands run */
            DELAY
        };

        /**
         * Available commands that the
         * {@code ImageDownloadCommand} can issue to the
         * {@code ImageDownloadManager}
         */
        public enum Command {
            /* This type of command will be treated as a set of downloads. 
             * Download will be skipped for any image that already exists */
            DOWNLOAD,

            /* This type of commands will clear any given set of images */
            CLEAR,

            /* This type of command will be treated as a set of downloads.
             * The image will be downloaded even if it already exists, forcing any old one to be replaced */
            DOWNLOAD_OVERWRITE
        }

        private final Command cmd;
        private final ImageManager.ImageType type;

        public final String url;
        public final long id;

        public ImageDownloadCommand(Command cmd, ImageManager.ImageType type, long id, String url) {
            this.cmd = cmd;
            this.type = type;
            this.id = id;
            this.url = url;
        }
    }
}
