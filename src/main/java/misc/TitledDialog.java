/*
 * A modeless dialog titled from a localized id, whose visibility is mirrored on the checkbox for
 * that id and whose location is kept in Config: showing restores the saved location or centres it,
 * hiding saves it, and a window close unchecks the box.
 */
package misc;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * JDialog with title and used to store location and visibility
 *
 */
public class TitledDialog extends JDialog {

	public TitledDialog(Frame frame, String titleId) {
		super(frame, Bundle.getTitle(titleId), false);
		this.titleId = titleId;
		Bundle.addLocalizedDialog(this, titleId);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				Util.updateCheckBox(titleId, false);
			}
		});
		boolean visible = Config.getBoolean(titleId + Config.checkedPostfix, false);
		// Hiding a dialog never placed would store its 0,0 over the saved location.
		if (visible) {
			setVisible(visible);
		}
	}
	protected String titleId;

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		Util.updateCheckBox(titleId, visible);
		if (visible) {
			// Packed first so the centring below uses the real size: a 400x300 dialog on a
			// 1920x1080 screen defaults to 760,390.
			pack();
			Dimension dialogSize = getSize();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Config.loadLocation(titleId, this,
					new Point(
							(screenSize.width - dialogSize.width) / 2,
							(screenSize.height - dialogSize.height) / 2));
			toFront();
		} else {
			saveLocation();
		}
	}

	public void setJFrame(JFrame jFrame) {
		setIconImage(jFrame.getIconImage());
	}

	public void saveLocation() {
		Config.saveLocation(titleId, this);
	}
}
