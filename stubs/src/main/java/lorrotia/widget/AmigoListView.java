// Stand-in for the phone maker's UI framework (lorrotia.widget.AmigoListView): the platform ListView.
package lorrotia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AmigoListView extends ListView {

    public AmigoListView(Context context) {
        super(context);
    }

    public AmigoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
