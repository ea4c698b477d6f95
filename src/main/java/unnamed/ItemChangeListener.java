/*
 * A list change callback whose insert, change and remove handlers all do nothing, so every
 * notification is ignored.
 */
package unnamed;

public final class ItemChangeListener extends ListChangeCallback {
    @Override
    public final void onItemInserted(int index, ListItem newItem) {
    }

    @Override
    public final void onItemChanged(int index, CameraOutputHelper newItem) {
    }

    @Override
    public final void onItemRemoved(int index) {
    }
}
