/* Stand-in for the flask colour picker library (not served): a small working swatch dialog. */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an AlertDialog showing `density` hue swatches plus white and black. Each swatch is a
 * plain View tagged with its colour (Integer); tapping it selects that colour.
 */
public class ColorPickerDialogBuilder {
    private static final int PER_ROW = 7;

    private final Context context;
    private final AlertDialog.Builder builder;
    private int initialColor = Color.WHITE;
    private int density = 12;
    private boolean showColorEdit;
    private int colorEditTextColor = Color.BLACK;
    private OnColorSelectedListener colorSelectedListener;
    private CharSequence positiveText;
    private ColorPickerClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        this.initialColor = color;
        return this;
    }

    /**
     * Ignores the wheel type, whereas the library uses it to choose how its colour wheel is drawn.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    /**
     * Here density sets the number of hue swatches; in the library it sets how finely the wheel is
     * drawn.
     */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.colorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        this.showColorEdit = show;
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        this.colorEditTextColor = color;
        return this;
    }

    public AlertDialog build() {
        final int[] selected = {initialColor};
        float scale = context.getResources().getDisplayMetrics().density;
        final int size = (int) (36 * scale);
        final int margin = (int) (4 * scale);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin * 4, margin * 4, margin * 4, margin * 4);

        final View preview = new View(context);
        preview.setBackgroundColor(initialColor);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));

        // A read-only TextView, whereas the library's showColorEdit shows an EditText where a hex
        // value can be typed.
        final TextView hex = new TextView(context);
        hex.setTextColor(colorEditTextColor);
        hex.setText(toHex(initialColor));
        hex.setVisibility(showColorEdit ? View.VISIBLE : View.GONE);
        root.addView(hex);

        View.OnClickListener onSwatch = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected[0] = (Integer) v.getTag();
                preview.setBackgroundColor(selected[0]);
                hex.setText(toHex(selected[0]));
                if (colorSelectedListener != null) {
                    colorSelectedListener.onColorSelected(selected[0]);
                }
            }
        };

        List<Integer> colors = swatchColors();
        LinearLayout row = null;
        for (int i = 0; i < colors.size(); i++) {
            if (i % PER_ROW == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(row);
            }
            int color = colors.get(i);
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setContentDescription(toHex(color));
            swatch.setClickable(true);
            swatch.setOnClickListener(onSwatch);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(swatch, lp);
        }
        builder.setView(root);

        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, selected[0], new Integer[]{selected[0]});
                    }
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    private List<Integer> swatchColors() {
        int count = density > 0 ? density : 12;
        List<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            colors.add(Color.HSVToColor(new float[]{360f * i / count, 1f, 1f}));
        }
        colors.add(Color.WHITE);
        colors.add(Color.BLACK);
        return colors;
    }

    private static String toHex(int color) {
        return String.format("#%08X", color);
    }
}
