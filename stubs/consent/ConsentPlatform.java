// Stand-in for the ad-consent service: it hands out the consent state and shows no form.
package consent;

import android.app.Activity;
import android.content.Context;

public class ConsentPlatform {

    public interface OnFormDismissedListener {
        void onDismissed(ConsentError error);
    }

    public static ConsentInfo getConsentInfo(Context context) {
        return new ConsentInfo();
    }

    public static void showFormIfRequired(Activity activity, OnFormDismissedListener listener) {
        listener.onDismissed(null);
    }
}
