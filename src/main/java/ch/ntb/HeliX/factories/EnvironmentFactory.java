/*
 * Builds an environment object from an environment path and type. It picks a sky box or sky sphere
 * background by type, then reads that environment's config file for the start position, light
 * direction, display name, and ground and eye heights. The lights are always one white ambient
 * light and one white directional light along the configured direction. Ground and eye heights go
 * into static Topography setters, so each call replaces them program-wide. Both background
 * builders split the path at its last slash, register the directory with the texture loader, and
 * then name textures by the bare file name.
 */
package ch.ntb.HeliX.factories;

import ch.ntb.HeliX.configuration.EnvironmentConfigHandler;
import ch.ntb.HeliX.interfaces.EnvironmentFactoryInterface;
import ch.ntb.HeliX.interfaces.SimulationInterface;
import ch.ntb.HeliX.object.EnvironmentObject;
import ch.ntb.HeliX.physics.Topography;
import ch.ntb.HeliX.resources.ResourceLoader;
import ch.ntb.HeliX.resources.ResourcePathLocator;
import ch.ntb.HeliX.utils.ErrorMessageBox;

import java.util.Vector;

import org.openmali.vecmath2.Colorf;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.scenegraph.AmbientLight;
import org.xith3d.scenegraph.DirectionalLight;
import org.xith3d.scenegraph.Light;
import org.xith3d.scenegraph.primitives.SkyBox;
import org.xith3d.scenegraph.primitives.SkySphere;

public class EnvironmentFactory implements EnvironmentFactoryInterface{

    /**
     * Loads the different environment items (background, lights, etc.)
     * 
     * @param envFile
     *            the environment file
     * @param envType
     *            the type of the environment
     * @param simulation
     *            the simulation
     * @return the created environment object
     */
    public static EnvironmentObject createEnvironment(String envFile, String envType, SimulationInterface simulation){

        EnvironmentObject environmentObject = new EnvironmentObject(envFile, envType);

        String configFile = ResourcePathLocator.getEnvironmentConfigFile(envFile, envType);

        // Background
        if(envType.equals("SkyBox")){
            environmentObject.setEnvironment(createSkyBox(envFile));
        }else if(envType.equals("Equirectangular")){
            environmentObject.setEnvironment(createSphereBackground(envFile));
        }else{
            // An unknown type shows an error box and returns null before any config is read, so
            // callers must handle a null result.
            new ErrorMessageBox(null, "Unknown environment type");
            return null;
        }

        EnvironmentConfigHandler environmentSettingsReader = new EnvironmentConfigHandler(configFile);

        // Start position
        environmentObject.setStartPosition(environmentSettingsReader.getStartPosition());

        // Lights
        Light[] lightNodes = loadLights(environmentSettingsReader.getLightDir(), environmentObject, simulation);

        environmentObject.setLights(lightNodes);

        // name
        String envName = environmentSettingsReader.readString("Name", configFile.substring(configFile.lastIndexOf("/") + 1, configFile.lastIndexOf(".")));
        // Without a Name entry, the name falls back to the config file name without its directory
        // and extension, e.g. "env/alps.cfg" gives "alps".
        environmentObject.setName(envName);

        // height of ground and eyes
        Topography.setUsualHeightOfGround(environmentSettingsReader.getHeightOfGround());
        // These are static, so creating another environment overwrites the heights that this one
        // set.
        Topography.setHeightOfEyes(environmentSettingsReader.getHeightOfEyes());

        return environmentObject;
    }

    private static Light[] loadLights(Vector3f lightDir, EnvironmentObject environmentObject, SimulationInterface simulation){

        Vector<Light> lightNodes = new Vector<Light>();

        // create and add Xith3D AmbientLight
        AmbientLight ambLight = new AmbientLight(true, Colorf.WHITE);
        lightNodes.add(ambLight);
        // create and add Xith3D DirectionalLight
        DirectionalLight sunLight = new DirectionalLight(Colorf.WHITE, lightDir);
        lightNodes.add(sunLight);
        environmentObject.setLightDir(lightDir);

        // return an array of the lights
        int nLights = lightNodes.size();
        // Always two entries here: the ambient light first and the directional light second.
        Light[] lightArray = new Light[nLights];
        for(int i = 0; i < nLights; i++)
            lightArray[i] = lightNodes.elementAt(i);
        return lightArray;

    }

    private static SkyBox createSkyBox(String file){
        // For "sky/desert", basePath is "sky/" and fileName is "desert". A path with no slash
        // gives an empty basePath and the whole string as the file name.
        String basePath = file.substring(0, file.lastIndexOf("/") + 1);
        String fileName = file.substring(file.lastIndexOf("/") + 1);

        // add path to texture source loader
        ResourceLoader.createAndAddTSL(basePath);

        String[] texPaths = {
                fileName + "_front.jpg",
                fileName + "_right.jpg",
                fileName + "_back.jpg",
                fileName + "_left.jpg",
                fileName + "_top.jpg",
                fileName + "_bottom.jpg" };

        // The six faces are passed in front, right, back, left, top, bottom order, e.g.
        // desert_front.jpg through desert_bottom.jpg, each resolved against the registered
        // directory.
        return new SkyBox(texPaths[0], texPaths[1], texPaths[2], texPaths[3], texPaths[4], texPaths[5]);
    }

    private static SkySphere createSphereBackground(String file){

        String basePath = file.substring(0, file.lastIndexOf("/") + 1);
        String fileName = file.substring(file.lastIndexOf("/") + 1);

        // add path to texture source loader
        ResourceLoader.createAndAddTSL(basePath);


        // Only the bare file name is passed, so the texture is found through the directory
        // registered just above.
        return new SkySphere(fileName);
    }

}
