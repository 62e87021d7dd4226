// Stand-in for the shrunk alert dialog of the app's support library: hands on to the framework AlertDialog.
package a.b.f.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertController;
import android.util.TypedValue;
import android.view.LayoutInflater;

public class g extends AlertDialog {

    protected g(Context context, int themeResId) {
        super(context, themeResId);
    }

    // the dialog theme: a given theme id, else the context theme's alertDialogTheme
    public static int d(Context context, int themeResId) {
        if ((themeResId >>> 24) >= 1) {
            return themeResId;
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }

    // the builder: a_4 holds its parameters, a() creates the dialog, b() creates and shows it
    public static class a_2 {
        public final AlertController.b_2 a_4;
        private final int theme;

        public a_2(Context context, int themeResId) {
            a_4 = new AlertController.b_2(context);
            theme = themeResId;
        }

        public g a() {
            AlertController.b_2 p = a_4;
            g dialog = new g(p.context, d(p.context, theme));
            if (p.g != null) {
                dialog.setCustomTitle(p.g);
            }
            if (p.h != null) {
                dialog.setMessage(p.h);
            }
            if (p.i != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.i, p.j);
            }
            if (p.k != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.k, p.l);
            }
            if (p.t == null && p.s != 0) {
                p.t = LayoutInflater.from(p.context).inflate(p.s, null);
            }
            if (p.t != null) {
                dialog.setView(p.t);
            }
            dialog.setCancelable(p.m);
            return dialog;
        }

        public g b() {
            g dialog = a();
            dialog.show();
            return dialog;
        }
    }
}
