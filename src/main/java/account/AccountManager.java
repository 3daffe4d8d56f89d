package account;

import java.util.UUID;

import util.ClassUtils;

/**
 * The install's own account facts: its topic id, made once and kept in the preferences, names
 * this install in feedback mails.
 */
public final class AccountManager {

    private static final AccountManager instance = new AccountManager();

    private final TopicStore topicStore = new TopicStore();

    public static AccountManager getInstance() {
        return instance;
    }

    public TopicStore getTopicStore() {
        return topicStore;
    }

    public static final class TopicStore {

        private static final String KEY = "topicId";

        public synchronized String getTopicId() {
            String topicId = ClassUtils.getInstance().getPrefs().getString(KEY, null);
            if (topicId == null) {
                topicId = UUID.randomUUID().toString();
                ClassUtils.getInstance().getPrefs().putString(KEY, topicId);
            }
            return topicId;
        }
    }
}
