/*
 * Reports elapsed nanoseconds by asking the clock for time elapsed since, using the fromStart flag
 * fixed at construction.
 */
package unnamed;

public final class ElapsedTimeSource implements TimeSource {
    public final ClockSource clock;
    public final boolean fromStart;

    public ElapsedTimeSource(ClockSource clock, boolean fromStart) {
        this.clock = clock;
        this.fromStart = fromStart;
    }

    @Override
    public final long elapsedNanos() {
        return this.clock.elapsedSince(this.fromStart);
    }
}
