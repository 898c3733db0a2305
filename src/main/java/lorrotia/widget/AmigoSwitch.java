/*
 * Recolors a Switch to follow the color settings from ChameleonColorManager. The constructors all
 * end in changeColor, which reads the theme type once. Under the global theme it swaps in a named
 * button drawable and clears the thumb and track. Otherwise, when recoloring is enabled, it caches
 * the thumb color list, tints the track and sets the ripple color. drawableStateChanged then
 * reapplies thumb and layered-track colors on every state change, since those depend on the
 * current checked and enabled state.
 */
package lorrotia.widget;

import lorrotia.changecolors.ChameleonColorManager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * AmigoSwitch
 */
public class AmigoSwitch extends Switch {

    /**
     * Color list read from the amigo_switch_thumb color resource; it stays null unless changeColor
     * takes its recoloring branch, and changeThumbDrawable only reads it for a disabled switch.
     */
    ColorStateList mThumbColors;

    public AmigoSwitch(Context context, AttributeSet attrs, int defStyle) {
        // Passes 0 as the default style resource, so only the style attribute supplies defaults.
        this(context, attrs, defStyle, 0);
    }

    public AmigoSwitch(Context context, AttributeSet attrs) {
        // Falls back to the platform switchStyle attribute when no style attribute is given.
        this(context, attrs, android.R.attr.switchStyle);
    }

    public AmigoSwitch(Context context) {
        this(context, null);
    }

    public AmigoSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Runs after super so the thumb, track and background from the style already exist and can
        // be recolored.
        changeColor();
    }

    private void changeColor() {
        // The theme type decides between a full drawable swap and tinting the existing drawables;
        // drawableStateChanged repeats the same test.
        if (ChameleonColorManager.getInstance().getAmigoThemeType(mContext)
                == ChameleonColorManager.AmigoThemeType.GLOBAL_THEME) {
            // 全局主题
            setButtonDrawable(
                    mContext.getResources().getDrawable(AmigoWidgetResource
                            .getIdentifierByDrawable(
                                    mContext,
                                    "amigo_global_theme_switch_bg_selector")));
            // Thumb and track are cleared, leaving the looked-up button drawable as the only
            // drawable this branch sets.
            setThumbDrawable(null);
            setTrackDrawable(null);
        } else {
            if (ChameleonColorManager.isNeedChangeColor(mContext)) {
                // get thumbColor
                int resIdTemp = AmigoWidgetResource.getIdentifierByColor(getContext(),
                        "amigo_switch_thumb");
                mThumbColors = getContext().getResources().getColorStateList(resIdTemp);

                // 轨道背景
                Drawable drawable = getTrackDrawable();
                // Each child gets one fixed tint, picked by whether its own state set contains
                // checked. The list then shows the child matching the current state, so no
                // retinting is needed later.
                if (null != drawable && drawable instanceof StateListDrawable) {
                    StateListDrawable stateCopyDrawable = (StateListDrawable) drawable;
                    int count = stateCopyDrawable.getStateCount();
                    for (int i=0; i<count; i++) {
                        Drawable d = stateCopyDrawable.getStateDrawable(i);

                        int[] state = stateCopyDrawable.getStateSet(i);
                        // A child whose state set has no checked entry, including one that
                        // requires not-checked, gets the C1 tint. A checked child gets the accent
                        // color.
                        if(!stateIsChecked(state)) {
                            d.setTintList(
                                    ColorStateList.valueOf(
                                            ChameleonColorManager.getContentColorPrimaryOnBackgroud_C1()));
                        } else {
                            d.setTintList(ColorStateList
                                    .valueOf(ChameleonColorManager.getAccentColor_G1()));
                        }
                    }
                } else if (null != drawable && drawable instanceof LayerDrawable){
                    LayerDrawable layerD = (LayerDrawable) drawable;
                    int count = layerD.getNumberOfLayers();
                    for(int index=0; index < count; index++) {
                        // Every layer gets the same filter, based on the current checked and enabled
                        // state. drawableStateChanged updates it when that state changes.
                        if(!isChecked() || !isEnabled()) {
                            layerD.getDrawable(index).setColorFilter(
                                    ChameleonColorManager.getContentColorPrimaryOnBackgroud_C1(),
                                    PorterDuff.Mode.SRC_IN);
                        } else {
                            layerD.getDrawable(index).setColorFilter(
                                    ChameleonColorManager.getAccentColor_G1(),
                                    PorterDuff.Mode.SRC_IN);
                        }
                    }
                }

                // 按下的背景色
                Drawable bgDrawable = getBackground();
                // Only a RippleDrawable background has its pressed color replaced; any other
                // background is left alone.
                if (null != bgDrawable
                        && bgDrawable instanceof RippleDrawable) {
                    RippleDrawable mDrawable = (RippleDrawable) bgDrawable;
                    ColorStateList colorList = ColorStateList
                            .valueOf(ChameleonColorManager
                                    .getContentColorThirdlyOnBackgroud_C3());
                    mDrawable.setColor(colorList);
                }
            }
        }
    }

    /**
     * 判断StateListDrawable的某个state是否为checked
     */
    private boolean stateIsChecked(int[] stats) {
        // Linear scan for the positive state_checked attribute. {state_enabled, state_checked}
        // returns true. {-state_checked} returns false, because a negated entry is stored as the
        // negative value.
        for (int i = 0; i < stats.length; i++) {
            if (stats[i] == android.R.attr.state_checked) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void drawableStateChanged() {
        // Skipped under the global theme, where changeColor replaced the drawables instead of
        // tinting them.
        if (ChameleonColorManager.getInstance().getAmigoThemeType(mContext) != ChameleonColorManager.AmigoThemeType.GLOBAL_THEME) {
            if (ChameleonColorManager.isNeedChangeColor(mContext)) {
                Drawable thumbDrawable = getThumbDrawable();
                if (thumbDrawable != null) {
                    changeThumbDrawable(thumbDrawable);
                }
                Drawable trackDrawable = getTrackDrawable();
                if (trackDrawable instanceof LayerDrawable) {
                    LayerDrawable layerD = (LayerDrawable) trackDrawable;
                    // For example, a checked but disabled switch still gets C1; only checked and
                    // enabled gets the accent color.
                    int trackColor = (!isChecked() || !isEnabled())
                            ? ChameleonColorManager.getContentColorPrimaryOnBackgroud_C1()
                            : ChameleonColorManager.getAccentColor_G1();
                    for (int index = 0; index < layerD.getNumberOfLayers(); index++) {
                        layerD.getDrawable(index).setColorFilter(trackColor, PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }
        // Always reached, so the normal state propagation happens whether or not recoloring ran.
        super.drawableStateChanged();
    }

    private void changeThumbDrawable(Drawable thumbDrawable) {
        if (!isEnabled()) {
            // Without the cached list there is no disabled color to apply, so the thumb keeps its
            // current filter.
            if(mThumbColors == null) {
                return;
            }
            // Resolves the color for the full current drawable state, falling back to white when
            // no entry in the list matches.
            thumbDrawable.setColorFilter(
                    mThumbColors.getColorForState(getDrawableState(), Color.WHITE),
                    PorterDuff.Mode.SRC_IN);
            return;
        }

        // An enabled but unchecked thumb is white; only enabled and checked reaches the accent
        // color below.
        if (!isChecked()) {
            thumbDrawable.setColorFilter(Color.WHITE,
                    PorterDuff.Mode.SRC_IN);
            return;
        }

        thumbDrawable.setColorFilter(ChameleonColorManager.getAccentColor_G1(),
                PorterDuff.Mode.SRC_IN);
    }
}
