/*
 * Tests ToolBarManager on a panel using MultiToolBarBorderLayout: where toolbars are placed and in
 * what order, showing and hiding them by check box, by showHide or by the profile dialog, and
 * floating a toolbar out and docking it back. Each test reloads Config and starts a fresh window,
 * panel and manager; calling start again simulates a restart of the application that reads the
 * state the previous manager stored under keys built from the toolbar name, such as MainPlace,
 * MainOrder, MainChecked and MainUndocked.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicToolBarUI;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class ToolBarManagerTest {
	@ClassRule
	public static Timeout timeout = Timeout.seconds(60);

	/**
	 * Replaced on every call to start, so after a simulated restart it refers to the new window's
	 * panel.
	 */
	private JPanel panel;
	private ToolBarManager manager;

	@BeforeClass
	public static void load() {
		Config.load("Test");
		Bundle.load("Misc");
		Bundle.load("Test");
	}

	/**
	 * A start of the application: its window, the toolbars' container and their manager.
	 */
	private ToolBarManager start() {
		JFrame frame = new JFrame();
		panel = new JPanel(new MultiToolBarBorderLayout());
		frame.setContentPane(panel);
		panel.add(new JButton("center"), BorderLayout.CENTER);
		return new ToolBarManager(null, panel);
	}

	@Before
	public void firstStart() {
		// Reloaded before each test so that one test's stored places, orders and checks start from
		// the same loaded configuration.
		Config.load("Test");
		manager = start();
	}

	@Test
	public void toolbarsOfAnEdgeFollowTheirStoredOrder() {
		// With Edit at order 0 and Main at 1, Edit must sit left of Main on the north edge at the
		// same height.
		Config.setInt("MainOrder", 1);
		Config.setInt("EditOrder", 0);
		JToolBar main = manager.newJToolBar("Main", BorderLayout.NORTH);
		main.add(new JButton("main"));
		JToolBar edit = manager.newJToolBar("Edit", BorderLayout.NORTH);
		edit.add(new JButton("edit"));
		Util.packWindow(panel);
		assertSame(panel, main.getParent());
		assertEquals(edit.getY(), main.getY());
		assertTrue(edit.getX() + edit.getWidth() <= main.getX());
		// Creating the toolbar records its place and marks it as checked.
		assertEquals(BorderLayout.NORTH, Config.getString("MainPlace"));
		assertTrue(Config.getBoolean("MainChecked"));

		try {
			// Registering an already registered toolbar is rejected, and the message names the
			// place of the new request.
			manager.add(main, BorderLayout.SOUTH);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Tool Main is already registered (place South).", e.getMessage());
		}
		// A stored place takes precedence over the one passed in, so "Nowhere" is rejected even
		// though NORTH was asked for.
		Config.setString("LostPlace", "Nowhere");
		try {
			manager.newJToolBar("Lost", BorderLayout.NORTH);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Nowhere is not a cardinal point.", e.getMessage());
		}
	}

	@Test
	public void checkBoxShowsAndHidesItsToolbar() {
		JToolBar main = manager.newJToolBar("Main", BorderLayout.SOUTH);
		JCheckBoxMenuItem checkBox = new JCheckBoxMenuItem("Main", true);
		manager.addCheckBox(checkBox);
		// Unchecking removes the toolbar from the panel and stores it as unchecked.
		checkBox.doClick();
		assertNull(main.getParent());
		assertFalse(Config.getBoolean("MainChecked"));

		// showHide puts it back and also sets the check box again, keeping both in step.
		manager.showHide(main);
		assertSame(panel, main.getParent());
		assertTrue(checkBox.getState());
		assertTrue(Config.getBoolean("MainChecked"));
	}

	@Test
	public void profilDialogShowsHidesAndReorders() {
		JToolBar main = manager.newJToolBar("Main", BorderLayout.NORTH);
		manager.newJToolBar("Edit", BorderLayout.NORTH);
		JMenu menu = new JMenu();
		manager.addMenuItem(menu);
		DialogAnswer.answer(dialog -> {
			JTable table = DialogAnswer.find(dialog, JTable.class);
			// Row 0 is Main, the first toolbar created; clearing its first column hides it.
			table.setValueAt(false, 0, 0);
			table.setRowSelectionInterval(0, 0);
			Hashtable<String, AbstractButton> buttons = Util.collectButtons(null, dialog);
			// Main goes down, wraps round to the top, then up wraps it round to the bottom.
			buttons.get("Down").doClick();
			buttons.get("Down").doClick();
			buttons.get("Up").doClick();
			DialogAnswer.find(dialog, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
		});
		// The trace ends with Edit, Main, so Edit is stored at order 0 and Main at 1.
		menu.getItem(0).doClick();
		assertNull(main.getParent());
		assertFalse(Config.getBoolean("MainChecked"));
		assertEquals(0, Config.getInt("EditOrder"));
		assertEquals(1, Config.getInt("MainOrder"));
	}

	@Test
	public void undockedToolbarReopensInItsWindowThenDocksBack() throws Exception {
		JToolBar main = manager.newJToolBar("Main", BorderLayout.WEST);
		((BasicToolBarUI) main.getUI()).setFloating(true, null);
		// Floating a toolbar is stored at once as undocked.
		assertTrue(Config.getBoolean("MainUndocked"));
		// Moved once its window has shown: see below.
		DialogAnswer.settle();
		SwingUtilities.getWindowAncestor(main).setLocation(120, 80);
		DialogAnswer.settle();
		// saveLocation writes the floating window's position, which is read back into a spare
		// panel to check it without relying on a window.
		manager.saveLocation();
		JPanel saved = new JPanel();
		Config.loadLocation("Main", saved, null);
		assertEquals(new Point(120, 80), saved.getLocation());

		// Under Xvfb with no window manager, a window moved while it is first mapped may stay at 0,0:
		// the saved place is checked above, and TitledDialogTest checks that a dialog goes back there.
		JToolBar reopened = start().newJToolBar("Main", BorderLayout.WEST);
		Window window = SwingUtilities.getWindowAncestor(reopened);
		assertTrue(window instanceof TitledDialog && window.isVisible());

		// Closing the floating window docks the toolbar back into the new panel, keeping it
		// checked and clearing the undocked flag.
		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		assertFalse(window.isVisible());
		assertSame(panel, reopened.getParent());
		assertTrue(Config.getBoolean("MainChecked"));
		assertFalse(Config.getBoolean("MainUndocked"));
	}
}
