package events;

/**
 * The tag selection changed; in edit mode it holds the tags of the card being edited.
 */
public class SelectionEvent {

    private final boolean editMode;

    public SelectionEvent(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }
}
