/*
 * Hands messages from the server threads to one consumer in arrival order, and addMessage wakes
 * any removeMessage that is waiting.
 */
package ch.ntb.HeliX.network_V2;

import com.captiveimagination.jgn.message.Message;

import java.util.Vector;

/**
 * FIFO queue filled by the servers and drained by the message receiver. removeMessage waits a
 * short while for a message and gives null if none came, so the receiver can see it was stopped.
 */
public class ReceiveMailBox {
	private static final long MAX_WAIT = 100;
	private Vector<Message> messages;
	
	public ReceiveMailBox() {
		messages = new Vector<Message>();
	}
	
	public synchronized void addMessage(Message message) {
		messages.add(message);
		notifyAll();
	}
	
	public synchronized Message removeMessage() {
		if (messages.size() == 0)
			try {
				// Waits at most 100 ms, and only once; a wakeup with nothing queued falls through
				// and returns null.
				wait(MAX_WAIT);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
		if (messages.size() == 0)
			return null;
		// Removes from the front, so messages come out in the order they were added.
		return messages.remove(0);
	}
}
