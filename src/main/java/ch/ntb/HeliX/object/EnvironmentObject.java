/*
 * Holds one environment as a scene-graph group. Its file and type strings are fixed at
 * construction. Lights, a light direction, a start position, a display name and a render pass are
 * each stored through their own setter and returned unchanged by their getter. getDescription
 * builds a new EnvironmentDescription from file and type only, so none of the other settings are
 * part of it.
 */
package ch.ntb.HeliX.object;

import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.render.RenderPass;
import org.xith3d.scenegraph.Group;
import org.xith3d.scenegraph.Light;

public class EnvironmentObject extends Group {
   
   private Light[] lights;
   private String file;
   private String type;
   private Vector3f lightDir;
   private Point3f startPosition;
   private RenderPass environment;
   
   private String envName = "";
   
   public EnvironmentObject(String file, String type) {
      this.file = file;
      this.type = type;
   }
   
   /**
    * Clipping is turned off on the pass before it is kept, so env must not be null.
    */
   public void setEnvironment(RenderPass env){
	      env.setClipperEnabled(false);
	      this.environment = env;
   }
   public RenderPass getEnvironment(){
	   return environment;
   }
   public Light[] getLights() {
      return lights;
   }
   public void setLights(Light[] lights) {
      this.lights = lights;
   }
   public String getFile() {
      return file;
   }
   public void setName(String name){
      envName = name;
   }
   public String getName(){
      return envName;
   }
   public String getType() {
      return type;
   }
   public EnvironmentDescription getDescription(){
      return new EnvironmentDescription(file, type);
   }
    public Vector3f getLightDir() {
        return lightDir;
    }
    public void setLightDir(Vector3f lightDir) {
        this.lightDir = lightDir;
    }
	public Point3f getStartPosition() {
		return startPosition;
	}
	public void setStartPosition(Point3f startPosition) {
		this.startPosition = startPosition;
	}

}
