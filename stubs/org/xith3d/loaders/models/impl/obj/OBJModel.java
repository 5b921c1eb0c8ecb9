/*
 * Stand-in for the Xith3D engine, which can't be had here: a model loaded from an OBJ file, a
 * group holding one shape per named part of the file.
 */
package org.xith3d.loaders.models.impl.obj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xith3d.scenegraph.Group;
import org.xith3d.scenegraph.Shape3D;

public class OBJModel extends Group {

	private final List<Shape3D> shapes;

	OBJModel(List<Shape3D> shapes) {
		this.shapes = Collections.unmodifiableList(new ArrayList<Shape3D>(shapes));
		for (Shape3D shape : shapes)
			addChild(shape);
	}

	/** @return the shapes in file order, as loaded (the list doesn't follow later moves of a shape) */
	public List<Shape3D> getShapeNodes() {
		return shapes;
	}

	/** @return a new model laid out as loaded, with new shapes of the same names sharing geometry and appearance */
	public OBJModel getSharedInstance() {
		List<Shape3D> copies = new ArrayList<Shape3D>();
		for (Shape3D shape : shapes) {
			Shape3D copy = new Shape3D(shape.getGeometry(), shape.getAppearance());
			copy.setName(shape.getName());
			copies.add(copy);
		}
		return new OBJModel(copies);
	}
}
