/*
 * Checks Config: typed settings that survive a save and reload through data/config/Test.xml, the
 * answer to a missing configuration, most-recent-first lists capped by a Name-max setting, and
 * saved component locations. The saved file is deleted before and after each test, so every load
 * starts without it.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class ConfigTest {
	@ClassRule
	public static Timeout timeout = Timeout.seconds(60);
	private final File saved = new File(Util.PWD, "data/config/Test.xml");

	@Before
	@After
	public void removeSaved() {
		saved.delete();
	}

	@Test
	public void settingsAreFoundAgainAfterSaveAndLoad() {
		Config.load("Test");
		assertEquals("en", Config.getString("Language"));
		// A missing key returns the given default.
		assertEquals(7, Config.getInt("Width", 7));
		Config.setInt("Width", 640);
		Config.setBoolean("Maximized", true);
		Config.setDouble("Zoom", 1.5);
		Config.setFile("Last", new File("a.txt"));
		Config.setString("Height", "tall");
		Config.save("Test");
		assertTrue(saved.exists());

		Config.load("Test");
		assertEquals(640, Config.getInt("Width", 7));
		assertTrue(Config.getBoolean("Maximized"));
		assertEquals(1.5, Config.getDouble("Zoom", 0), 0);
		assertEquals(new File("a.txt"), Config.getFile("Last"));
		// tall is not an integer, so getInt falls back to its default 3.
		assertEquals(3, Config.getInt("Height", 3));
	}

	@Test
	public void missingConfigurationAsksWhetherToGoOn() {
		// Yes goes on with an empty configuration. No makes load throw IllegalArgumentException.
		DialogAnswer.option(JOptionPane.YES_OPTION);
		Config.load("Missing");
		assertTrue(Config.isLoaded());
		assertNull(Config.getString("Language"));

		DialogAnswer.option(JOptionPane.NO_OPTION);
		try {
			Config.load("Missing");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void listsKeepTheMostRecentFirstUpToTheirMax() {
		Config.load("Test");
		// An absent list gives the default as its only element.
		assertEquals(Arrays.asList("z"), Config.getList("Recent", "z"));
		Config.setInt("Recent-max", 3);
		JComboBox<String> combo = new JComboBox<String>(new String[] { "a", "b", "c", "d" });
		combo.setSelectedIndex(2);
		Config.saveJComboBox("Recent", combo);
		// The selected c moves to the front and the others keep their order. Recent-max 3 then
		// cuts [c, a, b, d] to [c, a, b].
		assertEquals(Arrays.asList("c", "a", "b"), Config.getList("Recent", "z"));

		JList<String> list = new JList<String>();
		Config.loadJList("Recent", list, "z");
		list.setSelectedIndex(1);
		Config.saveJList("Recent", list);
		// The list loads [c, a, b]. Selecting index 1 (a) and saving gives [a, c, b].
		assertEquals(Arrays.asList("a", "c", "b"), Config.getList("Recent", "z"));
		Config.loadJComboBox("Recent", combo, "z");
		assertEquals(3, combo.getItemCount());
		// The combo is refilled with the three saved items, and the first one is selected.
		assertEquals("a", combo.getSelectedItem());

		Config.setList("Sizes", new Vector<String>(Arrays.asList("10", "x", "12")));
		JComboBox<Integer> numbers = new JComboBox<Integer>();
		Config.loadJComboBoxInteger("Sizes", numbers, "1");
		// x is not a number and is dropped, leaving [10, 12].
		assertEquals(2, numbers.getItemCount());
		numbers.setSelectedIndex(1);
		Config.saveJComboBoxInteger("Sizes", numbers);
		// Selecting 12 and saving puts it first: [12, 10].
		assertEquals(Arrays.asList("12", "10"), Config.getList("Sizes", "1"));
		numbers.setEditable(true);
		JTextField typed = (JTextField) numbers.getEditor().getEditorComponent();
		typed.setText("14");
		typed.postActionEvent();
		Config.saveJComboBoxInteger("Sizes", numbers);
		// The typed 14 goes first, followed by the combo's items [10, 12].
		assertEquals(Arrays.asList("14", "10", "12"), Config.getList("Sizes", "1"));
	}

	@Test
	public void locationIsRestoredOrDefault() {
		Config.load("Test");
		JPanel panel = new JPanel();
		Config.loadLocation("Panel", panel, new Point(5, 6));
		// Nothing is saved for Panel yet, so the default point is used.
		assertEquals(new Point(5, 6), panel.getLocation());
		panel.setLocation(1234, 56);
		Config.saveLocation("Panel", panel);
		panel.setLocation(0, 0);
		Config.loadLocation("Panel", panel, new Point(5, 6));
		assertEquals(new Point(1234, 56), panel.getLocation());
	}
}
