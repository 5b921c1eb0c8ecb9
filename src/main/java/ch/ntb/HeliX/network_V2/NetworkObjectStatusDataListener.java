/*
 * Watches one simulated object's status and forwards it to the network. Each update is compared
 * with the last values sent, and only a change is stored and passed to
 * NetworkInterface.sendObjectDataStatusMessage, narrowed to float arrays.
 */
package ch.ntb.HeliX.network_V2;

import ch.ntb.HeliX.interfaces.CrashListener;
import ch.ntb.HeliX.interfaces.StatusDataListener;

public class NetworkObjectStatusDataListener implements StatusDataListener, CrashListener {
	private long id;
	private double[] position;
	private double[] orientation;
	private double[] velocity;
	private float relativeMotorThrust;
	private NetworkInterface networkInterface;
	
	public NetworkObjectStatusDataListener(long id, NetworkInterface networkInterface) {
		this.id = id;
		this.networkInterface = networkInterface;
		this.position = new double[] {0, 0, 0};
		// Everything starts at zero, so an update with all-zero values and zero thrust is never
		// sent. The orientation holds nine entries, read by send as a 3×3 matrix.
		this.orientation = new double[] {0, 0, 0, 0, 0, 0, 0, 0, 0};
		this.velocity = new double[] {0, 0, 0};
	}

	@Override
	public void update(double[] position, double[] orientation,
			double[] velocity, float relativeMotorThrust) {
		// Identical repeated updates are skipped, so they never reach the network.
		if (dataChanged(position, orientation, velocity, relativeMotorThrust)) {
			this.position = position;
			this.orientation = orientation;
			this.velocity = velocity;
			this.relativeMotorThrust = relativeMotorThrust;
			send();
		}
	}
	
	private boolean dataChanged(double[] position, double[] orientation,
			double[] velocity, float relativeMotorThrust) {
		// The loops run over the incoming lengths, so incoming arrays must not be longer than 3, 9
		// and 3. The first difference returns true at once, and thrust is compared exactly.
		for (int i = 0; i < position.length; i++) {
			if (this.position[i] != position[i])
				return true;
		}
		for (int i = 0; i < orientation.length; i++) {
			if (this.orientation[i] != orientation[i])
				return true;
		}
		for (int i = 0; i < velocity.length; i++) {
			if (this.velocity[i] != velocity[i])
				return true;
		}
		if (this.relativeMotorThrust != relativeMotorThrust)
			return true;
		return false;
	}
	
	private void send() {
		// Converts the position to a float array
		float[] position = new float[3];
		// New float arrays are built on each call, so the message never shares storage with this
		// listener's fields.
		position[0] = (float)this.position[0]; position[1] = (float)this.position[1]; position[2] = (float)this.position[2];
		// Converts the orientation matrix to a float array
		float[] orientation = new float[9];
		orientation[0] = (float)this.orientation[0]; orientation[1] = (float)this.orientation[1]; orientation[2] = (float)this.orientation[2];
		orientation[3] = (float)this.orientation[3]; orientation[4] = (float)this.orientation[4]; orientation[5] = (float)this.orientation[5];
		orientation[6] = (float)this.orientation[6]; orientation[7] = (float)this.orientation[7]; orientation[8] = (float)this.orientation[8];
		// Converts the velocity to a float array
		float[] velocity = new float[3];
		velocity[0] = (float)this.velocity[0]; velocity[1] = (float)this.velocity[1]; velocity[2] = (float)this.velocity[2];
		networkInterface.sendObjectDataStatusMessage(this.id, position, orientation, velocity, relativeMotorThrust);
	}

	@Override
	public void objectCrashed() {
	}

}
