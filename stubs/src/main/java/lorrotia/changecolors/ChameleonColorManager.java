// Stand-in for the phone maker's theme recolouring service (lorrotia.changecolors): no system theme
// asks for recolouring, so isNeedChangeColor() is false and the colour getters give plain
// readable colours (dark text on light bars and backgrounds).
package lorrotia.changecolors;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class ChameleonColorManager {

    private static final String TAG = "ChameleonColorManager";

    public enum AmigoThemeType {
        NORMAL_THEME, GLOBAL_THEME
    }

    private static final ChameleonColorManager sInstance = new ChameleonColorManager();

    public static ChameleonColorManager getInstance() {
        return sInstance;
    }

    /** Asks that this activity is not recoloured; nothing recolours here, so it is only logged. */
    public void registerNoChangeColor(Activity activity) {
        Log.d(TAG, "registerNoChangeColor " + activity);
    }

    public void unregisterNoChangeColor(Activity activity) {
        Log.d(TAG, "unregisterNoChangeColor " + activity);
    }

    public AmigoThemeType getAmigoThemeType(Context context) {
        return AmigoThemeType.NORMAL_THEME;
    }

    public static boolean isNeedChangeColor() {
        return false;
    }

    public static boolean isNeedChangeColor(Context context) {
        return isNeedChangeColor();
    }

    /** 1 is the normal (light) theme; 2 would be the dark one. */
    public static int getThemeType() {
        return 1;
    }

    public static int getStatusbarBackgroudColor_S1() {
        return 0xFFEFEFEF;
    }

    public static int getAppbarColor_A1() {
        return 0xFFEFEFEF;
    }

    public static int getContentColorPrimaryOnAppbar_T1() {
        return 0xDD000000;
    }

    public static int getContentColorSecondaryOnAppbar_T2() {
        return 0x99000000;
    }

    public static int getContentColorThirdlyOnAppbar_T3() {
        return 0x80000000;
    }

    public static int getContentColorForthlyOnAppbar_T4() {
        return 0x40000000;
    }

    public static int getBackgroudColor_B1() {
        return 0xFFFAFAFA;
    }

    public static int getContentColorPrimaryOnBackgroud_C1() {
        return 0xDD000000;
    }

    public static int getContentColorSecondaryOnBackgroud_C2() {
        return 0x99000000;
    }

    public static int getContentColorThirdlyOnBackgroud_C3() {
        return 0x80000000;
    }

    public static int getAccentColor_G1() {
        return 0xFF3F51B5;
    }
}
