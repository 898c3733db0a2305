// Stand-in for the phone maker's preference framework (lorrotia.preference.AmigoSwitchPreference):
// an on/off row; a tap toggles it (when the change listener agrees) and the value is kept in the
// default SharedPreferences under the preference's key.
package lorrotia.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

public class AmigoSwitchPreference extends AmigoPreference {

    private boolean mChecked;

    public AmigoSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getKey() != null) {
            boolean defaultValue = mDefaultValue != null
                    && Boolean.parseBoolean(mDefaultValue.toString());
            mChecked = getSharedPreferences().getBoolean(getKey(), defaultValue);
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        if (getKey() != null) {
            getSharedPreferences().edit().putBoolean(getKey(), checked).apply();
        }
        notifyChanged();
    }

    @Override
    protected void onClick() {
        boolean newValue = !mChecked;
        if (callChangeListener(Boolean.valueOf(newValue))) {
            setChecked(newValue);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View frame = view.findViewById(android.R.id.widget_frame);
        if (frame instanceof ViewGroup) {
            // the row takes the tap, the switch only shows the state
            Switch widget = new Switch(mContext);
            widget.setChecked(mChecked);
            widget.setFocusable(false);
            widget.setClickable(false);
            ((ViewGroup) frame).removeAllViews();
            ((ViewGroup) frame).addView(widget);
        }
    }
}
