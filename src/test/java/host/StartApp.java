package host;

import android.content.Intent;
import es.elralor.android.tiviworld.gui.InitActivity;
import es.quametor.remotecontrol.ActivityConnect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.BackendServer;
import stubs.SetTopBox;

/**
 * Starts the app as a device would: `-Dapp=tv` (InitActivity, the default) or `-Dapp=remote`
 * (ActivityConnect), with the backend and set-top-box stand-ins on this machine, then plays
 * `-Dsteps="..."` (see Host.play) and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host host = new Host();
        BackendServer backend = host.startBackend();
        boolean remote = "remote".equals(System.getProperty("app"));
        SetTopBox box = remote ? SetTopBox.start() : null;
        if (remote) {
            // The device's DOM: the app drawer reads its document from two threads at once.
            System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.harmony.xml.parsers.DocumentBuilderFactoryImpl");
        }
        try {
            host.start(new Intent(host.app, remote ? ActivityConnect.class : InitActivity.class));
            host.run(2);
            host.play(System.getProperty("steps", ""));
            System.out.print(host.texts());
        } finally {
            backend.stop();
            System.clearProperty("javax.xml.parsers.DocumentBuilderFactory");
            if (box != null) {
                box.stop();
            }
        }
    }
}
