package ch.ntb.HeliX.network_V2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.ntb.HeliX.network.messages.ChatMessage;
import ch.ntb.HeliX.network.messages.ObjectStatusDataMessage;
import ch.ntb.HeliX.network.messages.SimulatorFileTransferMessage;

import com.captiveimagination.jgn.IP;
import com.captiveimagination.jgn.message.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two transceivers on 127.0.0.1, the sender knowing the receiver as its peer.
 */
class NetworkTransceiverTest {
	private NetworkTransceiver sender;
	private NetworkTransceiver receiver;

	@BeforeEach
	void connect() throws IOException {
		sender = new NetworkTransceiver(new SimulatorUDPServer(null, 0), new SimulatorTCPServer(null, 0), null);
		receiver = new NetworkTransceiver(new SimulatorUDPServer(null, 0), new SimulatorTCPServer(null, 0), null);
		sender.addNetworkPeer(new SimulatorPeer(receiver.getPeerId(), new IP(new byte[] {127, 0, 0, 1}), "receiver", false,
				receiver.getUDPMessageServer().getPort(), receiver.getTCPMessageServer().getPort()));
	}

	@AfterEach
	void shutdown() {
		sender.removeNetworkPeer(sender.getNetworkPeers()[0]);
		sender.shutdown();
		receiver.shutdown();
	}

	private Message next() {
		long end = System.currentTimeMillis() + 5000;
		Message message = null;
		while (message == null && System.currentTimeMillis() < end)
			message = receiver.receiveMessage();
		assertNotNull(message, "nothing received");
		return message;
	}

	@Test
	void messagesArriveOverUdpAndTcpWithTheSendersPorts() {
		ObjectStatusDataMessage pose = new ObjectStatusDataMessage();
		pose.setObjId(42);
		pose.setPosition(new float[] {1, 2, 3});
		pose.setOrientation(new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1});
		pose.setVelocity(new float[] {0, -1, 0});
		pose.setRelativeMotorThrust(0.5f);
		sender.sendMessage(receiver.getPeerId(), pose, NetworkTransceiver.UDP);
		ObjectStatusDataMessage received = (ObjectStatusDataMessage) next();
		assertEquals(42, received.getObjId());
		assertArrayEquals(new float[] {1, 2, 3}, received.getPosition());
		assertArrayEquals(new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1}, received.getOrientation());
		assertArrayEquals(new float[] {0, -1, 0}, received.getVelocity());
		assertEquals(0.5f, received.getRelativeMotorThrust());
		assertEquals("127.0.0.1", received.getRemoteAddress().toString());
		assertEquals(sender.getUDPMessageServer().getPort(), received.getPortUDP());
		assertEquals(sender.getTCPMessageServer().getPort(), received.getPortTCP());

		// sent to all peers; TCP keeps the order
		for (int i = 0; i < 3; i++) {
			ChatMessage chat = new ChatMessage();
			chat.setText("line " + i);
			sender.sendMessage(NetworkTransceiver.ALL_PEERS, chat, NetworkTransceiver.TCP);
		}
		for (int i = 0; i < 3; i++)
			assertEquals("line " + i, ((ChatMessage) next()).getText());
	}

	@Test
	void fileArrivesWholeInChunks(@TempDir Path dir) throws IOException {
		byte[] content = new byte[1000];
		new Random(1).nextBytes(content);
		File file = Files.write(dir.resolve("model.obj"), content).toFile();
		new FileTransfer(file, 256, true).transfer(sender, receiver.getPeerId());
		ByteArrayOutputStream arrived = new ByteArrayOutputStream();
		int chunks = 0;
		SimulatorFileTransferMessage chunk;
		do {
			chunk = (SimulatorFileTransferMessage) next();
			arrived.write(chunk.getBytes());
			chunks++;
		} while (!chunk.getLastMessage());
		assertArrayEquals(content, arrived.toByteArray());
		assertEquals(4, chunks);
		assertEquals("model.obj", chunk.getFileName());
		assertEquals(file.getPath().replace(File.separatorChar, '/'), chunk.getFilePath());
		assertTrue(chunk.getLastFile());

		// an empty file is one empty last chunk
		new FileTransfer(Files.createFile(dir.resolve("empty.txt")).toFile(), 256, false).transfer(sender, receiver.getPeerId());
		chunk = (SimulatorFileTransferMessage) next();
		assertEquals(0, chunk.getBytes().length);
		assertTrue(chunk.getLastMessage());
	}
}
