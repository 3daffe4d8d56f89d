package app.ads.events;

import jc.a_2;
import mb.j_2;

public class EventBus {

	/**
	 * volatile lets the double-checked lock hand other threads a fully built instance.
	 */
	private static volatile EventBus instance;

	private EventBus() {}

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

	private final a_2<Object> bus = a_2.X();

	public <T> j_2<T> observe(Class<T> clazz) {
		return bus.G(clazz);
	}

	public void post(Object event) {
		bus.c(event);
	}
}
