package helper;

import android.app.Activity;

import app.billing3.BaseBilling;
import app.helper.ShareUtils;
import app.settings.Promotion;
import dialog.MessageDialog;
import locator.ServiceLocator;
import util.ActivityUtil;

/**
 * Shows the campaign's promotion (title and details) on the screen in front; its positive answer
 * opens the promotion's link, and the campaign then remembers that its dialog was shown.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static void show() {
        final Activity activity = ActivityUtil.getInstance().getCurrentActivity();
        final Promotion promotion = ServiceLocator.get(BaseBilling.class).getService().getCampaign().selectPromotion();
        if (activity == null || promotion == null) {
            return;
        }
        MessageDialog.create(promotion.title + "\n\n" + promotion.details)
                .setCallback(new MessageDialog.Callback() {
                    @Override
                    public void onPositive(String action, Object data) {
                        ShareUtils.openUrl(promotion.link);
                        ServiceLocator.get(BaseBilling.class).getService().getCampaign().saveDialogVersion();
                    }

                    @Override
                    public void onNegative(String action, Object data) {
                        ServiceLocator.get(BaseBilling.class).getService().getCampaign().saveDialogVersion();
                    }
                }).show(activity);
    }
}
