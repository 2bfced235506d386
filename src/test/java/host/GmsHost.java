/*
 * Puts a Play services package and a store package on Robolectric's package manager. Each is
 * marked as a system app and signed with a certificate read from the client library itself. This
 * lets the library's checks of the installed services find a matching signature and a high enough
 * version.
 */
package host;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import com.google.android.gms.common.GoogleApiAvailability;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

/** Host side: installs signed Play services and store packages on the Robolectric device. */
final class GmsHost {
    /** A certificate built into play-services-basement 16.0.1 (its obfuscated names are specific to that version). */
    static byte[] libraryCert(int index) throws ReflectiveOperationException {
        // Reads by reflection the static array zzx of zzh, then calls getBytes of zze on the
        // element at index. These names must match those inside the library on the classpath.
        Field f = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        f.setAccessible(true);
        Object[] certs = (Object[]) f.get(null);
        Method getBytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        getBytes.setAccessible(true);
        // clone gives the caller its own array, so changing it does not change the one getBytes
        // returned.
        return ((byte[]) getBytes.invoke(certs[index])).clone();
    }

    static PackageInfo signedPackage(String pkg, int versionCode, byte[] cert) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = String.valueOf(versionCode);
        pi.versionCode = versionCode;
        pi.signatures = new Signature[] { new Signature(cert) };
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.enabled = true;
        ai.flags = ApplicationInfo.FLAG_SYSTEM;
        pi.applicationInfo = ai;
        return pi;
    }

    static void installPlayServices(Context ctx) throws ReflectiveOperationException {
        ShadowPackageManager spm = Shadows.shadowOf(ctx.getPackageManager());
        byte[] cert = libraryCert(0);
        // Its version code is the library's own GOOGLE_PLAY_SERVICES_VERSION_CODE, so the
        // installed services are as new as the library requires.
        spm.installPackage(signedPackage("com.google.android.gms",
                GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE, cert));
        spm.installPackage(signedPackage("com.android.vending", 81000000, cert));
    }
}
