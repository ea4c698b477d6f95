package unnamed

// Shared body of two suspending lambdas: mode 0 runs the completion action,
// mode 1 runs a block in the receiving scope unless that scope is closed.
class ResumableLambda private constructor(
  private val mode: Byte,
  private val subject: Any?,
) : suspend (Any?, Any?) -> Any? {

  constructor(action: CompletionAction) : this(0, action)

  constructor() : this(1, null)

  override suspend fun invoke(receiver: Any?, value: Any?): Any? =
    when (mode.toInt()) {
      0 -> {
        (subject as CompletionAction).perform()
        Unit
      }
      else -> {
        // Mode 1 requires a ClosableScope receiver; any other receiver throws ClassCastException.
        val scope = receiver as ClosableScope
        if (!scope.closed.get()) {
          CoroutineHelpers.runInContext(scope.context, ScopedBlock(scope, null, 1))
        } else {
          SharedCalls.illegalState("This scope has already been closed.")
          null
        }
      }
    }
}
