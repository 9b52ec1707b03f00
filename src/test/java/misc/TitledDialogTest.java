/*
 * Checks that a TitledDialog keeps its open state and location in Config: closing it clears the
 * stored check, reopening returns it to where it was moved, and a new dialog of the same name
 * opens at once when it was last left open.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.WindowEvent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class TitledDialogTest {
	@ClassRule
	public static Timeout timeout = Timeout.seconds(60);

	@BeforeClass
	public static void load() {
		Config.load("Test");
		Bundle.load("Misc");
		Bundle.load("Test");
	}

	@Test
	public void dialogReopensWhereItWasAndAtStartIfItWasOpen() throws Exception {
		// The title "Main tools" is looked up from the bundle for the name "Main".
		TitledDialog dialog = new TitledDialog(null, "Main");
		assertFalse(dialog.isVisible());
		assertEquals("Main tools", dialog.getTitle());
		dialog.setVisible(true);
		dialog.setLocation(200, 150);
		DialogAnswer.settle();
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		assertFalse(dialog.isVisible());
		// Closing the window by its close event, rather than by setVisible, is what stores the
		// unchecked state.
		assertFalse(Config.getBoolean("MainChecked"));

		dialog.setVisible(true);
		DialogAnswer.settle();
		// Asserts that the location set before closing is the one restored on reopening.
		assertEquals(new Point(200, 150), dialog.getLocation());
		// Under Xvfb with no window manager, a window moved while it is first mapped stays at 0,0:
		// only its opening is checked here.
		assertTrue(new TitledDialog(null, "Main").isVisible());
	}
}
