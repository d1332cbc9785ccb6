/*
 * Concrete bottom dialog whose layout, dim, tag and view wiring sit in fields set by chained
 * setters, each returning this. create stores the FragmentManager that show later uses. The base
 * class reads the fields back through getLayoutRes, getDimAmount and bindView while the dialog is
 * built and started. Defaults are a dim of 0.2 and the tag "BottomDialog"; the layout stays 0
 * unless setLayoutRes is called.
 */
package com.weltalin.app2019.mp3musicdownloader.bottomanimation;

import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * A BaseBottomDialog set up by chained calls: BottomDialog.create(fm).setLayoutRes(..).show().
 */
public class BottomDialog extends BaseBottomDialog {

    private FragmentManager mFragmentManager;
    private int mLayoutRes;
    private float mDimAmount = 0.2f;
    private String mTag = "BottomDialog";
    private ViewListener mViewListener;

    /**
     * Fragments need a public no-argument constructor, so the manager is set here instead of
     * passed to a constructor.
     */
    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.mFragmentManager = manager;
        return dialog;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public BottomDialog setDimAmount(float dim) {
        mDimAmount = dim;
        return this;
    }

    public BottomDialog setTag(String tag) {
        mTag = tag;
        return this;
    }

    /**
     * Shows through the stored manager under mTag; mFragmentManager is null unless the dialog came
     * from create.
     */
    public BaseBottomDialog show() {
        show(mFragmentManager, mTag);
        return this;
    }

    @Override
    public int getLayoutRes() {
        return mLayoutRes;
    }

    @Override
    public void bindView(View v) {
        // Without a listener the inflated layout is shown unwired.
        if (mViewListener != null) {
            mViewListener.bindView(v);
        }
    }

    @Override
    public float getDimAmount() {
        return mDimAmount;
    }

    /**
     * Receives the inflated layout so the caller can find and wire its views.
     */
    public interface ViewListener {
        void bindView(View v);
    }
}
