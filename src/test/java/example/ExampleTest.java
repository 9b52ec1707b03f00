/*
 * Starts the whole example application and checks the window it builds: the translated title, the
 * item counts of the Help and View menus, the two toolbars with their button counts, and the
 * welcome label's text. An option answer is armed first for the language dialog a first start can
 * show.
 */
package example;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.Timeout;

import misc.DialogAnswer;
import misc.Util;

public class ExampleTest {
	@ClassRule
	public static Timeout timeout = Timeout.seconds(60);

	@Test
	public void mainShowsItsMenusToolbarsAndTranslatedLabel() throws Exception {
		// The first start asks for the language.
		DialogAnswer.option(JOptionPane.OK_OPTION);
		Example.main(new String[0]);
		// The empty task waits until the event queue has run the window creation that main queued.
		SwingUtilities.invokeAndWait(() -> {
		});
		Example example = null;
		// If several visible Example frames exist, the last one found is checked.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof Example && frame.isVisible()) {
				example = (Example) frame;
			}
		}
		assertEquals("misc example", example.getTitle());
		JMenuBar menuBar = example.getJMenuBar();
		assertEquals("Help", menuBar.getMenu(0).getText());
		assertEquals(5, menuBar.getMenu(0).getItemCount());
		assertEquals("View", menuBar.getMenu(1).getText());
		assertEquals(3, menuBar.getMenu(1).getItemCount());

		List<String> toolBars = new ArrayList<String>();
		for (Component component : example.getContentPane().getComponents()) {
			if (component instanceof JToolBar) {
				toolBars.add(component.getName());
				// HelpBar must hold 5 buttons and any other toolbar 1. The toolbar name is the
				// failure message.
				assertEquals(component.getName(), component.getName().equals("HelpBar") ? 5 : 1, Util.collectButtons(null, (JToolBar) component).size());
			}
		}
		assertEquals(Arrays.asList("HelpBar", "ToolsBar"), toolBars);
		assertEquals("Drag a toolbar to another edge or out of the window; the Help menu changes the language.",
				DialogAnswer.find(example.getContentPane(), JLabel.class).getText());
	}
}
