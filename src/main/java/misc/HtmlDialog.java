/*
 * Shows one HTML file, read as UTF-8, in a non-editable JEditorPane inside a scroll pane of
 * preferred size 500×400.
 */
package misc;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * TitledDialog showing a read-only HTML file (About, Licence)
 *
 */
public class HtmlDialog extends TitledDialog {

	/**
	 * @param fileName: the HTML file, on the class path or else in the working directory.
	 */
	public HtmlDialog(Frame frame, String titleId, String fileName) {
		super(frame, titleId);
		String text = "";
		try {
			URL url = ClassLoader.getSystemResource(fileName);
			// The class path is tried first; the file under the working directory is used only
			// when no resource is found.
			if (url == null) {
				url = new File(Util.PWD, fileName).toURI().toURL();
			}
			try (InputStream in = url.openStream()) {
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			// A read failure is kept by Log, and the dialog still opens with an empty page.
			Log.keepLastException("HtmlDialog::HtmlDialog", e);
		}
		JEditorPane editorPane = new JEditorPane("text/html", text);
		editorPane.setEditable(false);
		JScrollPane scrollPane = Util.getJScrollPane(editorPane);
		scrollPane.setPreferredSize(new Dimension(500, 400));
		add(scrollPane);
		pack();
	}
}
