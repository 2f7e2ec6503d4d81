// Stand-in for HockeyApp's update checks (HockeySDK is not served here): only the member that the app calls.
// Nothing is ever registered, so there is nothing to unregister.
package net.hockeyapp.android;

public class UpdateManager {

    public static void unregister() {
    }
}
