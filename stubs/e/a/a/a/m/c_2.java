// Stand-in for the shrunk prompt options: hands them on to the real PromptOptions of
// material-tap-target-prompt 2.14.0 and shows the prompt.
package e.a.a.a.m;

import android.app.Activity;

import e.a.a.a.d_2;
import uk.co.samuelwall.materialtaptargetprompt.ActivityResourceFinder;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;

public class c_2<T extends c_2<T>> {

    public CharSequence e_3;  // primary text
    public CharSequence f;    // secondary text
    public boolean r;         // the back button dismisses
    public d_2.h s;           // state listener

    private final Activity activity;
    private int target;

    public c_2(Activity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public T a(int targetId) {
        target = targetId;
        return (T) this;
    }

    public d_2 b() {
        final d_2 shown = new d_2();
        PromptOptions<?> options = new PromptOptions<>(new ActivityResourceFinder(activity));
        options.load(0);
        options.setTarget(target);
        options.setPrimaryText(e_3);
        options.setSecondaryText(f);
        options.setBackButtonDismissEnabled(r);
        options.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
            @Override
            public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                if (s != null) {
                    s.a(shown, state);
                }
            }
        });
        options.show();
        return shown;
    }
}
