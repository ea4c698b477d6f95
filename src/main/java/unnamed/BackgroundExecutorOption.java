/*
 * Declares one shared config key, typed as Executor, under which a background executor is looked
 * up.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface BackgroundExecutorOption extends ReadableConfig {
    ConfigOption OPTION_BACKGROUND_EXECUTOR = new ConfigOption("camerax.core.thread.backgroundExecutor", Executor.class, null);
}
