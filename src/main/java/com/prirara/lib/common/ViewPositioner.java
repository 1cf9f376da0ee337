package com.prirara.lib.common;

import android.view.View;

/**
 * Sets a view's translation, rotation and scale.
 */
public class ViewPositioner {

    public static void setTranslationX(View view, float value) {
        view.setTranslationX(value);
    }

    public static void setTranslationY(View view, float value) {
        view.setTranslationY(value);
    }

    public static void setRotation(View view, float value) {
        view.setRotation(value);
    }

    public static void setScaleX(View view, float value) {
        view.setScaleX(value);
    }

    public static void setScaleY(View view, float value) {
        view.setScaleY(value);
    }
}
