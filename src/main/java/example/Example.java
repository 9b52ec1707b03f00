/*
 * Builds the example application's main window. The content panel is laid out by
 * MultiToolBarBorderLayout and holds a centred welcome label, two toolbars filled by the help and
 * toolbar managers, and the Help and View menus. The buttons of both toolbars are collected by
 * action command and handed to both managers, so each can drive the ones it owns. main loads the
 * configuration and both bundles before the window is built on the Swing thread, because the
 * constructor reads translated labels and the saved location. Closing the window saves the
 * locations and the configuration before the program exits.
 */
package example;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import misc.Bundle;
import misc.Config;
import misc.HelpManager;
import misc.MultiToolBarBorderLayout;
import misc.OwnFrame;
import misc.ToolBarManager;
import misc.Util;

/**
 * Example program: the application's part of the misc toolkit, and no more
 *
 */
public class Example extends JFrame implements OwnFrame {
	public static final String applicationName = "Example";

	private Image icon = Util.loadImageIcon("data/images/" + applicationName + ".png").getImage();
	private JPanel toolBars = new JPanel(new MultiToolBarBorderLayout());
	/**
	 * Field initializers run in declaration order, so icon and toolBars already exist when
	 * toolBarManager is built from them.
	 */
	private ToolBarManager toolBarManager = new ToolBarManager(icon, toolBars);
	private HelpManager helpManager = new HelpManager(this, applicationName);

	public Example() {
		setIconImage(icon);
		setContentPane(toolBars);
		JLabel label = new JLabel(Bundle.getLabel("Welcome"));
		label.setBorder(BorderFactory.createEmptyBorder(40, 40, 40, 40));
		Bundle.addLocalizedLabel(label, "Welcome");
		toolBars.add(label, BorderLayout.CENTER);

		JToolBar helpBar = toolBarManager.newJToolBar("HelpBar", BorderLayout.NORTH);
		helpManager.addIconButtons(helpBar);
		JToolBar toolsBar = toolBarManager.newJToolBar("ToolsBar", BorderLayout.WEST);
		toolBarManager.addIconButtons(toolsBar);
		// The inner call starts a new table with helpBar's buttons and the outer call adds
		// toolsBar's. If both bars use the same action command, the toolsBar button replaces the
		// helpBar one.
		Hashtable<String, AbstractButton> buttons = Util.collectButtons(Util.collectButtons(null, helpBar), toolsBar);
		helpManager.addActiveButtons(buttons);
		toolBarManager.addActiveButtons(buttons);

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		JMenu helpMenu = newMenu(menuBar, "Help");
		helpManager.addMenuItem(helpMenu);
		JMenu viewMenu = newMenu(menuBar, "View");
		toolBarManager.addMenuItem(viewMenu);
		// Each check box starts checked when its toolbar currently has a parent. Its action
		// command is the toolbar's name, which is how the toolbar manager links the box to its
		// bar.
		for (JToolBar toolBar : new JToolBar[] { helpBar, toolsBar }) {
			JCheckBoxMenuItem checkBox = new JCheckBoxMenuItem(Bundle.getTitle(toolBar.getName()), toolBar.getParent() != null);
			checkBox.setActionCommand(toolBar.getName());
			Bundle.addLocalizedMenu(checkBox);
			toolBarManager.addCheckBox(checkBox);
			viewMenu.add(checkBox);
		}

		Bundle.addBundleObserver(this);
		// The title is set once here because the observer call only comes on later locale changes.
		updateBundle();
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// The locations are stored into Config before Config.save, so they are part of the
				// written configuration.
				toolBarManager.saveLocation();
				Config.saveLocation(applicationName, Example.this);
				Config.save(applicationName);
			}
		});
		// EXIT_ON_CLOSE exits only after the windowClosing listeners have run, so the saving above
		// still happens.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		pack();
		// pack comes first so the window has its size before it is placed. The point (100, 100) is
		// used when no location is saved, as ConfigTest checks.
		Config.loadLocation(applicationName, this, new Point(100, 100));
	}

	/**
	 * A menu titled by the bundle's token name + "Title", re-translated with the locale.
	 */
	private JMenu newMenu(JMenuBar menuBar, String name) {
		JMenu menu = new JMenu(Bundle.getTitle(name));
		// The action command keeps the untranslated token, so Bundle can re-title the menu on a
		// locale change.
		menu.setActionCommand(name);
		Bundle.addLocalizedMenu(menu);
		menuBar.add(menu);
		return menu;
	}

	public void updateBundle() {
		// As a bundle observer, this is called again on every locale change, so the title follows
		// the language.
		setTitle(Bundle.getTitle(applicationName));
	}

	public Image getIcon() {
		return icon;
	}

	public JFrame getJFrame() {
		return this;
	}

	public void reborn() {
		pack();
	}

	public static void main(String[] args) {
		Config.load(applicationName);
		Bundle.load("Misc");
		Bundle.load(applicationName);
		// Configuration and bundles are read on the main thread, and only the window is created on
		// the event thread.
		SwingUtilities.invokeLater(() -> new Example().setVisible(true));
	}
}
