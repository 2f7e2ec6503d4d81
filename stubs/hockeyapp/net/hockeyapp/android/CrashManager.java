// Stand-in for HockeyApp's crash reporting (HockeySDK is not served here): only the member that the app calls.
// It registers nothing and sends no report.
package net.hockeyapp.android;

import android.content.Context;

public class CrashManager {

    public static void register(Context context) {
    }
}
