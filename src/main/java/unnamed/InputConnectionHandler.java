/*
 * Callbacks for an input connection: creation with editing state and callbacks, updates with
 * state, offset map, layout, transform and two bounds rectangles, selection changes, layout bounds
 * and lifecycle events.
 */
package unnamed;

public interface InputConnectionHandler {

    void onCreate(EditingValue textFieldState, androidx.compose.ui.text.input.b textFieldSelectionState, EditCommandCallback editProcessor,
                  ImeActionCallback imeOptions);

    void onUpdate(EditingValue newState, OffsetMap oldValue, LayoutResultSnapshot textFieldValue, RootTransform textFieldSelectionState, BoundsRect editProcessor,
                  BoundsRect serializedSelection);

    void onSelectionChange(EditingValue newSelectionStart, EditingValue newSelectionEnd);

    void onStart();

    void onStop();

    void onDispose();

    void onHide();

    void onLayout(BoundsRect textLayout);
}
