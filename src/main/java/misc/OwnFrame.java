/*
 * Gives the managers the main window's icon, its JFrame and a way to rebuild it.
 */
package misc;

import java.awt.Image;

import javax.swing.JFrame;

/**
 * The application's main window, as the managers see it
 *
 */
public interface OwnFrame {
	public Image getIcon();

	public JFrame getJFrame();

	/**
	 * Rebuild and re-pack the main window (HelpManager's ForcePack).
	 */
	public void reborn();
}
