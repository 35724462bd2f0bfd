/*
 * Shows an optional age-tips icon on a caller-supplied ImageView and places and sizes it from
 * static settings. setIconSize and setLayout store values in static state that every later show
 * call reads, so they must run before show to affect it. show hides the view when the info is not
 * visible. Otherwise it applies the stored gravity and offsets, sets a pixel size, hides the icon
 * while the soft keyboard is up, and hands title, size, icon and click handler to an AgeTipsLayer
 * attached to the view.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.mpay.R;
import com.netease.mpay.Logger;
import com.netease.mpay.view.widget.KeyboardObserver;
import com.netease.mpay.widget.layer.AgeTipsLayer;

public class AgeTips {

    /**
     * 防沉迷通知的信息
     */
    public static final class AgeTipsInfo {
        /**
         * 是否显示提示按钮
         */
        public final boolean visible;
        /**
         * 提示按钮的图标类型
         */
        public final String iconType;
        /**
         * 提示信息的标题
         */
        public final String title;
        /**
         * 提示信息
         */
        public final String message;
        /**
         * 提示按钮的点击交互监听
         */
        public final AgeTipsListener listener;

        /**
         * Used only for DEFAULT: visible is false and every other field is null, so show with
         * DEFAULT just sets the view to GONE and returns.
         */
        private AgeTipsInfo(){
            visible = false;
            iconType = null;
            title = null;
            message = null;
            listener = null;
        }

        public AgeTipsInfo(boolean visible, String iconType, String title, String message, AgeTipsListener listener){
            this.visible = visible;
            this.iconType = iconType;
            this.title = title;
            this.message = message;
            this.listener = listener;
        }
    }
    /**
     * Shared instance meaning "no icon"; passing it to show hides the view.
     */
    public static final AgeTipsInfo DEFAULT = new AgeTipsInfo();

    /**
     * 提示按钮的点击交互监听事件
     */
    public interface AgeTipsListener {
        /**
         * 当按钮被点击时，执行该回调接口
         */
        void onAction();
    }


    /**
     * 设置防沉迷图标大小
     */
    public static void setIconSize(int widthDp, int heightDp) {
        // The dp values are kept in static fields used by every later show; isSizeOverridden
        // ignores them unless both lie strictly between 0 and 1000, so the -1 defaults or
        // setIconSize(0, 0) fall back to the dimension resources.
        AgeTipsLayout.setSizeOverride(widthDp, heightDp);
    }

    /**
     * 设置图标位置
     *
     * @param xGravity 1（左），2（水平居中），3（右）
     * @param yGravity 1（上），2（垂直居中），3（下）
     * @param xOffset  X轴偏移
     * @param yOffset  Y轴偏移
     */
    public static void setLayout(int xGravity, int yGravity, int xOffset, int yOffset) {
        // Replaces the single shared layout; views already shown keep their parameters until show
        // runs again. An invalid combination is stored anyway but applyLayout skips it.
        currentLayout = new AgeTipsLayout(xGravity, yGravity, xOffset, yOffset);
    }

    /**
     * 显示防沉迷icon
     *
     * @param view     展示防沉迷的View,一般为ImageView
     * @param info     防沉迷信息，请参考类声明
     */
    public static void show(final Activity activity, final ImageView view, final AgeTipsInfo info) {
        // Visibility is set before the early return so a hidden info leaves the view GONE without
        // layout, sizing or listener setup.
        view.setVisibility(info.visible ? View.VISIBLE : View.GONE);
        if (!info.visible) {
            return;
        }
        // Layout runs first; it edits the same LayoutParams object, and the size set below changes
        // only width and height, keeping the gravity and margins.
        applyLayout(view);

        int widthPx = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__icon_agetips_width);
        int heightPx = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__icon_agetips_height);

        // The sizes are pixels: the resource values as given, the override
        // converted from dp.
        if (AgeTipsLayout.isSizeOverridden()) {
            // Example: setIconSize(24, 24) on a screen with density 2.75 gives Math.round(24 *
            // 2.75) = 66 px for each side.
            float density = activity.getResources().getDisplayMetrics().density;
            widthPx = Math.round(AgeTipsLayout.overrideWidth * density);
            heightPx = Math.round(AgeTipsLayout.overrideHeight * density);
        }

        // The view must already have layout parameters, for example from being in a parent layout,
        // since width is written on this object with no null check.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = widthPx;
        params.height = heightPx;
        view.setLayoutParams(params);

        final Window window = activity.getWindow();
        if (window != null) {
            // Hides the icon while the keyboard height is positive and shows it again when the
            // height returns to 0.
            KeyboardObserver.observe(window, new KeyboardObserver.Listener() {
                @Override
                public void onHeightChanged(int keyboardHeight) {
                    view.setVisibility(keyboardHeight > 0 ? View.GONE : View.VISIBLE);
                }
            });
        }

        // The layer gets the same pixel size that was just applied to the view.
        AgeTipsLayer agetipsLayer = new AgeTipsLayer(info.title, widthPx, heightPx);
        Integer resId = getIconResource(info.iconType);
        if (null != resId) {
            agetipsLayer.setIcon(resId);
        }
        // With no listener the layer gets a null click handler instead of a wrapper that would
        // dereference a null listener.
        agetipsLayer.attach(activity, null == info.listener ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.listener.onAction();
            }
        }, view);
    }

    private static Integer getIconResource(String iconType) {
        // A null iconType maps to no image, as switching on a null String would throw.
        if (null == iconType) {
            return null;
        }
        switch (iconType) {
            case "8":
                return R.drawable.netease_mpay__img_src_icon_agetips_8;
            case "12":
                return R.drawable.netease_mpay__img_src_icon_agetips_12;
            case "16":
                return R.drawable.netease_mpay__img_src_icon_agetips_16;
            default:
                return null;
        }
    }

    /**
     * Applies the shared layout only when it exists, passes isValid and the view sits in a
     * FrameLayout; in every other case the view's current parameters are left alone. Offsets are
     * written straight into margins, which LayoutParams holds in pixels.
     */
    private static void applyLayout(ImageView view) {
        if (currentLayout != null && currentLayout.isValid()) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (!(params instanceof FrameLayout.LayoutParams)) {
                return;
            }
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) params;
            // All margins are cleared first so margins from an earlier layout cannot carry over
            // into the new one.
            frameLayoutParams.leftMargin = 0;
            frameLayoutParams.topMargin = 0;
            frameLayoutParams.rightMargin = 0;
            frameLayoutParams.bottomMargin = 0;
            // The horizontal case assigns gravity outright, replacing any earlier value, and the
            // vertical case then ORs its flag onto it.
            switch (currentLayout.xGravity) {
                case 1:
                    frameLayoutParams.gravity = Gravity.LEFT;
                    frameLayoutParams.leftMargin = currentLayout.xOffset;
                    break;
                case 2:
                    frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    // Centred: a positive offset becomes the left margin and a negative one the
                    // right margin, for example xOffset -20 gives rightMargin 20.
                    if (currentLayout.xOffset >= 0) {
                        frameLayoutParams.leftMargin = currentLayout.xOffset;
                    } else {
                        frameLayoutParams.rightMargin = -currentLayout.xOffset;
                    }
                    break;
                case 3:
                    frameLayoutParams.gravity = Gravity.RIGHT;
                    // isValid allows only xOffset <= 0 here, so -30 becomes rightMargin 30; the
                    // bottom case below works the same way.
                    frameLayoutParams.rightMargin = -currentLayout.xOffset;
                    break;
            }

            switch (currentLayout.yGravity) {
                case 1:
                    frameLayoutParams.gravity |= Gravity.TOP;
                    frameLayoutParams.topMargin = currentLayout.yOffset;
                    break;
                case 2:
                    frameLayoutParams.gravity |= Gravity.CENTER_VERTICAL;
                    if (currentLayout.yOffset >= 0) {
                        frameLayoutParams.topMargin = currentLayout.yOffset;
                    } else {
                        frameLayoutParams.bottomMargin = -currentLayout.yOffset;
                    }
                    break;
                case 3:
                    frameLayoutParams.gravity |= Gravity.BOTTOM;
                    frameLayoutParams.bottomMargin = -currentLayout.yOffset;
                    break;
            }

            view.setLayoutParams(frameLayoutParams);
        }
    }

    /**
     * Null until setLayout is called; while null, show leaves the view's gravity and margins as
     * they are.
     */
    private static AgeTipsLayout currentLayout = null;

    private static final class AgeTipsLayout {
        private final int xGravity;
        private final int yGravity;
        private final int xOffset;
        private final int yOffset;

        private AgeTipsLayout(int xGravity, int yGravity, int xOffset, int yOffset) {
            this.xGravity = xGravity;
            this.yGravity = yGravity;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
        }

        private static int overrideWidth = -1;
        private static int overrideHeight = -1;

        private static void setSizeOverride(int width, int height) {
            overrideWidth = width;
            overrideHeight = height;
        }

        private static boolean isSizeOverridden() {
            // Both dimensions must be in 1..999 for the override to apply; one value out of range
            // disables it for both.
            return overrideWidth > 0 && overrideWidth < 1000 && overrideHeight > 0 && overrideHeight < 1000;
        }

        private boolean isValid() {
            // Rejects offsets that point away from the anchored edge: negative for left and
            // positive for right; the same rule follows for top and bottom.
            if ((xOffset < 0 && xGravity == 1) || (xOffset > 0 && xGravity == 3)) {
                Logger.log(String.format("AgeTips Params Invalid! xGravity=%d, xOffset=%d", xGravity, xOffset));
                return false;
            }

            if ((yOffset < 0 && yGravity == 1) || (yOffset > 0 && yGravity == 3)) {
                Logger.log(String.format("AgeTips Params Invalid! yGravity=%d, yOffset=%d", yGravity, yOffset));
                return false;
            }

            // Gravities must be 1, 2 or 3; this means the gravity switches in applyLayout always
            // hit one of their cases.
            return xGravity >= 1 && xGravity <= 3 && yGravity >= 1 && yGravity <= 3;
        }
    }
}
