/*
 * Each handler passes the owner that arrives with the event, not the stored owner field, to the
 * delegate. Events other than start, stop and destroy have no handler here.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Forwards start, stop and destroy events of a lifecycle owner to a {@link LifecycleEventDelegate}.
 */
public final class LifecycleObserverAdapter implements LifecycleObserver {
    public final LifecycleOwner owner;
    public final LifecycleEventDelegate delegate;

    public LifecycleObserverAdapter(LifecycleOwner owner, LifecycleEventDelegate delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    /**
     * The lifecycle runtime picks these methods by their OnLifecycleEvent annotations, so the
     * method names do not affect which event reaches which delegate call.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner owner) {
        delegate.onOwnerStart(owner);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(LifecycleOwner owner) {
        delegate.onOwnerStop(owner);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        delegate.onOwnerDestroy(owner);
    }
}
