/*
 * Job that attaches to a parent through T(parent), then walks the chain of parent links and
 * records in completed whether any ancestor's K() returns true; its own K() reports that value.
 * complete() and a(cause) both hand a completion value to W: Unit on success, or an
 * ExceptionalCompletion wrapping the cause.
 */
package unnamed;

import sun.misc.Unsafe;

public class ParentAwareJob extends kotlinx.coroutines.k0 implements kotlinx.coroutines.h {

    public final boolean completed;

    public ParentAwareJob(kotlinx.coroutines.h0 parent) {
        super(true);
        boolean lastChild = false;
        T(parent);
        Unsafe unsafe = UnsafeHolder.unsafe;
        long linkOffset = kotlinx.coroutines.k0.o_2;
        // Follows the parent links and records whether any ancestor reports K().
        ParentLink finalState = (ParentLink) unsafe.getObjectVolatile(this, linkOffset);
        JobLinkNode back;
        // A link that is not a ChildLinkNode, null included, ends the search at once and leaves
        // completed false.
        if (finalState instanceof ChildLinkNode) {
            back = (ChildLinkNode) finalState;
        } else {
            back = null;
        }
        if (back != null) {
            kotlinx.coroutines.k0 job = back.getOwnerJob();
            if (job != null) {
                // The walk stops at the first ancestor whose K() is true, or when a job's link is
                // not a ChildLinkNode or has no owner job. For example, a parent whose K() is
                // false with a grandparent whose K() is true gives true.
                do {
                    if (job.K()) {
                        lastChild = true;
                        break;
                    }
                    ParentLink finalState2 = (ParentLink) UnsafeHolder.unsafe.getObjectVolatile(job, linkOffset);
                    JobLinkNode object;
                    if (finalState2 instanceof ChildLinkNode) {
                        object = (ChildLinkNode) finalState2;
                    } else {
                        object = null;
                    }
                    if (object == null) {
                        break;
                    }
                    job = object.getOwnerJob();
                } while (job != null);
            }
        }
        this.completed = lastChild;
    }

    @Override
    public final boolean L() {
        return true;
    }

    @Override
    public final boolean K() {
        return this.completed;
    }

    @Override
    public final boolean a(Throwable cause) {
        return W(new ExceptionalCompletion(cause, false));
    }

    @Override
    public final boolean complete() {
        return W(kotlin.Unit.INSTANCE);
    }
}
