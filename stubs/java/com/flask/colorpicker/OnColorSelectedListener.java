/* Stand-in for the flask colour picker library (not served): a small working swatch dialog. */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
