/*
 * Applies queued scene additions on the render loop. As a persistent scheduled operation, each
 * update empties the simulation's pending render-pass list into the Xith environment, then its
 * pending node list into the scene root. isAlive starts true and changes only through setAlive.
 */
package ch.ntb.HeliX.operations;

import ch.ntb.HeliX.interfaces.SimulationInterface;

import java.util.Vector;

import org.xith3d.loop.UpdatingThread;
import org.xith3d.loop.opscheduler.ScheduledOperation;
import org.xith3d.render.RenderPass;
import org.xith3d.scenegraph.BranchGroup;
import org.xith3d.scenegraph.GroupNode;
import org.xith3d.scenegraph.Node;

public class AddNodeOperation implements ScheduledOperation {
	
	private BranchGroup sceneRoot; 
	private SimulationInterface simulation;
	private boolean isAlive;
	private Vector<Node> nodes;
	private Vector<RenderPass> renderPass;
	
	public AddNodeOperation(BranchGroup sceneRoot, SimulationInterface simulation){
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

	/**
	 * Render passes go in before nodes. Each step takes element 0, adds it and removes it, so the
	 * vector is drained front to back. The outer while repeats until the vector is empty, so
	 * entries added during the inner loop are handled in the same update.
	 */
	public void update(long gameTime, long frameTime, UpdatingThread.TimingMode timingMode) {
		//Add RenderPass first
		this.renderPass = simulation.getRenderPathToAddToSceneGraph();
		while(renderPass.size()>0){
			int size = renderPass.size();
			for(int i=0; i<size; i++){
				RenderPass rp = renderPass.elementAt(0);
				simulation.getXithEnviroment().addRenderPass(rp);
				renderPass.remove(rp);
			}
        }
		//Add Nodes to BranchGroup
		this.nodes = simulation.getNodesToAddToSceneGraph();
		while(nodes.size()>0){
			int size = nodes.size();
			for(int i=0; i<size; i++){
				Node node = nodes.elementAt(0);
				addNodeToSceneGraph(node);
				nodes.remove(node);
			}
		}
	}
	
	public void addNodeToSceneGraph(Node node) {
		sceneRoot.addChild(node);
	}

	private void printNode(Node bg, int level){
		for (int i=0; i<level; i++)
			System.out.print(" ");
		System.out.println(bg);
	}
	
	private void printGroupNode(GroupNode bg, int level){
		for (int i=0; i<level; i++)
			System.out.print(" ");
		System.out.println(bg);
		for(int i=0; i<bg.getChildren().size(); i++){
			try{
				GroupNode n = (GroupNode)bg.getChild(i);
				if(n!=null){printGroupNode(n, level+1);}
				}catch(Exception e){
					Node nn = bg.getChild(i);
					if(nn!=null){printNode(nn, level+1);}
				}
		}
	}
}
