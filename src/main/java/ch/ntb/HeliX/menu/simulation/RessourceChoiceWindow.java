/*
 * Shows a modal dialog for choosing one resource file below basePath. On opening, it walks the
 * directory tree for files with the given extension and tags each file with its first subfolder
 * under basePath as its type. A combo box filters the list by type through TypeItemListener, and
 * selecting an entry updates the preview and author panels through ItemSelectionListener. OK
 * passes path, type and basePath to the ChoiceReceiver; Cancel or closing the window calls
 * choiceCancelled; Edit opens an EditWindow on the item's config file. Because the dialog is modal
 * and shows itself from initComponents, the constructor returns only after the dialog is disposed.
 */
package ch.ntb.HeliX.menu.simulation;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.interfaces.ChoiceReceiver;
import ch.ntb.HeliX.resources.ResourcePathLocator;
import ch.ntb.HeliX.simulation.Simulation;
import ch.ntb.HeliX.utils.InfoMessageBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JDialog;
import javax.swing.event.ListSelectionListener;

/*
 * Window to choose a resource
 */
public class RessourceChoiceWindow extends JDialog implements ActionListener, WindowListener, KeyListener {

	private static final long serialVersionUID = 1L;
	private javax.swing.JComboBox comboBox_Type;
	private javax.swing.JScrollPane jScrollPane1;
	private PreviewPicture panel_Preview;
	private AuthorInfos authorInfos;
	private javax.swing.JList list_Items;
	private javax.swing.JButton button_Edit;
	private javax.swing.JButton button_Cancel;
	private javax.swing.JButton button_OK;
	private javax.swing.JButton http_button;
	private javax.swing.JLabel jLabel1;
	private Component parent;
	private ChoiceReceiver choiceReceiver;
	private String basePath;
	private String extension;
	private String title;
	/**
	 * Full scan result, shared by the initial list model and by TypeItemListener, which filters it
	 * without changing it.
	 */
	private ChoiceItem[] items;
	private ListSelectionListener selectionListener;
	/**
	 * Holds only the initial full list. TypeItemListener later replaces the list's data through
	 * setListData, bypassing this model.
	 */
	private AbstractListModel listModel;
	private Simulation simulation;

	public RessourceChoiceWindow(Simulation simulation, Component parent, ChoiceReceiver choiceReceiver, String title, String basePath, String extension){

		this.simulation = simulation;
		this.parent = parent;
		this.choiceReceiver = choiceReceiver;
		this.title = title;
		this.basePath = basePath;
		this.extension = extension;
		setModal(true);

		//open Window
		initComponents();
	}

	/*
	 * get all items with the given extension below the base path
	 */
	private ChoiceItem[] getChoiceItems(){

		//get Items
		Vector<ChoiceItem> choiceItems = new Vector<ChoiceItem>();
		File pathToItems = new File(basePath);
		// Depth-first walk that appends matches in listFiles order. A path that cannot be listed
		// yields null and is skipped.
		getObjects(pathToItems, choiceItems);

		//create array
		int n = choiceItems.size();
		ChoiceItem[] itemArray = new ChoiceItem[n];

		for (int i = 0; i < n; i++) {
			itemArray[i] = choiceItems.elementAt(i);
		}
		return itemArray;
	}

	void getObjects(File file, Vector<ChoiceItem> choiceItems){
		File child;
		File[] listOfFiles = file.listFiles();

		if ( listOfFiles != null ){
			for ( int i = 0; i < listOfFiles.length; ++i ){
				child = listOfFiles[i];
				if ( child != null ){
					if ( child.isDirectory() )
						getObjects(child, choiceItems);
					else if ( child.getName().endsWith(extension) ){

						//skip rotor models
						if(!child.getName().endsWith("Mainrotor.obj") && !child.getName().endsWith("Tailrotor.obj")){

							//create new item
							String path = child.getPath().replace("\\", "/");
							String type = path.substring(basePath.length());
							// Example: with basePath "ressources/models/" and path
							// "ressources/models/Heli/Alpha/alpha.obj", the remainder is
							// "Heli/Alpha/alpha.obj" and the type is "Heli". basePath must end
							// with a slash and files must sit in a subfolder; with no slash left,
							// indexOf returns -1 and substring throws.
							type = type.substring(0, type.indexOf("/"));
							// Because of short-circuiting below, isSkyboxMainFile runs only for
							// SkyBox items, so only those are renamed. SkyBox files other than the
							// front face are dropped.
							ChoiceItem item = new ChoiceItem(path, type);

							//avoid adding previewImage or skybox-files with specific names
							if(!isPreview(item) && (!item.getType().equals("SkyBox") || isSkyboxMainFile(item)))
								choiceItems.add(item);
						}
					}
				}
			}
		}
	}

