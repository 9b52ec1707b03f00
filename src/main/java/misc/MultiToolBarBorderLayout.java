/*
 * Lays out a container like BorderLayout but lets any number of components share an edge. North
 * and south components go left to right in one row, east and west components go top to bottom in
 * one column, and every centre component fills the remaining rectangle. Each component's place is
 * kept in this class's own table, and the order along an edge comes from a list the owner sets.
 * Only visible components count, and both sizing and placement run under the container's tree
 * lock.
 */
package misc;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * BorderLayout holding several components (toolbars) on each edge, one after another along it in
 * the order of the list given by setLayoutOrderedComponents; the center takes the rest.
 *
 */
public class MultiToolBarBorderLayout extends BorderLayout {
	/**
	 * Translates the BorderLayout place names into SwingConstants edge numbers.
	 */
	public static Hashtable<String, Integer> positionStringToInt = new Hashtable<String, Integer>();
	static {
		positionStringToInt.put(NORTH, SwingConstants.NORTH);
		positionStringToInt.put(SOUTH, SwingConstants.SOUTH);
		positionStringToInt.put(EAST, SwingConstants.EAST);
		positionStringToInt.put(WEST, SwingConstants.WEST);
		positionStringToInt.put(CENTER, SwingConstants.CENTER);
	}

	/**
	 * Component to constraint. A constraint is laid out only if it equals one of the five place
	 * strings, since getComponents compares with equals; any other object leaves the component
	 * unplaced.
	 */
	private Hashtable<Component, Object> places = new Hashtable<Component, Object>();
	private List<Component> orderedComponents = new ArrayList<Component>();
	private Container menu;

	public void setLayoutOrderedComponents(List<Component> orderedComponents) {
		// The list is held by reference, so later changes to it change the order at the next
		// layout.
		this.orderedComponents = orderedComponents;
	}

	/**
	 * The preferred width is at least the menu bar's.
	 */
	public void setMenu(Container menu) {
		this.menu = menu;
	}

	@Override
	public void addLayoutComponent(Component component, Object constraints) {
		// A null constraint means centre, as in BorderLayout.
		places.put(component, constraints == null ? CENTER : constraints);
	}

	@Override
	public void removeLayoutComponent(Component component) {
		places.remove(component);
	}

	@Override
	public Object getConstraints(Component component) {
		return places.get(component);
	}

	/**
	 * The visible components of a place, in the list's order; those out of the list follow in the
	 * container's order.
	 */
	private List<Component> getComponents(Container target, String place) {
		List<Component> result = new ArrayList<Component>();
		for (Component component : target.getComponents()) {
			if (component.isVisible() && place.equals(places.get(component))) {
				result.add(component);
			}
		}
		// List.sort is stable, and components absent from the list sort last with
		// Integer.MAX_VALUE. For example, with the list [B, A] and container order [A, C, B], the
		// north edge gives [B, A, C].
		result.sort(Comparator.comparingInt(component -> {
			int index = orderedComponents.indexOf(component);
			return index < 0 ? Integer.MAX_VALUE : index;
		}));
		return result;
	}

	/**
	 * Size of components put one after another, along a row (horizontal) or a column.
	 */
	private Dimension getSize(List<Component> components, boolean horizontal, boolean preferred) {
		Dimension result = new Dimension();
		for (Component component : components) {
			// Preferred sizes are used for the preferred layout size and minimum sizes for the
			// minimum layout size.
			Dimension size = preferred ? component.getPreferredSize() : component.getMinimumSize();
			if (horizontal) {
				result.width += size.width;
				result.height = Math.max(result.height, size.height);
			} else {
				result.height += size.height;
				result.width = Math.max(result.width, size.width);
			}
		}
		return result;
	}

	private Dimension layoutSize(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			Dimension north = getSize(getComponents(target, NORTH), true, preferred);
			Dimension south = getSize(getComponents(target, SOUTH), true, preferred);
			Dimension east = getSize(getComponents(target, EAST), false, preferred);
			Dimension west = getSize(getComponents(target, WEST), false, preferred);
			Dimension center = getSize(getComponents(target, CENTER), true, preferred);
			// The width is the widest of the north row, the south row and the middle band. For
			// example, north 300 against west 40 + centre 200 + east 0 gives 300.
			int width = Math.max(Math.max(north.width, south.width), west.width + center.width + east.width);
			// The menu bar widens only the preferred size, never the minimum size.
			if (preferred && menu != null) {
				width = Math.max(width, menu.getPreferredSize().width);
			}
			// For example, north 30 + south 0 + max(centre 200, east 0, west 150) gives a height
			// of 230, before insets.
			int height = north.height + south.height + Math.max(center.height, Math.max(east.height, west.height));
			Insets insets = target.getInsets();
			return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	/**
	 * Puts the components one after another from (x, y), each as thick as its edge.
	 */
	private void place(List<Component> components, int x, int y, int thickness, boolean horizontal) {
		for (Component component : components) {
			// Each component keeps its preferred length along the edge and is not shrunk, so on a
			// small container the last ones can run past it.
			Dimension size = component.getPreferredSize();
			if (horizontal) {
				component.setBounds(x, y, size.width, thickness);
				x += size.width;
			} else {
				component.setBounds(x, y, thickness, size.height);
				y += size.height;
			}
		}
	}

	@Override
	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int top = insets.top;
			int bottom = target.getHeight() - insets.bottom;
			int left = insets.left;
			int right = target.getWidth() - insets.right;

			List<Component> components = getComponents(target, NORTH);
			// The north row is as thick as its tallest component, and every north component is
			// stretched to that height.
			int thickness = getSize(components, true, true).height;
			place(components, left, top, thickness, true);
			top += thickness;

			components = getComponents(target, SOUTH);
			thickness = getSize(components, true, true).height;
			// The south row ends at the bottom inset, so its top is the bottom minus its
			// thickness.
			bottom -= thickness;
			place(components, left, bottom, thickness, true);

			components = getComponents(target, WEST);
			thickness = getSize(components, false, true).width;
			// West and east columns start below the north row. Their components keep preferred
			// heights and are stretched to the widest one.
			place(components, left, top, thickness, false);
			left += thickness;

			components = getComponents(target, EAST);
			thickness = getSize(components, false, true).width;
			right -= thickness;
			place(components, right, top, thickness, false);

			for (Component component : getComponents(target, CENTER)) {
				// All centre components get the same rectangle and overlap.
				component.setBounds(left, top, right - left, bottom - top);
			}
		}
	}
}
