// Stand-in for the ad networks (banner, native and interstitial ads): none can be had here. A load
// leaves its container empty and hidden, and an interstitial shows nothing; it only counts the
// full ads it was asked to show.
package norvonor.traslatekeyboard.manglishkeyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;

public class AdManager {
    /** How many full-screen ads the app asked to show. */
    public static int interstitialsShown;

    public AdManager(Context context) {
    }

    private void leaveEmpty(RelativeLayout container) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    public void loadAdmobBanner(Context context, RelativeLayout container, AdSize size, boolean collapsible) {
        leaveEmpty(container);
    }

    public void loadAdxBanner(Context context, RelativeLayout container, AdSize size, boolean collapsible) {
        leaveEmpty(container);
    }

    public void loadAdmobNative(Context context, RelativeLayout container, boolean small) {
        leaveEmpty(container);
    }

    public void loadAdxNative(Context context, RelativeLayout container, boolean small) {
        leaveEmpty(container);
    }

    public void preloadAdmobBanner(Context context, RelativeLayout container, boolean collapsible) {
        leaveEmpty(container);
    }

    public void preloadAdxBanner(Context context, RelativeLayout container, boolean collapsible) {
        leaveEmpty(container);
    }

    public void preloadAdmobNative(Context context, RelativeLayout container) {
        leaveEmpty(container);
    }

    public void preloadAdxNative(Context context, RelativeLayout container) {
        leaveEmpty(container);
    }

    public void loadAdmobInterstitial(Activity activity, Context context) {
    }

    public void loadAdxInterstitial(Activity activity, Context context) {
    }

    public void showAdmobInterstitial() {
        interstitialsShown++;
    }

    public void showAdxInterstitial() {
        interstitialsShown++;
    }
}
