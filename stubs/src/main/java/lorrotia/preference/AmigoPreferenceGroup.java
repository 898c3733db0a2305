// Stand-in for the phone maker's preference framework (lorrotia.preference): a preference that
// holds other preferences (base of the screen and of categories).
package lorrotia.preference;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;

public class AmigoPreferenceGroup extends AmigoPreference {

    private final List<AmigoPreference> mPreferences = new ArrayList<AmigoPreference>();

    public AmigoPreferenceGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void addPreference(AmigoPreference preference) {
        preference.mParent = this;
        mPreferences.add(preference);
        notifyChanged();
    }

    /** Removes the preference, and with it its own children, from the list. */
    public boolean removePreference(AmigoPreference preference) {
        boolean removed = mPreferences.remove(preference);
        if (removed) {
            preference.mParent = null;
            notifyChanged();
        }
        return removed;
    }

    AmigoPreference findPreference(CharSequence key) {
        for (AmigoPreference p : mPreferences) {
            if (p.getKey() != null && p.getKey().equals(key.toString())) {
                return p;
            }
            if (p instanceof AmigoPreferenceGroup) {
                AmigoPreference found = ((AmigoPreferenceGroup) p).findPreference(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Adds the rows shown for the children: each child, a group followed by its own children. */
    void addRowsTo(List<AmigoPreference> rows) {
        for (AmigoPreference p : mPreferences) {
            rows.add(p);
            if (p instanceof AmigoPreferenceGroup) {
                ((AmigoPreferenceGroup) p).addRowsTo(rows);
            }
        }
    }
}
