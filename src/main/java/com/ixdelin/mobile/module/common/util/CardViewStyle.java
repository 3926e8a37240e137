/*
 * Chooses home-page card and toolbar styling from either remote settings or built-in resources,
 * decided once by homePageUiEnabled. getIndexStyle drives applyCardStyle: style 2 gives a CardView
 * rounded corners, a 2dp max elevation and 8dp side margins, and any other style goes to
 * resetCardStyle. Each settings lookup catches a NullPointerException anywhere in the AppContext
 * config chain and falls back to a default.
 */
package com.ixdelin.mobile.module.common.util;

import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.AppContext;
import com.ixdelin.mobile.module.common.R;

public class CardViewStyle {
    /**
     * Read once when the class loads. A resource value of 1 lets settings override the styles, and
     * any other value keeps the defaults.
     */
    public static boolean homePageUiEnabled = AppContext.getInstance().getResources().getInteger(R.integer.homePageUISource) == 1;

    public static int getIndexStyle() {
        if (homePageUiEnabled) {
            try {
                // A null link anywhere in the getConfig().getSettings() chain lands in the catch
                // and yields style 1, the same result as when the flag is off.
                return AppContext.getInstance().getConfig().getSettings().getIndexUIStyle();
            } catch (NullPointerException ignored) {
                ignored.printStackTrace();
            }
        }
        return 1;
    }

    public static void applyCardStyle(View view) {
        boolean cardStyle = getIndexStyle() == 2;
        if (cardStyle) {
            // Views that are not a CardView are left untouched in either branch.
            if (!(view instanceof CardView)) return;
            ((CardView) view).setCardElevation(0.0f);
            ((CardView) view).setMaxCardElevation(PriceTextUtils.dpToPx(view.getContext(), 2));
            ((CardView) view).setRadius(getCardRadius());//设置圆角
            ((CardView) view).setUseCompatPadding(true);
            // Margins change only when the params are margin-aware, and setLayoutParams is called
            // again so the new margins take effect.
            if (((CardView) view).getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((CardView) view).getLayoutParams();
                layoutParams.leftMargin = PriceTextUtils.dpToPx(view.getContext(), 8);
                layoutParams.rightMargin = PriceTextUtils.dpToPx(view.getContext(), 8);
                ((CardView) view).setLayoutParams(layoutParams);
            }
        } else {
            resetCardStyle(view);
        }
    }

    public static void resetCardStyle(View view) {
        if (!(view instanceof CardView)) return;
        ((CardView) view).setCardElevation(0.0f);
        // An image child inside a ConstraintLayout parent keeps a 2dp max elevation, and every
        // other card gets none. Margins set by applyCardStyle are not undone here.
        boolean isTransParent = ((CardView) view).getChildAt(0) instanceof ImageView && ((CardView) view).getParent() instanceof android.support.constraint.ConstraintLayout;
        if (isTransParent) {
            ((CardView) view).setMaxCardElevation(PriceTextUtils.dpToPx(view.getContext(), 2));
        } else {
            ((CardView) view).setMaxCardElevation(0.0f);
        }
        ((CardView) view).setRadius(0);
        ((CardView) view).setUseCompatPadding(true);
    }

    public static boolean isToolBarTransparent() {
        if (homePageUiEnabled) {
            try {
                return AppContext.getInstance().getConfig().getSettings().isToolBarTransparent();
            } catch (NullPointerException ignored) {
                ignored.printStackTrace();
            }
        } else {
            // With settings disabled the answer comes from the transparentColumn resource. The
            // false at the end is reached only when the settings chain throws.
            return AppContext.getInstance().getResources().getBoolean(R.bool.transparentColumn);
        }
        return false;
    }

    private static int getCardRadius() {
        // The radius is in dp, taken from settings or 4 by default, and is converted to pixels at
        // the end: at density 2.0 the default gives 8px.
        int radius = 4;//默认圆角
        if (homePageUiEnabled) {
            try {
                radius = AppContext.getInstance().getConfig().getSettings().getCardRadius();
            } catch (NullPointerException ignored) {
                ignored.printStackTrace();
            }
        }
        return PriceTextUtils.dpToPx(AppContext.getInstance(), radius);
    }
}
