/*
 * Converts the starting colour to HSV, spreads it over four seek bars (hue in whole degrees,
 * saturation and brightness as percents, alpha 0 to 255) and rebuilds the colour from the bars
 * whenever one moves. The dialog itself listens to all four bars, repaints the preview and reports
 * each change through onColorChanged. OK dismisses and reports onColorPicked, while the cancel
 * button goes through cancel() and so reaches onColorPickerCanceled.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.colorpicker.ColorPickerListener;

/**
 * Chooses a colour by hue, saturation and brightness (and opacity when asked for), starting from
 * the given colour. Each change is reported at once; OK confirms, cancel or back gives up.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

    private final ColorPickerListener listener;
    private final SeekBar hueSb;
    private final SeekBar saturationSb;
    private final SeekBar valueSb;
    private final SeekBar alphaSb;
    private final View colorView;

    public ColorPickerDialog(Context context, int color, boolean supportsAlpha, ColorPickerListener listener) {
        super(context, R.style.DialogStyle);
        this.listener = listener;
        setContentView(R.layout.dialog_color_picker);
        hueSb = findViewById(R.id.m_hue_sb);
        saturationSb = findViewById(R.id.m_saturation_sb);
        valueSb = findViewById(R.id.m_value_sb);
        alphaSb = findViewById(R.id.m_alpha_sb);
        colorView = findViewById(R.id.m_color_view);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Casting truncates: hue 210.7 becomes 210 and saturation 0.456 becomes 45, so the rebuilt
        // colour can differ slightly from the one passed in.
        hueSb.setProgress((int) hsv[0]);
        saturationSb.setProgress((int) (hsv[1] * 100));
        valueSb.setProgress((int) (hsv[2] * 100));
        // Without alpha support the bar is pinned at 255 and hidden, so getColor gives an opaque
        // colour.
        alphaSb.setProgress(supportsAlpha ? Color.alpha(color) : 255);
        alphaSb.setVisibility(supportsAlpha ? View.VISIBLE : View.GONE);
        colorView.setBackgroundColor(getColor());
        // Listeners are attached after the bars are set, so the initial setProgress calls report
        // no change to the listener.
        hueSb.setOnSeekBarChangeListener(this);
        saturationSb.setOnSeekBarChangeListener(this);
        valueSb.setOnSeekBarChangeListener(this);
        alphaSb.setOnSeekBarChangeListener(this);
        findViewById(R.id.ok_tv).setOnClickListener(v -> {
            dismiss();
            // OK uses dismiss rather than cancel, so the cancel listener below does not also fire
            // after a pick.
            listener.onColorPicked(this, getColor());
        });
        findViewById(R.id.cancel_tv).setOnClickListener(v -> cancel());
        // Fires for anything that cancels the dialog, including the cancel button and back.
        setOnCancelListener(d -> listener.onColorPickerCanceled(this));
    }

    /** The colour the bars show now. */
    public int getColor() {
        // Example: bars at 120, 50, 100 and 255 give an opaque light green, full green with red
        // and blue at about half strength.
        return Color.HSVToColor(alphaSb.getProgress(),
                new float[]{hueSb.getProgress(), saturationSb.getProgress() / 100f, valueSb.getProgress() / 100f});
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any bar change, by the user or by code, refreshes the preview and notifies the listener;
        // fromUser is not checked.
        colorView.setBackgroundColor(getColor());
        listener.onColorChanged(this, getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
