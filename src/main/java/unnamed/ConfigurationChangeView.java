/*
 * A View whose only added behaviour is to run its ChangeCallback once per configuration change,
 * after a null check on the new Configuration.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public final class ConfigurationChangeView extends View {
    public ConfigurationChangeView(ChangeCallback callback, Context context) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        newConfig.getClass();
        this.callback.run();
    }

    public final ChangeCallback callback;
}
