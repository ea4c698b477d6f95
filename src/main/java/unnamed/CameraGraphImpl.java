/*
 * Owns one pipe component and hands out its graph state, its controller state and new camera
 * graphs. Each instance takes the next value of the shared CameraPipeIds counter as graphId, which
 * toString shows. The two state getters read their providers under lock and throw
 * IllegalStateException once closed is true. createCameraGraph builds a GraphComponent from the
 * root component and a GraphModule made from the config and listener, inside a trace section.
 */
package unnamed;

import android.os.Trace;

import dagger.internal.Preconditions;

public final class CameraGraphImpl implements PipeHandle {
    public boolean closed;
    public final PipeComponent component;
    public final int graphId;
    public final Object lock;

    public CameraGraphImpl(PipeComponent component) {
        this.component = component;
        Counter counter = CameraPipeIds.COUNTER;
        counter.getClass();
        // incrementAndGet on the shared updater gives each instance a distinct id, e.g. 1, 2 and 3
        // for three graphs when the counter starts at zero.
        this.graphId = Counter.UPDATER.incrementAndGet(counter);
        this.lock = new Object();
    }

    public final GraphState getGraphState() {
        GraphState graphState;
        synchronized (this.lock) {
            if (!(!this.closed)) {
                throw new IllegalStateException("Check failed.".toString());
            }
            graphState = (GraphState) this.component.graphStateProvider.get();
        }
        return graphState;
    }

    public final ControllerState getControllerState() {
        ControllerState controllerState;
        synchronized (this.lock) {
            if (!(!this.closed)) {
                throw new IllegalStateException("Check failed.".toString());
            }
            controllerState = (ControllerState) this.component.controllerStateProvider.get();
        }
        return controllerState;
    }

    public final CameraGraph createCameraGraph(GraphConfig config, GraphListener listener) {
        String section = "CXCP#CameraGraph-" + CameraIdFormat.format(config.cameraId);
        try {
            Trace.beginSection(section);
            PipeComponent root = this.component.root;
            GraphModule module = Preconditions.checkNotNull(new GraphModule(config, listener));
            Preconditions.checkBuilderRequirement(module, GraphModule.class);
            return (CameraGraph) new GraphComponent(root, module).graphProvider.get();
        } finally {
            Trace.endSection();
        }
    }

    @Override
    public final String toString() {
        return "CameraPipe-" + this.graphId;
    }
}
