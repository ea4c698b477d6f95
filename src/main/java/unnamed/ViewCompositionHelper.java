/*
 * On first use in the process, starts one global observer setup. It then finds or creates the root
 * view, links it to the parent context, and finds or creates the composition stored on that root
 * before setting the content. Repeated calls on the same container reuse the root and its
 * composition instead of rebuilding them.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets compose content into the given parent view, reusing the root view and the composition
 * already attached to it when there is one.
 */
public abstract class ViewCompositionHelper {
    public static final ViewGroup.LayoutParams DefaultLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public static final ViewComposition setContentIntoView(ComposeContainerView view, ComposeViewContext parentComposition, androidx.compose.runtime.internal.a content) {
        // compareAndSet lets only the first caller in the process run this block, even under
        // concurrent calls. The block creates a requests object, starts a SuspendBlock over it on
        // the main UI dispatcher, and adds an observer wrapping it to ObserverRegistry under its
        // lock. Only then is advance called.
        if (ObserverRegistration.started.compareAndSet(false, true)) {
            kotlinx.coroutines.channels.e requests = kotlinx.coroutines.channels.g.a(1, null, null, 6, null);
            kotlinx.coroutines.c.c(kotlinx.coroutines.q.a((kotlin.coroutines.g) AndroidUiDispatcher.Main.getValue()), null, null,
                    new SuspendBlock(requests, null, (byte) 12), 3, null);
            CancelHandler observer = new CancelHandler(requests, (byte) 10);
            synchronized (ObserverRegistry.lock) {
                ObserverRegistry.observers = kotlin.collections.j.Q(ObserverRegistry.observers, observer);
            }
            ObserverRegistry.advance();
        }

        ComposeRootView view2 = null;
        // Only the first child is checked. If it is not a ComposeRootView, a new root is added
        // after the existing children, which stay in place.
        if (view.getChildCount() > 0) {
            View provided = view.getChildAt(0);
            ComposeRootView existing = provided instanceof ComposeRootView ? (ComposeRootView) provided : null;
            if (existing != null) {
                existing.setComposeViewContext(parentComposition);
                view2 = existing;
            }
        } else {
            view.removeAllViews();
        }

        if (view2 == null) {
            view2 = new ComposeRootView(view.getContext(), parentComposition);
            view.addView(view2.getView(), ViewCompositionHelper.DefaultLayoutParams);
        }

        view2.setComposeViewContext(parentComposition);
        // When the container already has a context, the parent is incremented and the root records
        // that this increment happened during setup.
        if (view.getComposeViewContext$ui() != null) {
            parentComposition.increment();
            view2.setComposeViewContextIncrementedDuringInit$ui(true);
        }

        TagKey key = TagKeys.key;
        // The composition is cached as a tag on the root view
        Object startTime = view2.getTag(2131230958);
        // A tag holding anything other than a ViewComposition counts as absent and is overwritten
        // with a new composition.
        ViewComposition activityResultRegistry = startTime instanceof ViewComposition ? (ViewComposition) startTime : null;
        if (activityResultRegistry == null) {
            RootNode viewTreeObserver = view2.getRoot();
            NodeApplier applier = new NodeApplier(viewTreeObserver);
            androidx.compose.runtime.i compositionContext = parentComposition.compositionContext;
            // The new composition applies its changes to the root view's node tree through
            // NodeApplier, under the parent's composition context.
            HostComposition composition = new HostComposition(compositionContext, applier);
            activityResultRegistry = new ViewComposition(view2, composition);

            view2.setTag(2131230958, activityResultRegistry);
        }

        // Content is set on every call, whether the composition was reused or just created.
        activityResultRegistry.setContent(content);

        androidx.compose.runtime.i scheduler = parentComposition.compositionContext;
        // A new FrameEndCallbackRef, built from the parent's composition context, is installed on
        // every call.
        view2.setFrameEndScheduler$ui(new FrameEndCallbackRef(scheduler));

        return activityResultRegistry;
    }
}
