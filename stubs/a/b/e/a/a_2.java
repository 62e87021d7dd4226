// Stand-in for the support library's shrunk activity helper: the framework's own permission calls.
package a.b.e.a;

import android.app.Activity;

public class a_2 {

    public static void g(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean h(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
