/*
 * Stand-in for a joystick (RC transmitter) device: a JInput controller plugin that offers one STICK
 * named "StandInStick" with the analog axes X, Y, Z, RZ and the buttons Button1 .. Button6.
 *
 * Load it with -Djinput.plugins=standin.joystick.StandInJoystickEnvironment -Djinput.useDefaultPlugin=false
 * and name the control file with -Dstandin.joystick.file=<file>. The file holds one "name=value"
 * per line, names as above (case ignored), e.g.
 *     X=0.5
 *     RZ=-1
 *     Button1=1
 * Axes take values in [-1,1] (larger ones are clipped), a button is pressed while its value is not 0.
 * A name that is missing reads 0; other lines (e.g. starting with #) are ignored. The file is read
 * again on every poll(), and every 20 ms when only getPollData() is called (as the configuration
 * windows do), so edits take effect while the program runs. Without the property, or while the file
 * is missing, every value is 0.
 */
package standin.joystick;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.EventQueue;
import net.java.games.input.Rumbler;

public class StandInJoystickEnvironment extends ControllerEnvironment {

	private final Controller[] controllers = { new Stick() };

	public StandInJoystickEnvironment() {
	}

	@Override
	public Controller[] getControllers() {
		return controllers;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	/** The stick; its component values follow the control file. */
	static class Stick implements Controller {
		private final Part[] parts = {
				new Part("X", Component.Identifier.Axis.X, true), new Part("Y", Component.Identifier.Axis.Y, true),
				new Part("Z", Component.Identifier.Axis.Z, true), new Part("RZ", Component.Identifier.Axis.RZ, true),
				new Part("Button1", Component.Identifier.Button._0, false),
				new Part("Button2", Component.Identifier.Button._1, false),
				new Part("Button3", Component.Identifier.Button._2, false),
				new Part("Button4", Component.Identifier.Button._3, false),
				new Part("Button5", Component.Identifier.Button._4, false),
				new Part("Button6", Component.Identifier.Button._5, false) };
		private volatile long nextCheck = System.nanoTime();

		Stick() {
			refresh(true);
		}

		/** Reads the file again; unless forced, at most every 20 ms. */
		void refresh(boolean force) {
			String file = System.getProperty("standin.joystick.file");
			if (file == null || (!force && System.nanoTime() - nextCheck < 0)) {
				return;
			}
			synchronized (this) {
				nextCheck = System.nanoTime() + 20000000L;
				List<String> lines = List.of();
				try {
					lines = Files.readAllLines(Paths.get(file));
				} catch (IOException | RuntimeException e) {
					// missing or unreadable: everything centred and released
				}
				Map<String, Float> values = new HashMap<String, Float>();
				for (String line : lines) {
					int eq = line.indexOf('=');
					try {
						values.put(line.substring(0, eq).trim().toLowerCase(), Float.parseFloat(line.substring(eq + 1).trim()));
					} catch (RuntimeException e) {
						// not a "name=value" line
					}
				}
				for (Part p : parts) {
					Float v = values.get(p.name.toLowerCase());
					p.value = v == null ? 0f : Math.max(-1f, Math.min(1f, v));
				}
			}
		}

		@Override
		public String getName() {
			return "StandInStick";
		}

		@Override
		public Type getType() {
			return Type.STICK;
		}

		@Override
		public Component[] getComponents() {
			return parts.clone();
		}

		@Override
		public Component getComponent(Component.Identifier id) {
			for (Part p : parts) {
				if (p.id == id) {
					return p;
				}
			}
			return null;
		}

		@Override
		public boolean poll() {
			refresh(true);
			// poll() here always returns true, even when the control file is missing or
			// unreadable; JInput's poll() returns false once a controller is no longer valid,
			// which this stick never reports.
			return true;
		}

		@Override
		public Controller[] getControllers() {
			return new Controller[0];
		}

		@Override
		public Rumbler[] getRumblers() {
			return new Rumbler[0];
		}

		@Override
		public void setEventQueueSize(int size) {
		}

		@Override
		public EventQueue getEventQueue() {
			// Each call gives a new empty queue of size 0 that poll() never fills, so reading
			// events yields nothing; JInput controllers return the queue that their poll() fills.
			return new EventQueue(0);
		}

		@Override
		public PortType getPortType() {
			return PortType.UNKNOWN;
		}

		@Override
		public int getPortNumber() {
			return 0;
		}

		/** An axis or a button; getPollData() is live, no poll() needed. */
		class Part implements Component {
			private final String name;
			private final Identifier id;
			private final boolean analog;
			private volatile float value;

			Part(String name, Identifier id, boolean analog) {
				this.name = name;
				this.id = id;
				this.analog = analog;
			}

			@Override
			public float getPollData() {
				refresh(false);
				return value;
			}

			@Override
			public String getName() {
				return name;
			}

			@Override
			public Identifier getIdentifier() {
				return id;
			}

			@Override
			public boolean isAnalog() {
				return analog;
			}

			@Override
			public boolean isRelative() {
				return false;
			}

			@Override
			public float getDeadZone() {
				return 0f;
			}
		}
	}
}
