/*
 * Mutable holder for a stream state and its settings, both public and null until set.
 */
package unnamed;

public final class StreamHolder {

    public StreamState state;

    public StreamSettings settings;
}
