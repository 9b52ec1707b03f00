/*
 * Static helpers the managers share: finding files on the class path or under the working
 * directory, building menu items and icon buttons whose action command is a bundle token,
 * dispatching a command to a reflected method, and collecting the buttons of a component tree. One
 * name N ties these together: item text Bundle.getAction(N), icon data/images/buttons/N.png, and
 * handler method actionN.
 */
package misc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Static helpers shared by the managers, Config and Bundle
 *
 */
public class Util {
	/**
	 * The working directory.
	 */
	public static final String PWD = System.getProperty("user.dir");

	/**
	 * The data folder of the working directory, where Config.load looks first.
	 * @param create: make it when missing.
	 */
	public static File findDataDir(boolean create) {
		File dataDir = new File(PWD, "data");
		if (create) {
			// Without create, nothing checks the folder, so the returned File may not exist.
			dataDir.mkdirs();
		}
		return dataDir;
	}

	/**
	 * @return the image from the class path, else from the working directory, else null.
	 */
	public static ImageIcon loadImageIcon(String path) {
		URL url = ClassLoader.getSystemResource(path);
		if (url != null) {
			return new ImageIcon(url);
		}
		File file = new File(PWD, path);
		// A missing image gives null rather than an exception.
		return file.exists() ? new ImageIcon(file.getPath()) : null;
	}

	public static String getClassName(Class<?> aClass) {
		String name = aClass.getName();
		// For example, misc.Util gives Util and a.B$C gives B$C. Without a package, lastIndexOf
		// returns -1, so the full name is kept.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * Packs the window holding the component (or the component itself when it is a window).
	 */
	public static void packWindow(Component component) {
		if (component == null) {
			return;
		}
		// A component not yet inside a window has no ancestor, and then nothing is packed.
		Window window = component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
		if (window != null) {
			window.pack();
		}
	}

	/**
	 * @return name -> the public method action + name of the class.
	 */
	@SafeVarargs
	public static Hashtable<String, Method> collectMethod(Class<?> aClass, List<String>... names) {
		Hashtable<String, Method> result = new Hashtable<String, Method>();
		for (List<String> list : names) {
			for (String name : list) {
				try {
					// The table key is the bare name. A name without its method is logged and left
					// out of the table.
					result.put(name, aClass.getMethod("action" + name));
				} catch (NoSuchMethodException e) {
					Log.keepLastException("Util::collectMethod", e);
				}
			}
		}
		return result;
	}

	/**
	 * Invokes on target the method of the event's action command.
	 */
	public static void actionPerformed(Hashtable<String, Method> actionsMethod, ActionEvent e, Object target) {
		try {
			// A command missing from the table makes get return null. The resulting
			// NullPointerException is caught and kept like a failed invocation.
			actionsMethod.get(e.getActionCommand()).invoke(target);
		} catch (Exception ex) {
			Log.keepLastException("Util::actionPerformed", ex);
		}
	}

	public static void addMenuItem(List<String> names, ActionListener actionListener, JMenu jMenu) {
		for (String name : names) {
			addMenuItem(name, actionListener, jMenu);
		}
	}

	public static void addMenuItem(String name, ActionListener actionListener, JMenu jMenu) {
		JMenuItem item = new JMenuItem(Bundle.getAction(name));
		// The item keeps the untranslated name as its command, both for dispatch and for
		// re-translation by Bundle.
		item.setActionCommand(name);
		item.addActionListener(actionListener);
		Bundle.addLocalizedActioner(item);
		jMenu.add(item);
	}

	public static JButton newIconButton(String name, ActionListener actionListener) {
		// When the image is missing, loadImageIcon gives null and the button has no icon.
		JButton button = new JButton(loadImageIcon("data/images/buttons/" + name + ".png"));
		button.setToolTipText(Bundle.getAction(name));
		Bundle.addLocalizedToolTip(button);
		button.setActionCommand(name);
		button.addActionListener(actionListener);
		return button;
	}

	public static void addIconButton(List<String> names, ActionListener actionListener, Container container) {
		for (String name : names) {
			addIconButton(name, actionListener, container);
		}
	}

	public static void addIconButton(String name, ActionListener actionListener, Container container) {
		container.add(newIconButton(name, actionListener));
	}

	public static JScrollPane getJScrollPane(Component component) {
		return new JScrollPane(component);
	}

	/**
	 * @return every button in the container and below, by action command, added to buttons (a
	 *         new table when null).
	 */
	public static Hashtable<String, AbstractButton> collectButtons(Hashtable<String, AbstractButton> buttons, Container container) {
		if (buttons == null) {
			buttons = new Hashtable<String, AbstractButton>();
		}
		// The search is depth first, with a parent before its children. Among buttons sharing an
		// action command, the last one found stays in the table.
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) component;
				buttons.put(button.getActionCommand(), button);
			}
			if (component instanceof Container) {
				collectButtons(buttons, (Container) component);
			}
		}
		return buttons;
	}

	/**
	 * Stores whether the dialog or toolbar id is shown, as TitledDialog reads it back.
	 */
	public static void updateCheckBox(String id, boolean state) {
		// The key is the id followed by Config.checkedPostfix.
		Config.setBoolean(id + Config.checkedPostfix, state);
	}
}
