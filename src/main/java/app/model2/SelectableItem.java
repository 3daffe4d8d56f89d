/*
 * The contract for a row that can be checked, selected, expanded and named, and that exposes its
 * hashtags, title and count text. TagRow implements it, and Hashtag keeps a reference to one.
 */
package app.model2;

import java.util.List;

public interface SelectableItem {

    int getType();

    List<Hashtag> getHashtags();

    boolean isChecked();

    void setChecked(boolean value);

    String getCountText();

    String getTitle();

    boolean isExpandable();

    boolean isVisible();

    void setExpanded(boolean expanded);

    void setSelectable(boolean selectable);

    boolean isSelectable();

    boolean isGroup();

    void setName(String name);
}
