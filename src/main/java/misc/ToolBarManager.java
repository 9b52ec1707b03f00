/*
 * Keeps each registered toolbar, keyed by its component name, docked in a container laid out by
 * MultiToolBarBorderLayout, floating alone in a TitledDialog, or hidden with no parent. Its place,
 * order, checked and undocked flags are stored in Config under that name, and checkboxes whose
 * action command is the name are kept in step. Checkbox events toggle show or hide through
 * actionPerformed, while the container listener methods record where a toolbar was docked. A
 * toolbar must be added before checkboxes for its name are registered.
 */
package misc;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.table.AbstractTableModel;

/**
 * Manager for the toolBars, managed as JCheckBox list
 *
 */
public class ToolBarManager implements ApplicationManager, ActionListener, ContainerListener, SwingConstants {

	public static BasicButtonUI buttonUI = new BasicButtonUI();
	public static Border buttonBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// A checkbox named after a registered toolbar toggles that toolbar and stops here; any
			// other command, or a failed cast, falls through to reflective dispatch, such as
			// ToolBarProfil to actionToolBarProfil.
			final AbstractButton button = (AbstractButton) e.getSource();
			final Component component = toolBarComponent.get(button.getActionCommand());
			if (component != null) {
				if (button.isSelected()) {
					show(component);
				} else {
					hide(component);
				}
				return;
			}
		} catch (Exception ex) {
			Log.keepLastException("ToolBarManager::actionPerformed", ex);
		}
		Util.actionPerformed(actionsMethod, e, this);
	}

	public final static String actionUp = "Up";
	public final static String actionDown = "Down";
	public static final String actionToolBarProfil = "ToolBarProfil";

	public static final List<String> actionsToolBar = Arrays.asList(actionToolBarProfil);
	public final static Hashtable<String, Method> actionsMethod = Util.collectMethod(ToolBarManager.class, actionsToolBar);

	@Override
	public void addMenuItem(JMenu... jMenu) {
		// Besides the profile item, the layout is given the menu's parent; the container's layout
		// must be a MultiToolBarBorderLayout.
		Util.addMenuItem(actionsToolBar, this, jMenu[0]);
		((MultiToolBarBorderLayout) container.getLayout()).setMenu(jMenu[0].getParent());
	}

	@Override
	public void addIconButtons(Container... containers) {
		Util.addIconButton(actionsToolBar, this, containers[0]);
	}

	@Override
	public void addActiveButtons(Hashtable<String, AbstractButton> buttons) {
	}

	/**
	 * Rows follow orderedComponents: column 0 says whether the toolbar has any parent, docked or
	 * floating, and column 1 shows its localized title; only column 0 is editable, and editing it
	 * shows or hides the toolbar.
	 */
	public class TableObjectModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public int getRowCount() {
			return orderedComponents.size();
		}

		@Override
		public Object getValueAt(int row, int column) {
			if (row >= orderedComponents.size()) {
				return null;
			}
			return (column == 0)
					? orderedComponents.get(row).getParent() != null
					: Bundle.getTitle(toolBarName.get(orderedComponents.get(row)));
		}

		@Override
		public String getColumnName(int columnIndex) {
			return (columnIndex == 0) ? Bundle.getLabel("Showed") : Bundle.getLabel("Name");
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			return (columnIndex == 0) ? Boolean.class : String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 0;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (columnIndex > 0 || rowIndex >= orderedComponents.size()) {
				return;
			}
			final Component component = orderedComponents.get(rowIndex);
			if ((Boolean) aValue) {
				show(component);
			} else {
				hide(component);
			}
		}

		/**
		 * Moves the selected row one step with wraparound, taking mod before removal. With four
		 * rows, moving row 0 up gives (0-1+4)%4 = 3, equal to the shortened size, so it is
		 * appended; moving row 3 down gives 0 and it is inserted first.
		 */
		public void move(int delta) {
			int idx = table.getSelectedRow();
			if (idx < 0) {
				return;
			}
			int mod = orderedComponents.size();
			final Component old = orderedComponents.remove(idx);
			idx = (idx + delta + mod) % mod;
			if (idx == orderedComponents.size()) {
				orderedComponents.add(old);
			} else {
				orderedComponents.add(idx, old);
			}
			table.revalidate();
			// Keeps the moved row selected so repeated clicks keep moving the same toolbar.
			table.getSelectionModel().setLeadSelectionIndex(idx);
			container.getLayout().layoutContainer(container);
		}

	}

	TableObjectModel dataObjectModel = new TableObjectModel();
	JTable table = new JTable(dataObjectModel);

	/**
	 * Opens a modal dialog listing the toolbars with up and down buttons; after it closes, each
	 * toolbar's position is stored as name plus Order, 0, 1, 2 and so on, which add reads back as
	 * the sort key.
	 */
	public void actionToolBarProfil() {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(Util.getJScrollPane(table), BorderLayout.CENTER);

		final JPanel moveCmdPanel = new JPanel();
		panel.add(moveCmdPanel, BorderLayout.SOUTH);
		moveCmdPanel.add(Util.newIconButton(actionUp, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dataObjectModel.move(-1);
			}
		}));
		moveCmdPanel.add(Util.newIconButton(actionDown, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dataObjectModel.move(1);
			}
		}));
		final Hashtable<String, AbstractButton> buttons = Util.collectButtons(null, moveCmdPanel);
		Util.collectButtons(buttons, moveCmdPanel);
		for (final AbstractButton button : buttons.values()) {
			button.setUI(buttonUI);
			button.setBorder(buttonBorder);
		}

		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Sizes the table's grandparent, the wrapper made by Util.getJScrollPane, to the table's
		// preferred size plus 40 pixels of height.
		final Dimension preferredSize = new Dimension(table.getPreferredSize());
		preferredSize.height += 40;
		table.getParent().getParent().setPreferredSize(preferredSize);

		JOptionPane.showMessageDialog(frame, panel);

		int i = 0;
		for (final Component component : orderedComponents) {
			Config.setInt(toolBarName.get(component) + "Order", i++);
		}
	}
	/**
	 * Toolbars placed north or south lie horizontal; any other place gives a vertical toolbar.
	 */
	final static List<Integer> horizontalCardinal = Arrays.asList(
			NORTH,
			SOUTH);
	private Container container;
	/**
	 * Its key set is the registry that add, componentAdded and componentRemoved check.
	 */
	private Hashtable<Component, String> toolBarName = new Hashtable<>();
	private Hashtable<Component, Integer> toolBarOrder = new Hashtable<>();
	/**
	 * Handed to the layout in the constructor and kept sorted by componentsComparator.
	 */
	private ArrayList<Component> orderedComponents = new ArrayList<>();
	private Hashtable<String, Component> toolBarComponent = new Hashtable<>();
	private Hashtable<Component, String> toolBarPlace = new Hashtable<>();
	private Hashtable<String, Vector<AbstractButton>> nameCheckBox = new Hashtable<>();
	/**
	 * Never shown; it owns the floating dialogs and the profile dialog and carries the icon.
	 */
	JFrame frame = new JFrame();

	/**
	 * The container's layout must be a MultiToolBarBorderLayout; listening on the container lets
	 * docking changes update each toolbar's stored place and undocked flag.
	 */
	public ToolBarManager(Image icon, Container container) {
		this.container = container;
		((MultiToolBarBorderLayout) container.getLayout()).setLayoutOrderedComponents(orderedComponents);
		frame.setIconImage(icon);
		container.addContainerListener(this);
	}

	public JToolBar newJToolBar(final String toolBarId, final String defaultCardinalPoint) {
		final JToolBar toolBar = new JToolBar(toolBarId);
		add(toolBar, defaultCardinalPoint);
		return toolBar;
	}

	/**
	 * Registers the toolbar under getName(), which JToolBar(String) in newJToolBar sets, then
	 * restores order and place from Config and shows it if checked. A second registration of the
	 * same component, or a stored place that is unknown or CENTER, raises
	 * IllegalArgumentException.
	 */
	public void add(final Component component, final String defaultCardinalPoint) {
		final String name = component.getName();
		if (toolBarName.containsKey(component)) {
			throw new IllegalArgumentException(MessageFormat.format(Bundle.getException("AlreadyRegisterTool"), name, defaultCardinalPoint));
		}
		toolBarName.put(component, name);
		toolBarComponent.put(name, component);
		nameCheckBox.put(name, new Vector<AbstractButton>());
		// Without a saved order the default is the count of earlier registrations, so the third
		// toolbar gets 2.
		toolBarOrder.put(component, Config.getInt(name + "Order", toolBarOrder.size()));
		orderedComponents.add(component);
		Collections.sort(orderedComponents, componentsComparator);

		final String place = Config.getString(name + "Place", defaultCardinalPoint);
		Integer cardinal = MultiToolBarBorderLayout.positionStringToInt.get(place);
		// Unknown places and the center are rejected.
		if (cardinal == null || cardinal == CENTER) {
			throw new IllegalArgumentException(MessageFormat.format(Bundle.getException("NotCardinal"), place));
		}
		putPlace(component, place);
		showIfVisible(component);
	}

	/**
	 * A checkbox whose action command names no registered toolbar is ignored and gets no listener.
	 */
	public void addCheckBox(final AbstractButton checkbox) {
		final String name = checkbox.getActionCommand();
		final Vector<AbstractButton> buttons = nameCheckBox.get(name);
		if (buttons == null) {
			return;
		}
		buttons.add(checkbox);
		checkbox.addActionListener(this);
	}

	/**
	 * setState is looked up by reflection since AbstractButton lacks it; a JCheckBoxMenuItem has
	 * it, while a button without it only logs NoSuchMethodException and the loop goes on.
	 */
	public void checkBoxComponent(Component component) {
		boolean showed = component.getParent() != null;
		final Vector<AbstractButton> buttons = nameCheckBox.get(toolBarName.get(component));
		for (AbstractButton checkbox : buttons) {
			try {
				checkbox.getClass().getMethod("setState", boolean.class).invoke(checkbox, showed);
			} catch (NoSuchMethodException e) {
				Log.keepLastException("ToolBarManager::checkBoxComponent", e);
			} catch (InvocationTargetException e) {
				Log.keepLastException("ToolBarManager::checkBoxComponent", e);
			} catch (IllegalAccessException e) {
				Log.keepLastException("ToolBarManager::checkBoxComponent", e);
			}
		}
	}

	/**
	 * Floats the toolbar alone in a TitledDialog named after it, not floatable while inside,
	 * oriented from its place and repacked as its contents change; closing the dialog takes the
	 * toolbar out and docks it again through show.
	 */
	private void newUndocked(final Component component) {
		final String name = toolBarName.get(component);
		final TitledDialog jdialog = new TitledDialog(frame, name);
		// Closing docks the toolbar and shows it: no setVisible(false) after, that would store it hidden.
		jdialog.setDefaultCloseOperation(TitledDialog.DISPOSE_ON_CLOSE);
		jdialog.add(component);
		((JToolBar) component).setFloatable(false);
		String place = getPlace(component);
		try {
			final int cardinal = MultiToolBarBorderLayout.positionStringToInt.get(place);
			((JToolBar) component).setOrientation(horizontalCardinal.contains(cardinal) ? HORIZONTAL : VERTICAL);
		} catch (Exception e) {
		}

		((JToolBar) component).addContainerListener(new ContainerListener() {

			@Override
			public void componentAdded(ContainerEvent e) {
				Util.packWindow(component);
			}

			@Override
			public void componentRemoved(ContainerEvent e) {
				Util.packWindow(component);
			}
		});

		jdialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				jdialog.remove(component);
				((JToolBar) component).setFloatable(true);
				show(component);
			}
		});

		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		final Dimension size = jdialog.getSize();
		Config.loadLocation(name, jdialog,
				new Point(
						(screenSize.width - size.width) / 2,
						(screenSize.height - size.height) / 2));

		// TitledDialog.setVisible(true) itself packs, loads the stored location and checks the
		// box, before this extra pack.
		jdialog.setVisible(true);
		jdialog.pack();
	}

	/**
	 * Hidden toolbars have no parent and docked ones sit inside the container, so both are
	 * skipped; only a floating toolbar has its window's location stored under its name.
	 */
	public void saveLocation() {
		for (final Component component : toolBarName.keySet()) {
			if (component.getParent() == null || container.isAncestorOf(component)) {
				continue;
			}
			Config.saveLocation(toolBarName.get(component), getUndocked(component));
		}
	}

	/**
	 * Defaults are checked true and undocked false, so a toolbar with nothing in Config is shown
	 * docked.
	 */
	public void showIfVisible(final Component component) {
		if (!Config.getBoolean(toolBarName.get(component) + Config.checkedPostfix, true)) {
			return;
		}
		if (Config.getBoolean(toolBarName.get(component) + Config.undockedPostfix, false)) {
			newUndocked(component);
		} else {
			show(component);
		}
	}

	/**
	 * Orientation is refreshed even for a toolbar already docked or floating, which then returns
	 * unchanged; only a parentless toolbar is docked at its place, marked checked and synced to
	 * its checkboxes. The add fires componentAdded, which records the place and clears the
	 * undocked flag.
	 */
	public void show(final Component component) {
		final String place = getPlace(component);
		try {
			final int cardinal = MultiToolBarBorderLayout.positionStringToInt.get(place);
			((JToolBar) component).setOrientation(horizontalCardinal.contains(cardinal) ? HORIZONTAL : VERTICAL);
		} catch (Exception e) {
		}
		final Container parent = component.getParent();
		if (parent != null) {
			return;
		}
		((JToolBar) component).setFloatable(true);
		container.invalidate();
		container.add(component, place);
		container.validate();
		Config.setBoolean(toolBarName.get(component) + Config.checkedPostfix, true);
		checkBoxComponent(component);
	}

	/**
	 * The component must have a Window ancestor, since a parent chain ending in null throws
	 * NullPointerException.
	 */
	private Container getUndocked(Component component) {
		Container frame = component.getParent();
		while (!(frame instanceof Window)) {
			frame = frame.getParent();
		}
		return frame;
	}

	/**
	 * A docked toolbar is removed from the container, which fires componentRemoved; a floating one
	 * has its window hidden before it leaves the dialog. Either way it is stored unchecked.
	 */
	public void hide(final Component component) {
		final Container parent = component.getParent();
		if (parent == null) {
			return;
		}
		if (container.isAncestorOf(component)) {
			container.invalidate();
			container.remove(component);
			container.validate();
		} else {
			try {
				getUndocked(component).setVisible(false);
			} catch (Exception e) {
			}
			parent.remove(component);
		}
		Config.setBoolean(toolBarName.get(component) + Config.checkedPostfix, false);
		checkBoxComponent(component);
	}

	public void showHide(Component component) {
		if (component.getParent() == null) {
			show(component);
		} else {
			hide(component);
		}
	}

	private String findPlace(Component component) {
		return (String) ((MultiToolBarBorderLayout) container.getLayout()).getConstraints(component);
	}

	private String getPlace(Component component) {
		String place = toolBarPlace.get(component);
		if (place != null) {
			return place;
		}
		place = BorderLayout.NORTH;
		putPlace(component, place);
		return place;
	}

	private void putPlace(Component component, String place) {
		toolBarPlace.put(component, place);
		Config.setString(toolBarName.get(component) + "Place", place);
	}

	/**
	 * The constraint the layout now holds for a registered toolbar becomes its saved place, so a
	 * toolbar re-added at another edge keeps that edge.
	 */
	@Override
	public void componentAdded(ContainerEvent e) {
		final Component component = e.getChild();
		if (!toolBarName.keySet().contains(component)) {
			return;
		}
		String place = findPlace(component);
		putPlace(component, place);
		Util.packWindow(container);
		Config.setBoolean(toolBarName.get(component) + Config.undockedPostfix, false);
	}

	@Override
	public void componentRemoved(ContainerEvent e) {
		// Packing happens for any removed child, before the registry check; a registered toolbar
		// leaving the container is then stored as undocked.
		Util.packWindow(container);
		final Component component = e.getChild();
		if (!toolBarName.keySet().contains(component)) {
			return;
		}
		Config.setBoolean(toolBarName.get(component) + Config.undockedPostfix, true);
	}
	/**
	 * Sorts by toolBarOrder, lower first: orders 0 and 2 compare as -2. A component without an
	 * order sorts before one with an order, and when order1 == order2 holds the hashCode
	 * difference decides.
	 */
	public Comparator<Component> componentsComparator = new Comparator<Component>() {
		@Override
		public int compare(Component o1, Component o2) {
			final Integer order1 = toolBarOrder.get(o1);
			final Integer order2 = toolBarOrder.get(o2);
			if (order1 == order2) {
				return o1.hashCode() - o2.hashCode();
			}
			if (order1 == null || order2 == null) {
				return order2 == null ? 1 : -1;
			}
			return order1 - order2;
		}
	};
}
