/*
 * Gathers feedback material and launches external apps. sendEmailFeedback builds its subject and
 * body in a BackgroundTask and hands them to shareByEmail. The body comes from buildDeviceInfo,
 * which embeds buildPrivacyInfo's purchase and device flags. Every intent started here sets
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when startActivity is called on a context that is
 * not an Activity.
 */
package app.helper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import util.ClassUtils;
import util.StringUtils;

import app.billing.AbstractPurchaseSource;
import app.billing3.TaskRunner;
import account.AccountManager;
import app.billing3.BaseBilling;
import locator.ServiceLocator;
import device.DeviceInfo;
import com.quasadex.socialtags.R;
import app.task.BackgroundTask;

public final class ShareUtils {

    public static void sendTopicFeedback() {
        new BackgroundTask<String>() {

            @Override
            protected String doWork() throws Throwable {
                // doWork fetches the topic id, and onResult passes it to copyToClipboard.
                return AccountManager.getInstance().getTopicStore().getTopicId();
            }

            @Override
            public void onResult(String topicId) {
                StringUtils.copyToClipboard(topicId);
            }
        }.execute();
    }

    public static String buildDeviceInfo() {
        // The body lists fingerprint, model, CPU ABI, topic id, the privacy line, and version name
        // and code. It then adds the subject heading, a divider and two blank lines, leaving room
        // for the user's message below.
        final String body = StringUtils.getString(R.string.feedbackHeader)
                + "FINGERPRINT: " + Build.FINGERPRINT + "\nMODEL: " + Build.MODEL + "\nCPU_ABI: "
                + DeviceInfo.getCpuAbi()
                + "\n" + "topicId: " + AccountManager.getInstance().getTopicStore().getTopicId() + "\n" + buildPrivacyInfo() + "\n"
                + "version: " + ServiceLocator.get().getConfig().getVersionName() + " code: " + ServiceLocator.get().getConfig().getVersionCode() + "\n"
                + StringUtils.getString(R.string.feedbackSubject)
                + ":\n----------------------------------------------------\n"
                + "\n"
                + "\n";
        return body;
    }

    /**
     * Returns a slash-separated summary such as BO:<status>/FP:1/EM:0/RO:0/PA:0. FP is ownership
     * of purchase id 9, and EM, RO and PA are the emulator, rooted and patched checks, each as 1
     * or 0.
     */
    public static String buildPrivacyInfo() {
        TaskRunner<? extends AbstractPurchaseSource> runner = ServiceLocator.get(BaseBilling.class).getBilling();
        DeviceInfo settings = DeviceInfo.getInstance();
        String gInfo = runner.getStatus();
        int ferPurchase = (runner.isPurchased(9) ? 1 : 0);
        int enabledMA = (settings.isEmulator() ? 1 : 0);
        int enabledRO = (settings.isRooted() ? 1 : 0);
        int enabledPA = (settings.isPatched() ? 1 : 0);
        String deviceInfo = "BO:" + gInfo + "/" + "FP:" + ferPurchase + "/" + "EM:" + enabledMA + "/" + "RO:" + enabledRO + "/" + "PA:" + enabledPA;
        // The patch data is encoded and prefixed to the summary only on a patched device; null
        // patch data or an empty encoding leaves the summary unchanged.
        if (enabledPA != 0) {
            DeviceInfo.PatchData adData = settings.getPatchData();
            if (adData != null) {
                String adText = adData.toString();
                String adString = ClassUtils.getInstance().getCrypto().getEncoder().encode(adText);
                if (!TextUtils.isEmpty(adString)) {
                    deviceInfo = adString + deviceInfo;
                }
            }
        }
        return deviceInfo;
    }

    public static void openStoreListing(String packageId) {
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The market scheme is tried first. If starting it throws, for example when no app
            // handles that scheme, the same intent is retried with the https store page; a failure
            // in the retry is not caught.
            final String url = "market://details?id=" + packageId;
            i.setData(Uri.parse(url));
            ServiceLocator.get().getContext().startActivity(i);
        } catch (Exception e) {
            final String url = "https://play.google.com/store/apps/details?id=" + packageId;
            i.setData(Uri.parse(url));
            ServiceLocator.get().getContext().startActivity(i);
        }
    }

    public static void openDeveloperPage() {
        String path = "https://play.google.com/store/apps";
        String account = "DEVELOPER_ID";
        // Builds the store's developer page URL from the fixed account id and opens it through
        // openUrl.
        String url = path + "/dev?id=" + account;
        openUrl(url);
    }

    public static void openUrl(String s) {
        // Null or empty input opens nothing, and any failure to start the intent is swallowed.
        if (!TextUtils.isEmpty(s)) {
            try {
                final Intent i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    i.setData(Uri.parse(s));
                    ServiceLocator.get().getContext().startActivity(i);
                } catch (Exception e) {
                    i.setData(Uri.parse(s));
                    ServiceLocator.get().getContext().startActivity(i);
                }
            } catch (Throwable e) {
                // ignored
            }
        }
    }

    public static void sendEmailFeedback(String title) {
        new BackgroundTask<Pair<String, String>>() {

            @Override
            protected Pair<String, String> doWork() throws Throwable {
                // The subject is the localized feedback subject followed by a space and the given
                // title.
                String subject = StringUtils.getString(R.string.feedbackSubject) + " " + title;
                String body = ShareUtils.buildDeviceInfo();
                return new Pair<>(subject, body);
            }

            @Override
            public void onResult(Pair<String, String> r) {
                shareByEmail(r.first, r.second);
            }
        }.execute();
    }

    public static void shareByEmail(String subject, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // Recipient, subject and body are each passed through Uri.encode, so spaces, newlines and
        // ampersands in the body cannot break the mailto query.
        emailIntent.setData(Uri.parse("mailto:" +
                Uri.encode(ServiceLocator.get(BaseBilling.class).getService().getEmail()) +
                "?subject=" + Uri.encode(subject) +
                "&body=" + Uri.encode(body))
        );
        try {
            // The chooser lets the user pick an email app; when no activity can take the intent, a
            // toast is shown instead.
            Intent shareIntent = Intent.createChooser(emailIntent, "Share with");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ServiceLocator.get().getContext().startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ServiceLocator.get().getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
