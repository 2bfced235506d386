package es.elralor.android.tiviworld.gui.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.BannerSpotDbjo;
import es.elralor.android.tiviworld.database.dbjo.SchedSpotDbjo;
import es.elralor.android.tiviworld.database.table.BannerSpotTable;
import es.elralor.android.tiviworld.gui.fragment.AdVideoPlayerFragment;
import es.elralor.android.tiviworld.net.HttpItemDownloadTask;
import es.elralor.android.tiviworld.util.Toolbox;

import java.lang.ref.WeakReference;

/**
 * Clase auxiliar para gestionar la publicación de anuncios superpuestos
 * sobre el contenido, y aplica los parámetros temporales de los mismos.
 * Consulta cada 5 minutos el siguiente anuncio a mostrar.
 *
 */
public class OverlayAdsController {

    private final static String TAG = OverlayAdsController.class.getSimpleName ();

    // ---------------------------------------------------------------------------------------------
    //
    // Constantes privadas
    //
    // ---------------------------------------------------------------------------------------------

    private final static int OVERLAY_ADS_REFRESH_PERIOD_SECS = 300;

    // ---------------------------------------------------------------------------------------------
    //
    // Datos miembros privados
    //
    // ---------------------------------------------------------------------------------------------

    /**
     * El fragmento que mostrará el anuncio superpuesto
     */
    private final WeakReference<AdVideoPlayerFragment> mAdVideoFrag;

    /**
     * El manejador que gestiona la actualización de los anuncios superpuestos.
     */
    private final Handler mHandler;

    /**
     * El runnable que muestra el botón para saltar el anuncio
     */
    private final Runnable mSkipButtonRunnable = new Runnable () {
        @Override
        public void run() {
            Log.d (TAG, "Showing overlay skip button");
            AdVideoPlayerFragment avf = getAdVideoPlayerFragment ();
            if (avf != null) {
                avf.showOverlayAdSkipButton ();
            }
        }
    };

    /**
     * El runnable de quitado de anuncio superpuesto tras cierto período.
     */
    private final Runnable mRemoveAdRunnable = new Runnable () {
        @Override
        public void run() {
            Log.d (TAG, "Hiding overlay ad");
            AdVideoPlayerFragment avf = getAdVideoPlayerFragment ();
            if (avf != null) {
                avf.skipOverlayAd ();
            }
        }
    };

    /**
     * El inicializador del controlador de anuncios superpuestos
     */
    private final Runnable mControllerLaunchRunnable = new Runnable () {
        @Override
        public void run() {
            Log.d (TAG, "Launching overlay ads controller");
            // Each launch spawns a new thread, so the schedule query, database lookup and download
            // start happen off the Handler's thread. The Handler only times the launches.
            new Thread (mAdsRunnable).start ();
        }
    };

    private final AdVideoPlayerFragment.IAdClickListener mOverlayClickListener =
            new AdVideoPlayerFragment.IAdClickListener () {
                @Override
                public void onAdClicked(View v, BannerSpotDbjo adData) {
                    final String url = adData.getUrl ();
                    Log.d (TAG, "Clicked on overlay ad " + adData.getIdSpot () + ", opening " + url);
                    // Opens the ad's URL and reports an interaction for the current channel ID,
                    // which may be null.
                    Toolbox.openExternalUrl (v.getContext (), url);
                    BannerManager.sendSpotStats (v.getContext (),
                            BannerManager.SpotStatType.INTERACTION, adData.getIdSpot (), mChannelId);
                }
            };

    /**
     * El runnable que se encargará de hacer las consultas y retrieval de los anuncios siempre que sea necesario
     */
    private OverlayAdsRunnable mAdsRunnable = null;

    /**
     * El ID del canal que se está viendo, o null si no hay canal.
     */
    private Long mChannelId = null;


    // ---------------------------------------------------------------------------------------------
    //
    // Constructores
    //
    // ---------------------------------------------------------------------------------------------

    /**
     * Constructor por defecto
     * @param adVideoFrag  El fragmento que tiene la capacidad de mostrar anuncios superpuestos
     */
    public OverlayAdsController (AdVideoPlayerFragment adVideoFrag) {
        // Held weakly so the controller does not keep the fragment alive; all access goes through
        // getAdVideoPlayerFragment.
        mAdVideoFrag = new WeakReference<> (adVideoFrag);

        // Inicializamos el Handler con el Looper del hilo actual
        mHandler = new Handler ();
    }

    /**
     * Establece el ID del canal para el cual estamos reproduciendo anuncios. Puede ser NULL.
     * @param channelId El ID del canal a establecer
     * @return Este mismo objeto
     */
    public OverlayAdsController setTargetChannelId (Long channelId) {
        // Read at the next lookup and whenever stats are sent, so a click on an ad already shown
        // reports the new ID.
        mChannelId = channelId;
        return this;
    }

