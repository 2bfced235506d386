package es.elralor.android.tiviworld.gui.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.BannerSpotDbjo;
import es.elralor.android.tiviworld.database.dbjo.SchedSpotDbjo;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The zap count behind the interstitial ads: one on every fifth zap, when one is scheduled. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

    private static String zaps(Context ctx, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(InterstitialAdManager.isNextInterstitialAd(ctx) ? 'T' : '-');
        }
        return sb.toString();
    }

    @Test
    public void everyFifthZapWhenAnInterstitialIsScheduled() throws Exception {
        // The counter is static and other tests zap in this process: start the count afresh
        Field count = InterstitialAdManager.class.getDeclaredField("mCallCount");
        count.setAccessible(true);
        count.setInt(null, 0);
        Context ctx = RuntimeEnvironment.getApplication();

        assertEquals("-----", zaps(ctx, 5));
        assertNull(ClicBlueApp.fromContext(ctx).getDataManager().getCachedInterstitialAd());

        DbManager.getBannerSpotTable(ctx).insert(new BannerSpotDbjo().setIdSpot(3L).setIdTypeSpot(7));
        DbManager.getSchedSpotTable(ctx).insert(new SchedSpotDbjo().setIdBroadcast(1L).setIdSpot(3L)
                .setIdTpSpot(7).setWeight(1.0));
        assertEquals("---", zaps(ctx, 3));
        assertNull(ClicBlueApp.fromContext(ctx).getDataManager().getCachedInterstitialAd());
        // The fourth zap of a period fetches the spot, the fifth shows it
        assertEquals("-", zaps(ctx, 1));
        assertEquals(3L, (long) ClicBlueApp.fromContext(ctx).getDataManager().getCachedInterstitialAd().getIdSpot());
        assertEquals("T----T", zaps(ctx, 6));
    }
}
