/*
 * Compose measure policy that sizes the layout from two values derived from the incoming
 * constraints. It hands placement to a PlacementBlock that holds the measurables and this policy.
 */
package unnamed;

import java.util.List;

public final class LayoutMeasurePolicy implements androidx.compose.ui.layout.s {
    public final kotlin.jvm.functions.Function0 measureBlock;

    public LayoutMeasurePolicy(kotlin.jvm.functions.Function0 measureBlock) {
        this.measureBlock = measureBlock;
    }

    @Override
    public final androidx.compose.ui.layout.t measure_3p2s80s(androidx.compose.ui.layout.v measure, List list, long j) {
        return androidx.compose.ui.layout.v.n0(measure, androidx.compose.ui.unit.a.i(j), androidx.compose.ui.unit.a.h(j), null, new PlacementBlock(list, this, (byte) 15), 4, null);
    }
}
