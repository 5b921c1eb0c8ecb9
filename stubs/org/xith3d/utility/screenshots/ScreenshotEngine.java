/*
 * Stand-in for the Xith3D engine, which can't be had here: takes pictures of the canvas
 * component. Nothing 3D is drawn, so a picture shows the component as AWT paints it.
 */
package org.xith3d.utility.screenshots;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ScreenshotEngine {

	private final Component component;

	public ScreenshotEngine(Component component) {
		this.component = component;
	}

	/** Writes the picture to fileBase + n + ".png", n the lowest number whose file doesn't exist yet. */
	public void takeScreenshot(String fileBase, boolean alphaChannel) {
		int n = 0;
		File file;
		do {
			file = new File(fileBase + n++ + ".png");
		} while (file.exists());
		BufferedImage image = new BufferedImage(Math.max(component.getWidth(), 1), Math.max(component.getHeight(), 1),
				alphaChannel ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(component.getBackground());
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		component.paintAll(g);
		g.dispose();
		try {
			ImageIO.write(image, "png", file);
			System.out.println("Screenshot written to " + file);
		} catch (IOException e) {
			System.err.println("Screenshot not written to " + file + ": " + e);
		}
	}
}
