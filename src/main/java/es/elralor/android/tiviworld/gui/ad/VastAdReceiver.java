package es.elralor.android.tiviworld.gui.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import es.elralor.android.tiviworld.database.dbjo.VastAdPojo;
import es.elralor.android.tiviworld.net.HttpItemDownloadTask;
import es.elralor.android.tiviworld.net.api.ServerApi;
import es.elralor.android.tiviworld.net.api.parser.VastAdParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase auxiliar encargada de recuperar los anuncios VAST asociados a un evento,
 * pidiéndolos al servidor para cada posición de anuncios.
 * Los anuncios recibidos para cada posición se pasan al VastAdsController según van llegando.
 * Actualmente solo se piden los anuncios de pre-roll.
 *
 */
public class VastAdReceiver implements HttpItemDownloadTask.IItemRxListener<VastAdPojo> {

    private static final String TAG = VastAdReceiver.class.getSimpleName ();

    private static final boolean SUPPORT_PREROLL_ONLY = true;

    private final long mEventId;

    private final WeakReference<VastAdsController> mAdController;

    private final WeakReference<Context> mContext;

    private final List<VastAdPojo> mFinalAdList = new ArrayList<> ();

    private final List<VastAdPojo> mTempAdList = new ArrayList<> ();

    private final VastAdParser mVastParser = new VastAdParser ();

    private HttpItemDownloadTask<VastAdPojo> mTask = null;

    /**
     * -1 means no position pending. start() sets 0 (pre-roll), and with SUPPORT_PREROLL_ONLY the
     * first finished block sets it back to -1, so only one request is made per start.
     */
    private int mAdPosition = -1;

    private int mTotalAdCount = 0;

    private boolean mContinue = true;


    // ---------------------------------------------------------------------------------------------
    //
    // Interfaces públicas
    //
    // ---------------------------------------------------------------------------------------------

    public interface IAdListListener {

        /**
         * adsPosition 0 is the pre-roll block.
         */
        void onRollAdsReceived (int adsPosition, List<VastAdPojo> adList);

        /**
         * Callback asíncrono informando de que la lista final de anuncios ha sido recibida
         * y está disponible
         * @param ads  La lista de anuncios finales
         */
        void onFinishRecevingAds (List<VastAdPojo> ads);

    }

    // ---------------------------------------------------------------------------------------------
    //
    // Constructores
    //
    // ---------------------------------------------------------------------------------------------

    public VastAdReceiver (Context ctx, long eventId, VastAdsController adController) {
        mEventId = eventId;
        // Once the controller is gone, received ads are dropped; once the context is gone, no
        // further task is started.
        mAdController = new WeakReference<> (adController);
        mContext = new WeakReference<> (ctx);
    }

    // ---------------------------------------------------------------------------------------------
    //
    // Métodos públicos
    //
    // ---------------------------------------------------------------------------------------------

    public void start () {
        Log.d (TAG, "Starting ad retrieval loop for ID: " + mEventId);

        // Counters are reset here, but mFinalAdList is not, so ads from an earlier run stay in it.
        mTotalAdCount = 0;
        // Empezamos por la posición de pre-roll
        mAdPosition = 0;
        mContinue = true;

        startTaskForIdAndPos (mEventId, mAdPosition);
    }

    public void stop () {
        mContinue = false;

        // Paramos la tarea si estaba en marcha
        if (mTask != null) {
            Log.d (TAG, "Cancelling current task at position " + mAdPosition);
            // cancel(false) does not interrupt a running download. mContinue = false is what keeps
            // onFinishReceivingItems from requesting another position.
            mTask.cancel (false);
        } else {
            Log.d (TAG, "No task was running at the moment");
        }
    }

    private void startTaskForIdAndPos (long contentId, int adPosition) {
        final Context ctx = mContext.get ();
        if (ctx != null) {
            mTask = new HttpItemDownloadTask<> (ServerApi.buildGetVastAdsUrl (ctx, contentId, adPosition), mVastParser)
                    .setListener (this)
                    .execute ();
        } else {
            Log.w (TAG, "WARNING: Context was already released, not spawning new task " +
                    "for content " + contentId + ", pos: " + adPosition);
        }
    }

    // ---------------------------------------------------------------------------------------------
    //
    // Métodos de IItemRxListener
    //
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onItemReceived (VastAdPojo ad) {
        // Añadimos en nuestra lista temporal la información del anuncio recibido
        ad.setAssocEventId (mEventId);
        // Ads of the current position gather here until its task finishes, then pass on as one
        // block.
        mTempAdList.add (ad);
        Log.e (TAG, "VAST: New ad added to list: " + ad);
    }

    /**
     * Hay que sumar los anuncios recibidos a la lista de anuncios total.
     * @param success   Éxito de la descarga
     * @param itemCount Número de anuncios recibidos
     */
    @Override
    public void onFinishReceivingItems (boolean success, int itemCount, AsyncTask<?, ?, ?> task) {
        // Sumamos siempre al total
        mTotalAdCount += itemCount;
        // Clearing mTask lets stop() see that no task is running.
        mTask = null;
        Log.e (TAG, "VAST: Finished receiving events for ID " + mEventId + " position " +
                mAdPosition + ". Count: " + itemCount + ", total: " + mTotalAdCount);

        // Ordenamos que se muestren los anuncios de este bloque
        onRollAdsReceived (mAdPosition, mTempAdList);

        // Sumamos los roll ads a la lista final y borramos la temporal
        mFinalAdList.addAll (mTempAdList);
        // processAdList and startMainContent receive mTempAdList itself, which is cleared here, so
        // the controller must copy any ads it keeps before returning.
        mTempAdList.clear ();

        // Pasamos a la siguiente posición; si solo se soporta pre-roll, terminamos (-1)
        mAdPosition = SUPPORT_PREROLL_ONLY ? -1 : mAdPosition + 1;

        // Ahora vemos si ya hemos concluido con todas las descargas
        if (mContinue && mAdPosition >= 0) {
            // Si aún no hemos concluido descargando todos los anuncios, iniciamos el siguiente slot
            startTaskForIdAndPos (mEventId, mAdPosition);
        } else {
            if (mContinue) Log.d (TAG, "Ad list is complete, notifying listener");
            else Log.d (TAG, "Receiver stopped, notifying listener");


            Log.d (TAG, "All ads received: " + mFinalAdList);
        }
    }

    private void onRollAdsReceived (int adsPosition, List<VastAdPojo> adList) {
        final VastAdsController adsControl = mAdController.get ();
        if (adsControl != null) {
            // No programamos el evento si los anuncios de preroll vienen vacíos!
            if ( (adsPosition == 0) && adList.isEmpty ()) {
                // Checked with the position still 0, since it is advanced only after this call. An
                // empty pre-roll skips processAdList and starts the main content directly.
                Log.d (TAG, "No preroll ads received, starting main content already");
                adsControl.startMainContent ();
            } else {
                // Si no, vamos a usar los anuncios!
                adsControl.processAdList (adsPosition, adList);
            }
        } else {
            Log.w (TAG, "WARNING: ads controller already gone, not processing received ads");
        }
    }

}
