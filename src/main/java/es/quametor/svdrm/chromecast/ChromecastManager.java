/*
 * Public entry point that builds a ChromecastController from the playback inputs and forwards
 * init, start and stop to it. initChromecast must be called before startChromecast or
 * stopChromecast.
 */
package es.quametor.svdrm.chromecast;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;

public class ChromecastManager {

    private ChromecastController controller;

    /**
     * The uuid becomes the Cast receiver application id used for discovery and launch.
     */
    public ChromecastManager(Context context, String urlVideo, String licenseServer, String customData, String uuid){
        controller = new ChromecastController(context, urlVideo, licenseServer, customData, uuid);

    }

    public void initChromecast(MediaRouteButton button, int resLayoutId, int resButtonPauseId,
                               int resProgressId, int resIconPauseId, int resIconPlayId){
        controller.initChromecast(button, resLayoutId, resButtonPauseId, resProgressId,
                resIconPauseId, resIconPlayId);
    }

    public void startChromecast(){
        controller.startChromecast();
    }

    public void stopChromecast(){
        controller.stopChromecast();
    }
}
