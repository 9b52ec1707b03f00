/*
 * Tests a HelpManager attached to a minimal main window, a menu and a toolbar, driving its items
 * by clicking them and answering the modal dialogs they open through DialogAnswer callbacks
 * registered before each click. Config and Bundle are loaded once per class, with the stored
 * language removed so that the first bundle load has to ask for one. Each test builds a fresh
 * manager, menu and button map, but Config and the bundle locale are shared across tests, so the
 * locale test puts English back when it ends.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class HelpManagerTest {
	@ClassRule
	public static Timeout timeout = Timeout.seconds(60);

	/**
	 * The application's part: its main window.
	 */
	public static class Main implements OwnFrame {
		JFrame frame = new JFrame();
		/**
		 * Counts calls to reborn(), so the force-pack item can be checked to have rebuilt the
		 * window exactly once.
		 */
		int reborn;

		public Image getIcon() {
			return null;
		}

		public JFrame getJFrame() {
			return frame;
		}

		public void reborn() {
			reborn++;
		}
	}

	/**
	 * Static because it is set from the dialog callback in the class-level setup, before any test
	 * instance exists, and is read later by the locale test.
	 */
	private static boolean askedAtLoad;
	private Main main = new Main();
	private HelpManager help;
	private JMenu menu = new JMenu();
	/**
	 * Buttons gathered from the toolbar, keyed by name, so tests can fetch "Licence", "Locale" or
	 * "BugReport".
	 */
	private Hashtable<String, AbstractButton> buttons;

	@BeforeClass
	public static void load() {
		Config.load("Test");
		// A first start: no language stored yet, so the first Bundle.load asks for one.
		Config.configuration.remove("Language");
		// Registered before Bundle.load so that the language dialog the load opens is answered
		// with "en" and confirmed.
		DialogAnswer.answer(dialog -> {
			DialogAnswer.find(dialog, JComboBox.class).setSelectedItem("en");
			DialogAnswer.find(dialog, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
			askedAtLoad = true;
		});
		Bundle.load("Misc");
		Bundle.load("Test");
	}

	@Before
	public void start() {
		help = new HelpManager(main, "Test");
		help.addMenuItem(menu);
		JToolBar toolBar = new JToolBar();
		// The icon buttons must be in the toolbar before collectButtons gathers them; the gathered
		// map is then handed back to the manager.
		help.addIconButtons(toolBar);
		buttons = Util.collectButtons(null, toolBar);
		help.addActiveButtons(buttons);
	}

	/**
	 * Returns the editor text of the first visible HtmlDialog with this title, or null when none
	 * is showing, so a test calling contains on the result fails with a NullPointerException if
	 * the dialog never opened.
	 */
	private static String shownText(String title) {
		for (Window window : Window.getWindows()) {
			if (window instanceof HtmlDialog && window.isVisible() && title.equals(((HtmlDialog) window).getTitle())) {
				return DialogAnswer.find((HtmlDialog) window, JEditorPane.class).getText();
			}
		}
		return null;
	}

	@Test
	public void menuAndButtonsOpenAboutAndLicence() {
		assertEquals(5, menu.getItemCount());
		assertEquals(5, buttons.size());
		assertEquals("About", menu.getItem(0).getText());
		menu.getItem(0).doClick();
		assertTrue(shownText("About").contains("About the test application."));
		buttons.get("Licence").doClick();
		assertTrue(shownText("Licence").contains("Licence of the test application."));
	}

	@Test
	public void localeChooserSetsTheChosenLocaleAndRepacks() throws Exception {
		assertTrue(askedAtLoad);
		assertEquals("en", Config.getString("Language"));
		JLabel label = new JLabel();
		Bundle.addLocalizedLabel(label, "Name");
		main.frame.add(label);
		main.frame.setSize(1, 1);

		// Cancelling the locale chooser must leave the locale as it was.
		DialogAnswer.option(JOptionPane.CANCEL_OPTION);
		buttons.get("Locale").doClick();
		assertEquals(Locale.ENGLISH, Bundle.getLocale());

		// Held in an array so the callback lambda can write to it.
		final int[] offered = new int[1];
		DialogAnswer.answer(dialog -> {
			JComboBox<?> locales = DialogAnswer.find(dialog, JComboBox.class);
			offered[0] = locales.getItemCount();
			locales.setSelectedItem("fr");
			DialogAnswer.find(dialog, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
		});
		menu.getItem(2).doClick();
		DialogAnswer.settle();
		assertEquals(2, offered[0]);
		assertEquals(Locale.FRENCH, Bundle.getLocale());
		assertEquals("Nom", label.getText());
		// The frame was shrunk to 1 by 1 beforehand, so equal sizes show it was repacked after the
		// label changed to French.
		assertEquals(main.frame.getPreferredSize(), main.frame.getSize());
		// Restores English for the tests that follow, since the locale is shared.
		Bundle.setLocale(Locale.ENGLISH);
	}

	@Test
	public void forcePackRebuildsTheMainWindow() {
		menu.getItem(3).doClick();
		assertEquals(1, main.reborn);
	}

	@Test
	public void bugReportSavesTheKeptException() throws Exception {
		AbstractButton report = buttons.get("BugReport");
		// Disabled until an exception has been kept, then enabled by keepLastException.
		assertFalse(report.isEnabled());
		Log.keepLastException("HelpManagerTest", new IllegalStateException("broken on purpose"));
		assertTrue(report.isEnabled());

		final File file = new File(Util.PWD, "report.txt");
		// Removes any earlier report so the file read below can only be the one written by this
		// click.
		file.delete();
		DialogAnswer.answer(dialog -> {
			JFileChooser chooser = DialogAnswer.find(dialog, JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		report.doClick();
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(text, text.contains("HelpManagerTest") && text.contains("broken on purpose"));
	}
}
