/*
 * Binds the ruler panel views in the host activity to the SDK's ruler state. Titles, values and
 * button labels come from an SdkSection fetched with GetRulerInfo and are read by fixed item
 * index: 0 speed, 1 ETD, 2 distance, 3 cost, 4 ETA, 5 back, 6 clear. User actions go straight to
 * the SDK (speed, ETD, back, clear, end) or open the units screen, and the panel shows new values
 * only when loadRulerInfo or refresh runs again. rulerInfo is null until one of those runs, so the
 * update methods and the ETD picker need one of them first.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import co.findship.TalneDex.R;
import co.talnedex.activity.RulerUnitsActivity;
import co.talnedex.sdk.SDKInterface;
import co.talnedex.sdk.type.SdkSection;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

import java.util.Calendar;
import java.util.Date;

import app.map.MapController;

public class RulerPanel {
    public final SDKInterface sdk;
    public final View rulerLayout;
    public final FragmentActivity host;
    public final SeekBar speedBar;
    public final TextView speedValue;
    public final TextView etdValue;
    public final TextView distValue;
    public final TextView costValue;
    public final TextView etaValue;
    public final TextView speedTitle;
    public final TextView etdTitle;
    public final TextView distTitle;
    public final TextView costTitle;
    public final TextView etaTitle;
    public final TextView backButton;
    public final TextView clearButton;
    /**
     * The latest snapshot from GetRulerInfo; it is replaced, not edited, on each load.
     */
    public SdkSection rulerInfo;

    /**
     * Looks up every view once, so all these ids must exist in the host's current layout.
     */
    public RulerPanel(final FragmentActivity host) {
        this.sdk = SDKInterface.GetInstance();
        this.host = host;
        this.rulerLayout = host.findViewById(R.id.rulerLayout);
        this.speedBar = host.findViewById(R.id.sb_speed);
        this.speedValue = host.findViewById(R.id.tv_speed);
        this.etdValue = host.findViewById(R.id.tv_etd);
        this.distValue = host.findViewById(R.id.tv_dist);
        this.costValue = host.findViewById(R.id.tv_cost);
        this.etaValue = host.findViewById(R.id.tv_eta);
        // setFlags replaces every paint flag, so anti-aliasing has to be turned on again afterwards.
        this.speedValue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.speedValue.getPaint().setAntiAlias(true);
        this.etdValue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.etdValue.getPaint().setAntiAlias(true);
        this.distValue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.distValue.getPaint().setAntiAlias(true);
        this.speedTitle = host.findViewById(R.id.label_speed);
        this.etdTitle = host.findViewById(R.id.label_etd);
        this.distTitle = host.findViewById(R.id.label_dist);
        this.costTitle = host.findViewById(R.id.label_cost);
        this.etaTitle = host.findViewById(R.id.label_eta);
        this.backButton = host.findViewById(R.id.btn_back);
        this.clearButton = host.findViewById(R.id.btn_clear);
        final ImageView imageView = host.findViewById(R.id.btn_close);
        this.backButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.backButton.getPaint().setAntiAlias(true);
        this.clearButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.clearButton.getPaint().setAntiAlias(true);
        // Bar range is 0 to 100; the progress is sent to the SDK as the speed and is set from item
        // 0's data in updateValues.
        this.speedBar.setMax(100);
        this.speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Only user drags reach the SDK, so setProgress in updateValues does not echo back
                // as a speed change.
                if (fromUser) {
                    RulerPanel.this.sdk.RulerChangeSpeed(seekBar.getProgress());
                }
            }

            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
        // Both the speed and distance values open the units screen.
        this.speedValue.setOnClickListener(view -> {
            final Intent intent = new Intent(this.host, RulerUnitsActivity.class);
            this.host.startActivity(intent);
        });
        this.etdValue.setOnClickListener(view -> this.showEtdPicker());
        this.distValue.setOnClickListener(view -> {
            final Intent intent = new Intent(this.host, RulerUnitsActivity.class);
            this.host.startActivity(intent);
        });
        this.backButton.setOnClickListener(view -> this.sdk.RulerBack());
        this.clearButton.setOnClickListener(view -> this.sdk.RulerClear());
        imageView.setOnClickListener(view -> this.sdk.RulerEnd());
    }

    /**
     * GONE takes the panel out of the layout instead of just hiding it.
     */
    public void setLayoutVisible(final boolean visible) {
        if (visible) {
            this.rulerLayout.setVisibility(View.VISIBLE);
        }
        else {
            this.rulerLayout.setVisibility(View.GONE);
        }
    }

    // Lets the user pick a date and then a time for the ETD, sent to the SDK as epoch seconds
    public final void showEtdPicker() {
        // Item 1's data holds the ETD as epoch seconds in decimal text; 1000L scales it to
        // milliseconds in long arithmetic, for example "60" becomes 60000 ms.
        final Date date = new Date(1000L * Integer.parseInt(this.rulerInfo.items[1].data));
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The date dialog opens on the current ETD date; picking a date opens the time picker, and
        // only confirming the time sends a new ETD.
        new DatePickerDialog(this.host, (datePicker, year, month, dayOfMonth) -> {
            // MONTH is 0-based, like the DatePicker's month.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The picker opens at the current ETD's hour and minute.
            final MaterialTimePicker picker = new MaterialTimePicker.Builder().setTimeFormat(MapController.getInstance().is24HourFormat() ? TimeFormat.CLOCK_24H : TimeFormat.CLOCK_12H).setHour(calendar.get(Calendar.HOUR_OF_DAY)).setMinute(calendar.get(Calendar.MINUTE)).setTitleText("\u9009\u62e9\u65f6\u95f4").build();
            picker.addOnPositiveButtonClickListener(v -> {
                calendar.set(Calendar.HOUR_OF_DAY, picker.getHour());
                calendar.set(Calendar.MINUTE, picker.getMinute());
                // Milliseconds are divided by 1000 back to seconds and narrowed to int, the same
                // form parseInt reads above.
                this.sdk.RulerChangeETD((int)(calendar.getTime().getTime() / 1000));
            });
            picker.show(this.host.getSupportFragmentManager(), "time_picker");
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Updates values only; titles and button labels keep their text until refresh.
     */
    public void loadRulerInfo() {
        this.rulerInfo = this.sdk.GetRulerInfo();
        this.updateValues();
    }

    public final void updateButtons() {
        this.backButton.setText(this.rulerInfo.items[5].title);
        this.clearButton.setText(this.rulerInfo.items[6].title);
    }

    public final void updateTitles() {
        this.speedTitle.setText(this.rulerInfo.items[0].title);
        this.etdTitle.setText(this.rulerInfo.items[1].title);
        this.distTitle.setText(this.rulerInfo.items[2].title);
        this.costTitle.setText(this.rulerInfo.items[3].title);
        this.etaTitle.setText(this.rulerInfo.items[4].title);
    }

    public final void updateValues() {
        // data is parsed as a float and truncated, so "12.7" gives progress 12.
        this.speedBar.setProgress((int)Float.parseFloat(this.rulerInfo.items[0].data));
        this.speedValue.setText(this.rulerInfo.items[0].subtitle);
        this.etdValue.setText(this.rulerInfo.items[1].subtitle);
        this.distValue.setText(this.rulerInfo.items[2].subtitle);
        this.costValue.setText(this.rulerInfo.items[3].subtitle);
        this.etaValue.setText(this.rulerInfo.items[4].subtitle);
    }

    /**
     * Full update: a new snapshot, then titles, values and button labels.
     */
    public void refresh() {
        this.rulerInfo = this.sdk.GetRulerInfo();
        this.updateTitles();
        this.updateValues();
        this.updateButtons();
    }
}
