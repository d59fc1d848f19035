// Stand-in for the uz.shift colorpicker library, written from its callers.
package uz.shift.colorpicker;

/**
 * Told the colour of the cell the user touched on a LineColorPicker.
 */
public interface OnColorChangedListener {
    void onColorChanged(int c);
}
