/*
 * A frame callback with two behaviours, chosen by which constructor ran. The Context form
 * schedules a DeferredInstallTask on the main looper after a jittered wait, and the Runnable form
 * runs its runnable on the frame.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;

public final class ProfileInstallFrameCallback implements Choreographer.FrameCallback {
    public ProfileInstallFrameCallback(ProfileInstallerInitializer initializer, Context context) {
        this.kind = 0;
        this.payload = context;
    }

    public ProfileInstallFrameCallback(Runnable runnable) {
        this.kind = 1;
        this.payload = runnable;
    }


    @Override
    public final void doFrame(long frameTimeNanos) {
        switch(this.kind) {
            case 0: {
                Handler handler;
                Context context = (Context)this.payload;
                if(Build.VERSION.SDK_INT >= 28) {
                    // On API 28 and above the handler comes from AsyncHandlers.create; both
                    // branches post to the main looper.
                    handler = AsyncHandlers.create(Looper.getMainLooper());
                }
                else {
                    handler = new Handler(Looper.getMainLooper());
                }
                int jitter = new Random().nextInt(1000);
                // The delay is 5000 ms plus a random 0 to 999 ms; for example, nextInt returning
                // 250 gives 5250 ms.
                handler.postDelayed(new DeferredInstallTask(context, (byte) 0), ((long)(jitter + 5000)));
                return;
            }
            default: {
                ((Runnable)this.payload).run();
            }
        }
    }

    public final byte kind;
    public final Object payload;
}
