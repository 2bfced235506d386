/*
 * Chooses, fetches and shows scheduled banner spots in an ImageView and reports their impressions
 * and clicks. calculateNextSpot reads the scheduled spots of a type from the database and makes a
 * weighted random pick. asyncUpdateNextBannerSpot then shows that spot's banner from the local
 * table, or downloads it first when it is absent, and asyncShowBannerSpot loads its image, sets
 * visibility and wires the click handler. A carousel repeats this: each run does the database and
 * network work on a new thread and reposts itself on the view after the chosen spot's length,
 * until stopBannerCarousel sets its stop flag. sendSpotStats stores impressions through the app's
 * audience stats manager and posts interactions straight to the server.
 */
package es.elralor.android.tiviworld.gui.ad;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.BannerSpotDbjo;
import es.elralor.android.tiviworld.database.dbjo.SchedSpotDbjo;
import es.elralor.android.tiviworld.database.table.BannerSpotTable;
import es.elralor.android.tiviworld.gui.data.ImageManager;
import es.elralor.android.tiviworld.net.HttpItemDownloadTask;
import es.elralor.android.tiviworld.net.HttpItemStorageTask;
import es.elralor.android.tiviworld.net.SimpleHttpPostAsyncTask;
import es.elralor.android.tiviworld.net.api.ServerApi;
import es.elralor.android.tiviworld.net.api.parser.BannerSpotParser;
import es.elralor.android.tiviworld.stats.db.StatBannerDbjo;
import es.elralor.android.tiviworld.util.Toolbox;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Random;

public class BannerManager {
    public static final String TAG = BannerManager.class.getSimpleName();

    /**
     * IMPRESSION is recorded when a banner image is shown; INTERACTION is recorded when the user
     * clicks it.
     */
    public enum SpotStatType {
        IMPRESSION,
        INTERACTION
    }

    /**
     * Weighted pick. The first pass reads the cursor to its end to total the weights. Each row
     * then draws one value in [0, 100) and takes the first row whose running total of shares
     * exceeds the draw.
     * Weights 1 and 3 give shares 25 and 75. Rows are rescanned until one is taken.
     */
    private static SchedSpotDbjo getNextSpot(Cursor spotsCursor) {
        SchedSpotDbjo spotPaint = null;
        Random randomGenerator = new Random();
        double pesoTotal = 0;

        // Primero calculamos el peso total de cada uno de los banners, iterando por todos los banners.
        while (spotsCursor.moveToNext()) {
            SchedSpotDbjo spotAux = new SchedSpotDbjo(spotsCursor);
            // El peso es Double
            if (Double.compare(spotAux.getWeight(), 0) != 0) {
                pesoTotal = pesoTotal + spotAux.getWeight();
            }
        }
        Log.d(TAG, "Total weight: " + pesoTotal);
        if (pesoTotal > 0) {
            // Cuando tenemos el pesoTotal ya podemos calcula sobre la probabilidad a 100, para ello hallamos el peso de cada spots y la probabilidad sobre 100
            while (spotPaint == null) {
                // Reiniciamos el cursor
                spotsCursor.moveToPosition(-1);
                //Ejecutamos un random entre 0 y 100
                randomGenerator.setSeed(System.nanoTime());
                double randomValue = randomGenerator.nextDouble() * 100;
                Log.d(TAG, "Random generated: " + randomValue);
                double acumulado = 0;
                // Worked case with shares 25 and 75 and a draw of 30: the running total reaches
                // 25, which is not above 30, then 100, so the second row is taken. A scan that
                // ends with no row taken starts again with a new draw.
                while (spotsCursor.moveToNext()) {
                    SchedSpotDbjo spotAux = new SchedSpotDbjo(spotsCursor);
                    double probabilidad = (Double.compare(spotAux.getWeight(), 0) == 0 ? 0 : 100 * spotAux.getWeight() / pesoTotal);
                    acumulado = acumulado + probabilidad;
                    int compareResult = Double.compare(acumulado, randomValue);
                    if (compareResult > 0) {
                        // Paramos el bucle por que ya tenemos un banner con peso positivo.
                        spotPaint = spotAux;
                        Log.d(TAG, "Selected spot ID: " + spotPaint.getIdSpot());
                        break;
                    }
                }
            }
        } else {
            Log.d(TAG, "Spot selected regardless of the weights");
            // Fallback when no row has a positive weight: each row is equally likely, and an empty
            // cursor yields null.
            int num_spots = spotsCursor.getCount();
            if (num_spots > 0) {
                randomGenerator.setSeed(System.nanoTime());
                int ramdom_position = randomGenerator.nextInt(num_spots);
                spotsCursor.moveToPosition(ramdom_position);
                spotPaint = new SchedSpotDbjo(spotsCursor);
            }
            else
                Log.w(TAG, "Empty spot list. Returning null");
        }
        return spotPaint;
    }

