package ch.ntb.HeliX.network_V2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.menu.multiplayer.CreatedSessionWindow;
import ch.ntb.HeliX.simulation.Simulation;

import com.captiveimagination.jgn.IP;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A host and a joining peer on 127.0.0.1 in one program, as Join and Create session open them, with
 * the stand-in stick so that no dialog stops the start.
 */
class NetworkInterfaceTest {

	@Test
	@Timeout(60)
	void peerJoinsHostAndChatLinesPass() throws Exception {
		if (application() == null) {
			if (System.getProperty("jinput.plugins") == null) {
				System.setProperty("jinput.plugins", "standin.joystick.StandInJoystickEnvironment");
				System.setProperty("jinput.useDefaultPlugin", "false");
			}
			Application.main(new String[0]);
		}
		waitFor(() -> application() != null);
		Application application = application();
		Field field = Application.class.getDeclaredField("simulation");
		field.setAccessible(true);
		Simulation simulation = (Simulation) field.get(application);
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}

		// the joiner asks for the port the host has bound, so it binds others
		CreatedSessionWindow host = onEdt(() -> new CreatedSessionWindow(application, "host", null, port, true, simulation));
		CreatedSessionWindow joiner = onEdt(() -> new CreatedSessionWindow(application, "joiner",
				new IP(new byte[] {127, 0, 0, 1}), port, false, simulation));
		assertTrue(joiner.isVisible(), "join failed");
		waitFor(() -> listed(host, "joiner [127.0.0.1]") && listed(joiner, "host [127.0.0.1]"));

		send(joiner, "hello host");
		send(host, "hello joiner");
		waitFor(() -> chat(host).contains("joiner: hello host\n") && chat(joiner).contains("host: hello joiner\n"));
		onEdt(() -> {
			joiner.close(true);
			host.close(true);
			simulation.setNetworkInterface(null);
			return null;
		});
	}

	private static Application application() {
		for (Frame frame : Frame.getFrames())
			if (frame instanceof Application && frame.isShowing())
				return (Application) frame;
		return null;
	}

	private static boolean listed(CreatedSessionWindow window, String peer) {
		return window.getPeerList().getModel().getSize() == 1
				&& peer.equals(window.getPeerList().getModel().getElementAt(0).toString());
	}

	private static String chat(CreatedSessionWindow window) {
		return find(window, JTextArea.class, c -> true).getText();
	}

	/** Types the line into the chat field and presses Send. */
	private static void send(CreatedSessionWindow window, String text) throws Exception {
		onEdt(() -> {
			find(window, JTextField.class, JTextField::isEditable).setText(text);
			find(window, JButton.class, b -> b.getText().equals("Send")).doClick();
			return null;
		});
	}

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
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(100);
		}
	}
}
