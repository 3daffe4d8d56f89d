/*
 * Cycles through a list of InsetDrawableBuilder items, tracking the current and previous
 * selection; next advances with wrap-around, and jumpTo reaches a position through that same path.
 */
package app.drawable;

import java.util.ArrayList;
import java.util.Arrays;

public class DrawableCycler {

    protected final ArrayList<InsetDrawableBuilder> items;
    protected InsetDrawableBuilder previous;
    protected InsetDrawableBuilder current;
    protected int index;

    public DrawableCycler() {
        // Starts one before the first slot, so the first next() selects item 0 and leaves previous
        // null.
        index = -1;
        items = new ArrayList<>();
    }

    public InsetDrawableBuilder getCurrent() {
        return current;
    }

    public InsetDrawableBuilder getPrevious() {
        return previous;
    }

    public void setItems(InsetDrawableBuilder... drawables) {
        items.clear();
        items.addAll(Arrays.asList(drawables));
    }

    public DrawableCycler next() {

        int size = items.size();
        if (size == 0)
            return this;

        previous = current;

        ++index;
        if (index >= size)
            index = 0;
        current = items.get(index);

        return this;
    }

    public DrawableCycler jumpTo(int id) {
        // jumpTo(0) selects item 0 and jumpTo(size) wraps to item 0; a negative id reaches
        // items.get with a negative index and throws.
        index = id - 1;
        return next();
    }
}
