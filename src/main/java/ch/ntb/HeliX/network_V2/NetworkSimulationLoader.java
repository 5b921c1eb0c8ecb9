/*
 * Collects what a networked simulation needs before it starts: an environment file and type,
 * objects owned by this peer, objects announced by remote peers, and utilities with positions. Add
 * and remove calls can come in any order, and nothing reaches the simulation until loadSimulation.
 * That method loads the environment first, then remote objects, then local objects, then
 * utilities. Removal is keyed by object id, and remote objects can also be dropped by the peer
 * that declared them. Getters return fresh arrays or vectors, so callers iterate a snapshot rather
 * than the live lists.
 */
package ch.ntb.HeliX.network_V2;

import ch.ntb.HeliX.interfaces.SimulationInterface;
import ch.ntb.HeliX.object.ObjectDescription;
import ch.ntb.HeliX.object.UtilityDescription;

import java.util.Vector;

public class NetworkSimulationLoader {
	/**
	 * Utilities differ from objects in carrying a position, which is handed on to loadUtility.
	 */
	private Vector<UtilityDescription> utilityDescriptions;
	/**
	 * Remote objects are built with flags false,true and local ones with true,false. The lists are
	 * kept apart so loadSimulation can pass a different last argument to loadObject for each kind.
	 */
	private Vector<ObjectDescription> peerObjectDescriptions;
	private Vector<ObjectDescription> localObjectDescriptions;
	
	private String environmentFile;
	private String environmentType;
	
	/**
	 * Receives every load call in loadSimulation and is not used before that.
	 */
	private SimulationInterface simulation;
	
	public NetworkSimulationLoader(SimulationInterface simulation) {
		this.simulation = simulation;
		utilityDescriptions = new Vector<UtilityDescription>();
		localObjectDescriptions = new Vector<ObjectDescription>();
		peerObjectDescriptions = new Vector<ObjectDescription>();
	}
	
	public void addLocalPeerObjectDescription(long peerId, long id, String objFile, String objType) {
		// The position is a fresh three-float array of zeros. Ids are not checked for duplicates,
		// so adding the same id twice keeps both entries.
		ObjectDescription objectDesc = new ObjectDescription(peerId, id, objFile, objType, true, false, new float[3]);
		localObjectDescriptions.add(objectDesc);
		
		// Prints the file of every local object after each change.
		System.out.println("current local objects:");
		for (int i = 0; i < localObjectDescriptions.size(); i++)
			System.out.println(localObjectDescriptions.elementAt(i).getFile());
		System.out.println();
	}
	
	public void removeLocalPeerObjectDescription(long objectId) {
		// Matches on object id alone and ignores the peer id.
		for (int i = 0; i < localObjectDescriptions.size(); i++)
			if (localObjectDescriptions.elementAt(i).getObjectId() == objectId) {
				localObjectDescriptions.remove(localObjectDescriptions.elementAt(i));
			}
		
		System.out.println("current local objects:");
		for (int i = 0; i < localObjectDescriptions.size(); i++)
			System.out.println(localObjectDescriptions.elementAt(i).getFile());
		System.out.println();
	}
	
	public ObjectDescription[] getLocalPeerObjectDescriptions() {
		ObjectDescription[] descs = new ObjectDescription[localObjectDescriptions.size()];
		for (int i = 0; i < descs.length; i++)
			descs[i] = localObjectDescriptions.elementAt(i);
		return descs;
	}
	
	public void addRemotePeerObject(long peerId, long objectId, String file, String type) {
		peerObjectDescriptions.add(new ObjectDescription(peerId, objectId, file, type, false, true, new float[3]));
		
		System.out.println("current peer objects:");
		for (int i = 0; i < peerObjectDescriptions.size(); i++)
			System.out.println(peerObjectDescriptions.elementAt(i).getFile());
		System.out.println();
	}
	
	public void removeRemotePeerObject(long objectId) {
		for (int i = 0; i < peerObjectDescriptions.size(); i++)
			if (peerObjectDescriptions.elementAt(i).getObjectId() == objectId) {
				peerObjectDescriptions.remove(peerObjectDescriptions.elementAt(i));
			}
		
		System.out.println("current peer objects:");
		for (int i = 0; i < peerObjectDescriptions.size(); i++)
			System.out.println(peerObjectDescriptions.elementAt(i).getFile());
		System.out.println();
	}
	
