/*
 * Supplies the UI's theme colours from one shared instance. Each getter asks isNeedChangeColor
 * whether theming applies. If it does, the getter returns the live colour from
 * ChameleonColorManager; if not, it returns a fixed default from the constants below.
 * isNeedChangeColor first excludes the device models listed in mPhoneTypes and otherwise leaves
 * the decision to ChameleonColorManager. changeIconColor and getPushTitleColor skip that check:
 * the first always tints with the themed colour, and the second picks a colour by device model
 * alone.
 */
package com.obtatec.video.utils;

import lorrotia.changecolors.ChameleonColorManager;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

public class SkinMgr {

    private static final String TAG = "SkinMgr";

    private static final int BM_DEFAULT_STATUSBAR_BG = 0xFFEFEFEF;
    private static final int BM_DEFAULT_APPBAR_BG = 0xFFEFEFEF;
    /**
     * Defaults are ARGB values. For example, 0x99000000 is black with alpha 0x99 (153 of 255,
     * about 60% opaque), and 0xFFEFEFEF is a fully opaque light grey.
     */
    private static final int BM_DEFAULT_PRI_COLOR_ONAPPBAR = 0x99000000;
    private static final int BM_DEFAULT_SEC_COLOR_ONAPPBAR = 0x80000000;
    private static final int BM_DEFAULT_THIRD_COLOR_ONAPPBAR = 0x80000000;
    private static final int BM_DEFAULT_FOURTH_COLOR_ONAPPBAR = 0x40000000;
    private static final int BM_DEFAULT_MAIN_BG = 0xFFFAFAFA;
    private static final int BM_DEFAULT_PRI_COLOR_ONMAINBG = 0xCC000000;
    private static final int BM_DEFAULT_SEC_COLOR_ONMAINBG = 0x99000000;
    private static final int BM_DEFAULT_THIRD_COLOR_ONMAINBG = 0x80000000;
    private static final int BM_DEFAULT_ACCENT_COLOR = 0xDD6970C7;

    private static final int BM_DEFAULT_PUSH_TITLE_COLOR = 0xDD000000; // 通知栏推送标题默认色值
    private static final int BM_BLACK_THEME_PUSH_TITLE_COLOR = 0xDDFFFFFF; // 黑色主题下通知栏推送标题色值

    /**
     * This default is used only by getViewPagerSelectedColor, in place of the appbar primary
     * colour that the themed branch returns.
     */
    private static final int BM_DEFAULT_APPWORD_COLOR = 0xFF4A4F8F;

    /**
     * Created eagerly when the class loads. getInstance hands back this same object on every call,
     * so the getters' own getInstance() calls resolve to this instance too.
     */
    private static final SkinMgr sInstance = new SkinMgr();
    
    // 这些机型不随主题变色
    private String[] mPhoneTypes ={"M2017"};
    
    private SkinMgr() {

    }

    public static SkinMgr getInstance() {
        return sInstance;
    };

    public int getStatusbarBackgroudColor() {
        return getInstance().isNeedChangeColor() ? ChameleonColorManager.getStatusbarBackgroudColor_S1() : BM_DEFAULT_STATUSBAR_BG;
    }

    public int getAppbarColor() {
        return getInstance().isNeedChangeColor() ? ChameleonColorManager.getAppbarColor_A1() : BM_DEFAULT_APPBAR_BG;
    }

    public int getContentColorPrimaryOnAppbar() {
        return getInstance().isNeedChangeColor() ? ChameleonColorManager.getContentColorPrimaryOnAppbar_T1() : BM_DEFAULT_PRI_COLOR_ONAPPBAR;
    }

    public int getContentColorSecondaryOnAppbar() {
        return getInstance().isNeedChangeColor() ? ChameleonColorManager.getContentColorSecondaryOnAppbar_T2() : BM_DEFAULT_SEC_COLOR_ONAPPBAR;
    }

