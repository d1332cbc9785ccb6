/*
 * Base for dialog fragments that rise from the bottom edge: subclasses name the layout, wire its
 * views and choose the dim. onCreateView inflates getLayoutRes and passes the view to bindView
 * before returning it. onStart then reshapes the dialog's window with getDimAmount, full width and
 * bottom gravity.
 */
package com.weltalin.app2019.mp3musicdownloader.bottomanimation;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that sits at the bottom of the screen across its whole width, showing the layout that
 * getLayoutRes names.
 */
public abstract class BaseBottomDialog extends DialogFragment {

    public abstract int getLayoutRes();

    public abstract void bindView(View v);

    /**
     * Dim of the content behind the dialog, from 0 for none up to 1 for fully dark, as
     * WindowManager.LayoutParams.dimAmount takes it.
     */
    public abstract float getDimAmount();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the view itself.
        View v = inflater.inflate(getLayoutRes(), container, false);
        bindView(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is changed in onStart because the dialog and its window exist by then;
        // setAttributes must run for the changes to take effect.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = getDimAmount();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
}