	/*
	 * true, if item is a preview
	 */
	private boolean isPreview(ChoiceItem item){

		return item.getPath().endsWith("preview.jpg");
	}

	/*
	 * true, if item is a skybox-main-file
	 */
	private boolean isSkyboxMainFile(ChoiceItem item){

		String path = item.getPath();
		// Example: ".../SkyBox/Sky/sky_front.jpg" becomes ".../SkyBox/Sky/sky", cut at the last
		// underscore, and the name loses its last 6 characters. The item is modified in place, so
		// this check has a side effect.
		if(path.endsWith("_front.jpg")){ //is skybox-main-file
			int length = "_front".length();
			String name = item.getName();
			item.setName(name.substring(0, name.length() - length));
			item.setPath(path.substring(0, path.lastIndexOf("_"))); //cut filesuffix
			return true;
		}
		return false;
	}

	/*
	 * get the names of all type folders in the base path
	 */
	private String[] getTypes(){

		//get content of basic path 
		File pathToItems = new File(basePath);
		File[] fileNames = pathToItems.listFiles();

		//search for folders in path
		Vector<String> typeNames = new Vector<String>();
		// Placed first so that it becomes the combo box's initial selection. TypeItemListener
		// treats this exact string as matching every item.
		typeNames.add("All types");
		// Unlike getObjects, this loop has no null check, so basePath must be an existing
		// directory here. Folders whose path contains "svn" are not offered as types, although
		// getObjects still scans into them.
		for ( int i = 0; i < fileNames.length; ++i )
			if ( fileNames[i].isDirectory() && !fileNames[i].getPath().contains("svn") )
				typeNames.add(fileNames[i].getName());

		//create array
		int n = typeNames.size();
		String[] typeNameArray = new String[n];

		for (int i = 0; i < n; i++) {
			typeNameArray[i] = typeNames.elementAt(i);
		}
		return typeNameArray;
	}