    /**
     * Returns null when the cursor is null, empty or yields no pick. The chosen spot is copied
     * into a new object before the cursor is closed, so the result is used without the cursor.
     */
    public static SchedSpotDbjo calculateNextSpot(Context ctx, int spotType, Long channelId) {
        SchedSpotDbjo res = null;
        Cursor schedSpotCursor = DbManager.getSchedSpotTable(ctx).queryBy(spotType, channelId);
        if (schedSpotCursor != null) {
            if (schedSpotCursor.getCount() > 0) {
                SchedSpotDbjo nextSpot = getNextSpot(schedSpotCursor);
                if (nextSpot != null) {
                    res = new SchedSpotDbjo();
                    res.copy(nextSpot);
                }
                else
                    Log.e(TAG, "WARNING: getNextSpot returned null");
            }

            schedSpotCursor.close();
        }
        else
            Log.e(TAG, "WARNING: null schedSpotCursor");
        return res;
    }

    public static HttpItemStorageTask<BannerSpotDbjo> createGetBannerSpotTask(Context ctx, long spotId, BannerSpotTable dbTable) {
        HttpItemStorageTask<BannerSpotDbjo> res = new HttpItemStorageTask<BannerSpotDbjo>(
                ServerApi.buildGetSpotUrl(ctx, spotId),
                new BannerSpotParser(ClicBlueApp.fromContext(ctx).getImageManager()),
                dbTable);
        // The download is set not to clear the table first, so spots already cached there stay.
        res.setClearDbBeforeDownload(false);
        return res;
    }

    /**
     * Returns the started download task only on the download path; it returns null when the banner
     * was already cached or when no spot was given, and a null spot hides the view.
     */
    public static HttpItemStorageTask<BannerSpotDbjo> asyncUpdateNextBannerSpot(final SchedSpotDbjo schedSpotBanner, Context ctx, final ImageView imgViewArg) {
        HttpItemStorageTask<BannerSpotDbjo> mTask = null;

        if (schedSpotBanner != null) {
            final long spotId = schedSpotBanner.getIdSpot();
            BannerSpotTable bannerTable = DbManager.getBannerSpotTable(ctx);
            BannerSpotDbjo bannerData = bannerTable.queryById(spotId);
            if (bannerData == null) {
                Log.d(TAG, "Downloading and showing banner spot " + spotId + " with weight " + schedSpotBanner.getWeight());
                mTask = createGetBannerSpotTask(ctx, spotId, bannerTable);
                mTask.setListener(new HttpItemDownloadTask.IItemRxListener<BannerSpotDbjo>() {
                    // The ImageView is held weakly, so a view discarded while the download runs is
                    // skipped instead of being updated.
                    final WeakReference<ImageView> mImageWr = new WeakReference<ImageView>(imgViewArg);

                    @Override
                    public void onItemReceived(BannerSpotDbjo banner) {
                        ImageView iv = mImageWr.get();
                        if (iv != null) {
                            Log.d(TAG, "Caching banner data in DB: " + banner);
                            // Tags the received banner with the scheduled spot's channel so the
                            // later impression and click stats carry it.
                            asyncShowBannerSpot(banner.setChannelId(schedSpotBanner.getIdChannel()), iv, iv.getContext());
                        }
                        else
                            Log.w(TAG, "ImageView disposed prior BannerSpotDbjo reception");
                    }

                    @Override
                    public void onFinishReceivingItems(boolean success, int itemCount, AsyncTask<?, ?, ?> task) {
                        // No item received means the spot could not be fetched, so the banner is
                        // hidden; more than one is only logged.
                        if (itemCount <= 0) {
                            ImageView iv = mImageWr.get();
                            if (iv != null) {
                                Log.w(TAG, "Couldn't retrieve spot with ID " + spotId);
                                asyncShowBannerSpot(null, iv, iv.getContext());
                            }
                            else
                                Log.w(TAG, "ImageView disposed prior BannerSpotDbjo 0 reception");
                        }
                        else if (itemCount > 1)
                            Log.w(TAG, "Received more than 1 spot with ID " + spotId + " (" + itemCount + ")");
                    }
                });
                mTask.execute();
            }
            else {
                Log.d(TAG, "Showing cached banner spot " + spotId + " with weight " + schedSpotBanner.getWeight());
                // Shows a copy of the cached row, then closes the row object it was read from.
                asyncShowBannerSpot(new BannerSpotDbjo().copy(bannerData).setChannelId(schedSpotBanner.getIdChannel()), imgViewArg, ctx);
                bannerData.close();
            }
        }
        else
            asyncShowBannerSpot(null, imgViewArg, ctx);

        return mTask;
    }

