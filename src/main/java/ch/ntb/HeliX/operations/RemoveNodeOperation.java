/*
 * Applies queued scene removals the same way the adding operation applies additions. Each update
 * takes the simulation's pending render passes out of the Xith environment, then detaches its
 * pending nodes from the scene root. Both vectors are drained from the front until they are empty.
 */
package ch.ntb.HeliX.operations;

import ch.ntb.HeliX.interfaces.SimulationInterface;

import java.util.Vector;

import org.xith3d.loop.UpdatingThread;
import org.xith3d.loop.opscheduler.ScheduledOperation;
import org.xith3d.render.RenderPass;
import org.xith3d.scenegraph.BranchGroup;
import org.xith3d.scenegraph.Node;

public class RemoveNodeOperation implements ScheduledOperation {

	private BranchGroup sceneRoot;
	private SimulationInterface simulation;
	private boolean isAlive;
	private Vector<Node> nodes;
	private Vector<RenderPass> renderPass;

	public RemoveNodeOperation(BranchGroup sceneRoot,
			SimulationInterface simulation) {
		this.sceneRoot = sceneRoot;
		this.simulation = simulation;
		this.setAlive(true);
	}

	public boolean isPersistent() {
		return true;
	}

	public boolean isAlive() {
		return isAlive;
	}

	public void setAlive(boolean alive) {
		this.isAlive = alive;
	}

	public void update(long gameTime, long frameTime,
			UpdatingThread.TimingMode timingMode) {
		// remove render passes, then nodes from scene graph
		renderPass = simulation.getRenderPathToRemoveFromSceneGraph();
		while (renderPass.size() > 0) {
			int size = renderPass.size();
			for (int i = 0; i < size; i++) {
				RenderPass rp = renderPass.elementAt(0);
				simulation.getXithEnviroment().removeRenderPass(rp);
				System.out.println("RenderPass removed: " + rp);
				renderPass.remove(rp);
			}
		}
		nodes = simulation.getNodesToRemoveFromSceneGraph();
		while (nodes.size() > 0) {
			int size = nodes.size();
			for (int i = 0; i < size; i++) {
				Node node = nodes.elementAt(0);
				removeNodeFromSceneGraph(node);
				nodes.remove(node);
			}
		}

	}

	public void removeNodeFromSceneGraph(Node node) {
		// Only direct children of the scene root are detached. Any other node is left where it is
		// and a message is printed, plus its parent on the error stream when it has one. update
		// drops the node from the queue either way, so it is not tried again.
		if (node.getParent() == sceneRoot) {
			sceneRoot.removeChild(node);
		} else {
			System.out.println("node is not parent's child");
			if (node.getParent() != null)
				System.err.println("remove error: Nodes parent is "
						+ node.getParent());
		}
	}
}