    // ---------------------------------------------------------------------------------------------
    //
    // Métodos privados
    //
    // ---------------------------------------------------------------------------------------------

    /**
     * Devuelve el fragmento asociado. Si ya se ha liberado, para el controlador y devuelve null.
     */
    private AdVideoPlayerFragment getAdVideoPlayerFragment () {
        AdVideoPlayerFragment res = mAdVideoFrag.get ();
        if (res == null) {
            Log.w (TAG, "WARNING: AdVideoPlayerFragment already released, stopping controller");
            // A released fragment ends the loop here, from whichever runnable or thread noticed
            // it.
            stop();
        }
        return res;
    }

    // ---------------------------------------------------------------------------------------------
    //
    // Métodos públicos
    //
    // ---------------------------------------------------------------------------------------------

    /**
     * El método principal para arrancar el controlador de anuncios superpuestos.
     * Se encargará de disparar entonces el thread encargado de recuperar los anuncios
     */
    public void start () {
        // A second start while running is ignored. After stop(), mAdsRunnable is null again and
        // start() builds a fresh runnable.
        if (mAdsRunnable == null) {
            mAdsRunnable = new OverlayAdsRunnable ();
            internalStartRunnable (0);
        } else {
            Log.w (TAG, "WARNING: attempt to start when already started");
        }
    }

    /**
     * Método interno para lanzar el runnable de espera o arranque del controlador de anuncios
     * @param delayMillis La espera en milisegundos. 0 significa sin espera
     */
    private void internalStartRunnable (int delayMillis) {
        mHandler.postDelayed (mControllerLaunchRunnable, delayMillis);
    }

