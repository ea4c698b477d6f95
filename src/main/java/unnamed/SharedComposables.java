/*
 * Holds one shared composable lambda built around ContentBodies.body.
 */
package unnamed;

public abstract class SharedComposables {
    public static final androidx.compose.runtime.internal.a contentLambda = androidx.compose.runtime.internal.b.c(-1131826196, false, ContentBodies.body);
}
