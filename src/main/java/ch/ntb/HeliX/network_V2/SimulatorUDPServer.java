/*
 * Extends JGN's MessageServer over one DatagramSocket used for both sending and receiving. A
 * daemon thread decodes each datagram into a queue that update drains into a ReceiveMailBox, and
 * shutdown closes the socket, which ends that thread.
 */
package ch.ntb.HeliX.network_V2;

import com.captiveimagination.jgn.IP;
import com.captiveimagination.jgn.MessageServer;
import com.captiveimagination.jgn.message.Message;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Sends and receives messages as UDP datagrams, one message per datagram. A reader thread queues
 * what arrives; update hands the queue to a mailbox without blocking.
 */
public class SimulatorUDPServer extends MessageServer {
	private DatagramSocket socket;
	private ConcurrentLinkedQueue<Message> received;
	
	/**
	 * Binds the given port, or a free one if it is taken (e.g. by a second peer on this machine);
	 * peers are told the bound port.
	 * @param address the local address to bind, null for all
	 * @param port the port to bind
	 * @throws IOException if no port could be bound
	 */
	public SimulatorUDPServer(IP address, int port) throws IOException {
		InetAddress bindAddress = address == null ? null : InetAddress.getByAddress(address.getBytes());
		try {
			// Binding fails with BindException when the port is in use, and port 0 then lets the
			// system pick a free one.
			socket = new DatagramSocket(new InetSocketAddress(bindAddress, port));
		} catch (BindException e) {
			socket = new DatagramSocket(new InetSocketAddress(bindAddress, 0));
			System.out.println("UDP port " + port + " is taken, using " + socket.getLocalPort());
		}
		received = new ConcurrentLinkedQueue<Message>();
		Thread reader = new Thread("UDP receiver " + getPort()) {
			public void run() {
				receive();
			}
		};
		reader.setDaemon(true);
		reader.start();
	}
	
	private void receive() {
		// 65536 bytes holds any UDP datagram, so none is cut short.
		byte[] buffer = new byte[65536];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		while (!socket.isClosed()) {
			try {
				// receive shrinks the packet's length to the datagram it got, so the length is
				// reset before each call; without that, the next datagram would be cut to the last
				// one's size.
				packet.setLength(buffer.length);
				socket.receive(packet);
				// The one buffer is reused, so decode must be done with the bytes before the next
				// receive overwrites them; decode runs on this thread, so it is.
				received.add(decode(buffer, packet.getLength(), packet.getAddress(), packet.getPort()));
			} catch (IOException e) {
				if (!socket.isClosed())
					e.printStackTrace();
			}
		}
	}
	
	public int getPort() {
		return socket.getLocalPort();
	}
	
	public void sendMessage(Message message, IP address, int port) throws IOException {
		byte[] data = encode(message);
		socket.send(new DatagramPacket(data, data.length, InetAddress.getByAddress(address.getBytes()), port));
	}
	
	/**
	 * Moves every message received so far into the mailbox.
	 */
	public void update(ReceiveMailBox receiveMailBox) {
		Message message;
		while ((message = received.poll()) != null)
			receiveMailBox.addMessage(message);
	}
	
	public void shutdown() {
		socket.close();
	}
}
