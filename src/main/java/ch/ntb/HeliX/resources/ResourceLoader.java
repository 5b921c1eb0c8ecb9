package ch.ntb.HeliX.resources;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.jagatoo.loaders.IncorrectFormatException;
import org.jagatoo.loaders.ParsingErrorException;
import org.softmed.jops.ParticleManager;
import org.xith3d.loaders.models.impl.obj.OBJLoader;
import org.xith3d.loaders.models.impl.obj.OBJModel;
import org.xith3d.resources.ResourceLocator;

/**
 * Static helpers that resolve resources through one locator rooted at "ressources/".
 */
public class ResourceLoader
{

	/**
	 * Shared by every method here, so a location added by createAndAddTSL stays registered for
	 * later loads.
	 */
	private static ResourceLocator ressourceLocator = ResourceLocator.create("ressources/");

	/**
	 * Returns null after printing the stack trace when the file cannot be read or parsed, so
	 * callers must handle null.
	 */
	public static OBJModel loadModel(String file)
	{
		// Cuts off as many characters as "ressources/" has without checking that the prefix is
		// there, so the rest resolves against the locator root.
		file = file.substring("ressources/".length());
		OBJLoader loader = new OBJLoader ();
		
		try {
			OBJModel model = loader.loadModel( ressourceLocator.getResource(file) );
			loader.setFlag( 64, false );
			return model;
		} catch (IncorrectFormatException e) {
			e.printStackTrace();
		} catch (ParsingErrorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static void createAndAddTSL(String path){
		// Cuts off the prefix length the same way as loadModel, without checking the prefix.
		path = path.substring("ressources/".length());
		try {
			ressourceLocator.createAndAddTSL(path );
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <p>
	 * Loads a particle System Handle given an instance of the particle manager
	 * The preset is loaded by default from "jops/ps/test.ops"
	 * </p>
	 * 
	 * @param pm the particle manager of the application
	 * @return the particle system handle as a string
	 * @throws Exception exception if loading fails
	 */
	public static final String loadParticleSystemHandle(ParticleManager pm) throws Exception
	{
		createAndAddTSL("ressources/jops/textures");
		// The texture location is added before the preset is loaded.
		return loadParticleSystemHandle(pm, ressourceLocator.getResource("jops/ps/test.ops"));

	}
	
	/**
	 * <p>
	 * Loads a particle system handle given an instance of the particle manager
	 * The preset is loaded from an externally assigned URL
	 * </p>
	 * 
	 * @param pm the particle system manager of the application
	 * @param url the URL of the preset
	 * @throws Exception exception if loading fails
	 */
	private static final String loadParticleSystemHandle(ParticleManager pm, URL url) throws Exception
	{
		// The returned string is the handle the particle manager assigns to the loaded preset.
		return pm.load(url);
	}
}
