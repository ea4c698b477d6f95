/*
 * Wraps a packed colour and an int blend mode as a Compose colour filter. The platform ColorFilter
 * is built once in the constructor and handed to the superclass. The two raw values are kept so
 * that equality, hashing and the text form work on them rather than on the platform object.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;

public final class BlendModeColorFilter extends androidx.compose.ui.graphics.f {
    public final int blendMode;
    public final long color;

    public BlendModeColorFilter(long color, int blendMode) {
        // createFilter runs before the fields are set because the superclass needs the finished
        // filter; it reads only its arguments.
        super(createFilter(color, blendMode));
        this.color = color;
        this.blendMode = blendMode;
    }

    // Uses the platform blend mode filter on API 29+, otherwise a Porter-Duff filter.
    private static ColorFilter createFilter(long color, int blendMode) {
        ColorFilter filter;
        if (Build.VERSION.SDK_INT >= 29) {
            RenderNodeHelper.noop();
            // Both branches convert the colour with androidx.compose.ui.graphics.g.h; only the
            // blend mode mapping differs, DeferredValueFactory.toBlendMode here and
            // toPorterDuffMode below.
            filter = RenderNodeHelper.createBlendModeFilter(androidx.compose.ui.graphics.g.h(color), DeferredValueFactory.toBlendMode(blendMode));
        } else {
            filter = (ColorFilter)(new PorterDuffColorFilter(androidx.compose.ui.graphics.g.h(color), DeferredValueFactory.toPorterDuffMode(blendMode)));
        }

        return filter;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            boolean result;
            if (other instanceof BlendModeColorFilter) {
                BlendModeColorFilter that = (BlendModeColorFilter)other;
                androidx.compose.ui.graphics.e.a companion = androidx.compose.ui.graphics.e.b;
                if (kotlin.e0.b(this.color, that.color) && this.blendMode == that.blendMode) {
                    result = true;
                    return result;
                }
            }

            result = false;
            return result;
        }
    }

    @Override
    public int hashCode() {
        androidx.compose.ui.graphics.e.a companion = androidx.compose.ui.graphics.e.b;
        // Uses the same two fields as equals, so equal filters hash alike; for example colour 0
        // with blend mode 3 gives 0 * 31 + 3 = 3.
        return Long.hashCode(this.color) * 31 + Integer.hashCode(this.blendMode);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("BlendModeColorFilter(color=");
        ColorFormat.appendColor(this.color, builder, ", blendMode=");
        return builder.append((Object) BlendMode_androidKt.describe(this.blendMode)).append(')').toString();
    }
}
