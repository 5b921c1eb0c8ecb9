/*
 * Opens an EditWindow on the event thread for the Trainer configuration, with a translation file
 * that does not exist. It polls every 50 ms, up to 100 times (about 5 s), until the window shows,
 * then reads the label cell of the table's first row. The window is closed before the assertion,
 * so a failure does not leave it open.
 */
package ch.ntb.HeliX.menu.simulation;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The chooser's Edit button opens the item's configuration in the edit window, with labels from a translation file.
 */
public class EditWindowTest {

	@Test
	public void withoutItsTranslationFileTheWindowShowsTheTags() throws Exception {
		EventQueue.invokeLater(() -> new EditWindow(new JFrame(), "ressources/models/helicopter/Trainer/Trainer.xml",
				"ressources/Translation/Missing.xml"));
		EditWindow window = null;
		for (int i = 0; i < 100 && window == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof EditWindow && w.isShowing()) {
					window = (EditWindow) w;
				}
			}
		}
		assertNotNull(window, "the edit window didn't open");
		// Column 1 of row 0. The window's first content component must be a scroll pane around the
		// table; without a translation the cell holds the raw tag.
		Object name = ((JTable) ((JScrollPane) window.getContentPane().getComponent(0)).getViewport().getView()).getValueAt(0, 1);
		EditWindow open = window;
		// A WINDOW_CLOSING event closes it the way the title bar's close button does.
		EventQueue.invokeAndWait(() -> open.dispatchEvent(new WindowEvent(open, WindowEvent.WINDOW_CLOSING)));
		assertEquals("Name", name);
	}
}
