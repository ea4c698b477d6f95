/*
 * Packs four composable slot bodies into one Function3: kind picks the body, and value holds the
 * one captured object that body needs. Each branch casts the second argument to the composer and
 * the third to an int of flags. It then either runs its content or calls composer.A() when
 * composer.D(...) returns false. Kind 0 draws a MenuItemEntry label in the color read from the
 * first argument, kind 1 invokes a captured Function2, kind 2 passes a captured String to h0.b,
 * and any other kind draws a captured Drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class ComposeSlotLambda implements kotlin.jvm.functions.Function3 {

    /**
     * The captured object's runtime type must match kind: MenuItemEntry for 0, Function2 for 1,
     * String for 2 and Drawable otherwise, or the cast inside invoke throws ClassCastException.
     */
    public final Object value;
    public final byte kind;

    public ComposeSlotLambda(Object target, byte kind) {
        this.kind = kind;
        this.value = target;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3) {
        switch (this.kind) {
            case 0: {
                long color = ((androidx.compose.ui.graphics.e) arg1).j();
                androidx.compose.runtime.g composer = (androidx.compose.runtime.g) arg2;
                int flags = ((Number) arg3).intValue();
                // Bits 1 and 2 of flags are filled in from composer.i(color) only when both are
                // clear: 4 if it returns true, 2 if it returns false; for example, incoming flags
                // 0 become 4 or 2.
                if ((flags & 6) == 0) {
                    flags |= composer.i(color) ? 4 : 2;
                }
                // The first argument to D is false only when flags & 19 equals 18; flags 18 gives
                // false, while flags 4 gives 4 & 19 = 4, which is not 18, so true.
                if (composer.D((flags & 19) != 18, flags & 1)) {
                    if (androidx.compose.runtime.h.c()) {
                        androidx.compose.runtime.h.h(-1930700965, flags, -1, "androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdown.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DefaultTextContextMenuDropdownProvider.android.kt:150)");
                    }
                    // Shifting left by 3 and masking with 112 moves flag bits 1 to 3 into bits 4
                    // to 6; flags 4 becomes 32 here.
                    ContextMenuDropdownContent.itemLabel(((MenuItemEntry) this.value).label, color, composer, (flags << 3) & 112);
                    if (androidx.compose.runtime.h.c()) {
                        androidx.compose.runtime.h.g();
                    }
                } else {
                    composer.A();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                DecorationBoxScope rowScope = (DecorationBoxScope) arg1;
                androidx.compose.runtime.g composer = (androidx.compose.runtime.g) arg2;
                int flags = ((Number) arg3).intValue();
                // This branch and the later ones never fill in argument bits, so they test flags &
                // 17 against 16 instead; flags 16 gives false and flags 17 gives true.
                if (composer.D((flags & 17) != 16, flags & 1)) {
                    if (androidx.compose.runtime.h.c()) {
                        androidx.compose.runtime.h.h(-1459717586, flags, -1, "androidx.compose.material3.OutlinedTextFieldDefaults.DecorationBox.<anonymous>.<anonymous> (TextFieldDefaults.kt:1182)");
                    }
                    kotlin.jvm.functions.Function2 textField = (kotlin.jvm.functions.Function2) this.value;
                    textField.invoke(composer, 0);
                    if (androidx.compose.runtime.h.c()) {
                        androidx.compose.runtime.h.g();
                    }
                } else {
                    composer.A();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                androidx.compose.foundation.layout.d0 snackbarData = (androidx.compose.foundation.layout.d0) arg1;
                androidx.compose.runtime.g composer = (androidx.compose.runtime.g) arg2;
                int flags = ((Number) arg3).intValue();
                if (composer.D((flags & 17) != 16, flags & 1)) {
                    if (androidx.compose.runtime.h.c()) {
                        androidx.compose.runtime.h.h(521110564, flags, -1, "androidx.compose.material3.Snackbar.<anonymous>.<anonymous> (Snackbar.kt:214)");
                    }
                    String actionLabel = (String) this.value;
                    androidx.compose.material3.h0.b(actionLabel, null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    if (androidx.compose.runtime.h.c()) {
                        androidx.compose.runtime.h.g();
                    }
                } else {
                    composer.A();
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                ((androidx.compose.ui.graphics.e) arg1).j();
                androidx.compose.runtime.g composer = (androidx.compose.runtime.g) arg2;
                int flags = ((Number) arg3).intValue();
                if (composer.D((flags & 17) != 16, flags & 1)) {
                    if (androidx.compose.runtime.h.c()) {
                        androidx.compose.runtime.h.h(-1123224187, flags, -1, "androidx.compose.foundation.text.contextmenu.internal.TextContextMenuHelperApi28.textClassificationItem.<anonymous>.<anonymous> (DefaultTextContextMenuDropdownProvider.android.kt:247)");
                    }
                    Drawable value = (Drawable) this.value;
                    // The draw call always gets the fixed flags 48, whatever flags this lambda
                    // received.
                    TextClassificationIcons.drawableIcon.draw(value, composer, 48);
                    if (androidx.compose.runtime.h.c()) {
                        androidx.compose.runtime.h.g();
                    }
                } else {
                    composer.A();
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
