/* Stand-in for the flask colour picker library (not served): a small working swatch dialog. */
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER
    }
}
