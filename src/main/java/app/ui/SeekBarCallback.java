/*
 * Receives a seek bar dialog's live value, its confirmed value or its cancellation.
 */
package app.ui;

import android.widget.TextView;

public abstract class SeekBarCallback {

    public abstract void onConfirm (int i);

    public abstract void onCancel();

    public abstract void onProgressChanged(int progress, TextView titleView);

}
