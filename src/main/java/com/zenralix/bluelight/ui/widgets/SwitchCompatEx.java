package com.zenralix.bluelight.ui.widgets;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SwitchCompat subclass whose one-argument setChecked jumps the thumb straight to its end position
 * instead of animating it. initHack runs in every constructor and looks up SwitchCompat's private
 * cancelPositionAnimator and setThumbPosition by reflection. setChecked(checked, false) lets the
 * superclass change the state, then cancels any running position animation and sets the thumb to 1
 * or 0. getSwitchLeft and getSwitchRight read the private mSwitchLeft and mSwitchRight fields the
 * same way. Reflection failures are printed and swallowed.
 */
public class SwitchCompatEx extends SwitchCompat {

    /**
     * Stays null if the lookup fails, and then setChecked(checked, false) becomes a plain state
     * change.
     */
    private Method methodCancelPositionAnimator = null;
    private Method methodSetThumbPosition = null;

    public SwitchCompatEx(Context context) {
        super(context);
        initHack();
    }

    public SwitchCompatEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHack();
    }

    public SwitchCompatEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHack();
    }

    private void initHack() {
        try {
            methodCancelPositionAnimator = SwitchCompat.class.getDeclaredMethod("cancelPositionAnimator");
            methodSetThumbPosition = SwitchCompat.class.getDeclaredMethod("setThumbPosition", float.class);
            methodCancelPositionAnimator.setAccessible(true);
            methodSetThumbPosition.setAccessible(true);
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        }
    }

    public int getSwitchRight() {
        // Returns -1 when the field is missing or cannot be read.
        int switchRight = -1;
        try {
            Field switchRightField = SwitchCompat.class.getDeclaredField("mSwitchRight");
            switchRightField.setAccessible(true);
            switchRight = (int) switchRightField.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return switchRight;
    }

    public int getSwitchLeft() {
        int switchLeft = -1;
        try {
            Field switchLeftField = SwitchCompat.class.getDeclaredField("mSwitchLeft");
            switchLeftField.setAccessible(true);
            switchLeft = (int) switchLeftField.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return switchLeft;
    }

    @Override
    public void setChecked(boolean checked) {
        // Every caller of the one-argument form, including toggle() in the superclasses, gets the
        // non-animated path.
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        super.setChecked(checked);
        // With animate true, whatever animation the superclass started is left to run.
        if (animate) {
            return;
        }
        // The state is read back rather than taken from the argument, so the thumb matches what
        // the superclass actually stored.
        boolean isChecked = isChecked();
        try {
            if (null != methodCancelPositionAnimator && null != methodSetThumbPosition) {
                methodCancelPositionAnimator.invoke(this);
                // 1 puts the thumb at the checked end and 0 at the unchecked end; Method.invoke
                // widens the boxed int to the float parameter.
                methodSetThumbPosition.invoke(this, isChecked ? 1 : 0);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
