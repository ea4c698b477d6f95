/*
 * Captures a recorder, a record event, a timestamp, an error code and an exception, so that a
 * later run passes them all to the recorder's L method.
 */
package unnamed;

public final class ErrorReporterTask implements Runnable {
    public final byte errorCode;
    public final RuntimeException error;
    public final RecordEvent event;
    public final androidx.camera.video.g recorder;
    public final long timestamp;

    public ErrorReporterTask(androidx.camera.video.g recorder, RecordEvent recordEvent, long j, int i, RuntimeException error) {
        this.recorder = recorder;
        this.event = recordEvent;
        this.timestamp = j;
        // The code is narrowed to a byte, so only values from -128 to 127 are kept unchanged.
        this.errorCode = (byte) i;
        this.error = error;
    }

    @Override
    public final void run() {
        this.recorder.L(this.event, this.timestamp, this.errorCode, this.error);
    }
}