	/*
	 * initialization of objects
	 */
	private void initComponents(){

		comboBox_Type = new javax.swing.JComboBox();
		jLabel1 = new javax.swing.JLabel();
		jScrollPane1 = new javax.swing.JScrollPane();
		list_Items = new javax.swing.JList();
		panel_Preview = new PreviewPicture();
		button_OK = new javax.swing.JButton();
		http_button = new javax.swing.JButton();
		button_Cancel = new javax.swing.JButton();
		button_Edit = new javax.swing.JButton();
		authorInfos = new AuthorInfos(http_button);

		getContentPane().setLayout(null);

		setTitle(title);

		addWindowListener(this);

		setPreferredSize(new Dimension(730, 340));

		//set window position
		Point parentPos = parent.getLocation();
		Dimension parentSize = parent.getPreferredSize();
		setLocation(parentPos.x + parentSize.width / 2 - getPreferredSize().width / 2 , parentPos.y + parentSize.height / 2 - getPreferredSize().height / 2);

		//get Object-Files
		items = getChoiceItems();

		//types Combo Box
		comboBox_Type.setModel(new javax.swing.DefaultComboBoxModel(getTypes()));
		// The listener is added after setModel, so the initial "All types" selection fires no
		// event. The full list comes from listModel below instead.
		comboBox_Type.addItemListener(new TypeItemListener(comboBox_Type, list_Items, items));
		getContentPane().add(comboBox_Type);
		comboBox_Type.setBounds(60, 10, 170, 20);

		jLabel1.setText("Type");
		getContentPane().add(jLabel1);	
		jLabel1.setBounds(10, 10, 40, 14);

		//items
		listModel = new AbstractListModel(){

			private static final long serialVersionUID = 1L;
			ChoiceItem[] listItems = items;

			@Override
			public int getSize(){
				return listItems.length;
			}
			@Override
			public Object getElementAt(int i){
				return listItems[i];
			}
		};
		list_Items.setModel(listModel);
		selectionListener = new ItemSelectionListener(list_Items, panel_Preview, authorInfos);
		list_Items.addListSelectionListener(selectionListener);
		list_Items.addKeyListener(this);
		jScrollPane1.setViewportView(list_Items);
		getContentPane().add(jScrollPane1);
		jScrollPane1.setBounds(10, 60, 220, 180);

		//OK-Button
		button_OK.setText("OK");
		button_OK.addActionListener(this);
		getContentPane().add(button_OK);
		button_OK.setBounds(150, 270, 80, 23);

		//Cancel-Button
		button_Cancel.setText("Cancel");
		button_Cancel.addActionListener(this);
		getContentPane().add(button_Cancel);
		button_Cancel.setBounds(10, 270, 80, 23);

		//Edit-Button
		button_Edit.setText("Edit");
		button_Edit.addActionListener(this);
		getContentPane().add(button_Edit);
		button_Edit.setBounds(242, 10, 80, 23);

		//Http-Button
		http_button.setText("Visit: no address available");
		// The dialog also listens to this button, but with this text its action command matches
		// none of the branches in actionPerformed. The anonymous listener below does the actual
		// work.
		http_button.addActionListener(this);
		getContentPane().add(http_button);
		http_button.setEnabled(false);
		http_button.setBounds(484, 10, 230, 23);
		http_button.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e){
				authorInfos.gotoWeb();	
			}
			         
		});

		//Preview-Panel
		panel_Preview.setLayout(null);
		getContentPane().add(panel_Preview);
		panel_Preview.setBounds(242, 60, 230, 180);

		//AuthorInfos-Panel
		getContentPane().add(authorInfos);
		authorInfos.setBounds(484, 60, 230, 180);

		//set Icon
		String path = "/ch/ntb/HeliX/application/icon.jpg";
		URL imgURL = Application.class.getResource(path);
		if (imgURL != null) {
			try{
				Image img = javax.imageio.ImageIO.read(imgURL);
				setIconImage(img);
			}
			catch(Exception e){
			}
		}
		else
			System.out.println("Couldn't find file: " + path);

		//auto-size and show
		pack();
		setVisible(true);
	}

	private void close(){

		dispose();
	}

	private void cancel(){

		// Notifies the receiver before disposing, so it learns of every cancel, including one from
		// the window's close box.
		choiceReceiver.choiceCancelled();
		close();
	}

	private void makeChoice(){

		// For skybox entries, the path already has its face suffix removed, so the receiver gets
		// the base name.
		ChoiceItem item = (ChoiceItem) list_Items.getSelectedValue();
		// The dialog closes only after a successful choice. With nothing selected, it shows a
		// message and stays open.
		if ( item != null ){
			choiceReceiver.choiceDone(item.getPath(), item.getType(), basePath);
			close();	
		}
		else
			new InfoMessageBox(this, "You didn't choose an item");
	}

	private void edit(){

		//path of resource to edit and basic translation file
		String configFile = "";
		String translationFile = "ressources/Translation/";

		//valid resource chosen
		ChoiceItem item = (ChoiceItem) list_Items.getSelectedValue();
		// With nothing selected, the Edit button does nothing.
		if ( item != null ){

			// These are exact string matches, trailing slash included. For any other basePath,
			// EditWindow still opens, but with an empty config path and the bare translation
			// folder.
			if ( basePath.equals("ressources/environments/")){
				translationFile += "Environment.xml";
				configFile = ResourcePathLocator.getEnvironmentConfigFile(item.getPath(), item.getType());
			}
			else if ( basePath.equals("ressources/models/") ){
				translationFile += "Object.xml";
				configFile = ResourcePathLocator.getObjectConfigFile(item.getPath());
			}
			else if ( basePath.equals("ressources/utils/") ){
				translationFile += "Object.xml";
				configFile = ResourcePathLocator.getObjectConfigFile(item.getPath());
			}
			new EditWindow(this, configFile, translationFile);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e){

		// Dispatch relies on the action command defaulting to the button text set in
		// initComponents.
		if ("OK".equals(e.getActionCommand())) //event from OK button
			makeChoice();
		else if ("Cancel".equals(e.getActionCommand())) //event from Cancel button
			cancel();
		else if ("Edit".equals(e.getActionCommand())) //event from Edit button
			edit();
	}

	@Override
	public void windowOpened(WindowEvent event){
	}

	@Override
	public void windowClosing(WindowEvent event){

		// Closing through the title bar is treated as a cancel, so the receiver is notified.
		cancel();
	}

	@Override
	public void windowClosed(WindowEvent event){
	}

	@Override
	public void windowIconified(WindowEvent event){
	}

	@Override
	public void windowDeiconified(WindowEvent event){
	}

	@Override
	public void windowActivated(WindowEvent event){
	}

	@Override
	public void windowDeactivated(WindowEvent event){
	}

	@Override
	public void keyTyped(KeyEvent e){
	}

	@Override
	public void keyPressed(KeyEvent e){

		// Marking the list as adjusting lets ItemSelectionListener update the preview while
		// navigating by keyboard.
		if(e.getKeyCode() == KeyEvent.VK_UP){ //up
			list_Items.setValueIsAdjusting(true);
		}
		else if(e.getKeyCode() == KeyEvent.VK_DOWN){ //down
			list_Items.setValueIsAdjusting(true);
		}
	}

	@Override
	public void keyReleased(KeyEvent e){
	}
}
