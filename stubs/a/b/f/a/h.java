// Stand-in for the shrunk activity base class of the app's support library: the framework Activity does its work.
package a.b.f.a;

import android.app.Activity;

public class h extends Activity {
}
