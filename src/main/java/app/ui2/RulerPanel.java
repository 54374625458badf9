package app.ui2;

import android.app.DatePickerDialog;
import android.content.Intent;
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

import java.util.Calendar;
import java.util.Date;

import app.map.MapController;

/**
 * Binds the ruler panel views. The rulerInfo items are used by index: 0 speed, 1 ETD, 2 distance,
 * 3 cost, 4 ETA, 5 back, 6 clear. So there must be at least seven items, and loadRulerInfo or
 * refresh must run before any update or ETD tap.
 */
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
    public SdkSection rulerInfo;

    public RulerPanel(final FragmentActivity host) {
        this.sdk = SDKInterface.GetInstance();
        this.host = host;
        this.rulerLayout = host.findViewById(R.id.rulerLayout);
        this.speedBar = (SeekBar)host.findViewById(R.id.sb_speed);
        this.speedValue = (TextView)host.findViewById(R.id.tv_speed);
        this.etdValue = (TextView)host.findViewById(R.id.tv_etd);
        this.distValue = (TextView)host.findViewById(R.id.tv_dist);
        this.costValue = (TextView)host.findViewById(R.id.tv_cost);
        this.etaValue = (TextView)host.findViewById(R.id.tv_eta);
        // Flag 8 is UNDERLINE_TEXT_FLAG. setFlags replaces every paint flag, so anti-aliasing has
        // to be turned on again afterwards.
        this.speedValue.getPaint().setFlags(8);
        this.speedValue.getPaint().setAntiAlias(true);
        this.etdValue.getPaint().setFlags(8);
        this.etdValue.getPaint().setAntiAlias(true);
        this.distValue.getPaint().setFlags(8);
        this.distValue.getPaint().setAntiAlias(true);
        this.speedTitle = (TextView)host.findViewById(R.id.label_speed);
        this.etdTitle = (TextView)host.findViewById(R.id.label_etd);
        this.distTitle = (TextView)host.findViewById(R.id.label_dist);
        this.costTitle = (TextView)host.findViewById(R.id.label_cost);
        this.etaTitle = (TextView)host.findViewById(R.id.label_eta);
        this.backButton = (TextView)host.findViewById(R.id.btn_back);
        this.clearButton = (TextView)host.findViewById(R.id.btn_clear);
        final ImageView imageView = (ImageView)host.findViewById(R.id.btn_close);
        this.backButton.getPaint().setFlags(8);
        this.backButton.getPaint().setAntiAlias(true);
        this.clearButton.getPaint().setFlags(8);
        this.clearButton.getPaint().setAntiAlias(true);
        // The speed progress runs from 0 to 100.
        this.speedBar.setMax(100);
        this.speedBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener)new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Only user drags are sent to the SDK, so setProgress in updateValues does not
                // call back into it.
                if (fromUser) {
                    RulerPanel.this.sdk.RulerChangeSpeed(seekBar.getProgress());
                }
            }

            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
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
     * 0 is VISIBLE and 8 is GONE.
     */
    public void setLayoutVisible(final boolean b) {
        if (b) {
            this.rulerLayout.setVisibility(0);
        }
        else {
            this.rulerLayout.setVisibility(8);
        }
    }

    // Lets the user pick a date and then a time for the ETD, sent to the SDK as epoch seconds
    public final void showEtdPicker() {
        // Item 1 data is epoch seconds as a decimal string. Multiplying by 1000L keeps the result
        // in long range, so "1700000000" becomes 1700000000000 ms.
        final Date date = new Date(1000L * Integer.parseInt(this.rulerInfo.items[1].data));
        final Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        new DatePickerDialog(this.host, (datePicker, year, month, dayOfMonth) -> {
            // Calendar fields: 1 is YEAR, 2 is MONTH (0-based, like the DatePicker's month), and 5
            // is DAY_OF_MONTH.
            instance.set(1, year);
            instance.set(2, month);
            instance.set(5, dayOfMonth);
            // 1 is CLOCK_24H and 0 is CLOCK_12H. The picker opens at the current ETD's hour (field
            // 11) and minute (field 12).
            final MaterialTimePicker picker = new MaterialTimePicker.Builder().setTimeFormat(MapController.getInstance().is24HourFormat() ? 1 : 0).setHour(instance.get(11)).setMinute(instance.get(12)).setTitleText("\u9009\u62e9\u65f6\u95f4").build();
            picker.addOnPositiveButtonClickListener(v -> {
                instance.set(11, picker.getHour());
                instance.set(12, picker.getMinute());
                // Seconds keep their earlier value. Dividing by 1000 turns the time back into
                // epoch seconds.
                this.sdk.RulerChangeETD((int)(instance.getTime().getTime() / 1000));
            });
            picker.show(this.host.getSupportFragmentManager(), "time_picker");
        }, instance.get(1), instance.get(2), instance.get(5)).show();
    }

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
        // The speed data is parsed as a float and truncated, so "12.7" puts the bar at 12.
        this.speedBar.setProgress((int)Float.parseFloat(this.rulerInfo.items[0].data));
        this.speedValue.setText((CharSequence)this.rulerInfo.items[0].subtitle);
        this.etdValue.setText((CharSequence)this.rulerInfo.items[1].subtitle);
        this.distValue.setText((CharSequence)this.rulerInfo.items[2].subtitle);
        this.costValue.setText((CharSequence)this.rulerInfo.items[3].subtitle);
        this.etaValue.setText((CharSequence)this.rulerInfo.items[4].subtitle);
    }

    /**
     * Unlike loadRulerInfo, this also refreshes the titles and button labels.
     */
    public void refresh() {
        this.rulerInfo = this.sdk.GetRulerInfo();
        this.updateTitles();
        this.updateValues();
        this.updateButtons();
    }
}
