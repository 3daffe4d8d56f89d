/*
 * Process-wide publish/subscribe channel built on an RxJava PublishSubject: post pushes any
 * object, and observe returns the stream filtered to one type.
 */
package app.ads.events;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class EventBus {

	private static volatile EventBus instance;

	private EventBus() {}

	/**
	 * Double-checked locking on the volatile field creates the single instance lazily, on first
	 * use.
	 */
	public static EventBus getInstance() {
		if (instance == null) {
			synchronized (EventBus.class) {
				if (instance == null) {
					instance = new EventBus();
				}
			}
		}
		return instance;
	}

	private final PublishSubject<Object> bus = PublishSubject.create();

	/**
	 * Subscribers receive only the events posted after they subscribe, not earlier ones.
	 */
	public <T> Observable<T> observe(Class<T> clazz) {
		return bus.ofType(clazz);
	}

	public void post(Object event) {
		bus.onNext(event);
	}
}
