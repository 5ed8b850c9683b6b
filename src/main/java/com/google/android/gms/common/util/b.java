/*
 * Returns true only when m.b() holds and the package lookup reports flag 0x200000 set.
 */
package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.internal.adq;

public class b
{
    // Checks flag 0x200000 in the application info of the given package.
    @TargetApi(12)
    public static boolean a(final Context context, final String packageName) {
        boolean result = false;
        // Because a() returns false, the comparison with the Google Play services package name
        // never prevents the lookup.
        if (com.google.android.gms.common.util.m.b() && (!"com.google.android.gms".equals(packageName) || !a())) {
            try {
                if ((adq.b(context).a(packageName, 0).flags & 0x200000) != 0x0) {
                    result = true;
                }
                return result;
            }
            catch (PackageManager.NameNotFoundException ex) {
                // A package that cannot be found counts as not flagged.
                return result;
            }
        }
        return result;
    }
    
    public static boolean a() {
        return false;
    }
}
