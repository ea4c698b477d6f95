/*
 * Immutable value holding the recorded duration in nanoseconds, the bytes recorded and the audio
 * stats, exposed through the a, b and c accessors of androidx.camera.video.j.
 */
package unnamed;

public final class RecordingStatsValue extends androidx.camera.video.j {

    public final long recordedDurationNanos;

    public final long numBytesRecorded;

    public final AudioStatsImpl audioStats;

    public RecordingStatsValue(long durationNanos, long numBytes, AudioStatsImpl audioState) {
        this.recordedDurationNanos = durationNanos;
        this.numBytesRecorded = numBytes;
        this.audioStats = audioState;
    }

    @Override
    public final AudioStatsInfo a() {
        return this.audioStats;
    }

    @Override
    public final long b() {
        return this.numBytesRecorded;
    }

    @Override
    public final long c() {
        return this.recordedDurationNanos;
    }

    @Override
    public final String toString() {
        return "RecordingStats{recordedDurationNanos=" + this.recordedDurationNanos + ", numBytesRecorded=" + this.numBytesRecorded + ", audioStats=" + this.audioStats + "}";
    }

    @Override
    public final boolean equals(Object otherObj) {
        if (otherObj == this) {
            return true;
        }
        // Any androidx.camera.video.j is accepted and compared through its accessors, so another
        // implementation of that type with the same three values counts as equal.
        if (otherObj instanceof androidx.camera.video.j) {
            androidx.camera.video.j that = (androidx.camera.video.j) otherObj;
            if (this.recordedDurationNanos == that.c() && this.numBytesRecorded == that.b() && this.audioStats.equals(that.a())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long durationNanos = this.recordedDurationNanos;
        long numBytes = this.numBytesRecorded;
        // Each long is folded to an int by XOR-ing its high and low halves, then combined through
        // multiplications by 1000003 and XORs; for durationNanos 1 the first term is 1 ^ 1000003 =
        // 1000002.
        return ((((int) (durationNanos ^ (durationNanos >>> 32))) ^ 1000003) * 1000003 ^ ((int) (numBytes ^ (numBytes >>> 32)))) * 1000003 ^ this.audioStats.hashCode();
    }
}
