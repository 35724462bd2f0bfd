/*
 * Recolors SDK views at runtime from colors the host sets per theme key. setLightColorByKey and
 * setDarkColorByKey parse a color string into one of two static maps, and for some base keys they
 * also derive subtitle, pressed, disabled and shot-password colors; the dark map only fills on API
 * 29 and above. setLightOrDarkMode finds views whose content description contains the epaysdk_
 * prefix, then picks the light or dark map from the current night mode. It applies each matching
 * key by its suffix to backgrounds, text colors or tints. The maps are shared static state, so
 * colors must be set before views are styled, and they persist until clearDefineColors.
 */
package com.netease.epay.sdk.base.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Keep
public class LightDarkSupport {
    public static final String EPAYSDK_PREFIX = "epaysdk_";
    public static final String EPAYSDK_MAIN_TITLE = "epaysdk_main_title";
    public static final String EPAYSDK_SUB_TITLE = "epaysdk_sub_title";
    public static final String EPAYSDK_BUTTON_BG = "epaysdk_button_bg";
    public static final String EPAYSDK_BUTTON_CLICK_BG = "epaysdk_button_click_bg";
    public static final String EPAYSDK_BUTTON_DISABLE_BG = "epaysdk_button_disable_bg";
    public static final String EPAYSDK_BUTTON_TITLE = "epaysdk_button_title";
    public static final String EPAYSDK_BUTTON_CLICK_TITLE = "epaysdk_button_click_title";
    public static final String EPAYSDK_BUTTON_DISABLE_TITLE = "epaysdk_button_disable_title";
    public static final String EPAYSDK_BACK_BUTTON_TINT = "epaysdk_back_button_tint";
    public static final String EPAYSDK_BG = "epaysdk_bg";
    public static final String EPAYSDK_NAV_BG = "epaysdk_nav_bg";
    public static final String EPAYSDK_ALERT_BG = "epaysdk_alert_bg";
    public static final String EPAYSDK_SHOT_PWD_BG = "epaysdk_shot_pwd_bg";
    public static final String EPAYSDK_CELL_BG = "epaysdk_cell_bg";

    private static final String SUFFIX_BG = "_bg";
    private static final String SUFFIX_TITLE = "_title";
    private static final String SUFFIX_TINT = "_tint";


    /**
     * Maps a key to an ARGB color for each mode; a non-empty map is what switches that mode's
     * styling on in isLightSupport and isDarkSupport.
     */
    private static Map<String, Integer> lightModeMap = new HashMap<>();
    private static Map<String, Integer> darkModeMap = new HashMap<>();


    /**
     * Simple class names that a content description may include to say which background drawable
     * to recolor in place; filterDrawableType reads them.
     */
    private static Set<String> drawableSet = new HashSet<String>() {{
        add("GradientDrawable");
        add("NinePatchDrawable");
        add("ColorDrawable");
    }};


    public static void setLightColorByKey(String key, String color) {
        int intColor;
        // A string that Color.parseColor rejects is dropped silently, and no derived keys are
        // written.
        try {
            intColor = Color.parseColor(color);
        } catch (Exception e) {
            return;
        }
        lightModeMap.put(key, intColor);
        // Derived keys are written after the base key, so a directly set derived value is
        // overwritten by a later base call. Example: a button bg of #FF3366CC gives a click bg of
        // #FF1F52B8 (each channel minus 20) and a disabled bg of the base color with alpha 127.
        if (EPAYSDK_MAIN_TITLE.equals(key)) {
            //副标题 半透明
            lightModeMap.put(EPAYSDK_SUB_TITLE, ColorUtil.halfAlpha(intColor));
        } else if (EPAYSDK_BUTTON_BG.equals(key)) {
            //按钮背景色
            lightModeMap.put(EPAYSDK_BUTTON_CLICK_BG, ColorUtil.rgbSubtract(intColor, 20));
            //disable状态半透明
            lightModeMap.put(EPAYSDK_BUTTON_DISABLE_BG, ColorUtil.halfAlpha(intColor));
        } else if (EPAYSDK_BUTTON_TITLE.equals(key)) {
            //按钮的字色
            lightModeMap.put(EPAYSDK_BUTTON_CLICK_TITLE, ColorUtil.rgbSubtract(intColor, 20));
            //disable状态半透明
            lightModeMap.put(EPAYSDK_BUTTON_DISABLE_TITLE, ColorUtil.halfAlpha(intColor));
        } else if (EPAYSDK_ALERT_BG.equals(key)) {
            //拍摄密码弹窗背景色
            lightModeMap.put(EPAYSDK_SHOT_PWD_BG, ColorUtil.rgbSubtract(intColor, 5));
        }
    }

