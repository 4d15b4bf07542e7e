package com.my.peiyinapp.bl.common.colorpicker;

import com.my.peiyinapp.dialog.ColorPickerDialog;

/**
 * Hears a {@link ColorPickerDialog}: every change while choosing, the colour confirmed, or the
 * dialog cancelled.
 */
public interface ColorPickerListener {

    void onColorPicked(ColorPickerDialog dialog, int color);

    void onColorChanged(ColorPickerDialog dialog, int color);

    void onColorPickerCanceled(ColorPickerDialog dialog);
}
