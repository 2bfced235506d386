/*
 * Wraps a custom Cast message channel. sendMessage packs a type and a value into a small JSON
 * object, and send pushes that text to the receiver on the fixed namespace using the
 * GoogleApiClient given at construction. The controller uses it to pass the license server and
 * custom data to the receiver before playback starts. Messages that arrive on the namespace are
 * only logged.
 */
package es.quametor.svdrm.chromecast;

import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

public class ChromecastChannel implements Cast.MessageReceivedCallback{

    private static final String TAG = "ChromecastChannel";
    private GoogleApiClient mApiClient;

    // A unique namespace used to identify our own messages
    private static final String MESSAGE_NAMESPACE =
            "urn:x-cast:com.google.devrel.custom";

    // The param fields sent in the message
    private static final String MESSAGE_PARAM_TYPE = "type";
    private static final String MESSAGE_PARAM_VALUE = "value";

    // Types of data sent to server
    public static final String MESSAGE_TYPE_LICENSE = "license";
    public static final String MESSAGE_TYPE_CUSTOM_DATA = "custom";
    public static final String MESSAGE_TYPE_IS_LIVE = "isLive";

    public ChromecastChannel(GoogleApiClient apiClient){
        this.mApiClient = apiClient;
    }

    /**
     * Used as the channel name in send, so the receiver must listen on exactly this string for the
     * messages to reach it.
     */
    public String getNamespace(){
        return MESSAGE_NAMESPACE;
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace,
                                  String message) {
        Log.d(TAG, "onMessageReceived: " + message);
    }

    /**
     * Builds {"type": type, "value": value}; for example, type license with value L gives
     * {"type":"license","value":"L"}. Any failure while building is logged and the message is
     * dropped without telling the caller.
     */
    public void sendMessage(String type, String value)
    {
        try
        {
            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put(MESSAGE_PARAM_TYPE, type);
            jsonMessage.put(MESSAGE_PARAM_VALUE, value);

            send(jsonMessage.toString());
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error creating message");
        }
    }

    /**
     * Does nothing when no api client was supplied. Otherwise the send is asynchronous, and a
     * failed delivery is reported only in the log, never to the caller.
     */
    public void send(String message)
    {
        if (mApiClient != null && this != null)
        {
            try
            {
                Cast.CastApi.sendMessage(mApiClient, getNamespace(), message).setResultCallback(
                        new ResultCallback<Status>() {
                            public void onResult(Status result) {
                                if (!result.isSuccess()) {
                                    Log.e(TAG, "Sending message failed");
                                }
                            }
                        });
            }
            catch (Exception e)
            {
                Log.e(TAG, "Exception while sending message", e);
            }
        }
    }
}
