/*
 * Min and max range plus query tags, as implemented by GeneratorHistoryStore.
 */
package app.model2;

import java.util.List;

public interface GeneratorSettings {

    int getMinRange();

    int getMaxRange();

    List<String> getQueryTags();

    void setRange(int min, int max);

    void reset();
}
