package ch.ntb.HeliX.menu.simulation;

import java.awt.Graphics;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/*
 * Panel where a picture is displayed
 */
class PreviewPicture extends JPanel{

	private static final long serialVersionUID = 1L;

	private ImageIcon image;

	public PreviewPicture(){

		loadDefaultPicture();
	}

	/**
	 * If the file is missing, this falls back to the default picture. If that is missing too, the
	 * previous image stays.
	 */
	public void setPicture(String path){

		File file = new File(path);
		if(file.exists())
			image = new ImageIcon(path);
		else
			loadDefaultPicture();
		repaint();
	}

	@Override
	public void paintComponent(Graphics g){

		//call superclass
		super.paintComponent(g);

		//paint image if there is one
		if(image == null) //default picture
			loadDefaultPicture();
		else //set picture
			g.drawImage(image.getImage(), 0, 0, getWidth(), getHeight(), null);
	}

	/**
	 * Calls setPicture, which calls back here only when the file is missing. The exists check
	 * below guarantees the default path is found, so the recursion stops.
	 */
	private void loadDefaultPicture(){

		//only load the default picture if it exists, otherwise keep the current one
		String defaultPath = "ressources/miscellaneous/preview.jpg";
		if(new File(defaultPath).exists())
			setPicture(defaultPath);
	}
}
