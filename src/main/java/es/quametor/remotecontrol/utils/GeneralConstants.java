package es.quametor.remotecontrol.utils;

public class GeneralConstants {

    public static final String TAG = "RemoteControl";
    /**
     * App type ids.
     */
    public static final int APP_VOD = 0;
    public static final int APP_PVOD = 1;
    public static final int APP_DEMO = 2;
    /**
     * HTTP port on the gateway that serves VOD cover images and .m3u8 playlists.
     */
    public static final int APACHE_PORT = 19127;
    public static final String PVOD_PATH = "/mnt/nfs/";

    public static final int MAX_NUM_COVERS_IN_ROW = 7;
    public static final int MAX_NUM_COVERS_IN_GRID_ROW = 6;
    public static final int MAX_NUM_EPISODES_IN_ROW = 3;
    public static final int THUMBNAIL_INTERVAL = 60;
    public static final int THUMBNAIL_OFFSET = 0;

    /*
     * Communication
     */

    public static final int CONNECTION_OK = 0;
    public static final int CONNECTION_DOWN = 1;
    /*
        REMOTE CONTROL CODES
     */
    // Keypad
    /**
     * Send command flag
     */
    public final static int SEND_REMOTE_CONTROL = 0;
    /**
     * Send keyboard flag
     */
    public final static int SEND_REMOTE_KEYBOARD = SEND_REMOTE_CONTROL + 1;
    /**
     * Send remote control App request
     */
    public final static int SEND_APP_DRAWER_REQUEST = SEND_REMOTE_CONTROL + 2;
    /**
     * Command codes are SEND_REMOTE_CONTROL plus an offset, giving 0 to 7 in this order. HEARTBEAT
     * is fixed at 9, so 8 is unused here. Changing the base shifts every code that is sent.
     */
    public final static int SEND_APP_EXECUTE = SEND_REMOTE_CONTROL + 3;
    // Touchpad
    /**
     * Send touchpad finger down event
     */
    public final static int SEND_TOUCHPAD_DOWN = SEND_REMOTE_CONTROL + 4;
    /**
     * Send touchpad finger move event
     */
    public final static int SEND_TOUCHPAD_MOVE = SEND_REMOTE_CONTROL + 5;
    /**
     * Send touchpad finger up event
     */
    public final static int SEND_TOUCHPAD_UP = SEND_REMOTE_CONTROL + 6;
    /**
     * Send touchpad click event
     */
    public final static int SEND_TOUCHPAD_CLICK = SEND_REMOTE_CONTROL + 7;
    /**
     * Keep alive heartBeat
     */
    public final static int HEARTBEAT = 9;

}
