/*
 * Stand-in for the support library's ContextCompat, which is served only as an .aar that this
 * Maven build can't put on javac's path: it hands the call to the framework's Context.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23, unlike the support library.
        return context.checkSelfPermission(permission);
    }
}
