package ch.ntb.HeliX.network_V2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.behaviors.Behavior;
import ch.ntb.HeliX.behaviors.SoundBehavior;
import ch.ntb.HeliX.menu.multiplayer.CreatedSessionWindow;
import ch.ntb.HeliX.object.SimulationObject;
import ch.ntb.HeliX.object.UtilityDescription;
import ch.ntb.HeliX.simulation.Simulation;

import com.captiveimagination.jgn.IP;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.xith3d.loop.UpdatingThread.TimingMode;

/**
 * A host and joining peers on 127.0.0.1 in one program, as Join and Create session open them, with
 * the stand-in stick so that no dialog stops the start. The peers share the one simulation, so each
 * helicopter is loaded there twice: by its owner as local and by the other peer as remote.
 */
class NetworkInterfaceTest {

	@Test
	@Timeout(60)
	void peerJoinsChatsAndBothLoadTheOthersHelicopter() throws Exception {
		Simulation simulation = startedSimulation();
		Application application = application();
		// The port is free when asked for; the probing socket is closed again so the host can bind
		// it.
		int port = freePort();

		// The host is made with no address and true; joiners get the host's address and false.
		CreatedSessionWindow host = onEdt(() -> new CreatedSessionWindow(application, "host", null, port, true, simulation));

		// the host picks the airport and its helicopter, as the chooser's OK reports them, and places
		// two utilities and removes the first again; a peer that joins is told what is left
		String heli = "ressources/models/helicopter/Trainer/Trainer.obj";
		String box = "ressources/utils/box/Platform/Platform.obj";
		// Returns the id of the utility left after the removal, which must later be the only
		// utility loaded.
		long kept = onEdt(() -> {
			host.choiceDone("ressources/environments/Equirectangular/Field/field.jpg", "Equirectangular", "ressources/environments/");
			host.choiceDone(heli, "helicopter", "ressources/models/");
			host.utilityConfigDone(box, "box", new float[] {0, 0, -5});
			host.utilityConfigDone(box, "box", new float[] {5, 0, -5});
			// The utility list is the JList holding exactly the two boxes just placed.
			JList<?> utilities = find(host, JList.class, list -> list.getModel().getSize() == 2);
			utilities.setSelectedIndex(0);
			// Of the buttons labelled Remove, only the one whose x is beyond 300 is pressed.
			find(host, JButton.class, b -> b.getText().equals("Remove") && b.getX() > 300).doClick();
			// After removing index 0, the second box is at index 0.
			return ((UtilityDescription) utilities.getModel().getElementAt(0)).getObjectId();
		});

		// the joiner asks for the port the host has bound, so it binds others
		IP localhost = new IP(new byte[] {127, 0, 0, 1});
		CreatedSessionWindow first = onEdt(() -> new CreatedSessionWindow(application, "joiner", localhost, port, false, simulation));
		assertTrue(first.isVisible(), "join failed");
		// listed asks for exactly one peer, shown as its name followed by its address in brackets.
		waitFor(() -> listed(host, "joiner [127.0.0.1]") && listed(first, "host [127.0.0.1]"));

		send(first, "hello host");
		send(host, "hello joiner");
		// Each side shows a received line as the sender's name, a colon and the text, ending in a
		// newline.
		waitFor(() -> chat(host).contains("joiner: hello host\n") && chat(first).contains("host: hello joiner\n"));

		// the joiner leaves and joins again, as Cancel and then Join do
		onEdt(() -> {
			button(first, "Cancel").doClick();
			return null;
		});
		// The host's list empties once the first joiner has left.
		waitFor(() -> host.getPeerList().getModel().getSize() == 0);
		CreatedSessionWindow joiner = onEdt(() -> {
			simulation.reset();
			return new CreatedSessionWindow(application, "joiner", localhost, port, false, simulation);
		});
		waitFor(() -> listed(host, "joiner [127.0.0.1]") && listed(joiner, "host [127.0.0.1]"));

		onEdt(() -> {
			joiner.choiceDone(heli, "helicopter", "ressources/models/");
			button(joiner, "Ready").doClick();
			// taking Ready back gives the peer its aircraft choice again, but the airport stays the host's
			button(joiner, "Not ready").doClick();
			// Of the Select buttons, the one near the top (y below 50) is the airport's, and it
			// stays disabled.
			assertFalse(find(joiner, JButton.class, b -> b.getText().equals("Select") && b.getY() < 50).isEnabled());
			button(joiner, "Ready").doClick();
			return null;
		});
		JButton start = button(host, "Start");
		// Start becomes enabled only after the joiner has pressed Ready.
		waitFor(start::isEnabled);
		onEdt(() -> {
			// with one simulation for both, a pose would reach the first object of its id, local or
			// remote: the simulation is given no interface, so its objects send none
			simulation.setNetworkInterface(null);
			start.doClick();
			return null;
		});
		// each peer loads its own helicopter as local, the other's as remote, then the utilities
		waitFor(() -> ids(simulation, true, true).size() == 2 && ids(simulation, true, false).size() == 2
				&& ids(simulation, false, true).size() >= 2);
		// Every helicopter id appears both as local and as remote, one copy per peer.
		assertEquals(new HashSet<Long>(ids(simulation, true, false)), new HashSet<Long>(ids(simulation, true, true)));
		// The kept id appears twice, once for each peer, and the removed utility's id never does.
		assertEquals(List.of(kept, kept), ids(simulation, false, true), "only the utility left is loaded, by each peer");
		// The chat line is the JTextArea that is a direct child of the frame's content pane.
		JTextArea chatLine = onEdt(() -> find(application, JTextArea.class, area -> area.getParent() == application.getContentPane()));
		assertTrue(onEdt(() -> chatLine.getHeight() > 0), "the chat line takes the status line's place at once");

		// a remote helicopter's sound runs without a physical model, before and after a pose
		// arrives, and the helicopter is where it was last seen
		float[] position = {1, 2, 3};
		// Iterates over a snapshot array of the simulation's objects, so that changes to the list
		// during the loop don't disturb it.
		for (SimulationObject remote : simulation.getSimulationObjects().toArray(new SimulationObject[0])) {
			if (remote.isRemote() && !remote.isUtility()) {
				List<Behavior> sounds = new ArrayList<Behavior>();
				for (Behavior behavior : remote.getBehaviors())
					if (behavior instanceof SoundBehavior)
						sounds.add(behavior);
				assertEquals(1, sounds.size());
				sounds.get(0).update(0, 0, TimingMode.MICROSECONDS);
				// Gives a pose with the identity rotation matrix between the two sound updates.
				remote.getRemoteObject().setRemoteData(position, new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1}, new float[3], 0.5f);
				sounds.get(0).update(0, 0, TimingMode.MICROSECONDS);
				assertArrayEquals(position, remote.getPosition());
			}
		}
		// informationShown also disposes any such box, so none stays open for the next test.
		assertFalse(informationShown(), "no Information box tells the joiner that left that the host had gone");
		onEdt(() -> {
			joiner.close(true);
			host.close(true);
			simulation.setNetworkInterface(null);
			return null;
		});
		// Once the sessions close, the chat line is hidden and the status line is laid out again.
		assertTrue(onEdt(() -> !chatLine.isShowing() && application.getStatusLine().getHeight() > 0), "leaving shows the status line again");
	}

	@Test
	@Timeout(60)
	void thirdPeerMeetsTheJoinerThroughTheHostAndEachKnowsWhoSpeaks() throws Exception {
		Simulation simulation = startedSimulation();
		Application application = application();
		int port = freePort();
		IP localhost = new IP(new byte[] {127, 0, 0, 1});
		CreatedSessionWindow host = onEdt(() -> new CreatedSessionWindow(application, "host", null, port, true, simulation));
		CreatedSessionWindow joiner = onEdt(() -> new CreatedSessionWindow(application, "joiner", localhost, port, false, simulation));
		waitFor(() -> listed(host, "joiner [127.0.0.1]"));
		// the host tells the third peer where the joiner listens, and the third peer connects to it
		CreatedSessionWindow third = onEdt(() -> new CreatedSessionWindow(application, "third", localhost, port, false, simulation));
		// The third peer sees the host and the joiner, and the joiner sees the host and the third
		// peer, so the host passed the joiner's address on.
		waitFor(() -> third.getPeerList().getModel().getSize() == 2 && joiner.getPeerList().getModel().getSize() == 2);

		send(joiner, "hello all");
		send(host, "hello too");
		waitFor(() -> chat(third).contains("hello all") && chat(third).contains("hello too"));
		// On failure, the message shows the third peer's whole chat.
		assertTrue(chat(third).contains("joiner: hello all\n") && chat(third).contains("host: hello too\n"), chat(third));
		onEdt(() -> {
			third.close(true);
			joiner.close(true);
			host.close(true);
			simulation.setNetworkInterface(null);
			return null;
		});
	}

	/** Starts the simulator, once for all cases. */
	private static Simulation startedSimulation() throws Exception {
		if (application() == null) {
			// Set only before the first start, and only when the run names no plugin of its own.
			if (System.getProperty("jinput.plugins") == null) {
				System.setProperty("jinput.plugins", "standin.joystick.StandInJoystickEnvironment");
				System.setProperty("jinput.useDefaultPlugin", "false");
			}
			Application.main(new String[0]);
		}
		waitFor(() -> application() != null);
		Field field = Application.class.getDeclaredField("simulation");
		field.setAccessible(true);
		return (Simulation) field.get(application());
	}

	private static int freePort() throws Exception {
		// try-with-resources closes the socket before the port is returned.
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	private static Application application() {
		for (Frame frame : Frame.getFrames())
			if (frame instanceof Application && frame.isShowing())
				return (Application) frame;
		return null;
	}

	/** The ids of the simulation's helicopters or utilities, remote or local, in loading order. */
	private static List<Long> ids(Simulation simulation, boolean helicopter, boolean remote) {
		List<Long> ids = new ArrayList<Long>();
		// A helicopter here is any object that is not a utility; the ids keep the order of the
		// simulation's object list.
		for (SimulationObject object : simulation.getSimulationObjects().toArray(new SimulationObject[0]))
			if (object.isUtility() != helicopter && object.isRemote() == remote)
				ids.add(object.getId());
		return ids;
	}

	/** Tells whether a message box titled Information is open, and closes it. */
	private static boolean informationShown() {
		boolean shown = false;
		for (Window window : Window.getWindows()) {
			// Disposes every showing dialog with that title and reports whether there was any.
			if (window instanceof Dialog && window.isShowing() && "Information".equals(((Dialog) window).getTitle())) {
				window.dispose();
				shown = true;
			}
		}
		return shown;
	}

	private static JButton button(CreatedSessionWindow window, String text) {
		return find(window, JButton.class, b -> b.getText().equals(text));
	}

	private static boolean listed(CreatedSessionWindow window, String peer) {
		// False unless exactly one peer is listed, so a second peer makes it fail.
		return window.getPeerList().getModel().getSize() == 1
				&& peer.equals(window.getPeerList().getModel().getElementAt(0).toString());
	}

	private static String chat(CreatedSessionWindow window) {
		// The chat is taken to be the first JTextArea in depth-first order.
		return find(window, JTextArea.class, c -> true).getText();
	}

	/** Types the line into the chat field and presses Send. */
	private static void send(CreatedSessionWindow window, String text) throws Exception {
		onEdt(() -> {
			// The editable text field is the chat input, as opposed to read-only fields.
			find(window, JTextField.class, JTextField::isEditable).setText(text);
			button(window, "Send").doClick();
			return null;
		});
	}

	/**
	 * Depth-first in component order, returning the first match or null; callers use the result
	 * directly, so a missing component ends in a NullPointerException.
	 */
	private static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private interface Action<T> {
		T run() throws Exception;
	}

	private static <T> T onEdt(Action<T> action) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		// Unlike a plain invokeAndWait, a checked exception is rethrown unchanged; an Error, such
		// as a failed assertion, is not caught here and arrives wrapped in an
		// InvocationTargetException.
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		EventQueue.invokeAndWait(() -> {
			try {
				result.set(action.run());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A 30 s deadline, checked before each 100 ms sleep, so the method fails with timed out
		// before the test's @Timeout ends it.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(100);
		}
	}
}
