/*
 * Wraps a loaded OBJ model in a transform group and answers geometric questions about its parts,
 * scaling every length it reports by one shared scale factor. getShapeByName does a linear name
 * search that getSizeOfPart builds on. getContactPoints and getNumberOfContactPoints share the
 * cached point count. Rotor shapes are left out of contact points but kept in bounding boxes.
 */
package ch.ntb.HeliX.visuals;

import Jama.Matrix;

import ch.ntb.HeliX.utils.ScaleOperations;

import java.util.List;
import java.util.Vector;

import org.openmali.vecmath2.Vector3f;
import org.xith3d.loaders.models.impl.obj.OBJModel;
import org.xith3d.scenegraph.Geometry;
import org.xith3d.scenegraph.Shape3D;
import org.xith3d.scenegraph.TransformGroup;

public class VisualModel extends TransformGroup {
	
	/**
	 * Added as the only child in the constructor, so the model renders under this group's
	 * transform.
	 */
	private OBJModel objModel;
	/**
	 * Multiplies every length returned by the getters; starts at 1.0, so values are unscaled until
	 * setScale is called.
	 */
	private float scale;
	/**
	 * Zero doubles as "not yet counted"; set by getContactPoints and filled lazily by
	 * getNumberOfContactPoints.
	 */
	private int numberOfContactPoints;

	public VisualModel(OBJModel objModel) {
		super();
		this.objModel = objModel;
		addChild(objModel);
		this.scale = 1.0f;
		numberOfContactPoints = 0;
	}

	public List<Shape3D> getShapeNodes() {
		return objModel.getShapeNodes();
	}

	/**
	 * Returns the first shape whose name matches exactly, or null when none does.
	 */
	public Shape3D getShapeByName(String name) {
		List<Shape3D> shapes = objModel.getShapeNodes();
		for (int i = 0; i < shapes.size(); i++) {
			if (shapes.get(i).getName().equals(name)) {
				return shapes.get(i);
			}
		}
		return null;
	}

	/**
	 * Returns one scaled 3x1 column matrix per vertex of every shape other than the two rotors, in
	 * shape order and then vertex order. For example, a vertex at (1, 2, 0.5) with scale 2 becomes
	 * (2, 4, 1).
	 */
	public Vector<Matrix> getContactPoints() {
		// Both temporaries are reused for every vertex.
		Vector3f point = new Vector3f();
		Matrix contactPoint = new Matrix(3,1);
		Vector<Matrix> contactPoints = new Vector<Matrix>();

		List<Shape3D> shapes = objModel.getShapeNodes(); 
		
		for (int i = 0; i < shapes.size(); i++) {
			// Rotor shapes are skipped
			if (!(shapes.get(i).getName().equals("Mainrotor") || shapes.get(i).getName().equals("Tailrotor"))) {
				Geometry geometry = shapes.get(i).getGeometry();
				int nVertices = geometry.getVertexCount();
				for (int j = 0; j < nVertices; j++) {
					geometry.getVertex(j, point);
					contactPoint.set(0,0,point.getX() * this.scale);
					contactPoint.set(1,0,point.getY() * this.scale);
					contactPoint.set(2,0,point.getZ() * this.scale);
					// The copy is required because contactPoint is overwritten on the next vertex;
					// adding it directly would fill the vector with references to one matrix.
					contactPoints.add(contactPoint.copy());
				}
			}
		}
		// Refreshes the cached count, so it stays in step with the list just returned.
		numberOfContactPoints = contactPoints.size();
		return contactPoints;
	}

	public int getNumberOfContactPoints() {
		// Zero means not yet cached. This path sums the vertices of every shape except the rotors,
		// as getContactPoints does.
		if (numberOfContactPoints == 0) {
			List<Shape3D> shapes = objModel.getShapeNodes(); 
			
			for (int i = 0; i < shapes.size(); i++) {
				if (!(shapes.get(i).getName().equals("Mainrotor") || shapes.get(i).getName().equals("Tailrotor"))) {
					Geometry geometry = shapes.get(i).getGeometry();						
					// A model whose non-rotor shapes have no vertices keeps a sum of zero, so this
					// loop runs again on every call.
					numberOfContactPoints = numberOfContactPoints + geometry.getVertexCount();
				}
			}
		}
		return numberOfContactPoints;
	}

	/**
	 * Returns 0 for an unknown part name, so a missing part and a part of size zero look the same.
	 */
	public float getSizeOfPart(String name) {
		Shape3D shape = getShapeByName(name);
		if(shape != null){
			return ScaleOperations.calculateSize(shape) * this.scale;
		}
		return 0.0f;
	}
	
	/**
	 * Returns one row of six scaled values per shape, rotors included, in shape order.
	 */
	public float[][] getBoundingBoxes() {
		List<Shape3D> shapes = objModel.getShapeNodes(); 
		float boundingBoxes[][] = new float[shapes.size()][6];
		for (int i = 0; i < shapes.size(); i++) {
			// Each row becomes the array returned by calculateBoundingBox and is then scaled in
			// place, so it must hold at least six values.
			boundingBoxes[i] = ScaleOperations.calculateBoundingBox(shapes.get(i));
			for (int j = 0; j < 6; j++) {
				boundingBoxes[i][j] = boundingBoxes[i][j] * this.getScale();
			}
		}
		return boundingBoxes;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Affects only values computed after this call; contact points already returned keep their old
	 * scaling.
	 */
	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Returns getSharedInstance() of the wrapped model, cast back to OBJModel.
	 */
	public OBJModel getSharedCopyOfModel(){
		return (OBJModel) objModel.getSharedInstance();
	}
}
