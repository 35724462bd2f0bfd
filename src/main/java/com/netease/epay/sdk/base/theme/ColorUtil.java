/*
 * Static helpers that derive ARGB colors and build three-state button colors. halfAlpha and the
 * clamped rgbSubtract and rgbAdd shift a single color. getStateColor turns a pressed, enabled,
 * default triple into a ColorStateList, and getStateDrawable reads such a list back into rounded
 * GradientDrawables registered for the same three states.
 */
package com.netease.epay.sdk.base.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.netease.epay.sdk.base.core.SdkConfig;

public class ColorUtil {


    public static int halfAlpha(int color) {
        // Example: 0xFF102030 becomes alpha 127, because 255 * 0.5 = 127.5 is truncated by the
        // cast; RGB is unchanged.
        return Color.argb((int) (Color.alpha(color) * 0.5), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int rgbSubtract(int color, int num) {
        int alpha = Color.alpha(color);
        int red = Color.red(color) - num;
        int green = Color.green(color) - num;
        int blue = Color.blue(color) - num;

        // Clamping keeps each channel in 0..255; for example, red 10 minus 20 becomes 0, not -10.
        // Alpha is never changed.
        red = red < 0 ? 0 : red;
        green = green < 0 ? 0 : green;
        blue = blue < 0 ? 0 : blue;

        return Color.argb(alpha, red, green, blue);
    }

    public static int rgbAdd(int color, int num) {
        int alpha = Color.alpha(color);
        int red = Color.red(color) + num;
        int green = Color.green(color) + num;
        int blue = Color.blue(color) + num;

        // Symmetric clamp; for example, blue 250 plus 20 stays at 255.
        red = red > 255 ? 255 : red;
        green = green > 255 ? 255 : green;
        blue = blue > 255 ? 255 : blue;

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Needs at least three entries. Order matters because ColorStateList uses the first matching
     * state set: pressed wins over enabled, and the empty set catches everything else, such as a
     * disabled view.
     */
    public static ColorStateList getStateColor(int[] color) {
        int[] colors = new int[]{color[0], color[1], color[2]};//按下,enable,默认
        int[][] states = new int[3][1];
        states[0] = new int[]{android.R.attr.state_pressed};//按下
        states[1] = new int[]{android.R.attr.state_enabled};//enable=true
        states[2] = new int[]{};//默认状态
        return new ColorStateList(states, colors);
    }

    public static StateListDrawable getStateDrawable(ColorStateList buttonTextColor) {
        StateListDrawable drawable = new StateListDrawable();
        int[] STATE_PRESSED = {android.R.attr.state_pressed};
        int[] STATE_ENABLED = {android.R.attr.state_enabled};
        int[] STATE_DEFAULT = {};

        // The SdkConfig.BTN_COLOR fallbacks apply only when the list has no matching state; a list
        // built by getStateColor always matches through its empty default set.
        GradientDrawable drawable1 = getCustomDrawableAllRadius(buttonTextColor.getColorForState(STATE_PRESSED, SdkConfig.BTN_COLOR[0]));
        GradientDrawable drawable2 = getCustomDrawableAllRadius(buttonTextColor.getColorForState(STATE_ENABLED, SdkConfig.BTN_COLOR[1]));
        GradientDrawable drawable3 = getCustomDrawableAllRadius(buttonTextColor.getColorForState(STATE_DEFAULT, SdkConfig.BTN_COLOR[2]));

        // StateListDrawable also takes the first match, so pressed must be added before enabled,
        // and the empty default set must be added last.
        drawable.addState(STATE_PRESSED, drawable1);
        drawable.addState(STATE_ENABLED, drawable2);
        drawable.addState(STATE_DEFAULT, drawable3);


        return drawable;
    }

    private static GradientDrawable getCustomDrawableAllRadius(int color) {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is given in pixels, as GradientDrawable takes it.
        drawable.setCornerRadius(8);
        return drawable;
    }


}
