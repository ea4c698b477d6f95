/*
 * Handles a SessionError by rebuilding output and passing it to G, with kind choosing the use-case
 * type: kind 0 takes an androidx.camera.core.d and its analyzer, any other kind a SizedUseCase and
 * a Size.
 */
package unnamed;

import android.util.Size;

public final class SessionConfigurer implements SessionErrorListener {
    public final byte kind;
    public final androidx.camera.core.k useCase;
    public final Object argument;

    public SessionConfigurer(androidx.camera.core.k useCase, Object argument, byte kind) {
        this.kind = kind;
        this.useCase = useCase;
        this.argument = argument;
    }

    @Override
    public final void accept(SessionError error) {
        byte kind = this.kind;
        androidx.camera.core.k useCase = this.useCase;
        Object argument = this.argument;
        switch (kind) {
            case 0:
                androidx.camera.core.d analysis = (androidx.camera.core.d) useCase;
                androidx.camera.core.f analyzer = (androidx.camera.core.f) argument;
                // When analysis.e() is null nothing happens. Otherwise, after the main-thread
                // assertion, fields y and x are closed and cleared, then analyzer.d() and g() run,
                // a new w is built by I(config, streamSpec), its b() goes to G in a singleton
                // list, and s() runs last.
                if (analysis.e() != null) {
                    SerializerLookup.assertMainThread();
                    ClosableListener listener = analysis.y;
                    if (listener != null) {
                        listener.close();
                        analysis.y = null;
                    }
                    DeferredSurface surface = analysis.x;
                    if (surface != null) {
                        surface.close();
                        analysis.x = null;
                    }
                    analyzer.d();
                    analysis.g();
                    AnalysisConfig config = (AnalysisConfig) analysis.h;
                    AttachedStreamSpec streamSpec = analysis.i_2;
                    streamSpec.getClass();
                    analysis.G(TextSearchUtils.singletonList((analysis.w = analysis.I(config, streamSpec)).b()));
                    analysis.s();
                    return;
                }
                return;
            default:
                SizedUseCase sizedUseCase = (SizedUseCase) useCase;
                Size size = (Size) argument;
                // Only this branch null-checks error; kind 0 never reads it.
                error.getClass();
                sizedUseCase.G(kotlin.collections.j.d(sizedUseCase.buildPipeline(size).b()));
                sizedUseCase.s();
                return;
        }
    }
}
