/*
 * Runs the help menu's actions: the about and licence HTML dialogs, a locale chooser, the
 * controller's reborn call and the log dump save dialog. The static actionsMethod table ties
 * action names to methods, and every event goes with that table to Util.actionPerformed. The
 * constructor builds both HTML dialogs once, owned by a Frame that is never shown and carries the
 * controller's icon, so their actions only make them visible.
 */
package misc;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Manager of the help menu actions
 *
 */
public class HelpManager implements ApplicationManager, ActionListener {
	private Frame frame;
	private OwnFrame controller;
	private String applicationName;

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each listed action name pairs with a public method named action plus that name, such as
		// ForcePack with actionForcePack.
		Util.actionPerformed(actionsMethod, e, this);
	}

	public HelpManager(OwnFrame controller, String applicationName) {
		this.controller = controller;
		this.applicationName = applicationName;
		frame = new Frame();
		frame.setIconImage(controller.getIcon());

		// The application name sits on opposite sides in the two paths: for an application called
		// Demo they are data/texts/AboutDemo.html and data/texts/DemoLicence.html.
		aboutDialog = new HtmlDialog(frame,
				"About",
				"data/texts/About" + applicationName + ".html");
		licenceDialog = new HtmlDialog(frame,
				"Licence",
				"data/texts/" + applicationName + "Licence.html");
	}

	public final static String actionForcePack = "ForcePack";
	public final static String actionBugReport = "BugReport";
	public static final List<String> actionsNames = Arrays.asList("About", "Licence", "Locale");
	public static final List<String> actionsBugNames = Arrays.asList(actionForcePack, actionBugReport);
	/**
	 * Static fields initialize in textual order, so both name lists must stay declared above this
	 * line or the table would be built from null lists.
	 */
	public static final Hashtable<String, Method> actionsMethod = Util.collectMethod(HelpManager.class, actionsNames, actionsBugNames);
	private JDialog aboutDialog;
	private JDialog licenceDialog;

	public void actionAbout() {
		aboutDialog.setVisible(true);
	}

	public void actionLicence() {
		licenceDialog.setVisible(true);
	}

	public void actionLocale() {
		actionLocale(controller);
	}

	/**
	 * Static so it can run without a HelpManager; a null controller gives the dialog no owner
	 * frame and passes null to Util.packWindow. Any exception is logged with Log.keepLastException
	 * instead of propagating.
	 */
	public static void actionLocale(OwnFrame controller) {
		try {
			Locale[] locales = Bundle.getApplicationsLocales();
			JComboBox<String> localesList = Bundle.getJComboFlags(locales);
			Locale currentLocale = Bundle.getLocale();
			int currentIndex = 0;
			if (currentLocale != null) {
				for (int i = 0; i < locales.length; ++i) {
					if (currentLocale.equals(locales[i])) {
						currentIndex = i;
						break;
					}
				}
			}
			// With locales en, fr, de and fr current the index is 1; a null or unlisted current
			// locale leaves the first entry selected.
			localesList.setSelectedIndex(currentIndex);

			// panel
			JPanel jPanel = new JPanel(new BorderLayout());
			// choose
			jPanel.add(new JLabel(Bundle.getMessage("ChooseLocale")), BorderLayout.BEFORE_FIRST_LINE);
			jPanel.add(localesList, BorderLayout.CENTER);

			// open
			Frame frame = controller != null ? controller.getJFrame() : null;
			// Cancel or closing the dialog leaves the locale unchanged.
			if (JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(frame,
					jPanel,
					Bundle.getTitle("ChangeLocale"),
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.INFORMATION_MESSAGE)) {
				return;
			}
			// The selected index is read back into the same array, as the preselection does, so
			// the combo's entries must follow the order of locales.
			Bundle.setLocale(locales[localesList.getSelectedIndex()]);

			Util.packWindow(frame);
		} catch (Exception e) {
			Log.keepLastException("HelpManager::actionLocale", e);
		}
	}

	public void actionForcePack() {
		controller.reborn();
	}

	public void actionBugReport() {
		Log.dumpSaveDialog(controller.getJFrame());
	}

	@Override
	public void addMenuItem(JMenu... jMenu) {
		// Only the first menu passed is filled, with the bug actions added one by one after the
		// main list.
		Util.addMenuItem(actionsNames, this, jMenu[0]);
		Util.addMenuItem(actionForcePack, this, jMenu[0]);
		Util.addMenuItem(actionBugReport, this, jMenu[0]);
	}

	@Override
	public void addIconButtons(Container... containers) {
		Util.addIconButton(actionsNames, this, containers[0]);
		Util.addIconButton(actionForcePack, this, containers[0]);
		Util.addIconButton(actionBugReport, this, containers[0]);
	}

	@Override
	public void addActiveButtons(Hashtable<String, AbstractButton> buttons) {
		Log.addDumpCommand(buttons.get(actionBugReport));
	}
}
