/*
 * Declares a timeout getter and a timer factory taking an owner. DEFAULT_TIMEOUT is a TimeoutSpec
 * of 6000L, and INITIALIZED runs initialize at interface load.
 */
package unnamed;

public interface ClockConfig {
    public static final TimeoutSpec DEFAULT_TIMEOUT = new TimeoutSpec(6000L, (byte) 0);
    public static final boolean INITIALIZED = initialize();

    // Runs the interface's static initialization side effects.
    static boolean initialize() {
        new TimeoutSpec(6000L, (byte) 1);
        return true;
    }

    long getTimeoutMillis();

    TimerHandle newTimer(TimerOwner owner);
}