	public ObjectDescription[] getRemotePeerObjectDescriptions() {
		ObjectDescription[] descs = new ObjectDescription[peerObjectDescriptions.size()];
		for (int i = 0; i < descs.length; i++)
			descs[i] = peerObjectDescriptions.elementAt(i);
		return descs;
	}
	
	/**
	 * Filters a snapshot of the remote list by declaring peer. An unknown peer yields an empty
	 * vector.
	 */
	public Vector<ObjectDescription> getObjectsDeclaredByPeer(long peerId) {
		Vector<ObjectDescription> objectsDeclaredByPeer = new Vector<ObjectDescription>();
		ObjectDescription[] descs = getRemotePeerObjectDescriptions();
		for (int i = 0; i < descs.length; i++)
			if (descs[i].getPeerId() == peerId)
				objectsDeclaredByPeer.add(descs[i]);
				
		return objectsDeclaredByPeer;
	}
	
	public void removeObjectsDeclaredByPeer(long peerId) {
		// Works from the filtered copy so the remote list is not iterated while entries are taken
		// out of it. Removal uses the stored instances themselves.
		Vector<ObjectDescription> objectsDeclaredByPeer = getObjectsDeclaredByPeer(peerId);
		for (int i = 0; i < objectsDeclaredByPeer.size(); i++) {
			System.out.println("remove object: " + objectsDeclaredByPeer.elementAt(i).getObjectId());
			peerObjectDescriptions.remove(objectsDeclaredByPeer.elementAt(i));
		}
	}
	
	/**
	 * Returns the created description to the caller as well as storing it.
	 */
	public UtilityDescription addUtility(long peerId, long objectId, String objectFile, String objectType, float[] position) {
		UtilityDescription desc = new UtilityDescription(peerId, objectId, objectFile, objectType, position);
		utilityDescriptions.add(desc);
		return desc;
	}
	
	public void removeUtility(long objectId) {
		for (int i = 0; i < utilityDescriptions.size(); i++) {
			if (utilityDescriptions.elementAt(i).getObjectId() == objectId) {
				UtilityDescription desc = utilityDescriptions.elementAt(i);
				utilityDescriptions.remove(desc);
			}
		}
	}
	
	public UtilityDescription[] getUtilityDescriptions() {
		UtilityDescription[] utilityDescs = new UtilityDescription[utilityDescriptions.size()];
		for (int i = 0; i < utilityDescs.length; i++)
			utilityDescs[i] = utilityDescriptions.elementAt(i);
		return utilityDescs;
	}
	
	/**
	 * Only records the environment. Without a call here, both fields stay null and loadSimulation
	 * passes null for both.
	 */
	public void setEnvironment(String file, String type) {
		this.environmentFile = file;
		this.environmentType = type;
	}

	public String getEnvironmentFile() {
		return environmentFile;
	}
	
	public String getEnvironmentType() {
		return environmentType;
	}
	
	/**
	 * Call this after all descriptions are collected, because entries added later are not loaded
	 * by this call. The fourth argument to loadObject is false for both kinds, and the last is
	 * true for remote objects and false for local ones.
	 */
	public void loadSimulation() {
		//loads the environment
		simulation.loadEnvironment(environmentFile, environmentType);
		
		//loads the remote peer objects
		for (int i = 0; i < peerObjectDescriptions.size(); i++) {
			ObjectDescription objectDesc = peerObjectDescriptions.elementAt(i);
			simulation.loadObject(objectDesc.getObjectId(), objectDesc.getFile(), objectDesc.getType(), false, true);
		}
		
		//loads the local peer objects
		for (int i = 0; i < localObjectDescriptions.size(); i++) {
			ObjectDescription objectDesc = localObjectDescriptions.elementAt(i);
			simulation.loadObject(objectDesc.getObjectId(), objectDesc.getFile(), objectDesc.getType(), false, false);
		}
		
		//loads the utilities
		for (int i = 0; i < utilityDescriptions.size(); i++) {
			UtilityDescription utilityDesc = utilityDescriptions.elementAt(i);
			simulation.loadUtility(utilityDesc.getObjectId(), utilityDesc.getFile(), utilityDesc.getType(), utilityDesc.getPosition());
		}
	}
}
