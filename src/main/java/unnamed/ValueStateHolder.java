/*
 * Lazily creates one DeferredAnimation per holder, keeps it in a Compose state object and reuses
 * it on later calls.
 */
package unnamed;

public final class ValueStateHolder {
    public final TransitionScope scope;
    public final androidx.compose.runtime.w state;
    public final ConverterFactory factory;

    public ValueStateHolder(TransitionScope scope, ConverterFactory factory, String scopeName) {
        this.scope = scope;
        this.factory = factory;
        this.state = androidx.compose.runtime.h0.b(null, null, 2, null);
    }

    public final DeferredAnimation getOrCreate(kotlin.jvm.functions.b onEach, kotlin.jvm.functions.b producer) {
        androidx.compose.runtime.w state = this.state;
        DeferredAnimation value = (DeferredAnimation)state.getValue();
        TransitionScope scope = this.scope;
        // On the first call only, producer is applied twice to the scope's current value, once for
        // the initial value and once for the target. The target is turned into a vector by
        // factory.toVector and reset, and the new context is registered in scope.children.
        if(value == null) {
            Object initial = producer.invoke(scope.currentValue());
            Object target = producer.invoke(scope.currentValue());
            ConverterFactory factory = this.factory;
            AnimationVector vector = (AnimationVector)factory.toVector.invoke(target);
            vector.reset();
            AutowiredContext context = new AutowiredContext(scope, initial, vector, factory);
            value = new DeferredAnimation(this, context, onEach, producer);
            state.setValue(value);
            scope.children.add(context);
        }
        // Every call, the first included, replaces producer and onEach and updates toward
        // scope.targetValue(), so the stored animation follows the latest lambdas.
        value.producer = producer;
        value.onEach = onEach;
        value.update(scope.targetValue());
        return value;
    }
}
