/*
 * Checks Bundle: lookup by kind, bundles read from the working directory, the answer to an unknown
 * token, re-translation of registered components and observers, offered locales, enum combos and
 * class-named borders. The Test configuration and the Misc and Test bundles are loaded once. Every
 * test starts in English, so a French locale set by one test does not carry into the next.
 */
package misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class BundleTest {
	@ClassRule
	public static Timeout timeout = Timeout.seconds(60);
	/**
	 * Enum whose constants are looked up as bundle tokens.
	 */
	public enum Color {
		RED, GREEN
	}

	public static class Observer {
		/**
		 * Counts broadcasts, so the test can see exactly one per locale change.
		 */
		int updates;

		public void updateBundle() {
			updates++;
		}
	}

	@BeforeClass
	public static void load() {
		Config.load("Test");
		Bundle.load("Misc");
		Bundle.load("Test");
	}

	@Before
	public void english() {
		Bundle.setLocale(Locale.ENGLISH);
	}

	@Test
	public void tokensAreLookedUpByKind() {
		// getString takes a whole key, while the kind getters add their prefix; getLabel on an
		// unknown token, tested below, shows the key Label plus the token.
		assertEquals("About", Bundle.getString("ActionAbout"));
		assertEquals("Name", Bundle.getLabel("Name"));
		assertEquals("Saved", Bundle.getMessage("Saved"));
		assertEquals("Broken", Bundle.getException("Broken"));
		assertEquals("Licence", Bundle.getAction("Licence"));
		assertEquals("Help", Bundle.getTitle("Help"));
		assertEquals("Mr Smith", Bundle.getUser("Smith"));
		// getUser gives the token itself when no translation exists.
		assertEquals("Jones", Bundle.getUser("Jones"));
		assertEquals("red", Bundle.getEnum(Color.RED));
	}

	@Test
	public void bundleMissingFromTheClassPathIsReadFromTheWorkingDirectory() throws Exception {
		// These files are written into the real working directory and are left there after the
		// test.
		File dir = new File(Util.PWD, "data/config");
		dir.mkdirs();
		Files.write(new File(dir, "Disk_en.properties").toPath(), "LabelDisk=on disk\n".getBytes());
		Files.write(new File(dir, "Disk_fr.properties").toPath(), "LabelDisk=sur disque\n".getBytes());
		Bundle.load("Disk");
		assertEquals("on disk", Bundle.getLabel("Disk"));
		// The offered locales stay English and French because the new bundle provides both.
		assertArrayEquals(new Locale[] { Locale.ENGLISH, Locale.FRENCH }, Bundle.getApplicationsLocales());
		Bundle.setLocale(Locale.FRENCH);
		assertEquals("sur disque", Bundle.getLabel("Disk"));
	}

	@Test
	public void unknownTokenAsksOnceThenShowsTheKey() {
		// Answering No makes an unknown token throw IllegalArgumentException.
		DialogAnswer.option(JOptionPane.NO_OPTION);
		try {
			Bundle.getString("Nothing");
			fail();
		} catch (IllegalArgumentException e) {
		}
		// Answering Yes returns the token and clears askBundleUseException. The later unknown
		// label then returns its full key without a dialog, which is why no answer is armed for
		// it.
		DialogAnswer.option(JOptionPane.YES_OPTION);
		assertEquals("Nothing", Bundle.getString("Nothing"));
		assertFalse(Bundle.askBundleUseException);
		assertEquals("LabelNothing", Bundle.getLabel("Nothing"));
	}

	@Test
	public void localeChangeTranslatesWhatIsRegistered() {
		// Each registered component carries its token in its action command or in the id given at
		// registration.
		JButton button = new JButton("About");
		button.setActionCommand("About");
		Bundle.addLocalizedActioner(button);
		JMenu menu = new JMenu("Help");
		menu.setActionCommand("Help");
		Bundle.addLocalizedMenu(menu);
		JDialog dialog = new JDialog();
		Bundle.addLocalizedDialog(dialog, "ChangeLocale");
		JButton iconButton = new JButton();
		iconButton.setActionCommand("Down");
		Bundle.addLocalizedToolTip(iconButton);
		JLabel label = new JLabel();
		Bundle.addLocalizedLabel(label, "Name");
		JComboBox<String> combo = Bundle.getEnum(Color.class, Color.GREEN);
		Bundle.addLocalizedEnum(combo, Color.class);
		Observer observer = new Observer();
		Bundle.addBundleObserver(observer);

		// One setLocale re-translates every registered component, stores fr under Language in
		// Config, and calls the observer once.
		Bundle.setLocale(Locale.FRENCH);
		assertEquals(Locale.FRENCH, Bundle.getLocale());
		assertEquals("fr", Config.getString("Language"));
		assertEquals("À propos", button.getText());
		assertEquals("Aide", menu.getText());
		assertEquals("Langue", dialog.getTitle());
		assertEquals("Descendre", iconButton.getToolTipText());
		assertEquals("Nom", label.getText());
		// The combo keeps its selected constant across the translation.
		assertEquals("vert", combo.getSelectedItem());
		assertEquals(1, observer.updates);
	}

	@Test
	public void offeredLocalesAreThoseEveryBundleHas() {
		Locale[] offered = Bundle.getApplicationsLocales();
		assertArrayEquals(new Locale[] { Locale.ENGLISH, Locale.FRENCH }, offered);
		List<Locale> all = Arrays.asList(Bundle.getAllLocales());
		// All locales include ones that are not offered, and English comes before French.
		assertTrue(all.contains(new Locale("br", "FR", "gallo")));
		assertTrue(all.indexOf(Locale.ENGLISH) < all.indexOf(Locale.FRENCH));

		JComboBox<String> flags = Bundle.getJComboFlags(offered);
		assertEquals(2, flags.getItemCount());
		// The flag renderer shows the language code as text, here fr at index 1.
		JLabel shown = (JLabel) flags.getRenderer().getListCellRendererComponent(new JList<String>(), "fr", 1, false, false);
		assertEquals("fr", shown.getText());
	}

	@Test
	public void enumComboIsTranslatedWithTheSelection() {
		JComboBox<String> combo = Bundle.getEnum(Color.class, Color.GREEN);
		assertEquals("red", combo.getItemAt(0));
		assertEquals("green", combo.getSelectedItem());
		try {
			// A non-enum class is refused with IllegalArgumentException.
			Bundle.getEnum(String.class, null);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void borderIsNamedAfterTheClass() {
		JPanel panel = new JPanel();
		Bundle.setBorder(panel);
		assertEquals("Panel", ((TitledBorder) panel.getBorder()).getTitle());
		Bundle.setLocale(Locale.FRENCH);
		// After the locale change, updateBorder re-reads the border title in French.
		Bundle.updateBorder(panel);
		assertEquals("Panneau", ((TitledBorder) panel.getBorder()).getTitle());
	}
}
