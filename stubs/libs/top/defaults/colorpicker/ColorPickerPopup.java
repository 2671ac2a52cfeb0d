/*
 * Stand-in for the top.defaults colorpicker library's ColorPickerPopup (not served): a plain popup
 * of a few colour swatches; a tap chooses one (marked with a tick) and OK hands the chosen colour,
 * at first the initial one, to the observer's onColorPicked. Brightness and indicator are taken
 * and not drawn.
 */
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class ColorPickerPopup {

    /** The swatches offered: red, amber, green, blue, white, black. */
    static final int[] COLORS = {0xFFF44336, 0xFFFFC107, 0xFF4CAF50, 0xFF2196F3, 0xFFFFFFFF, 0xFF000000};

    private final Builder builder;
    private int chosen;

    private ColorPickerPopup(Builder builder) {
        this.builder = builder;
        this.chosen = builder.initialColor;
    }

    /** Shows the popup; the parent view is where the real one is anchored. */
    public void show(View parent, final ColorPickerObserver observer) {
        final Context context = builder.context;
        LinearLayout row = new LinearLayout(context);
        row.setPadding(16, 16, 16, 16);
        final TextView[] swatches = new TextView[COLORS.length];
        for (int i = 0; i < COLORS.length; i++) {
            final int color = COLORS[i];
            TextView swatch = swatches[i] = new TextView(context);
            swatch.setBackgroundColor(color);
            swatch.setGravity(Gravity.CENTER);
            swatch.setTextColor(Color.GRAY);
            swatch.setContentDescription(String.format("#%06X", 0xFFFFFF & color));
            swatch.setOnClickListener(v -> {
                chosen = color;
                mark(swatches);
            });
            row.addView(swatch, new LinearLayout.LayoutParams(0, 96, 1));
        }
        mark(swatches);
        new AlertDialog.Builder(context)
                .setView(row)
                .setPositiveButton(builder.okTitle, (dialog, which) -> observer.onColorPicked(chosen))
                .setNegativeButton(builder.cancelTitle, null)
                .show();
    }

    private void mark(TextView[] swatches) {
        for (int i = 0; i < COLORS.length; i++) swatches[i].setText(COLORS[i] == chosen ? "\u2713" : "");
    }

    public static class Builder {
        final Context context;
        int initialColor = Color.MAGENTA;
        String okTitle = "OK", cancelTitle = "Cancel";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initialColor(int color) {
            initialColor = color;
            return this;
        }

        public Builder enableBrightness(boolean enable) {
            return this;
        }

        public Builder okTitle(String title) {
            okTitle = title;
            return this;
        }

        public Builder cancelTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder showIndicator(boolean show) {
            return this;
        }

        public ColorPickerPopup build() {
            return new ColorPickerPopup(this);
        }
    }

    /** Told the colour chosen when OK is tapped. */
    public abstract static class ColorPickerObserver {
        public abstract void onColorPicked(int color);
    }
}
