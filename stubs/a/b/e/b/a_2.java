// Stand-in for the support library's shrunk context helper: the framework's own permission check.
package a.b.e.b;

import android.content.Context;

public class a_2 {

    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
