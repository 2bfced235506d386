package es.elralor.android.tiviworld.gui.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.database.DataLoadingManager;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.BannerSpotDbjo;
import es.elralor.android.tiviworld.database.dbjo.SchedSpotDbjo;
import es.elralor.android.tiviworld.database.table.BannerSpotTable;
import es.elralor.android.tiviworld.net.HttpItemDownloadTask;

/**
 * Clase auxiliar para gestionar los anuncios intersticiales de la aplicación. Se muestra un
 * anuncio cada 5 llamadas.
 * Para comprobar si es el momento que toca un anuncio, se usa el método estático
 * isNextInterstitialAd().
 *
 */
public class InterstitialAdManager {

    private final static String TAG = InterstitialAdManager.class.getSimpleName ();

    // ---------------------------------------------------------------------------------------------
    //
    // Constantes privadas
    //
    // ---------------------------------------------------------------------------------------------

    /**
     * Se muestra un anuncio cada este número de llamadas
     */
    private static final int AD_PERIODICITY_TIMES = 5;

    // ---------------------------------------------------------------------------------------------
    //
    // Datos miembro privados
    //
    // ---------------------------------------------------------------------------------------------

    /**
     * Guarda el resultado calculado en la penúltima llamada del período
     */
    private static boolean mNextToLastRes = false;

    /**
     * Almacena la cuenta de llamadas a este método.
     */
    private static int mCallCount = 0;

    // ---------------------------------------------------------------------------------------------
    //
    // Métodos públicos
    //
    // ---------------------------------------------------------------------------------------------

    /**
     * Método que debe llamarse cada vez que se quiere comprobar si es necesario un anuncio
     *
     * @param context Contexto
     * @return El valor booleano que indica si es necesario un anuncio intersticial o no.
     * El anuncio a mostrar se guarda en caché en {@link DataLoadingManager}.
     */
    public static boolean isNextInterstitialAd(Context context) {
        // Only the application context goes to the lookup and the download task, so the
        // asynchronous download holds no Activity.
        final Context ctx = context.getApplicationContext ();
        boolean res = false;
        // The counter is static, so the period spans every caller in the process, not one screen.
        mCallCount++;

        Log.d (TAG, "Checking interstitial ads. Call count: " + mCallCount +
                ". Periodicity: " + AD_PERIODICITY_TIMES);

        // Si la próxima visita es múltiplo de 5, buscamos el anuncio a reproducir
        if ((mCallCount + 1) % AD_PERIODICITY_TIMES == 0) {
            // Lookup runs one call ahead of the answer. With a period of 5, calls 4, 9, 14… pick
            // and cache the spot, and calls 5, 10, 15… return the result stored here. This gives
            // the download a whole call's time to finish before the ad is needed.
            final DataLoadingManager dataManager = ClicBlueApp.fromContext (ctx).getDataManager ();
            // 7: tipo de spot intersticial
            final SchedSpotDbjo schedSpot =
                    BannerManager.calculateNextSpot (ctx, 7, null);

            // Puede que no haya ningún anuncio programado, así que limpiamos el de la caché
            dataManager.setCachedInterAd (null);
            if (schedSpot != null) {
                final long spotId = schedSpot.getIdSpot ();
                final Long channelId = schedSpot.getIdChannel ();
                // Set to true as soon as a spot is scheduled, before its data is available. A true
                // return can still find the cache empty if the download fails or has not finished.
                mNextToLastRes = true;

                final BannerSpotTable spotTable = DbManager.getBannerSpotTable (ctx);
                final BannerSpotDbjo spotData = spotTable.queryById (spotId);
                if (spotData == null) {
                    Log.d (TAG, "Downloading interstitial spot " + spotId +
                            " with weight " + schedSpot.getWeight ());
                    BannerManager.createGetBannerSpotTask (ctx, spotId, spotTable)
                            .setListener (new HttpItemDownloadTask.IItemRxListener<BannerSpotDbjo> () {
                                @Override
                                public void onItemReceived (BannerSpotDbjo spot) {
                                    Log.d (TAG, "Caching interstitital spot " +
                                            spot.getIdSpot () +
                                            " in DataLoadingManager");
                                    // Runs whenever the download delivers, possibly after the
                                    // answering call. The channel comes from the schedule entry
                                    // captured above.
                                    dataManager.setCachedInterAd (spot.setChannelId (channelId));
                                }

                                @Override
                                public void onFinishReceivingItems (boolean success,
                                                                    int itemCount,
                                                                    AsyncTask<?, ?, ?> task) {
                                    if (itemCount <= 0)
                                        Log.w (TAG, "Couldn't retrieve interstitial spot with ID " + spotId);
                                    else if (itemCount > 1)
                                        Log.w (TAG, "WARNING: Received more than 1 spot with ID " + spotId + " (" + itemCount + ")");
                                }
                            })
                            .execute ();
                } else {
                    Log.d (TAG, "Setting cached interstitial spot " + spotId);
                    // The cache gets a copy because spotData is closed right after.
                    dataManager.setCachedInterAd (new BannerSpotDbjo ().copy (spotData)
                            .setChannelId (channelId));
                    spotData.close ();
                }
            } else {
                Log.d (TAG, "No interstitial ads scheduled on DB");
                mNextToLastRes = false;
            }
        }

        // Devolvemos true o false en función de si se acaba de cumplir el AD_PERIODICITY_TIMES-ésimo
        // cambio de canal.
        if (mCallCount % AD_PERIODICITY_TIMES == 0) {
            // Off-period calls leave res false, whatever mNextToLastRes holds.
            res = mNextToLastRes;
            Log.d (TAG, "Ad period reached, returning " + res);
        }

        return res;
    }

}
