/*
 * Blocking first-in, first-out queue between senders and the transmitter thread: addMessage
 * appends a unit and wakes waiters, and removeMessage waits while the queue is empty and then
 * takes the oldest unit. Both methods synchronize on the mailbox, so adds and removes from
 * different threads do not interleave.
 */
package ch.ntb.HeliX.network_V2;

import com.captiveimagination.jgn.message.Message;

import java.util.Vector;

public class SendMailBox {
	private Vector<SendUnit> sendUnits;
	
	public SendMailBox(byte method) {
		sendUnits = new Vector<SendUnit>();
	}
	
	public synchronized void addMessage(long peerId, Message message, byte method) {
		sendUnits.add(new SendUnit(peerId, message, method));
		notifyAll();
	}
	
	public synchronized SendUnit removeMessage() {
		while (sendUnits.size() == 0)
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
		SendUnit sendUnit = sendUnits.elementAt(0);
		sendUnits.remove(sendUnit);
		notify();
		return sendUnit;
	}
}
