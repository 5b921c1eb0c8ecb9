package org.xith3d.loaders.models.impl.obj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.scenegraph.Shape3D;

/**
 * Contact points, rotor sizes and utility boxes come from the vertices of the named parts of a
 * model file; the rotor plate is the first part of its file.
 */
class OBJLoaderTest {

	@TempDir
	Path dir;

	private OBJModel load(String text) throws Exception {
		Path file = dir.resolve("model.obj");
		Files.writeString(file, text);
		return new OBJLoader().loadModel(file.toUri().toURL());
	}

	@Test
	void namedPartsCarryTheVerticesOfTheirFaces() throws Exception {
		OBJModel model = load("# test\nmtllib model.mtl\n"
				+ "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nv 9 9 9\n"
				+ "g Body\nusemtl grey\nf 1 2 3\nf 1/1/1 3/2/1 4/3/1\n"
				+ "v -2 3 0.5\nv 2 3 0.5\nv 0 3 -1.5\n"
				+ "o Mainrotor\nvn 0 1 0\nf -3//1 -2//1 -1//1\n");
		List<Shape3D> shapes = model.getShapeNodes();
		assertEquals(2, shapes.size());
		assertEquals("Body", shapes.get(0).getName());
		assertEquals("Mainrotor", shapes.get(1).getName());
		// each vertex of a part once, in order of first use; the unused vertex 5 belongs to none
		assertEquals(4, shapes.get(0).getGeometry().getVertexCount());
		assertEquals(3, shapes.get(1).getGeometry().getVertexCount());
		Vector3f v = new Vector3f();
		shapes.get(0).getGeometry().getVertex(3, v);
		assertEquals(1f, v.getY());
		shapes.get(1).getGeometry().getVertex(2, v);
		assertEquals(-1.5f, v.getZ());
		for (Shape3D shape : shapes) {
			assertSame(model, shape.getParent());
			assertNotNull(shape.getAppearance().getMaterial());
		}

		// a shared instance is laid out as loaded even after a part was moved away
		shapes.get(1).getParent().removeChild(shapes.get(1));
		OBJModel copy = model.getSharedInstance();
		assertEquals(2, copy.getChildren().size());
		assertNotSame(shapes.get(1), copy.getShapeNodes().get(1));
		assertEquals("Mainrotor", copy.getShapeNodes().get(1).getName());
		assertSame(copy, copy.getShapeNodes().get(1).getParent());
		assertEquals(shapes.get(1), model.getShapeNodes().get(1));
	}
}
