/*
 * Shows a dialog with a seek bar that picks an integer between min and max and reports it to a
 * SeekBarCallback. The bar itself runs from 0 to max - min, so every value going in or out is
 * shifted by min. Moves are reported live through onProgressChanged, together with the title view,
 * which the callback may rewrite. OK reports the final value through onConfirm and Cancel calls
 * onCancel, and each then dismisses the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import co.findship.TalneDex.R;
import co.talnedex.sdk.SDKInterface;

import app.activity.BaseActivity;

public abstract class SeekBarDialog {

    /**
     * Example: min 5, max 20 and initProgress 10 give a bar of 0 to 15 set at 5; dragging to 12
     * reports 17. An initProgress outside min to max is clamped by the SeekBar.
     */
    public static void show(BaseActivity currentActivity, String title, final int min, final int max, final int initProgress, final SeekBarCallback callback) {
        final AlertDialog dialog = new AlertDialog.Builder(currentActivity).create();
        dialog.show();

        LayoutInflater flate = LayoutInflater.from(currentActivity);
        final View view = flate.inflate(R.layout.dlg_seekbar, null);

        //将该布局设置给对话框，这样可以达到自定义dialog布局的目的
        dialog.getWindow().setContentView(view);

        final TextView titleView = view.findViewById(R.id.title);
        final Button cancelBtn = view.findViewById(R.id.cancelBtn);
        final Button okBtn = view.findViewById(R.id.okBtn);
        final SeekBar bar = view.findViewById(R.id.bar);

        titleView.setText(title);
        cancelBtn.setText(SDKInterface.GetString("COMMON_CANCEL"));
        okBtn.setText(SDKInterface.GetString("COMMON_OK"));

        bar.setMax(max - min);
        bar.setProgress(initProgress - min );

        // Attached after setProgress, so the starting position is not reported to
        // onProgressChanged.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                callback.onProgressChanged(progress + min, titleView);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Closing the dialog any other way, such as with the back key, calls neither onCancel nor
        // onConfirm.
        cancelBtn.setOnClickListener(v -> {
            callback.onCancel();
            dialog.dismiss();
        });

        okBtn.setOnClickListener(v -> {
            callback.onConfirm(bar.getProgress() + min);
            dialog.dismiss();
        });
    }
}
