/*
 * Checked exception wrapping a failure from a coroutine dispatcher. Its message names the
 * dispatcher and the context, and getCause returns the stored field.
 */
package unnamed;

public final class CoroutineDispatchException extends Exception {
    public final Throwable cause;

    public CoroutineDispatchException(Throwable cause, kotlinx.coroutines.k dispatcher, kotlin.coroutines.g context) {
        super("Coroutine dispatcher " + dispatcher + " threw an exception, context = " + context, cause);
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
