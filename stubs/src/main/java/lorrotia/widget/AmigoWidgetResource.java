// Stand-in for the phone maker's UI framework (lorrotia.widget.AmigoWidgetResource): finds the
// framework's widget resources by name; here they are looked up in the app's own resources
// (0 when the app has no resource of that name).
package lorrotia.widget;

import android.content.Context;

public class AmigoWidgetResource {

    public static int getIdentifierByDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getIdentifierByColor(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
}
