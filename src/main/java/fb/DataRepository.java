package fb;

import com.quasadex.socialtags.R;
import com.quasadex.socialtags.helper.CardRepository;
import com.quasadex.socialtags.model.database.Category;

import app.billing3.BaseBilling;
import app.model.CategoryListModel;
import app.model.SectionModel;

import events.RefreshViewsEvent;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import locator.ServiceLocator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import util.ClassUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The stock hashtag data that ships with the app (res/raw/categories.json: the categories, their
 * cards and topic sections) and its load into the database: on the first launch, and again when
 * the user asks for an update.
 */
public class DataRepository {

    /**
     * The stored data is older than the oldest data version the settings still accept.
     */
    public static class UpdateRequiredError extends Exception {
    }

    private final Set<TopicListener<?>> listeners = new CopyOnWriteArraySet<>();

    private volatile boolean running;

    public void addListener(TopicListener<?> listener) {
        listeners.add(listener);
    }

    public void removeListener(TopicListener<?> listener) {
        listeners.remove(listener);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Stores the data when the database holds none yet. Stored data that the settings find too
     * old is reported as UpdateRequiredError; otherwise there is nothing to load.
     */
    public void load(CardRepository repository) {
        if (running) {
            return;
        }
        if (repository.getPrimaryCategory() == null) {
            update(repository);
        } else if (ServiceLocator.get(BaseBilling.class).getService().isBackendDataOutdated()) {
            for (TopicListener<?> listener : listeners) {
                listener.onError(new UpdateRequiredError());
            }
        } else {
            for (TopicListener<?> listener : listeners) {
                listener.onComplete();
            }
        }
    }

    /**
     * Stores the data again, off the main thread, category by category.
     */
    public void update(final CardRepository repository) {
        if (running) {
            return;
        }
        running = true;
        for (TopicListener<?> listener : listeners) {
            listener.onStart();
        }
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                store(repository);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() {
                running = false;
                ServiceLocator.get(BaseBilling.class).getService().markAppDataUpdated();
                EventBus.getDefault().post(new RefreshViewsEvent());
                for (TopicListener<?> listener : listeners) {
                    listener.onComplete();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                running = false;
                for (TopicListener<?> listener : listeners) {
                    listener.onError(e);
                }
            }
        });
    }

    private void store(CardRepository repository) throws Exception {
        String text = ClassUtils.readRawResource(ServiceLocator.get().getContext(), R.raw.categories);
        CategoryListModel data = new CategoryListModel();
        try {
            data.readFromJson(new JSONObject(text));
        } catch (Throwable e) {
            throw new Exception(e);
        }
        for (SectionModel model : data.categories) {
            Category category = repository.saveCategory(model);
            for (TopicListener<?> listener : listeners) {
                listener.onProgress(category.getTranslations().getLocalTranslation(), category.getIcon());
            }
        }
    }
}
