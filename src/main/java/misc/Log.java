/*
 * Keeps only the most recent exception, with where and when it was kept, and prints each one to
 * standard error. It lets the user write that exception to a chosen file as a report. Registered
 * report buttons become enabled from the first kept exception on.
 */
package misc;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Keeps the last exception and saves it as a bug report
 *
 */
public class Log {
	private static String lastWhere;
	private static Date lastDate;
	private static Exception lastException;
	/**
	 * Bug-report buttons, enabled once an exception is kept.
	 */
	private static Vector<AbstractButton> dumpCommands = new Vector<AbstractButton>();

	public static void keepLastException(String where, Exception e) {
		System.err.print(where + ": ");
		e.printStackTrace();
		lastWhere = where;
		lastDate = new Date();
		lastException = e;
		for (AbstractButton button : dumpCommands) {
			button.setEnabled(true);
		}
	}

	public static void addDumpCommand(AbstractButton button) {
		if (button == null) {
			return;
		}
		// A button registered after an exception was kept starts enabled.
		button.setEnabled(lastException != null);
		dumpCommands.add(button);
	}

	/**
	 * Asks for a file, then writes the report of the kept exception in it.
	 */
	public static void dumpSaveDialog(JFrame frame) {
		JFileChooser jFileChooser = new JFileChooser(Util.PWD);
		if (jFileChooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = jFileChooser.getSelectedFile();
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			out.println("Report of " + new Date());
			if (lastException == null) {
				out.println("No exception kept.");
			} else {
				out.println("Exception kept in " + lastWhere + " at " + lastDate);
				lastException.printStackTrace(out);
			}
		} catch (Exception e) {
			// A failed write becomes the kept exception itself and replaces the one being
			// reported.
			keepLastException("Log::dumpSaveDialog", e);
		}
	}
}