    public int getContentColorThirdlyOnAppbar() {
        return getInstance().isNeedChangeColor() ? ChameleonColorManager.getContentColorThirdlyOnAppbar_T3() : BM_DEFAULT_THIRD_COLOR_ONAPPBAR;
    }

    public int getContentColorForthlyOnAppbar() {
        return getInstance().isNeedChangeColor() ? ChameleonColorManager.getContentColorForthlyOnAppbar_T4() : BM_DEFAULT_FOURTH_COLOR_ONAPPBAR;
    }

    public int getBackgroudColor() {
        return getInstance().isNeedChangeColor() ? ChameleonColorManager.getBackgroudColor_B1() : BM_DEFAULT_MAIN_BG;
    }

    public int getContentColorPrimaryOnBackgroud() {
        return getInstance().isNeedChangeColor() ? ChameleonColorManager.getContentColorPrimaryOnBackgroud_C1() : BM_DEFAULT_PRI_COLOR_ONMAINBG;
    }

    public int getContentColorSecondaryOnBackgroud() {
        return getInstance().isNeedChangeColor() ? ChameleonColorManager.getContentColorSecondaryOnBackgroud_C2() : BM_DEFAULT_SEC_COLOR_ONMAINBG;
    }

    public int getContentColorThirdlyOnBackgroud() {
        return getInstance().isNeedChangeColor() ? ChameleonColorManager.getContentColorThirdlyOnBackgroud_C3() : BM_DEFAULT_THIRD_COLOR_ONMAINBG;
    }

    public int getThemeType() {
        // When theming is off, the theme type falls back to the fixed value 1 and not to a
        // constant.
        return getInstance().isNeedChangeColor() ? ChameleonColorManager.getThemeType() : 1;
    }

    public int getAccentColor() {
        return getInstance().isNeedChangeColor() ? ChameleonColorManager.getAccentColor_G1() : BM_DEFAULT_ACCENT_COLOR;
    }

    public int getViewPagerSelectedColor() {
        // The themed branch reuses T1, the appbar's primary content colour, but the default is
        // BM_DEFAULT_APPWORD_COLOR rather than BM_DEFAULT_PRI_COLOR_ONAPPBAR.
        return getInstance().isNeedChangeColor() ? ChameleonColorManager.getContentColorPrimaryOnAppbar_T1() : BM_DEFAULT_APPWORD_COLOR;
    }

    /**
     * A model in mPhoneTypes always gets false, even if ChameleonColorManager would allow theming.
     * For example, on a device whose Build.MODEL is "M2017", every getter returns its default.
     */
    public boolean isNeedChangeColor() {
        boolean isNoChangeColor = false;
        int size = mPhoneTypes.length;
        String curmodel = Build.MODEL;
        // If Build.MODEL is null, the exclusion loop is skipped and the decision goes straight to
        // ChameleonColorManager.
        if (curmodel != null) {
            for (int index = 0; index < size; index++) {
                if (curmodel.equals(mPhoneTypes[index])) {
                    isNoChangeColor = true;
                    break;
                }
            }
        }
        if (isNoChangeColor) {
            return false;
        } else {
            return ChameleonColorManager.isNeedChangeColor();
        }
    }
    
    public void changeIconColor(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // SRC_IN keeps the drawable's alpha shape and replaces its colours with the themed
                // T1 colour. This runs without checking isNeedChangeColor, so excluded models are
                // tinted as well.
                drawable.setColorFilter(ChameleonColorManager.getContentColorPrimaryOnAppbar_T1(), PorterDuff.Mode.SRC_IN);
                imageView.setImageDrawable(drawable);
            }
        }
    }
    
    public int getPushTitleColor() {
        String curmodel = Build.MODEL;
        // Only the first entry of mPhoneTypes is compared here. Adding more models to that array
        // changes isNeedChangeColor but not this colour.
        if (curmodel != null && curmodel.equals(mPhoneTypes[0])) {
            return BM_BLACK_THEME_PUSH_TITLE_COLOR;
        } else {
            return BM_DEFAULT_PUSH_TITLE_COLOR;
        }
    }
}
