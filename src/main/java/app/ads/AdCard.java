package app.ads;

import java.util.Collections;
import java.util.List;

import app.model2.Hashtag;
import app.model2.SelectableItem;

/**
 * The place of a native ad in a card list: item type 1, the ad row of CardsAdapter. It holds no
 * tags and takes no selection.
 */
public class AdCard implements SelectableItem {

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public List<Hashtag> getHashtags() {
        return Collections.emptyList();
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void setChecked(boolean value) {
    }

    @Override
    public String getCountText() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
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
    public void setSelectable(boolean selectable) {
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public void setName(String name) {
    }
}
