/*
 * Registers itself on the cast connection as the receiver of one custom message namespace, and
 * sends the receiver a short JSON text describing the content being played. ChromeCastController
 * creates it only after the receiver application has launched, so the constructor registers on a
 * live connection; an IOException there is only logged. Incoming messages are logged and nothing
 * else. sendMessage builds the JSON by joining strings taken from a ContentInfo, then posts it
 * asynchronously and logs the outcome.
 */
package es.elralor.android.tiviworld.chromecast;

import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import es.elralor.android.tiviworld.gui.PlayerActivity;

import java.io.IOException;

class ChromeCastChannel implements Cast.MessageReceivedCallback{
    private static final String TAG = ChromeCastChannel.class.getSimpleName();


    GoogleApiClient mApiClient;
    public ChromeCastChannel(GoogleApiClient apiClient){
        mApiClient=apiClient;
        try {
            Cast.CastApi.setMessageReceivedCallbacks(mApiClient,
                    getNamespace(),
                    this);
        } catch (IOException e) {
            Log.e(TAG, "Exception while creating channel", e);
        }


    }

    /**
     * The constructor uses this namespace to register the callback, and every send uses it too, so
     * outgoing and incoming messages share one channel.
     */
    public String getNamespace() {
        return "urn:x-cast:es.quametor.cast.mediaplayer";
    }

    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        Log.d(TAG, "onMessageReceived: " + message);
    }



    // Texto descriptivo del tipo de contenido
    private String getContentTypeStr(PlayerActivity.ContentType type){

        String mtype;
        // Maps each known ContentType to a Spanish label; any other value falls to the default and
        // gives "undefined".
        switch (type){
            case LIVE_CHANNEL:
                mtype="Evento en vivo";
                break;
            case VOD_CONTENT:
                mtype="Evento de VoD";
                break;
            case CATCHUP_EVENT:
                mtype="Evento grabado";
                break;
            default:
                mtype="undefined";
        }

        return mtype;

    }

    // Le envio un json con las propiedades del objeto contentInfo e información relativa al contenido
    public void sendMessage(PlayerActivity.ContentInfo content){
        Log.e(TAG,"SE ejecuta sendMessage en ChromeCastChannel");
        // Keys are type, title, time and description, and values are inserted as they are. The
        // description keeps at most the first 30 characters: a 45-character synopsis is cut to
        // substring(0,30), and a 12-character one is sent whole. content and content.synopsis must
        // be non-null.
        String message="{"+"\"type\":"+"\""+getContentTypeStr(content.type)+"\","+"\"title\":"+"\""+content.title+"\""+","
                +"\"time\":"+"\""+content.duration+"\","+"\"description\":"+"\""+content.synopsis.substring(0,Math.min(30, content.synopsis.length()))+"\""+"}";

        if(mApiClient != null && this != null) {
            Log.d(TAG, "sendMessage: " + message + ". NameSpace: " + getNamespace());
            try {
                // The send is asynchronous and its result is only logged. An exception thrown
                // while the call is being made is caught below, so a failed send never reaches the
                // caller.
                Cast.CastApi.sendMessage(mApiClient, getNamespace(), message).setResultCallback(
                        new ResultCallback<Status>() {

                            @Override
                            public void onResult(Status result) {
                                if (!result.isSuccess()) {
                                    Log.d(TAG, "Sending message failed");
                                }
                                else{
                                    Log.d(TAG,"Sending message OK");
                                }
                            }
                        });
            } catch (Exception e) {
                Log.e(TAG, "Exception while sending message", e);
            }
        }

    }


}
