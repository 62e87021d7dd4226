// Stand-in for the shrunk ConstraintSet: hands on to the real one of constraint-layout 1.1.3.
package a.b.b;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;

public class c_2 extends ConstraintSet {

    public void a(ConstraintLayout layout) {
        applyTo(layout);
    }

    public void b(ConstraintLayout layout) {
        clone(layout);
    }

    public void c(int startId, int startSide, int endId, int endSide, int margin) {
        connect(startId, startSide, endId, endSide, margin);
    }

    public void d(int viewId, int height) {
        constrainHeight(viewId, height);
    }

    public void e(int viewId, int width) {
        constrainWidth(viewId, width);
    }
}
