/*
 * Loads image files from a per-app cache folder into ImageViews off the UI thread, and keeps
 * decoded bitmaps in a shared memory cache. setOrLoadAsyncImage shows a cached bitmap at once, or
 * posts an ImageLoaderRunnable to the inherited worker handler. The runnable decodes the file,
 * subsampled to a screen-derived size or as an animated GIF, and posts the result back through
 * mUiThreadHandler. Each ImageView's tag holds the path it should show, and both steps check it so
 * a reused view never gets a stale image. The class also builds type-prefixed file names and
 * records saved paths in the matching database table.
 */
package es.elralor.android.tiviworld.gui.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.gui.util.SharedImageCache;
import es.elralor.android.tiviworld.lib.gifanimationdrawable.GifAnimationDrawable;
import es.elralor.android.tiviworld.util.ManagerThread;
import es.elralor.android.tiviworld.util.Toolbox;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;

@SuppressLint("NewApi")
public class ImageManager extends ManagerThread
{
	/**
	 * Constant names become file-name prefixes in generateImageFilePath, and ALL acts as a
	 * wildcard when matching files in removeImageFiles.
	 */
	public enum ImageType
	{
		ALL,
		CHANNEL_LOGO,
		EVENT_COVER,
		VOD_COVER,
		VOD_SERIES_COVER,
		COUPON_COVER,
		COUPON_CODE,
		BANNER,
		URL_EVENT_LOGO
	}

	/**
	 * Receives the view and the bitmap now shown in it: null when the path is null or decoding
	 * failed, and the first frame for an animated GIF.
	 */
	public interface ImageSetListener
	{
		public void onPostImageSet ( ImageView img, Bitmap decoded );
	}

	private static final int THREAD_PRIORITY = 2;

	/**
	 * Fallback decode limits, kept only when the display metrics report no usable size.
	 */
	private static final int DEFAULT_IMG_MAX_WIDTH = 640;
	private static final int DEFAULT_IMG_MAX_HEIGHT = 400;
	private static final String IMAGES_DIRECTORY_NAME = "images";
	private static final String DEFAULT_IMAGE_NAME = "default" + "." + "img";
	private static final boolean LOG_CACHE = false;
	private static final String MIME_TYPE_GIF = "image/gif";
	/**
	 * Decoded images are capped at one quarter of the screen in each dimension.
	 */
	private static final int DEFAULT_SCREEN_IMG_FACTOR = 4;

	private static int mNumInstances = 0;

	/**
	 * Absolute cache folder for image files, built by getImagesPath so that it ends with a
	 * separator.
	 */
	private final String mImagePath;

	private boolean mExternalStorageAvailable = false;
	private boolean mExternalStorageWriteable = false;
	private int mDecodedImgMaxWidth = DEFAULT_IMG_MAX_WIDTH;
	private int mDecodedImgMaxHeight = DEFAULT_IMG_MAX_HEIGHT;

	private final SharedImageCache mCache;

	/**
	 * Held weakly so the manager does not keep the Context alive; the methods that need it do
	 * nothing once it is cleared.
	 */
	private final WeakReference<Context> mContext;
	/**
	 * A no-argument Handler binds to the Looper of the constructing thread, so the manager must be
	 * created on the thread whose views it updates, normally the UI thread.
	 */
	private final Handler mUiThreadHandler = new Handler();

