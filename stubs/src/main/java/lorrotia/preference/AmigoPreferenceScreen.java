// Stand-in for the phone maker's preference framework (lorrotia.preference): the root of a
// settings list, returned by AmigoPreferenceActivity.getPreferenceScreen().
package lorrotia.preference;

import android.content.Context;
import android.widget.BaseAdapter;

public class AmigoPreferenceScreen extends AmigoPreferenceGroup {

    private BaseAdapter mAdapter;

    AmigoPreferenceScreen(Context context) {
        super(context, null, 0);
    }

    void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
    }

    void notifyListChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
