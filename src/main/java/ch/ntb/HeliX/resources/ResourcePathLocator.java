/*
 * Derives the paths of files that sit beside a model or environment file. Its .xml configuration
 * and .wav sound share the base name and differ only in extension. The config lookups pop up an
 * error box when the file is missing instead of failing. Another method lists the entries of a
 * file's directory, leaving out those whose path contains svn.
 */
package ch.ntb.HeliX.resources;

import ch.ntb.HeliX.utils.ErrorMessageBox;

import java.io.File;
import java.util.Vector;

//-----------------------------------------------------------------------------
//本类是对一些相关的文件的路径的处理
//如果仅仅是想获得一个文件名,比如object1.obj,
//那么配置文件名就是object1.xml
//音效文件名就是object1.wav
//-----------------------------------------------------------------------------
public class ResourcePathLocator {
	//-----------------------------------------------------------------------------
	//这个函数是以模型的名字作为输入的
	//返回了相关的配置文件的名字
	//-----------------------------------------------------------------------------
	public static String getObjectConfigFile(String objFile){
			// Cuts at the last dot, so models/heli.obj becomes models/heli.xml; a name with no dot
			// makes lastIndexOf return -1 and substring throw.
			String configFile = objFile.substring(0,objFile.lastIndexOf("."))+".xml";
			// The check only reports; the path is returned whether or not the file exists.
			checkIfFileExists(configFile);
			return configFile;
	}
	//-----------------------------------------------------------------------------
	//这个函数是以模型的名字作为输入的
	//返回了相关的音效文件的名字
	//-----------------------------------------------------------------------------
	public static String getObjectSoundFile(String objFile){
		return objFile.substring(0,objFile.lastIndexOf("."))+".wav";
	}
	
	//-----------------------------------------------------------------------------
	//这个函数是以环境的名字作为输入的
	//返回了相关的配置文件的名字
	//-----------------------------------------------------------------------------
	
	public static String getEnvironmentConfigFile(String envFile,String envType){
		String configFile = "";
		// A SkyBox name is used whole as a base, so sky becomes sky.xml, while an Equirectangular
		// name has its extension swapped, so pano.jpg becomes pano.xml.
		if(envType.equals("SkyBox")){
			configFile = envFile + ".xml";
		}else if (envType.equals("Equirectangular")){
			configFile = envFile.substring(0,envFile.lastIndexOf("."))+".xml";	
		}else{
			new ErrorMessageBox(null,"Unknown environment type");
		}
		checkIfFileExists(configFile);
		return configFile;
	}
	//-----------------------------------------------------------------------------
	//这个函数是以环境的名字作为输入的
	//返回了相关的音效文件的名字
	//-----------------------------------------------------------------------------
	public static String getEnvironmentSoundFile(String envFile,String envType){
		String envSoundFile = "";
		if(envType.equals("SkyBox")){
			envSoundFile = envFile + ".wav";
		}else if (envType.equals("Equirectangular")){
			envSoundFile = envFile.substring(0,envFile.lastIndexOf("."))+".wav";
		}else{
			new ErrorMessageBox(null,"Unknown environment type");
		}
		// Unlike the config lookup, the sound path is not checked for existence.
		return envSoundFile;
	}
	//-----------------------------------------------------------------------------
	//这个函数返回了同一目录下所有相关的文件的列表(不包括svn文件)
	//-----------------------------------------------------------------------------
	public static File[] getAssociatedFiles(String fileName){
		// The directory is everything before the last forward slash, so backslash-separated paths
		// are not split here.
		String directory =fileName.substring(0, fileName.lastIndexOf("/"));
		File directoryFile = new File(directory);
		File[] files = directoryFile.listFiles();
		Vector<File> associatedFiles = new Vector<File>();
		for(int i=0;i<files.length;i++){
			if(!files[i].getPath().contains("svn")){
				associatedFiles.add(files[i]);
			}
		}
		// Copies the filtered Vector back into an array of exactly the kept size.
		files = new File[associatedFiles.size()];
		for(int i=0;i<associatedFiles.size();i++){
			files[i] = associatedFiles.elementAt(i);
		}
		
		return files;
	}
	//-----------------------------------------------------------------------------
	//这个函数检查了相关的文件是否已经存在,如果不存在就显示错误提示
	//-----------------------------------------------------------------------------
	private static void checkIfFileExists(String filename) {
		File file = new File(filename);
		if(!file.exists()){
			new ErrorMessageBox(null,"file \""+filename+"\" doesn't exist");
		}
	}

	
}
