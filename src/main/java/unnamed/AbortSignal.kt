package unnamed

/**
 * Throws for the project's androidx copies. Each call stands after `?:`, so it never returns.
 */
object AbortSignal {
    fun illegalArgument(message: String): Nothing = throw IllegalArgumentException(message)

    fun illegalState(message: String): Nothing = throw IllegalStateException(message)
}
