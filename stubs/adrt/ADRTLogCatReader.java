/*
 * Stand-in for the log bridge of the IDE the app was written in. The IDE is a host program that is
 * not part of this project, so nothing here connects to it: the call does nothing.
 */
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

    public static void onContext(Context context, String ide) {
    }
}
