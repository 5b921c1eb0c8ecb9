// Stands in for the JGN networking library: base of the message servers, with the wire format
// [short registered id][Java serialization of the message].
package com.captiveimagination.jgn;

import com.captiveimagination.jgn.message.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;

public abstract class MessageServer {

	public abstract void sendMessage(Message message, IP address, int port) throws IOException;

	/**
	 * Encodes a message of a registered class, at once, so the caller may change it afterwards.
	 */
	protected byte[] encode(Message message) throws IOException {
		Short id = JGN.ids.get(message.getClass());
		if (id == null)
			throw new IOException("Message class not registered: " + message.getClass().getName());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		data.writeShort(id);
		ObjectOutputStream out = new ObjectOutputStream(data);
		out.writeObject(message);
		out.flush();
		return bytes.toByteArray();
	}

	/**
	 * Decodes what encode wrote; only the class registered under the id (with its JGN supertypes,
	 * strings and primitive arrays) may be read. The sender's address and port are set on the
	 * message.
	 */
	protected Message decode(byte[] buffer, int length, InetAddress from, int fromPort) throws IOException {
		DataInputStream data = new DataInputStream(new ByteArrayInputStream(buffer, 0, length));
		final Class<?> c = JGN.classes.get(data.readShort());
		if (c == null)
			throw new IOException("Unknown message id");
		ObjectInputStream in = new ObjectInputStream(data);
		in.setObjectInputFilter(info -> {
			Class<?> s = info.serialClass();
			if (s == null || (s.isArray() && s.getComponentType().isPrimitive()))
				return ObjectInputFilter.Status.UNDECIDED;
			return s.isAssignableFrom(c) ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED;
		});
		Message message;
		try {
			message = (Message) c.cast(in.readObject());
		} catch (ClassNotFoundException | ClassCastException e) {
			throw new InvalidClassException(e.getMessage());
		}
		message.setRemoteAddress(new IP(from.getAddress()));
		message.setRemotePort(fromPort);
		return message;
	}
}
