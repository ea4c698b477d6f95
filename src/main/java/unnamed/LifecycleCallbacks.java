/*
 * Activity lifecycle callback that, each time an activity is created, passes it to
 * androidx.lifecycle.d0.b.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class LifecycleCallbacks extends ActivityCallbacksBase {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        int i = androidx.lifecycle.f0.o;
        androidx.lifecycle.d0.b(activity);
    }
}
