/*
 * Supplies the raw JSON text of the bundled info resource, read through the service locator's
 * application context.
 */
package app.cardquery;

import com.quasadex.socialtags.R;

import app.json.RawJsonSource;

import util.ClassUtils;

import locator.ServiceLocator;

public class AboutInfo extends RawJsonSource {
    @Override
    protected String getContent() {
        return ClassUtils.readRawResource(ServiceLocator.get().getContext(), R.raw.info);
    }
}
