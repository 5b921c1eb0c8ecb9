/*
 * Extends JGN's MessageServer over plain sockets. Sends go through one cached outgoing socket per
 * receiver, while incoming messages arrive on the connections the acceptor thread accepts, each
 * read by its own daemon thread into a non-blocking queue. update drains that queue into a
 * ReceiveMailBox on the caller's thread, and shutdown closes every socket, which ends all the
 * threads.
 */
package ch.ntb.HeliX.network_V2;

import com.captiveimagination.jgn.IP;
import com.captiveimagination.jgn.MessageServer;
import com.captiveimagination.jgn.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Sends and receives messages over TCP, each as a length and the encoded message. A connection to
 * a peer is opened on the first send to it and kept, so messages to it arrive in order. Each
 * accepted connection has a reader thread that queues what arrives; update hands the queue to a
 * mailbox without blocking.
 */
public class SimulatorTCPServer extends MessageServer {
	private static final int CONNECT_TIMEOUT = 3000;
	private ServerSocket serverSocket;
	private ConcurrentLinkedQueue<Message> received;
	/** Outgoing connections by "address:port". */
	private HashMap<String, Socket> connections;
	/**
	 * Incoming sockets, kept so shutdown can close them; each reader thread removes its own
	 * socket.
	 */
	private Vector<Socket> accepted;
	
	/**
	 * Binds the given port, or a free one if it is taken (e.g. by a second peer on this machine);
	 * peers are told the bound port.
	 * @param address the local address to bind, null for all
	 * @param port the port to bind
	 * @throws IOException if no port could be bound
	 */
	public SimulatorTCPServer(IP address, int port) throws IOException {
		InetAddress bindAddress = address == null ? null : InetAddress.getByAddress(address.getBytes());
		serverSocket = new ServerSocket();
		try {
			serverSocket.bind(new InetSocketAddress(bindAddress, port));
		} catch (BindException e) {
			// Port 0 lets the system choose a free port, which getPort then reports.
			serverSocket.bind(new InetSocketAddress(bindAddress, 0));
			System.out.println("TCP port " + port + " is taken, using " + serverSocket.getLocalPort());
		}
		received = new ConcurrentLinkedQueue<Message>();
		connections = new HashMap<String, Socket>();
		accepted = new Vector<Socket>();
		startThread("TCP acceptor " + getPort(), null);
	}
	
	/**
	 * A null socket makes the thread run the accept loop, and any other socket makes it run the
	 * reader for that socket.
	 */
	private void startThread(String name, final Socket socket) {
		Thread thread = new Thread(name) {
			public void run() {
				if (socket == null)
					accept();
				else
					receive(socket);
			}
		};
		thread.setDaemon(true);
		thread.start();
	}
	
	private void accept() {
		// Ends when shutdown closes the server socket; accept then throws, and the check keeps
		// that expected exception quiet.
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				socket.setTcpNoDelay(true);
				accepted.add(socket);
				startThread("TCP receiver " + socket.getRemoteSocketAddress(), socket);
			} catch (IOException e) {
				if (!serverSocket.isClosed())
					e.printStackTrace();
			}
		}
	}
	
	private void receive(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				// Each frame is a 4-byte big-endian length followed by that many bytes, the same
				// layout sendMessage writes.
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				received.add(decode(data, data.length, socket.getInetAddress(), socket.getPort()));
			}
		} catch (EOFException e) {
			// the peer closed the connection
		} catch (IOException e) {
			if (!socket.isClosed())
				e.printStackTrace();
		}
		// Reached on end of stream or on any read error, so the socket is closed and dropped from
		// accepted either way.
		close(socket);
		accepted.remove(socket);
	}
	
	public int getPort() {
		return serverSocket.getLocalPort();
	}
	
	/**
	 * Sends a message, connecting to the receiver first if there is no connection to it yet. On
	 * failure the connection is dropped and the exception passed on.
	 */
	public synchronized void sendMessage(Message message, IP address, int port) throws IOException {
		byte[] data = encode(message);
		// The same key that disconnect builds, so both find the same socket.
		String key = address + ":" + port;
		Socket socket = connections.get(key);
		try {
			if (socket == null) {
				socket = new Socket();
				// Connecting inside the synchronized method means a slow peer can hold up other
				// sends for up to CONNECT_TIMEOUT milliseconds.
				socket.connect(new InetSocketAddress(InetAddress.getByAddress(address.getBytes()), port), CONNECT_TIMEOUT);
				socket.setTcpNoDelay(true);
				connections.put(key, socket);
			}
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(data.length);
			out.write(data);
			out.flush();
		} catch (IOException e) {
			// Dropping the broken socket makes the next send to this receiver reconnect.
			close(socket);
			connections.remove(key);
			throw e;
		}
	}
	
	/**
	 * Closes the connection to the given peer, if there is one.
	 */
	public synchronized void disconnect(IP address, int port) {
		close(connections.remove(address + ":" + port));
	}
	
	private static void close(Socket socket) {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves every message received so far into the mailbox.
	 */
	public void update(ReceiveMailBox receiveMailBox) {
		Message message;
		// poll returns null once the queue is empty, so this never waits.
		while ((message = received.poll()) != null)
			receiveMailBox.addMessage(message);
	}
	
	public synchronized void shutdown() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (Socket socket : connections.values())
			close(socket);
		connections.clear();
		// Iterates a copy because each reader thread removes its socket from accepted as the close
		// ends it.
		for (Socket socket : accepted.toArray(new Socket[0]))
			close(socket);
	}
}
