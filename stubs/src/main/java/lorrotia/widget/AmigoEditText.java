// Stand-in for the phone maker's UI framework (lorrotia.widget.AmigoEditText): the platform EditText.
package lorrotia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AmigoEditText extends EditText {

    public AmigoEditText(Context context) {
        super(context);
    }

    public AmigoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
