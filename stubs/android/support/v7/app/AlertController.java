// Stand-in for the support library's alert controller: only its parameter holder b_2, which g.a_2 applies
// to the framework dialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertController {

    public static class b_2 {
        public final Context context;
        public View g;                              // custom title
        public CharSequence h;                      // message
        public CharSequence i;                      // positive button text
        public DialogInterface.OnClickListener j;   // positive button listener
        public CharSequence k;                      // negative button text
        public DialogInterface.OnClickListener l;   // negative button listener
        public boolean m = true;                    // cancelable
        public int s;                               // view layout resource, used when t is not set
        public View t;                              // custom view
        public boolean u;                           // view spacing given (none is kept)

        public b_2(Context context) {
            this.context = context;
        }
    }
}