    public static void setDarkColorByKey(String key, String color) {
        // Below API 29 this call does nothing, so darkModeMap stays empty and isDarkSupport stays
        // false.
        if (Build.VERSION.SDK_INT >= 29) {
            int intColor;
            try {
                intColor = Color.parseColor(color);
            } catch (Exception e) {
                return;
            }
            darkModeMap.put(key, intColor);
            // Dark mode lightens where light mode darkens. Example: a bg of #FF202020 gives a
            // click bg of #FF343434 (32 + 20 = 52) and a disabled bg of that same color at alpha
            // 127. The disabled title adds 80 before halving alpha.
            if (EPAYSDK_MAIN_TITLE.equals(key)) {
                //副标题 半透明
                darkModeMap.put(EPAYSDK_SUB_TITLE, ColorUtil.halfAlpha(intColor));
            } else if (EPAYSDK_BUTTON_BG.equals(key)) {
                //按钮背景色
                darkModeMap.put(EPAYSDK_BUTTON_CLICK_BG, ColorUtil.rgbAdd(intColor, 20));
                //disable状态半透明
                darkModeMap.put(EPAYSDK_BUTTON_DISABLE_BG, ColorUtil.halfAlpha(ColorUtil.rgbAdd(intColor, 20)));
            } else if (EPAYSDK_BUTTON_TITLE.equals(key)) {
                //按钮的字色
                darkModeMap.put(EPAYSDK_BUTTON_CLICK_TITLE, ColorUtil.rgbAdd(intColor, 20));
                //disable状态半透明
                darkModeMap.put(EPAYSDK_BUTTON_DISABLE_TITLE, ColorUtil.halfAlpha(ColorUtil.rgbAdd(intColor, 80)));
            } else if (EPAYSDK_ALERT_BG.equals(key)) {
                //拍摄密码弹窗背景色
                darkModeMap.put(EPAYSDK_SHOT_PWD_BG, ColorUtil.rgbSubtract(intColor, 5));
            }
        }
    }


    /**
     * Setters only add or overwrite entries, so this is the only way to drop keys from earlier
     * calls.
     */
    public static void clearDefineColors() {
        lightModeMap.clear();
        darkModeMap.clear();
    }

    /**
     * Lookup order: the dark map when dark support is on and the key is present, then the light
     * map under light support. Otherwise defaultColor is resolved as a color resource id through
     * ContextCompat. An empty key skips straight to the resource, and a null context yields 0.
     */
    public static int getColor(Context context, String key, int defaultColor) {
        int color = 0;
        if (context != null) {
            if (!TextUtils.isEmpty(key)) {
                if (isDarkSupport(context) && darkModeMap.containsKey(key)) {
                    return darkModeMap.get(key);
                } else if (isLightSupport(context) && lightModeMap.containsKey(key)) {
                    return lightModeMap.get(key);
                }
            }
            color = ContextCompat.getColor(context, defaultColor);
        }
        return color;
    }


    /**
     * Light applies when light colors exist and night mode is NO, or on any API below 29
     * regardless of night mode. A null configuration counts as NO, while UNDEFINED on API 29 and
     * above disables light mode.
     */
    public static boolean isLightSupport(Context context) {
        boolean isLightSupport = false;
        if (context != null) {
            Configuration configuration = context.getResources().getConfiguration();
            int currentNightMode = Configuration.UI_MODE_NIGHT_NO;
            if (configuration != null) {
                currentNightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            }
            isLightSupport = !lightModeMap.isEmpty() && (currentNightMode == Configuration.UI_MODE_NIGHT_NO || Build.VERSION.SDK_INT < 29);
        }
        return isLightSupport;
    }