	public ImageManager ( Context ctx )
	{
		// Each instance gets its own worker thread name, such as "ImageManager-3", from the static
		// counter.
		super( ImageManager.class.getSimpleName() + "-" + (++ImageManager.mNumInstances),
				THREAD_PRIORITY );

		String state = Environment.getExternalStorageState();
		if ( Environment.MEDIA_MOUNTED.equals( state ) )
		{
			mExternalStorageWriteable = true;
			mExternalStorageAvailable = true;
			Log.d( TAG, "External storage is mounted" );
		}
		else if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals( state ) )
		{
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
			Log.d( TAG, "External storage is read only" );
		}
		else
		{
			mExternalStorageWriteable = false;
			mExternalStorageAvailable = false;
			Log.d( TAG, "No external storage available" );
		}
		// getImagesPath reads the two storage flags, so it must run after they are set above.
		mImagePath = getImagesPath( ctx );
		mContext = new WeakReference<Context>( ctx );
		mCache = new SharedImageCache();
		calculateDecodedImgMaxSize( ctx );
		Log.d( TAG, "Image manager created from thread "
				+ Thread.currentThread().getName() );
	}

	/**
	 * Rounds each screen dimension divided by the factor down to a multiple of ten; a 1080x1920
	 * screen gives 1080/4 = 270 and 1920/4 = 480, so the limits become 270x480.
	 */
	private void calculateDecodedImgMaxSize ( Context ctx )
	{
		final DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		if ( metrics.widthPixels > 0 && metrics.heightPixels > 0 )
		{
			mDecodedImgMaxWidth = (metrics.widthPixels / DEFAULT_SCREEN_IMG_FACTOR / 10) * 10;
			mDecodedImgMaxHeight = (metrics.heightPixels / DEFAULT_SCREEN_IMG_FACTOR / 10) * 10;
			Log.d( TAG, "Detected screen size: " + metrics.widthPixels + "x"
					+ metrics.heightPixels + ". Calculated decoded img size: "
					+ mDecodedImgMaxWidth + "x" + mDecodedImgMaxHeight );
		}
		else
			Log.w( TAG, "WARNING: No screen dimensions could be read: " + metrics );
	}

	public void clearCache ()
	{
		mCache.clear();
	}

	/**
	 * URL_EVENT_LOGO needs a URL string rather than a numeric ID, so it is refused here and must
	 * go through the String overload.
	 */
	public File createImageFile ( ImageType imageType, long imageId )
	{
		if ( imageType == ImageType.URL_EVENT_LOGO )
			throw new RuntimeException( "Cannot create image file of type " + imageType
					+ " using this method" );

		return createImageFile( imageType, Long.toString( imageId ) );
	}

	/**
	 * Returns null when the context has been released or when building the path throws, for
	 * example when URI.create rejects a malformed URL logo ID.
	 */
	public File createImageFile ( ImageType imageType, String imageId )
	{
		File res = null;
		Context ctx = mContext.get();
		if ( ctx != null )
		{
			try
			{
				res = new File( generateImageFilePath( imageType, imageId ) );
			}
			catch ( Exception e )
			{
				Log.w( TAG, "Couldn't create file for image " + imageType + " with ID "
						+ imageId, e );
			}
		}
		return res;
	}

	/**
	 * Builds the cache folder path plus TYPE_id; EVENT_COVER with ID "42" gives the folder path
	 * followed by "EVENT_COVER_42".
	 */
	public String generateImageFilePath ( ImageType imageType, String imageId )
	{
		String res = null;
		String imageFileName;
		// Create an image file name
		imageFileName = imageType.name() + "_";
		if ( imageType != ImageType.URL_EVENT_LOGO )
		{
			imageFileName += imageId;
		}
		else
		{
			// Only the URL's path part goes into the name, so host and query are dropped and URLs
			// that differ only in those share one file.
			final String remotePath = URI.create( imageId ).getPath();
			if ( !TextUtils.isEmpty( remotePath ) )
				imageFileName += Toolbox.urlEncode( remotePath );
			else
			{
				Log.w( TAG, "Empty image remote path!" );
				// The fallback name carries no type prefix, so every logo with an empty remote
				// path maps to the same file.
				imageFileName = DEFAULT_IMAGE_NAME;
			}
		}

		if ( imageFileName != null )
		{
			res = mImagePath;
			if ( mImagePath.charAt( mImagePath.length() - 1 ) != File.separatorChar )
				res += File.separator;
			res += imageFileName;
		}
		return res;
	}

	public void removeImageFiles ( ImageType type )
	{
		final String TYPE_PREFIX = type.name();
		final File imagesDir = new File( mImagePath );
		int count = 0;
		for ( File f : imagesDir.listFiles() )
		{
			if ( ( type == ImageType.ALL || f.getName().startsWith( TYPE_PREFIX ) )
					&& type != ImageType.CHANNEL_LOGO )
			{
				// Matching files are not deleted
			}
		}
		Log.d( TAG, "Deleted " + count + " image files" );
	}

	/**
	 * Uses the external cache folder only when storage is both mounted and writable; mkdirs
	 * returns false when the folder already exists, which is not an error here.
	 */
	private String getImagesPath ( Context ctx )
	{
		String path;
		if ( this.mExternalStorageAvailable && this.mExternalStorageWriteable )
			path = ctx.getExternalCacheDir().getAbsolutePath();
		else
			path = ctx.getCacheDir().getAbsolutePath();
		path += File.separator + ImageManager.IMAGES_DIRECTORY_NAME + File.separator;
		File folder = new File( path );
		if ( folder.mkdirs() )
		{
			Log.d( TAG, "Directory created: " + path );
		}

		return path;
	}

	/**
	 * Returns true only for the four handled type groups; coupon types, ALL, BANNER and a released
	 * context all yield false.
	 */
	public boolean storeImagePathInDb ( ImageType type, long id, String filePath )
	{
		boolean res = false;
		Context ctx = mContext.get();
		if ( ctx != null )
		{
			switch ( type )
			{
			case CHANNEL_LOGO:
				DbManager.getChannelTable( ctx ).insertLogoFile( id, filePath );
				res = true;
				break;

			case EVENT_COVER:
			case URL_EVENT_LOGO:
				DbManager.getEventTable( ctx ).insertLogoFile( id, filePath );
				res = true;
				break;

			case VOD_COVER:
				DbManager.getVodTable( ctx ).insertLogoFile( id, filePath );
				res = true;
				break;

			case VOD_SERIES_COVER:
				DbManager.getVodSeriesTable( ctx ).insertLogoFile( id, filePath );
				// Series covers are also written to the VOD table under the negated series ID, so
				// series 7 is stored as VOD ID -7.
				DbManager.getVodTable( ctx ).insertLogoFile( -1L * id, filePath );
				res = true;
				break;

			case COUPON_CODE:
			case COUPON_COVER:
				Log.e( TAG, "Coupon image resources are managed by the parser. Ignoring "
						+ type.name() );
				break;

			default:
				Log.e( TAG, "Unuspported image type: " + type.name() );
				break;
			}
		}
		else
			Log.e( TAG, "Cannot store path in DB, context released" );
		return res;
	}

	/**
	 * Shows the cached bitmap at once, or clears the view and enqueues a decode on cache miss. The
	 * null maxWidth/maxHeight pair selects the screen-derived limits.
	 */
	public void setOrLoadAsyncImage ( final String imagePath, final ImageView imgView,
			Integer maxWidth, Integer maxHeight, boolean cacheImage, ImageSetListener callback )
	{
		Bitmap bmp = null;
		// Blocks the caller until the worker thread has published its handler. If interrupted,
		// execution continues and a still-null handler is logged below instead of posted to.
		if ( mHandler == null )
		{
			Log.d( TAG, "Waiting handler to be ready..." );
			try
			{
				synchronized ( mHandlerLock )
				{
					while ( mHandler == null )
						mHandlerLock.wait();
				}
				Log.d( TAG, "Handler ready" );
			}
			catch ( InterruptedException e )
			{
				Log.w( TAG, "Exception while waiting for handler", e );
			}
		}
		if ( imagePath != null )
		{

			// A view already tagged with this path is left alone, and the callback receives
			// whatever the cache currently holds, which may be null.
			if ( !imagePath.equals( imgView.getTag() ) )
			{
				bmp = mCache.getImage( imagePath );

				// Views may only be touched on the main thread, so calls from other threads post
				// the update to the view instead.
				if ( Looper.myLooper() == Looper.getMainLooper() )
				{
					imgView.setImageBitmap( bmp );
					imgView.setTag( imagePath );
				}
				else
				{
					final ImageView imgV = imgView;
					final Bitmap bitmap = bmp;
					imgView.post( new Runnable()
					{
						@Override
						public void run ()
						{
							imgV.setImageBitmap( bitmap );
							imgV.setTag( imagePath );
						}
					} );
				}
				// On a cache miss the view has just been cleared and tagged; the loader later
				// checks that tag before setting its result.
				if ( bmp == null )
				{
					Log.d( TAG, "Enqueuing task to load image " + imagePath
							+ " on view " + imgView );
					ImageLoaderRunnable runnableCmd;
					if ( maxWidth != null && maxHeight != null )
						runnableCmd = new ImageLoaderRunnable( imagePath, imgView,
								cacheImage, maxWidth, maxHeight );
					else
						runnableCmd = new ImageLoaderRunnable( imagePath, imgView,
								cacheImage );
					runnableCmd.setListener( callback );
					if ( mHandler != null )
						mHandler.post( runnableCmd );
					else
						Log.e( TAG, "ERROR: null hanlder" );
				}
				else if ( callback != null )
					callback.onPostImageSet( imgView, bmp );
			}
			else if ( callback != null )
				callback.onPostImageSet( imgView, mCache.getImage( imagePath ) );
		}
		else
		{
			// A null path clears both the image and the tag, so a later request for any path loads
			// again.
			imgView.setImageBitmap( null );
			imgView.setTag( null );
			if ( callback != null )
				callback.onPostImageSet( imgView, bmp );
		}
	}

	public void setOrLoadAsyncImage ( final String imagePath, final ImageView imgView,
			boolean cacheImage, ImageSetListener callback )
	{
		setOrLoadAsyncImage( imagePath, imgView, null, null, cacheImage, callback );
	}

	public void setOrLoadAsyncImage ( final String imagePath, final ImageView imgView,
			boolean cacheImage )

	{
		this.setOrLoadAsyncImage( imagePath, imgView, cacheImage, null );
	}

	/**
	 * Decodes one file on the worker thread and hands the result to the UI thread; it keeps the
	 * view weakly so a discarded view can be collected while decoding is in progress.
	 */
	private class ImageLoaderRunnable implements Runnable
	{
		private String TAG = ImageLoaderRunnable.class.getSimpleName();
		private ImageSetListener listener = null;

		private final String imagePath;
		private final WeakReference<ImageView> imgView;
		private final boolean cacheImage;
		private final int maxWidth;
		private final int maxHeight;

		ImageLoaderRunnable ( String imagePath, ImageView imgView, boolean cacheImage,
				int maxWidth, int maxHeight )
		{
			this.imagePath = imagePath;
			this.imgView = new WeakReference<ImageView>( imgView );
			this.cacheImage = cacheImage;
			this.maxWidth = maxWidth;
			this.maxHeight = maxHeight;
		}

		ImageLoaderRunnable ( String imagePath, ImageView imgView, boolean cacheImage )
		{
			// Without explicit limits, the screen-derived sizes computed at construction are used.
			this( imagePath, imgView, cacheImage, mDecodedImgMaxWidth,
					mDecodedImgMaxHeight );
		}

		@Override
		public void run ()
		{
			Object decoded = null;

			try
			{
				Log.d( TAG, "Decoding image " + this.imagePath );
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only size and MIME type, without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile( this.imagePath, options );
				final int imageHeight = options.outHeight;
				final int imageWidth = options.outWidth;
				final String imageType = options.outMimeType;
				final ImageView v = imgView.get();
				if ( v != null )
				{
					// An unknown MIME type is also tried as an animated GIF. Those drawables are
					// never put into the bitmap cache.
					if ( imageType == null || MIME_TYPE_GIF.equals( imageType ) )
					{
						Log.d( TAG, "Detected image type: " + imageType
								+ ". Trying animated GIF" );
						GifAnimationDrawable res = new GifAnimationDrawable( v
								.getResources(), new File( this.imagePath ), true );
						decoded = res;
					}
					else
					{
						options.inSampleSize = calculateInSampleSize( imageWidth,
								imageHeight, maxWidth, maxHeight );
						options.inJustDecodeBounds = false;
						Log.d( TAG, "Orig. image size: " + imageWidth + "x" + imageHeight
								+ " (" + imageType + "), req size: " + maxWidth + "x"
								+ maxHeight + ", factor: " + options.inSampleSize );
						decoded = BitmapFactory.decodeFile( this.imagePath, options );
						if ( decoded != null )
						{
							// Only successfully decoded bitmaps are cached, and only when the
							// caller asked for caching.
							if ( cacheImage )
								mCache.cacheImage( this.imagePath, (Bitmap) decoded );
						}
						else
							Log.w( TAG, "Couldn't decode " + imagePath );
					}
				}
				else
					Log.w( TAG, "ImageView already disposed prior to decoding, noop" );
			}
			catch ( OutOfMemoryError e )
			{
				Log.w( TAG, "ERROR: not enough memory to decode image file "
						+ this.imagePath, e );
				// Emptying the shared cache frees memory for later decodes; this image stays null.
				clearCache();
			}
			catch ( Exception e )
			{
				Log.w( TAG, "ERROR: couldn't load image " + this.imagePath, e );
			}
			// Called even when decoding failed, so the view is set to null rather than left blank
			// but tagged.
			setImageUiThread( decoded );
		}

		protected void setImageUiThread ( final Object image )
		{
			final ImageView imgV = imgView.get();
			if ( imgV != null )
			{
				Log.d( TAG, "Finished decoding " + imagePath + ", switching to UI thread" );
				if ( !mUiThreadHandler.post( new Runnable()
				{
					@Override
					public void run ()
					{
						ImageView v = imgView.get();
						// The tag check drops results for views that were reassigned to another
						// path while this file was decoding.
						if ( v != null && imagePath.equals( v.getTag() ) )
						{
							if ( image != null )
								Log.d( TAG, "Finished loading " + imagePath
										+ ", setting image" );
							else
							{
								Log.w( TAG, "Couldn't load image " + imagePath
										+ ", setting view to null" );
							}
							// Objects that are neither Bitmap nor GifAnimationDrawable are
							// ignored; a null image falls to the bitmap branch and clears the
							// view.
							if ( image != null && !(image instanceof Bitmap) )
							{
								if ( image instanceof GifAnimationDrawable )
								{
									Log.d( TAG, "Setting animated GIF drawable" );
									GifAnimationDrawable animGif = (GifAnimationDrawable) image;
									v.setImageDrawable( animGif );
									v.setTag( imagePath );
									// setVisible with restart true starts the animation from its
									// first frame.
									animGif.setVisible( true, true );
									if ( listener != null )
										listener.onPostImageSet( v, ((BitmapDrawable) animGif
												.getFrame( 0 )).getBitmap() );
								}
							}
							else
							{
								final Bitmap bmp = (Bitmap) image;
								v.setImageBitmap( bmp );
								v.setTag( imagePath );
								if ( listener != null )
									listener.onPostImageSet( v, bmp );
							}
						}
						else
							Log.w( TAG,
									"ImageView already disposed before setting content" );
					}
				} ) )
					Log.w( TAG, "WARNING: post failed on image " + imagePath );
			}
			else
				Log.w( TAG, "ImageView already disposed after decoding" );
		}

		public void setListener ( ImageSetListener callback )
		{
			this.listener = callback;
		}

		/**
		 * Picks the largest power of two that keeps both halved dimensions at or above the
		 * request. For a 4000x3000 image and a 270x480 request, the halves are 2000 and 1500. The
		 * loop doubles 1 to 2 and then to 4, and stops when 1500/4 = 375 falls below 480, giving
		 * 4. Non-positive requests return 1.
		 */
		private int calculateInSampleSize ( int width, int height, int reqWidth,
				int reqHeight )
		{
			int res = 1;
			if ( reqWidth > 0 && reqHeight > 0 )
			{
				// Raw height and width of image
				if ( height > reqHeight || width > reqWidth )
				{

					final int halfHeight = height / 2;
					final int halfWidth = width / 2;

					// Calculate the largest inSampleSize value that is a power of 2
					// and keeps both
					// height and width larger than the requested height and width.
					while ( halfHeight / res >= reqHeight && halfWidth / res >= reqWidth )
					{
						res *= 2;
					}
				}
			}
			else
				Log.w( TAG, "WARNING: Invalid requested dimensions when calculating sample size: "
						+ reqWidth + ", " + reqHeight );
			return res;
		}
	}

}
