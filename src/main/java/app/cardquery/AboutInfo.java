package app.cardquery;

import com.quasadex.socialtags.R;

import app.json.BaseBottomDialogFragment;

import util.ClassUtils;

import locator.ServiceLocator;

public class AboutInfo extends BaseBottomDialogFragment {
    @Override
    protected String getContent() {
        return ClassUtils.readRawResource(ServiceLocator.get().getContext(), R.raw.info);
    }
}
