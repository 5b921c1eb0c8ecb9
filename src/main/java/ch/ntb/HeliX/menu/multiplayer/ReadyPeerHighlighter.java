/*
 * Reuses the default list renderer and changes only the text colour, so selection and focus
 * styling stay as the default draws them.
 */
package ch.ntb.HeliX.menu.multiplayer;

import ch.ntb.HeliX.network_V2.SimulatorPeer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the peer list of the <tt>CreatedSessionWindow</tt>, showing peers that are ready in
 * green.
 * @see CreatedSessionWindow
 */
class ReadyPeerHighlighter extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// super sets the foreground again on every call, so a peer that stops being ready loses
		// its green, and entries that aren't SimulatorPeer objects keep the default colour.
		if (value instanceof SimulatorPeer && ((SimulatorPeer) value).isReady())
			component.setForeground(new Color(0, 160, 0));
		return component;
	}
}
