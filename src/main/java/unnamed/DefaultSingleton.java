/*
 * Exposes one shared TextSearchUtils subclass instance through INSTANCE.
 */
package unnamed;

public final class DefaultSingleton extends TextSearchUtils {
    public static final DefaultSingleton INSTANCE = new DefaultSingleton();
}
