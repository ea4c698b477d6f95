/*
 * Two callbacks for a CaptureSession. apply ignores its Void input and returns the future from
 * owner.opener.open(). transform ignores its input, moves the session to SessionState.STREAMING
 * and yields null.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public final class StreamingStarter implements AsyncTransform, Transform {

    public StreamingStarter(CaptureSession owner) {
        this.owner = owner;
    }

    @Override
    public ListenableFuture apply(Object input) {
        Void nothing = (Void) input;
        return this.owner.opener.open();
    }

    @Override
    public Object transform(Object input) {
        Void nothing = (Void) input;
        SessionState state = SessionState.STREAMING;
        this.owner.setState(state);
        return null;
    }

    public final CaptureSession owner;
}
