// Stand-in for the phone maker's preference framework (lorrotia.preference.AmigoPreferenceCategory):
// a titled group of preferences, shown as a header row above them.
package lorrotia.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AmigoPreferenceCategory extends AmigoPreferenceGroup {

    public AmigoPreferenceCategory(Context context) {
        this(context, null);
    }

    public AmigoPreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmigoPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        float density = mContext.getResources().getDisplayMetrics().density;
        TextView title = new TextView(mContext);
        title.setId(android.R.id.title);
        title.setTextSize(14);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(0xFF3F51B5);
        title.setPadding((int) (16 * density), (int) (16 * density), (int) (16 * density),
                (int) (4 * density));
        return title;
    }
}
