/*
 * Reads the screen size in pixels from the context's display metrics, and builds a hash string
 * from the installed package's signatures.
 */
package com.jallerex.pro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class Utils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The base64 SHA hash of the app's signing certificate; empty when the app has no signature.
     */
    public static String getKeyHash(Context context) {
        StringBuilder hash = new StringBuilder();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return "";
            }
            // When there are several signatures, their base64 hashes are joined with no separator.
            for (Signature signature : info.signatures) {
                // In the standard Java providers, "SHA" means SHA-1, whose 20-byte digest becomes
                // 28 base64 characters.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                hash.append(Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            // On any failure, such as the package not being found, the error is printed and
            // whatever was built so far is returned, which may be empty.
            e.printStackTrace();
        }
        return hash.toString();
    }
}
