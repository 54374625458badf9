package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the User Messaging Platform (a consent service that is not rebuilt): no form is
 * ever required, so none is shown.
 */
public class UserMessagingPlatform {
    private static final ConsentInformation INFORMATION = new ConsentInformation();

    /** Told when the form flow has ended; the error is null when it ended without one. */
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return INFORMATION;
    }

    /** No form is required: the listener is told at once, with no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
