package ch.ntb.HeliX.network.messages;

import com.captiveimagination.jgn.message.peer.PeerMessage;

/**
 * This message is used to inform a peer which airport this local peer has chosen.
 *
 */
public class AirportMessage extends PeerMessage {

	/**
	 * Stays null until setAirport is called. MessageReceiver passes both fields on unchanged.
	 */
	private String file;
	private String type;
	
	/**
	 * @return the airport file
	 */
	public String getAirport() {
		return file;
	}

	/**
	 * @param file the airport file to set
	 */
	public void setAirport(String file) {
		this.file = file;
	}
	
	/**
	 * @return the airport type
	 */
	public String getAirportType() {
		return type;
	}

	/**
	 * @param type the airport type to set
	 */
	public void setAirportType(String type) {
		this.type = type;
	}
}
