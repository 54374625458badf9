/*
 * Controls the ship track panel: showing it sets the SDK parameter SHIP_SHOW_TRACK to "1", hiding
 * it sets "0", and the seek bar chooses the number of track days. The bar's range, position and
 * label come from the SDK's track config, which is read again on each refresh. The SDK therefore
 * holds the state, and trackConf is only its latest copy.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import co.findship.TalneDex.R;
import co.talnedex.sdk.SDKInterface;
import co.talnedex.sdk.type.SdkShipTrackConf;

public class TrackPanel {

    public final View trackLayout;
    public final TextView daysText;
    public final SeekBar daysSeekBar;
    public final Button trackButton;

    /**
     * This is null until refreshTrack or the seek bar listener first fills it, and each of them
     * overwrites it.
     */
    public SdkShipTrackConf trackConf;
    public final SDKInterface sdk = SDKInterface.GetInstance();

    public TrackPanel(Activity activity) {
        trackLayout = activity.findViewById(R.id.trackLayout);
        daysText = activity.findViewById(R.id.tv_trackDays);
        daysSeekBar = activity.findViewById(R.id.sb_track);
        trackButton = activity.findViewById(R.id.btn_track);

        // The button only hides the panel.
        trackButton.setOnClickListener(v -> hideTrack());

        daysSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The SDK is updated only when the user releases the bar, not on each progress
                // step. The config is then reread so the label matches the SDK's description of
                // the new value.
                sdk.SetParam("SHIP_TRACK_DAYS", "" + seekBar.getProgress());
                trackConf = SDKInterface.GetInstance().GetShipTrackConf();
                daysText.setText(trackConf.trackDesc);
            }
        });
    }

    public void setTrackVisible(boolean visible) {
        if (visible) {
            showTrack();
        } else {
            hideTrack();
        }
    }

    public View getView() {
        return trackLayout;
    }

    public final void showTrack() {

        sdk.SetParam("SHIP_SHOW_TRACK", "1");

        trackLayout.setVisibility(View.VISIBLE);
        refreshTrack();
    }

    public final void hideTrack() {
        // An already hidden panel returns without sending SHIP_SHOW_TRACK again; showTrack has no
        // such check.
        if (trackLayout.getVisibility() == View.GONE) {
            return;
        }
        sdk.SetParam("SHIP_SHOW_TRACK", "0");

        trackLayout.setVisibility(View.GONE);
    }

    public final void refreshTrack() {
        trackConf = sdk.GetShipTrackConf();
        // The max is set before the progress because SeekBar clamps progress to the current max.
        daysSeekBar.setMax(trackConf.trackMaxDays);
        daysSeekBar.setProgress(trackConf.trackDays);
        daysText.setText(trackConf.trackDesc);
    }

    public void update() {
        refreshTrack();
    }
}
