/*
 * A flat row over a list of hashtags, holding its own name and its checked and selectable flags.
 * It is never expandable, always visible and always of type 0, and setExpanded does nothing.
 */
package app.model2;

import java.util.List;

public class TagRow implements SelectableItem {

    private String name;
    private boolean selectable;
    private boolean checked;
    private List<Hashtag> hashtags;

    public TagRow(List<Hashtag> hashtags) {
        this.hashtags = hashtags;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public String getCountText() {
        // A null list shows as "0"; otherwise the size is shown as text, such as "3" for three
        // tags.
        return String.valueOf(hashtags == null ? 0 : hashtags.size());
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void setExpanded(boolean expanded) {
    }

    @Override
    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public List<Hashtag> getHashtags() {
        return hashtags;
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        // A null name prints as "unknown", while getTitle and getName still return null.
        return name == null ? "unknown" : name;
    }
}
