/*
 * Notifies observers by reflection instead of a shared interface. Each observer is stored under a
 * name, and broadcasting that name calls the observer's public method update plus the name.
 */
package misc;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Observers registered under a name, called back by update + name (e.g. updateBundle)
 *
 */
public class StateNotifier {
	private Hashtable<String, Vector<Object>> observers = new Hashtable<String, Vector<Object>>();

	public void addUpdateObserver(Object observer, String name) {
		Vector<Object> named = observers.get(name);
		if (named == null) {
			observers.put(name, named = new Vector<Object>());
		}
		// Duplicates are not checked, so an observer added twice is called twice.
		named.add(observer);
	}

	/**
	 * Calls the public no-argument method update + name of each observer of that name; a failure
	 * is kept by Log and the other observers still run.
	 */
	public void broadcastUpdate(String name) {
		Vector<Object> named = observers.get(name);
		if (named == null) {
			return;
		}
		for (Object observer : named) {
			try {
				// getMethod finds only public methods, inherited ones included. An observer
				// without the method fails here, its exception is kept, and the loop goes on.
				observer.getClass().getMethod("update" + name).invoke(observer);
			} catch (Exception e) {
				Log.keepLastException("StateNotifier::broadcastUpdate", e);
			}
		}
	}
}
