/*
 * Stand-in for the superbottomsheet library (not served): a bottom-sheet dialog fragment on
 * Material's BottomSheetDialogFragment that applies the corner radius and status-bar colour its
 * subclass gives. Only the members the app calls or overrides.
 */
package com.andrefrsousa.superbottomsheet;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SuperBottomSheetFragment extends BottomSheetDialogFragment {

    @CallSuper
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        View sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            float radius = getCornerRadius();
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            sheet.setBackground(background);
        }
        dialog.getWindow().setStatusBarColor(getStatusBarColor());
    }

    /** The sheet's top corner radius in pixels. */
    public float getCornerRadius() {
        return 0;
    }

    /** The status bar's colour while the sheet shows. */
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }
}
