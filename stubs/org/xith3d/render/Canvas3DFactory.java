/*
 * Stand-in for the Xith3D engine, which can't be had here: makes a canvas in a window of its own
 * (a Canvas3DPanel in a frame, shown at once; closing the window disposes it). Nothing is drawn.
 */
package org.xith3d.render;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.xith3d.render.config.CanvasConstructionInfo;

public class Canvas3DFactory {

	public static Canvas3D create(CanvasConstructionInfo info) {
		final Frame frame = new Frame(info.getTitle());
		Canvas3DPanel panel = new Canvas3DPanel(info);
		frame.add(panel);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				frame.dispose();
			}
		});
		frame.pack();
		frame.setVisible(true);
		panel.requestFocus();
		return panel.getCanvas();
	}
}
