/*
 * Runs one of five consumer actions chosen by variant, using two captured objects and the accepted
 * value. Variant 0 releases a Surface and its SurfaceTexture. Variants 1 and 2 close a surface
 * output and release its Surface through the router's renderer, one for each of two router types.
 * Variant 3 acts on the first recording error only, and any other variant asks the media scanner
 * to index the file behind an accepted Uri.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.Surface;

import androidx.core.util.Consumer;

public final class SwitchingConsumer implements Consumer {
    public final byte variant;
    public final Object first;
    public final Object second;

    public SwitchingConsumer(Object first, Object second, byte variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object obj) {
        byte kind = this.variant;
        Object secondArg = this.second;
        Object firstArg = this.first;
        switch (kind) {
            case 0:
                ((Surface) firstArg).release();
                ((SurfaceTexture) secondArg).release();
                return;
            // Variants 0 to 2 ignore the accepted value.
            case 1:
                SurfaceRouter router = (SurfaceRouter) firstArg;
                SurfaceOutputImpl output = (SurfaceOutputImpl) ((SurfaceOutput) secondArg);
                output.close();
                // Removing the entry before releasing means a repeated call for the same output
                // finds no Surface and releases nothing.
                Surface surface = (Surface) router.outputSurfaces.remove(output);
                if (surface != null) {
                    SurfaceRenderer renderer = router.renderer;
                    StateChecks.checkFlag(renderer.initialized, true);
                    StateChecks.checkThread(renderer.thread);
                    renderer.releaseSurface(surface, true);
                }
                return;
            case 2:
                DualSurfaceRouter dualRouter = (DualSurfaceRouter) firstArg;
                SurfaceOutputImpl output2 = (SurfaceOutputImpl) ((SurfaceOutput) secondArg);
                output2.close();
                Surface surface2 = (Surface) dualRouter.outputSurfaces.remove(output2);
                if (surface2 != null) {
                    SurfaceRenderer renderer2 = dualRouter.renderer;
                    StateChecks.checkFlag(renderer2.initialized, true);
                    StateChecks.checkThread(renderer2.thread);
                    renderer2.releaseSurface(surface2, true);
                }
                return;
            case 3:
                androidx.camera.video.g recorder = (androidx.camera.video.g) firstArg;
                Completer completer = (Completer) secondArg;
                Throwable th = (Throwable) obj;
                // Only the first error is acted on: Z is checked for null and then set to th. D
                // gets 5 for a RecordingException and 6 otherwise, then N(true) runs and completer
                // is set to null.
                if (recorder.Z == null) {
                    recorder.D(th instanceof RecordingException ? 5 : 6);
                    recorder.Z = th;
                    recorder.N(true);
                    completer.set(null);
                }
                return;
            default:
                androidx.camera.video.a outputOptions = (androidx.camera.video.a) firstArg;
                Context context = (Context) secondArg;
                Uri uri = (Uri) obj;
                // Uri.EMPTY is skipped silently; other URIs are turned into a file path using
                // outputOptions.o.c, then scanned, or logged when no path is found.
                if (!uri.equals(Uri.EMPTY)) {
                    String path = MediaUtils.filePathFromUri(outputOptions.o.c, uri);
                    if (path != null) {
                        // scanFile gets a one-element path array and a null MIME type array, and
                        // ScanCompletedLogger receives the completion.
                        MediaScannerConnection.scanFile(context, new String[]{path}, null, new ScanCompletedLogger());
                    } else {
                        AppLog.log("Recorder", "Skipping media scanner scan. Unable to retrieve file path from URI: " + uri);
                    }
                }
                return;
        }
    }
}
