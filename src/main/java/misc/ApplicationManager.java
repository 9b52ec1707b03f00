/*
 * Contract every action group fulfils: it puts its menu items into menus and its icon buttons into
 * containers, then picks out from all built buttons the ones whose state it controls.
 */
package misc;

import java.awt.Container;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

/**
 * Manager of a group of application actions, given to the menus and toolbars of the application
 *
 */
public interface ApplicationManager {
	public void addMenuItem(JMenu... jMenu);

	public void addIconButtons(Container... containers);

	/**
	 * The application's buttons by action command (see Util.collectButtons), so a manager can keep
	 * those whose state it drives.
	 */
	public void addActiveButtons(Hashtable<String, AbstractButton> buttons);
}
