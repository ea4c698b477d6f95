/*
 * Callback contract in which implementers supply only start and cancel: release and onReset both
 * fall through to cancel, getDuration returns DurationDefaults.DEFAULT, and onDetach and isPaused
 * do nothing of their own.
 */
package unnamed;

public interface LifecycleCallback extends ReleasableNode {
    default void onDetach() {
    }

    @Override
    default void release() {
        this.cancel();
    }

    void cancel();

    default long getDuration() {
        int kind = DurationDefaults.KIND;
        return DurationDefaults.DEFAULT;
    }

    default boolean isPaused() {
        return false;
    }

    default void onReset() {
        this.cancel();
    }

    void start(PointerEvent pointerEvent, PointerEventPass pass, long size);
}
