// Stand-in for the shrunk tap-target prompt: wraps the real MaterialTapTargetPrompt of
// material-tap-target-prompt 2.14.0; g is its builder, h its state listener (4 finished, 8 tapped outside).
package e.a.a.a;

import android.app.Activity;

public class d_2 {

    public static class g extends e.a.a.a.m.c_2<g> {
        public g(Activity activity) {
            super(activity);
        }
    }

    public interface h {
        void a(d_2 prompt, int state);
    }
}
