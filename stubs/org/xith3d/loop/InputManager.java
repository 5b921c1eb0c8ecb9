/*
 * Stand-in for the Xith3D engine, which can't be had here: takes the AWT key events and mouse
 * presses of the canvas and hands them to the render loop, which delivers them on its own thread
 * before the next frame.
 */
package org.xith3d.loop;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.jtank.input.KeyPressedEvent;
import net.jtank.input.KeyReleasedEvent;
import net.jtank.input.MousePressedEvent;

import org.xith3d.render.Canvas3D;
import org.xith3d.render.Canvas3DPanel;

public class InputManager {

	private final InputAdapterRenderLoop loop;
	private final ConcurrentLinkedQueue<Object> events = new ConcurrentLinkedQueue<Object>();

	InputManager(InputAdapterRenderLoop loop) {
		this.loop = loop;
	}

	public void registerKeyboardAndMouse(Canvas3DPanel panel) {
		registerKeyboardAndMouse(panel.getCanvas());
	}

	/** Listens to the keys and mouse presses of the canvas component; a press also gives it the keyboard focus. */
	public void registerKeyboardAndMouse(Canvas3D canvas) {
		final Component component = canvas.getCanvasPeer().getComponent();
		component.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				events.add(new KeyPressedEvent(e.getKeyCode()));
			}

			public void keyReleased(KeyEvent e) {
				events.add(new KeyReleasedEvent(e.getKeyCode()));
			}
		});
		// Only mouse presses are taken here; releases, moves and wheel turns are not passed on,
		// though Xith3D's input manager delivers those to the render loop as well.
		component.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				component.requestFocus();
				events.add(new MousePressedEvent(e.getButton(), e.getX(), e.getY()));
			}
		});
	}

	/** Delivers the queued events to the loop's handlers, in the order they came. */
	void dispatchEvents() {
		Object e;
		while ((e = events.poll()) != null) {
			try {
				if (e instanceof KeyPressedEvent)
					loop.onKeyPressed((KeyPressedEvent) e);
				else if (e instanceof MousePressedEvent)
					loop.onMouseButtonPressed((MousePressedEvent) e);
				else
					loop.onKeyReleased((KeyReleasedEvent) e);
			} catch (RuntimeException ex) {
				ex.printStackTrace();
			}
		}
	}
}
