// Stand-in for the ad-consent service's consent state: no consent form is needed here, and ads
// may be requested.
package consent;

import android.app.Activity;

public class ConsentInfo {

    public interface OnUpdateSuccessListener {
        void onSuccess();
    }

    public interface OnUpdateFailureListener {
        void onFailure(ConsentError error);
    }

    public boolean canRequestAds() {
        return true;
    }

    public void requestUpdate(Activity activity, ConsentParams params, OnUpdateSuccessListener success,
                              OnUpdateFailureListener failure) {
        success.onSuccess();
    }
}
