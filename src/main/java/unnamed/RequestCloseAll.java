/*
 * A control request that carries its own closeJob, made when the request is created, and prints as
 * its bare name.
 */
package unnamed;

public final class RequestCloseAll extends ControlRequest {
    public final kotlinx.coroutines.f closeJob = kotlinx.coroutines.g.b(null, 1, null);

    @Override
    public final String toString() {
        return "RequestCloseAll";
    }
}
