/*
 * Stand-in for the Xith3D engine, which can't be had here: reads Wavefront OBJ files. Each group
 * or object ("g"/"o" name) that has faces becomes one shape, named as in the file, in file order;
 * its geometry holds each vertex its faces use, once, in order of first use. Faces before any
 * name go to a part named "default". Normals, texture coordinates and materials are skipped
 * (every shape gets a default appearance).
 */
package org.xith3d.loaders.models.impl.obj;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jagatoo.loaders.IncorrectFormatException;
import org.jagatoo.loaders.ParsingErrorException;
import org.xith3d.scenegraph.Appearance;
import org.xith3d.scenegraph.Geometry;
import org.xith3d.scenegraph.Shape3D;

public class OBJLoader {

	/** Each call reads the file anew into a model of its own. */
	public OBJModel loadModel(URL url) throws IOException, IncorrectFormatException, ParsingErrorException {
		List<float[]> vertices = new ArrayList<float[]>();
		Map<String, Set<Integer>> parts = new LinkedHashMap<String, Set<Integer>>();
		String part = "default";
		int lineNumber = 0;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				lineNumber++;
				String[] t = line.trim().split("\\s+");
				if (t[0].equals("v")) {
					vertices.add(new float[] { Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3]) });
				} else if (t[0].equals("g") || t[0].equals("o")) {
					String name = line.trim().substring(1).trim();
					part = name.isEmpty() ? "default" : name;
				} else if (t[0].equals("f")) {
					Set<Integer> used = parts.computeIfAbsent(part, k -> new LinkedHashSet<Integer>());
					for (int i = 1; i < t.length; i++) {
						int index = Integer.parseInt(t[i].split("/")[0]);
						index = index < 0 ? vertices.size() + index : index - 1;
						if (index < 0 || index >= vertices.size())
							throw new ParsingErrorException(url + ":" + lineNumber + ": no vertex " + t[i]);
						used.add(index);
					}
				}
			}
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			throw new ParsingErrorException(url + ":" + lineNumber + ": " + e);
		}
		if (parts.isEmpty())
			throw new IncorrectFormatException(url + " has no faces");
		List<Shape3D> shapes = new ArrayList<Shape3D>();
		for (Map.Entry<String, Set<Integer>> p : parts.entrySet()) {
			float[] coordinates = new float[3 * p.getValue().size()];
			int i = 0;
			for (int index : p.getValue()) {
				System.arraycopy(vertices.get(index), 0, coordinates, 3 * i++, 3);
			}
			// Face connectivity is dropped, so the geometry is only a set of points; Xith3D's
			// OBJLoader builds the shape's geometry from the faces themselves.
			Shape3D shape = new Shape3D(new Geometry(coordinates), new Appearance());
			shape.setName(p.getKey());
			shapes.add(shape);
		}
		return new OBJModel(shapes);
	}

	/** Loading options; they change nothing here. */
	public void setFlag(int flag, boolean value) {
	}
}
