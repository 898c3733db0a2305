// Stand-in for the phone maker's UI framework (lorrotia.app.AmigoProgressDialog): the platform
// ProgressDialog.
package lorrotia.app;

import android.app.ProgressDialog;
import android.content.Context;

public class AmigoProgressDialog extends ProgressDialog {

    public AmigoProgressDialog(Context context) {
        super(context);
    }
}