    /**
     * Requires API 29 or above, night mode YES and a non-empty dark map. It can never be true
     * together with isLightSupport, because light needs night mode NO or an API below 29.
     */
    public static boolean isDarkSupport(Context context) {
        boolean isDarkSupport = false;
        if (context != null) {
            Configuration configuration = context.getResources().getConfiguration();
            int currentNightMode = Configuration.UI_MODE_NIGHT_NO;
            if (configuration != null) {
                currentNightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            }
            isDarkSupport = Build.VERSION.SDK_INT >= 29 && currentNightMode == Configuration.UI_MODE_NIGHT_YES && !darkModeMap.isEmpty();
        }
        return isDarkSupport;
    }


    /**
     * 用户根据epaysdk_前缀 主动调用setLightOrDarkMode
     */
    @Keep
    public static void setLightOrDarkMode(Context context, View rootView) {
        if (rootView == null || (lightModeMap.isEmpty() && darkModeMap.isEmpty())) {//如果用户没有设置过颜色，就直接退出
            return;
        }
        boolean isLightSupport = isLightSupport(context), isDarkSupport = isDarkSupport(context);
        if (isLightSupport || isDarkSupport) {
            // findViewsWithText collects views whose content description contains epaysdk_, so one
            // view may carry several |-joined entries, for example epaysdk_bg|GradientDrawable.
            ArrayList<View> targetViews = new ArrayList<>();

            //拿contentDescription来find
            rootView.findViewsWithText(targetViews, EPAYSDK_PREFIX, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

            // The light check is tested first, but the two flags exclude each other, so exactly
            // one map applies here.
            Map<String, Integer> targetModeMap = isLightSupport ? lightModeMap : darkModeMap;
            for (View targetView : targetViews) {
                String cd = targetView.getContentDescription().toString();
                // Each |-separated part is looked up on its own; parts absent from the map, such
                // as drawable type names, are skipped.
                String[] keyList = cd.split("\\|");
                for (String key : keyList) {
                    if (targetModeMap.containsKey(key)) {
                        int color = targetModeMap.get(key);
                        // The key's suffix picks the handler: _bg for backgrounds, _title for text
                        // colors, _tint for tints; a Button's button title takes the bg handler's
                        // state colors.
                        if (key.endsWith(SUFFIX_BG) || (EPAYSDK_BUTTON_TITLE.equals(key) && targetView instanceof Button)) {
                            handleSuffixBg(targetView, key, targetModeMap, color);
                        } else if (key.endsWith(SUFFIX_TITLE)) {
                            handleSuffixTitle(targetView, color);
                        } else if (key.endsWith(SUFFIX_TINT)) {
                            // A key with none of the three suffixes is ignored.
                            handleSuffixTint(targetView, color);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies background colors; epaysdk_button_bg and epaysdk_button_title on a Button get state
     * lists, and every other key gets a plain background recolor.
     */
    private static void handleSuffixBg(View targetView, String key, Map<String, Integer> targetModeMap, int color) {
        if (EPAYSDK_BUTTON_BG.equals(key) && targetView instanceof Button) {
            // Relies on the click and disable entries that the setters write together with
            // epaysdk_button_bg.
            int click = targetModeMap.get(EPAYSDK_BUTTON_CLICK_BG);
            int disable = targetModeMap.get(EPAYSDK_BUTTON_DISABLE_BG);
            // The order is pressed, enabled, default, as getStateColor expects. The disabled color
            // sits in the default slot because a view matching neither pressed nor enabled is
            // disabled.
            int[] buttonCollect = {click, color, disable};

            ColorStateList buttonTextColor = ColorUtil.getStateColor(buttonCollect);
            // Above API 21 the existing background is kept and tinted. Below 21 it is replaced by
            // getStateDrawable's rounded GradientDrawables, which discards the original shape.
            if (Build.VERSION.SDK_INT > 21) {
                ViewCompat.setBackgroundTintList(targetView, buttonTextColor);
            } else if (Build.VERSION.SDK_INT == 21) {
                //for Android 5.0 we override the background and then apply the tint
                targetView.setBackgroundColor(Color.WHITE);
                ViewCompat.setBackgroundTintList(targetView, buttonTextColor);
            } else {
                targetView.setBackgroundDrawable(ColorUtil.getStateDrawable(buttonTextColor));
            }

        } else if (EPAYSDK_BUTTON_TITLE.equals(key) && targetView instanceof Button) {
            int click = targetModeMap.get(EPAYSDK_BUTTON_CLICK_TITLE);
            int disable = targetModeMap.get(EPAYSDK_BUTTON_DISABLE_TITLE);
            int[] buttonCollect = {click, color, disable};

            ColorStateList buttonTextColor = ColorUtil.getStateColor(buttonCollect);
            ((Button) targetView).setTextColor(buttonTextColor);
        } else {
            //bg 处理
            Drawable drawable = targetView.getBackground();
            // A drawable class named in the content description makes the code recolor that
            // drawable in place rather than replace the whole background.
            String cdBgType = filterDrawableType(targetView.getContentDescription().toString());
            if (drawable != null && !TextUtils.isEmpty(cdBgType)) {

                // Falls back to a flat background color when no layer or current state matches the
                // named type.
                if (!setDrawableColorByType(drawable, cdBgType, color)) {
                    targetView.setBackgroundColor(color);
                }
            } else {
                targetView.setBackgroundColor(color);
            }
        }
    }


    /**
     * 根据cd设置背景颜色 {@link LightDarkSupport#filterDrawableType(String)}
     */
    private static boolean setDrawableColorByType(Drawable drawable, String cdBgType, int color) {
        // Only the first LayerDrawable layer whose simple class name equals cdBgType is recolored.
        // For a StateListDrawable only the currently shown state changes, so the other states keep
        // their old color.
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
                Drawable tempDrawable = layerDrawable.getDrawable(i);
                if (tempDrawable != null && tempDrawable.getClass().getSimpleName().equals(cdBgType)) {
                    setDrawableColorByType(tempDrawable, color);
                    return true;
                }
            }

        } else if (drawable instanceof StateListDrawable) {
            Drawable tempDrawable = ((StateListDrawable) drawable).getCurrent();
            if (tempDrawable != null && tempDrawable.getClass().getSimpleName().equals(cdBgType)) {
                setDrawableColorByType(tempDrawable, color);
                return true;
            }
        } else if (cdBgType.equals(drawable.getClass().getSimpleName())) {
            setDrawableColorByType(drawable, color);
            return true;
        }
        return false;
    }

    /**
     * Drawables of other types are left unchanged. NinePatchDrawable is tinted because it has no
     * setColor.
     */
    private static void setDrawableColorByType(Drawable drawable, int color) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(color);
        } else if (drawable instanceof NinePatchDrawable) {
            DrawableCompat.setTint(drawable, color);
        }
    }


    /**
     * Returns the first |-separated part that names a type in drawableSet, or null when the string
     * is empty or no part matches.
     */
    private static String filterDrawableType(String cd) {
        if (!TextUtils.isEmpty(cd)) {
            String[] split = cd.split("\\|");
            for (String temp : split) {
                if (drawableSet.contains(temp)) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Views that are not TextViews, such as an ImageView, are left unchanged; a Button counts as a
     * TextView.
     */
    private static void handleSuffixTitle(View targetView, int color) {
        if (targetView instanceof TextView) {
            ((TextView) targetView).setTextColor(color);
        }
    }

    @Keep
    public static void handleSuffixTint(View targetView, int color) {
        // Checks run in order ImageView, ViewGroup, TextView: an ImageView tints its image, a
        // ViewGroup its background, and a TextView its compound drawables. Other views are
        // ignored.
        if (targetView instanceof ImageView) {

            Drawable drawable = ((ImageView) targetView).getDrawable();
            setTint(drawable, color);
        } else if (targetView instanceof ViewGroup) {
            Drawable drawable = targetView.getBackground();
            setTint(drawable, color);

        } else if (targetView instanceof TextView) {
            // The array holds the left, top, right and bottom slots; null entries are skipped by
            // setTint.
            Drawable[] compoundDrawables = ((TextView) targetView).getCompoundDrawables();
            for (Drawable drawable : compoundDrawables) {
                setTint(drawable, color);
            }

        }
    }

    /**
     * A null drawable is skipped. On API 21 and above DrawableCompat tints the drawable; older
     * versions apply a SRC_IN color filter to the mutated drawable, so the filter lands on this
     * drawable's own state.
     */
    private static void setTint(Drawable drawable, int color) {
        if (drawable != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                DrawableCompat.setTint(drawable, color);
            } else {
                if (drawable.mutate() != null) {
                    drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            }
        }

    }


}