    /**
     * Método principal para parar el controlador de anuncios superpuestos.
     */
    public void stop () {
        Log.d (TAG, "Stopping overlay ads controller");
        // Pending posts are removed first so no skip, remove or launch fires after stop. A lookup
        // thread already running is held back only by the runnable's own flag.
        mHandler.removeCallbacks (mControllerLaunchRunnable);
        mHandler.removeCallbacks (mSkipButtonRunnable);
        mHandler.removeCallbacks (mRemoveAdRunnable);

        // Paramos el runnable de anuncios si existe
        if (mAdsRunnable != null) {
            mAdsRunnable.stop ();
            mAdsRunnable = null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    //
    // Métodos internos
    //
    // ---------------------------------------------------------------------------------------------

    /**
     * El método que, una vez se haya descargado el anuncio superpuesto de la ventana actual,
     * tendrá la lógica de programar los diversos estados.
     * @param adData  El anuncio superpuesto a programar en el AdVideoPlayerFragment asociado
     */
    private void programOverlaySpot (BannerSpotDbjo adData) {
        Log.d (TAG, "Showing overlay ad: " + adData);

        AdVideoPlayerFragment avf = getAdVideoPlayerFragment ();
        if (avf != null) {
            // Empezamos lanzando la ejecución del anuncio
            avf.showOverlayAd (adData, mOverlayClickListener);
            // The impression is reported only when the fragment still exists; the timers below are
            // posted either way.
            BannerManager.sendSpotStats (avf.getActivity (),
                    BannerManager.SpotStatType.IMPRESSION, adData.getIdSpot (), mChannelId);
        }

        // Programamos los runnables para mostrar el botón de desactivación
        // y quitar el anuncio
        mHandler.postDelayed (mSkipButtonRunnable, adData.getSkip ().getSeconds ().intValue () * 1000);
        // Both delays count from this call, not from each other. A skip of 5 s and a show time of
        // 15 s give the button at 5000 ms and removal at 15000 ms. They are posted even when the
        // fragment is gone; their runnables then find it null and stop the controller.
        mHandler.postDelayed (mRemoveAdRunnable, adData.getShowTime ().getSeconds ().intValue () * 1000);
    }

    // ---------------------------------------------------------------------------------------------
    //
    // Clases internas
    //
    // ---------------------------------------------------------------------------------------------

    /**
     * Clase para realizar el runnable de obtención de anuncios superpuestos de modo asíncrono
     */
    private class OverlayAdsRunnable implements Runnable {

        /**
         * Shadows the outer TAG so logs from the worker name this class.
         */
        private final String TAG = OverlayAdsRunnable.class.getSimpleName ();

        private volatile boolean mContinue = true;

        private HttpItemDownloadTask<?> mTask = null;

        public void stop () {
            Log.d (TAG, "Stop called, exiting");
            mContinue = false;
            // cancel(true) also interrupts the download thread. The mContinue check in the
            // listener keeps any item that still arrives from being shown.
            if (mTask != null) mTask.cancel (true);
        }

        @Override
        public void run () {
            // Launches already posted or threads already started check this flag, since stop()
            // cannot withdraw them.
            if (mContinue) {
                Log.d (TAG, "Overlay ads runnable running");

                Context ctx = null;
                AdVideoPlayerFragment avf = getAdVideoPlayerFragment ();
                if (avf != null) {
                    // A detached fragment returns no Activity. Then ctx stays null and this run
                    // ends without scheduling another, so the loop stops for good.
                    ctx = (avf.getActivity () != null) ? avf.getActivity ().getApplicationContext () : null;
                }

                if (ctx != null) {
                    // 6: tipo de spot superpuesto
                    final SchedSpotDbjo schedOverlaySpot =
                            BannerManager.calculateNextSpot (ctx,
                                    6, mChannelId);

                    if (schedOverlaySpot != null) {
                        final long spotId = schedOverlaySpot.getIdSpot ();
                        final BannerSpotTable bannerTable = DbManager.getBannerSpotTable (ctx);

                        final BannerSpotDbjo spotData = bannerTable.queryById (spotId);
                        if (spotData == null) {
                            Log.d (TAG, "Downloading overlay spot " + spotId +
                                    " for channel " + mChannelId +
                                    " with weight " + schedOverlaySpot.getWeight ());
                            // Kept so stop() can cancel the download; cleared when the task
                            // reports it finished.
                            mTask = BannerManager.createGetBannerSpotTask (ctx, spotId, bannerTable)
                                    .setListener (new HttpItemDownloadTask.IItemRxListener<BannerSpotDbjo> () {
                                        @Override
                                        public void onItemReceived (BannerSpotDbjo banner) {
                                            if (mContinue) {
                                                Log.d (TAG, "Storing and showing overlay spot " + banner.getIdSpot ());
                                                programOverlaySpot (banner);
                                            } else {
                                                Log.d (TAG, "Stopped, not showing overlay spot: " + banner);
                                            }
                                        }

                                        @Override
                                        public void onFinishReceivingItems (boolean success,
                                                                            int itemCount,
                                                                            AsyncTask<?, ?, ?> task) {
                                            if (mContinue) {
                                                if (itemCount <= 0)
                                                    Log.w (TAG, "Couldn't retrieve overlay spot with ID " + spotId);
                                                else if (itemCount > 1)
                                                    Log.w (TAG, "WARNING: Received more than 1 spot with ID " + spotId + " (" + itemCount + ")");
                                            } else {
                                                Log.d (TAG, "Runnable stopped when finished receiving " + itemCount + " ads");
                                            }
                                            mTask = null;
                                        }
                                    });
                            mTask.execute ();
                        } else {
                            if (mContinue) {
                                Log.d (TAG, "Showing cached overlay spot " + spotId +
                                        " for channel " + mChannelId +
                                        " with weight " + schedOverlaySpot.getWeight ());
                                // Usamos una copia del BannerSpotDbjo para poder cerrar
                                // el original al final; se muestra desde el hilo del Handler
                                final BannerSpotDbjo spotCopy = new BannerSpotDbjo ().copy (spotData);
                                mHandler.post (new Runnable () {
                                    @Override
                                    public void run() {
                                        programOverlaySpot (spotCopy);
                                    }
                                });
                            } else {
                                Log.d (TAG, "Runnable stopped before showing catched overlay spot");
                            }
                            // The original is closed in both branches, even when the run was
                            // stopped.
                            spotData.close ();
                        }
                    } else {
                        Log.d (TAG, "No overlay ads scheduled with for channel " + mChannelId);
                    }

                    // Programamos la siguiente ejecución del runnable
                    if (mContinue) {
                        Log.d (TAG, "Scheduling next run in " +
                                OVERLAY_ADS_REFRESH_PERIOD_SECS + " seconds");
                        // 300 × 1000 = 300000 ms, counted from this lookup, not from when the ad
                        // shows or its download ends. The next launch goes back through mHandler
                        // and again runs on a fresh thread.
                        mHandler.post (new Runnable () {
                            @Override
                            public void run() {
                                if (mContinue) {
                                    internalStartRunnable (OVERLAY_ADS_REFRESH_PERIOD_SECS * 1000);
                                }
                            }
                        });
                    }
                } else {
                    Log.w (TAG, "WARNING: Context was released before running");
                }
            } else {
                // Ya se ha parado, no se programa nada más
                Log.d (TAG, "Not running OverlayAdsRunnable. Already stopped");
            }
        }

    }

}
