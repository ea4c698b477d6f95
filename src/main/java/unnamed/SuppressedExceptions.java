/*
 * Decides whether a throwable should be linked to a ReportException built from a report block.
 * attachSuppressedCause first reads the throwable's suppressed list and stops with false if it
 * already holds a ReportException. Otherwise it runs the block. A report with content becomes a
 * new ReportException; if the block throws, that failure is used instead. Either result is handed
 * to kotlin.e.a together with the throwable.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public abstract class SuppressedExceptions {

    public static final boolean attachSuppressedCause(Throwable throwable, kotlin.jvm.functions.a block) {
        try {
            List suppressed;
            throwable.getClass();
            Integer num = PlatformVersion.sdkInt;
            // Below SDK 19, getSuppressed is reached through a reflective handle, and a missing
            // handle or null result falls back to kotlin.collections.j.g(). A null sdkInt takes
            // the direct path.
            if (num != null && num.intValue() < 19) {
                Method it = ReflectiveMethods.getSuppressed;
                if (it == null) {
                    suppressed = kotlin.collections.j.g();
                } else {
                    Object invoke = it.invoke(throwable, new Object[0]); // Returns a Throwable array as Object
                    if (invoke != null) {
                        List compositeSuppressed = kotlin.collections.g.P((Throwable[]) invoke);
                        suppressed = compositeSuppressed == null ? kotlin.collections.j.g() : compositeSuppressed;
                    } else {
                        suppressed = kotlin.collections.j.g();
                    }
                }
            } else {
                Throwable[] suppressedThrowables = throwable.getSuppressed();
                suppressedThrowables.getClass();
                suppressed = kotlin.collections.g.P(suppressedThrowables);
            }
            Iterator suppressedIterator = suppressed.iterator(); while (suppressedIterator.hasNext()) {
                Throwable element = (Throwable) suppressedIterator.next();
                // Finding a ReportException ends the call with false before the block runs, so
                // this method never builds a second report for the same throwable.
                if (element instanceof ReportException) { return false; }
            }

            boolean attached = false;
            Throwable cause;
            try {
                boolean x;
                EntryReport currentResult = (EntryReport) block.invoke();
                if (currentResult != null) {
                    List entries = currentResult.entries;
                    // With valuesOnly set, the report counts only if some entry has a non-null
                    // value; otherwise any entry counts. Example: two entries whose values are
                    // both null give false in valuesOnly mode but true otherwise.
                    if (currentResult.valuesOnly) {
                        Iterator entryIterator = entries.iterator();

                        while (true) {
                            if (!entryIterator.hasNext()) {
                                x = false;
                                break;
                            }

                            ReportEntry entry = (ReportEntry) entryIterator.next();
                            if (entry.value != null) {
                                x = true;
                                break;
                            }
                        }
                    } else {
                        x = !entries.isEmpty();
                    }
                    attached = x;
                    cause = x ? new ReportException(Objects.requireNonNull(currentResult)) : null;
                } else {
                    cause = null;
                }
            } catch (Throwable failure) {
                // A failure inside the block is not rethrown: it becomes the cause passed on,
                // while the result stays false.
                cause = failure;
            }

            if (cause != null) {
                kotlin.e.a(throwable, cause);
            }

            // True only when a ReportException was built from the report; a failing block still
            // returns false.
            return attached;
        } catch (Throwable undeclared) {
            // Any throwable from the reflective call or later steps is rethrown unchanged through
            // sneakyThrow.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions from reflection without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
