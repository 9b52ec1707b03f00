/*
 * Lets a test answer a modal dialog it is about to open. A daemon thread polls every 50 ms for a
 * showing modal dialog, waits for pending events, then runs the answer on the Swing thread. Arm
 * the answer before the call that opens the dialog, because that call blocks until the dialog
 * closes.
 */
package misc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the next modal dialog from another thread, so that a test never waits on it.
 */
public class DialogAnswer {

	/**
	 * Once a modal dialog shows, runs the answer with it on the Swing thread.
	 */
	public static void answer(Consumer<Dialog> answer) {
		Thread thread = new Thread(() -> {
			try {
				Dialog dialog;
				// The polling has no limit of its own; only the tests' 60-second timeout ends an
				// unanswered wait.
				while ((dialog = showing()) == null) {
					Thread.sleep(50);
				}
				// The option pane resets its value once it has shown: answer after that.
				settle();
				final Dialog shown = dialog;
				SwingUtilities.invokeAndWait(() -> answer.accept(shown));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// As a daemon, a thread still waiting does not keep the JVM alive after the tests.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Answers the next option pane with that value (JOptionPane.YES_OPTION, ...).
	 */
	public static void option(int value) {
		// Setting a JOptionPane's value closes the dialog it created and becomes that dialog's
		// result.
		answer(dialog -> find(dialog, JOptionPane.class).setValue(value));
	}

	/**
	 * Lets the events of the windows just shown, moved or packed come back before the test goes on.
	 */
	public static void settle() throws Exception {
		Toolkit.getDefaultToolkit().sync();
		// The fixed 300 ms pause, followed by an empty event-thread task, lets queued window
		// events run first.
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private static Dialog showing() {
		for (Window window : Window.getWindows()) {
			// The first showing modal dialog found is answered, whichever dialog opened first.
			if (window instanceof Dialog && ((Dialog) window).isModal() && window.isShowing()) {
				return (Dialog) window;
			}
		}
		return null;
	}

	/**
	 * The first component of that type in the container and below, or null.
	 */
	public static <T> T find(Container container, Class<T> type) {
		// The search is depth first, so a container is matched before its children.
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
