// Stand-in for the discreet app-rate library, which no registry serves: only what this app calls.
// It counts launches and shows its text in a Toast once the count reaches initialLaunchCount; it
// links to no store.
package fr.nicolaspomepuy.discreetapprate;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

public class AppRate {
    private final Activity activity;
    private String text = "";
    private int initialLaunchCount;

    private AppRate(Activity activity) {
        this.activity = activity;
    }

    public static AppRate with(Activity activity) {
        return new AppRate(activity);
    }

    public AppRate text(String text) {
        this.text = text;
        return this;
    }

    public AppRate initialLaunchCount(int count) {
        initialLaunchCount = count;
        return this;
    }

    /**
     * installedSince, retryPolicy and theme drop their argument here; in the library they set a
     * minimum install age, when a dismissed prompt returns, and its look.
     */
    public AppRate installedSince(long millis) {
        return this;
    }

    public AppRate retryPolicy(RetryPolicy policy) {
        return this;
    }

    public AppRate theme(AppRateTheme theme) {
        return this;
    }

    public void checkAndShow() {
        SharedPreferences prefs = activity.getSharedPreferences("app_rate", Activity.MODE_PRIVATE);
        int launches = prefs.getInt("launches", 0) + 1;
        prefs.edit().putInt("launches", launches).commit();
        if (launches >= initialLaunchCount) {
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        }
    }
}