    /**
     * Applies a visibility change through a weak view reference; callers post it with View.post so
     * it runs on the view's thread.
     */
    private static class SetVisibilityRunnable implements Runnable {
        private final WeakReference<View> mView;
        private final int mVisibility;

        SetVisibilityRunnable(View v, int visibility) {
            mView = new WeakReference<View>(v);
            mVisibility = visibility;
        }

        @Override
        public void run() {
            View v = mView.get();
            if (v != null)
                v.setVisibility(mVisibility);
            else
                Log.w("SetVisibilityRunnable", "View disposed prior to set visibility");
        }
    }

    private static void asyncShowBannerSpot(final BannerSpotDbjo bannerData, final ImageView imgView, final Context ctx) {
        if (bannerData != null) {
            ClicBlueApp.fromContext(ctx).getImageManager().setOrLoadAsyncImage(bannerData.getResource(), imgView, true, new ImageManager.ImageSetListener() {
                @Override
                public void onPostImageSet(ImageView imgView, Bitmap bmp) {
                    // A banner is shown, made clickable and counted as an impression only when its
                    // image loaded; a null bitmap hides the view instead.
                    if (bmp != null) {
                        Log.d(TAG, "Setting banner to visible");
                        imgView.post(new SetVisibilityRunnable(imgView, View.VISIBLE));

                        // Para que al clickar al banner se lance una accion
                        imgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Context vCtx = v.getContext();
                                Log.d(TAG, "User clicked on banner, sending interaction");
                                // Each click sends one interaction and then opens the banner URL
                                // if one is set; a null URL only logs.
                                sendSpotStats(vCtx, SpotStatType.INTERACTION, bannerData.getIdSpot(), bannerData.getChannelId());

                                String url = bannerData.getUrl();
                                if (url != null) {
                                    Log.d(TAG, "Opening external URL for banner " + bannerData.getIdSpot() + ": " + url);
                                    Toolbox.openExternalUrl(vCtx, url);
                                }
                                else
                                    Log.d(TAG, "No banner URL configured for banner " + bannerData.getIdSpot() + ". Noop.");
                            }
                        });

                        // Impresión del Banner
                        sendSpotStats(imgView.getContext(), SpotStatType.IMPRESSION, bannerData.getIdSpot(), bannerData.getChannelId());
                    }
                    else {
                        Log.w(TAG, "No image for banner " + bannerData.getIdSpot() + ", hiding it");
                        imgView.post(new SetVisibilityRunnable(imgView, View.GONE));
                    }
                }
            });
        }
        else {
            Log.d(TAG, "No banner data, hiding banner");
            imgView.post(new SetVisibilityRunnable(imgView, View.GONE));
        }
    }

    /**
     * Self-rescheduling banner rotation. Every run starts a new thread for the database and
     * download work, and that thread reposts this runnable on the view, so each later run starts
     * another thread.
     */
    private static class BannerCarouselRunnable implements Runnable {
        private static final String TAG = BannerCarouselRunnable.class.getSimpleName();

        private HttpItemStorageTask<BannerSpotDbjo> mTask = null;
        private WeakReference<ImageView> mImgView = null;
        private boolean mStop = false;
        private final int mSpotType;

        BannerCarouselRunnable(final int spotType, ImageView imgView) {
            mImgView = new WeakReference<ImageView>(imgView);
            mStop = false;
            mSpotType = spotType;
        }

        public void setStop(boolean stop) {
            mStop = stop;
        }

        @Override
        public void run() {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // The stop flag is checked at the start of each run; when set, the run cancels
                    // the last download task and does not repost, which ends the rotation.
                    if (!mStop) {
                        Log.d(TAG, "Banner carousel running. Type: " + mSpotType);
                        ImageView imgView = mImgView.get();
                        if (imgView != null) {
                            Context ctx = imgView.getContext();
                            SchedSpotDbjo schedSpotBanner = calculateNextSpot(ctx, mSpotType, null);
                            if (schedSpotBanner != null) {
                                mTask = asyncUpdateNextBannerSpot(schedSpotBanner, ctx, imgView);
                                // The spot's length is used as a delay in milliseconds: a value of
                                // 15000 schedules the next banner in 15 s.
                                long delayMs = schedSpotBanner.getNmLength().intValue();
                                Log.d(TAG, "Posting next run in " + (delayMs / 1000) + " secs");
                                imgView.postDelayed(BannerCarouselRunnable.this, delayMs);
                            }
                            else {
                                Log.d(TAG, "No banners scheduled with type " + mSpotType);
                                // With nothing scheduled the banner is hidden and nothing is
                                // reposted, so the rotation ends here.
                                mTask = asyncUpdateNextBannerSpot(null, ctx, imgView);
                            }
                        }
                        else
                            Log.e(TAG, "View already released, exiting");
                    }
                    else {
                        Log.d(TAG, "Stop called, exiting");
                        if (mTask != null)
                            mTask.cancel(true);
                    }
                }
            })).start();
        }
    }

    /**
     * Uses spot type 1.
     */
    public static Runnable startBannerCarousel(ImageView imgView) {
        return startBannerCarousel(1, imgView);
    }

    /**
     * Runs the first rotation at once on a new thread. Keep the returned runnable and pass it to
     * stopBannerCarousel, which casts it back to BannerCarouselRunnable.
     */
    public static Runnable startBannerCarousel(final int type, final ImageView imgView) {
        Log.d(TAG, "Starting banner carousel. Type: " + type);
        Runnable rnble = new BannerCarouselRunnable(type, imgView);
        (new Thread(rnble)).start();
        return rnble;
    }

    public static void stopBannerCarousel(final Runnable runnable) {
        Log.d(TAG, "Stopping banner carousel");
        ((BannerCarouselRunnable)runnable).setStop(true);
    }

    /**
     * Impressions are stored through the audience stats manager with the channel as given, which
     * may be null. Interactions are posted to the server at once, with a null channel sent as -1.
     */
    public static void sendSpotStats(final Context ctx, final SpotStatType type, final long spotId, final Long channelIdLong) {
        Log.d(TAG, "Sending " + type + " of spot " + spotId + " on channel " + channelIdLong);

        final long channelId = (channelIdLong == null) ? -1 : channelIdLong;
        final Date now = new Date();

        switch (type) {
            case IMPRESSION:
                ClicBlueApp.fromContext(ctx).getAudienceStatsManager()
                    .addStat(new StatBannerDbjo()
                    .setBannerId(spotId)
                    .setChannelId(channelIdLong)
                    .setViewDate(now));
                break;
            case INTERACTION:
                String targetUrl = ServerApi.buildSetSpotInteractedUrl(ctx);
                String targetBody = ServerApi.buildSpotInteractedPostBody(spotId, channelId, now);
                (new SimpleHttpPostAsyncTask(targetUrl, targetBody)).execute();
                break;
            default:
                Log.e(TAG, "ERROR: spot stat type not supported: " + type);
                break;
        }
    }
}
