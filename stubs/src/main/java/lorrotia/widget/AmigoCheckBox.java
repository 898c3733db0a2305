// Stand-in for the phone maker's UI framework (lorrotia.widget.AmigoCheckBox): the platform CheckBox.
package lorrotia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class AmigoCheckBox extends CheckBox {

    public AmigoCheckBox(Context context) {
        super(context);
    }

    public AmigoCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
