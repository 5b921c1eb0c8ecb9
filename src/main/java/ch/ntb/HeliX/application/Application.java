/*
 * Runs the simulator's main window. The constructor starts things in a fixed order: it detects the
 * language, creates the Simulation and its controller, builds the menus (which read the controller
 * state), places the status line, starts the simulation, restores saved settings, then shows the
 * frame and registers input, advancing the splash progress along the way. Every menu item reports
 * to actionPerformed, which opens dialogs, drives the pause and freeze managers, resizes the frame
 * or opens web pages. Choice dialogs call back through choiceDone, choiceCancelled and
 * utilityConfigDone, which lift the master pause set before the dialog opened. Quitting saves
 * settings through ApplicationConfigHandler, resets the simulation, disconnects, stops sound and
 * exits.
 */
package ch.ntb.HeliX.application;

import ch.ntb.HeliX.configuration.ApplicationConfigHandler;
import ch.ntb.HeliX.configuration.WindowSettings;
import ch.ntb.HeliX.events.KeyAndButtonFunctions;
import ch.ntb.HeliX.interfaces.ChoiceReceiver;
import ch.ntb.HeliX.menu.controller.ControllerConfigurationWindow;
import ch.ntb.HeliX.menu.multiplayer.JoinSessionWindow;
import ch.ntb.HeliX.menu.simulation.GlobalEnvironmentConfigWindow;
import ch.ntb.HeliX.menu.simulation.RessourceChoiceWindow;
import ch.ntb.HeliX.menu.simulation.UtilityConfigWindow;
import ch.ntb.HeliX.menu.sound.SoundConfigurationWindow;
import ch.ntb.HeliX.menu.view.CameraConfigurationWindow;
import ch.ntb.HeliX.menu.view.ViewConfigurationWindow;
import ch.ntb.HeliX.network_V2.NetworkInterface;
import ch.ntb.HeliX.object.EnvironmentDescription;
import ch.ntb.HeliX.object.EnvironmentObject;
import ch.ntb.HeliX.object.ObjectDescription;
import ch.ntb.HeliX.object.SimulationObject;
import ch.ntb.HeliX.simulation.FreezeManager;
import ch.ntb.HeliX.simulation.PauseManager;
import ch.ntb.HeliX.simulation.Simulation;
import ch.ntb.HeliX.utils.BrowserLaunch;
import ch.ntb.HeliX.utils.ErrorMessageBox;
import ch.ntb.HeliX.utils.InfoMessageBox;
import ch.ntb.HeliX.windows.AboutWindow;
import ch.ntb.HeliX.windows.SplashScreen;
import ch.ntb.HeliX.windows.SplashScreenThread;

import com.captiveimagination.jgn.JGN;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xith3d.render.Canvas3DPanel;

/**
 * This is the main application frame of the simulator
 */

public class Application extends JFrame implements ActionListener, WindowListener, ChoiceReceiver {

	/**
	 * The three version parts are exposed through the getters and compared part by part in
	 * checkForUpdates.
	 */
	private final static int version = 0;
	private final static int subVersion = 9;
	private final static int revision = 591;
	private static final long serialVersionUID = 1L;
	private MenuBar menuBar;
		private Menu simulationMenu;
			private MenuItem helicopterMenuItem;
			private MenuItem airportMenuItem;
			private MenuItem utilityMenuItem;
			private MenuItem quitMenuItem;
		private Menu configurationMenu;
			private MenuItem controllerConfigMenuItem;
			private MenuItem cameraConfigMenuItem;
			private MenuItem viewConfigMenuItem;
			private MenuItem soundConfigMenuItem;
			private MenuItem windConfigMenuItem;
			private Menu sizeMenu;
				private MenuItem size_1024_768_MenuItem;
				private MenuItem size_800_600_MenuItem;
				private MenuItem size_FullScreen_MenuItem;
		private Menu multiplayerMenu;
			private MenuItem sessionMenuItem;
			private MenuItem disconnectMenuItem;
		private Menu shortCutsMenu;
		    private MenuItem pauseMenuItem;
		    private MenuItem resumeMenuItem;
			private MenuItem zoomInMenuItem;
			private MenuItem zoomOutMenuItem;
			private MenuItem freezeViewMenuItem;
			private MenuItem unfreezeViewMenuItem;
			private MenuItem resetSceneMenuItem;
			private MenuItem resetHelicopterMenuItem;
		private Menu helpMenu;
			private MenuItem helpMenuItem;
			private MenuItem checkForUpdateMenuItem;
		    private MenuItem checkForModelsMenuItem;
		    private MenuItem checkForScenesMenuItem;
			private MenuItem donateMenuItem;
			private MenuItem aboutMenuItem;
			private MenuItem helixHomeMenuItem;
	private JTextField textField_DataOutput;
	private JTextArea textArea_Chat;
	/**
	 * Created in the constructor; almost every menu action delegates to this object.
	 */
	private Simulation simulation;
	private Panel canvasPanel;
	/**
	 * Created by loadSettings during construction and reused by saveSettings, so both read and
	 * write the same configuration.
	 */
	private ApplicationConfigHandler applConfigHandler;
	/**
	 * When true, the next choiceDone removes the simulation's start view once before loading
	 * anything.
	 */
	private boolean startView;
	private static SplashScreenThread splashScreenThread = null;
	/**
	 * Reads the static splash thread when the field is initialized, so main must assign
	 * splashScreenThread before the constructor runs. Because the constructor ends by setting
	 * splashScreenThread to null, any later new Application() fails here with a
	 * NullPointerException.
	 */
	private SplashScreen splashScreen = splashScreenThread.splashScreen;
	/**
	 * Set by checkLanguage; selects the German variants of the model, scene and donation pages.
	 */
	private boolean isGerman;

	/**
	 * Initializes the simulation
	 */
	public Application() {
		// The order below matters: initComponents reads simulation.getController() to enable or
		// disable the controller item, so the Simulation and initController must come first.
		System.out.println("Application started");
		splashScreen.setProgress(10);
		checkLanguage();
		simulation = new Simulation(this);
		splashScreen.setProgress(20);
		startView = false;

	  	simulation.initController();
		initComponents();
		splashScreen.setProgress(50);
		// Puts the one-line status field in the bottom slot before the simulation starts.
		setDataOutput();


		simulation.doBegin();
		// Runs after pack() in initComponents, so the saved window size replaces the packed size.
		loadSettings();
		splashScreen.setProgress(80);
 
		this.setVisible(true);
		System.out.println("Visible set true");
		// Keyboard and mouse are registered only after the frame is visible.
		simulation.registerKeyboardAndMouse();
		splashScreen.setProgress(100);
		System.out.println("Keyboard and mouse registered");
		System.out.println("Application successfully initialized");

		//stop splashscreen
		splashScreen.setScreenVisible(false);
		// After this, no further Application can be constructed, because the splashScreen field
		// initializer reads splashScreenThread.
		splashScreenThread = null;

	}

	/**
	 * Sets isGerman only when user.language equals "de" in any letter case, so "DE" also counts. A
	 * missing property or any other language leaves it false.
	 */
	private void checkLanguage() {
		isGerman = false;
		String language = System.getProperty("user.language");
		if (language != null) {
			if (language.equalsIgnoreCase("de"))
				isGerman = true;
		}
	}

	/**
	 * gets the major version
	 * @return major version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * gets the minor version
	 * @return minor version
	 */
	public int getSubVersion() {
		return subVersion;
	}

	/**
	 * gets the revision
	 * @return revision
	 */
	public int getRevision() {
		return revision;
	}

	/**
	 * Creates, labels and attaches every menu, with this as the listener, so actionPerformed can
	 * dispatch by comparing the event source with these fields. An item that is registered but has
	 * no branch there ends in the "Not yet implemented" box.
	 */
	private void initComponents() {
		menuBar = new MenuBar();
			simulationMenu = new Menu();
				helicopterMenuItem = new MenuItem();
				airportMenuItem = new MenuItem();
				utilityMenuItem = new MenuItem();
				quitMenuItem = new MenuItem();
			configurationMenu = new Menu();
				controllerConfigMenuItem = new MenuItem();
				cameraConfigMenuItem = new MenuItem();
				viewConfigMenuItem = new MenuItem();
				soundConfigMenuItem = new MenuItem();
				windConfigMenuItem = new MenuItem();
				sizeMenu = new Menu();
					size_800_600_MenuItem = new MenuItem();
					size_1024_768_MenuItem = new MenuItem();
					size_FullScreen_MenuItem = new MenuItem();

			multiplayerMenu = new Menu();
				sessionMenuItem = new MenuItem();
				disconnectMenuItem = new MenuItem();
			shortCutsMenu = new Menu();
				pauseMenuItem = new MenuItem();
				resumeMenuItem = new MenuItem();
				zoomInMenuItem = new MenuItem();
				zoomOutMenuItem = new MenuItem();
				freezeViewMenuItem = new MenuItem();
				unfreezeViewMenuItem = new MenuItem();
				resetSceneMenuItem = new MenuItem();
				resetHelicopterMenuItem = new MenuItem();
			helpMenu = new Menu();
				helpMenuItem = new MenuItem();
				checkForUpdateMenuItem = new MenuItem();
				checkForModelsMenuItem = new MenuItem();
				checkForScenesMenuItem = new MenuItem();
				helixHomeMenuItem = new MenuItem();
				donateMenuItem = new MenuItem();
				aboutMenuItem = new MenuItem();

					//Components of GUI
		textField_DataOutput = new JTextField();
		// Two rows and one column; the area stays off the frame until setChatOutput swaps it in.
		textArea_Chat = new JTextArea(2,1);

		//General App settings
		setTitle("HeliX");
		addWindowListener(this);

												//Simulator Menu

			simulationMenu.setLabel("Simulation");

			airportMenuItem.setLabel("Airport Selection");
			airportMenuItem.addActionListener(this);
			simulationMenu.add(airportMenuItem);

			helicopterMenuItem.setLabel("Helicopter Selection");
			helicopterMenuItem.addActionListener(this);
			simulationMenu.add(helicopterMenuItem);

			utilityMenuItem.setLabel("Utility Selection");
			utilityMenuItem.addActionListener(this);
			simulationMenu.add(utilityMenuItem);

			windConfigMenuItem.setLabel("Wind Selection");
			windConfigMenuItem.addActionListener(this);
			simulationMenu.add(windConfigMenuItem);

			quitMenuItem.setLabel("Quit");
			quitMenuItem.addActionListener(this);
			simulationMenu.add(quitMenuItem);
		menuBar.add(simulationMenu);

												//Configuration Menu
			configurationMenu.setLabel("Configuration");

			controllerConfigMenuItem.setLabel("Controller Configuration");
			controllerConfigMenuItem.addActionListener(this);
			// Disabled when the simulation's controller reports no underlying controller, so the
			// configuration dialog cannot be opened without one.
			if (simulation.getController().getController() == null)
				controllerConfigMenuItem.setEnabled(false);
			configurationMenu.add(controllerConfigMenuItem);

			cameraConfigMenuItem.setLabel("Camera Configuration");
			cameraConfigMenuItem.addActionListener(this);
			configurationMenu.add(cameraConfigMenuItem);

			viewConfigMenuItem.setLabel("View Configuration");
			viewConfigMenuItem.addActionListener(this);
			configurationMenu.add(viewConfigMenuItem);

			soundConfigMenuItem.setLabel("Sound Configuration");
			soundConfigMenuItem.addActionListener(this);
			configurationMenu.add(soundConfigMenuItem);

			sizeMenu.setLabel("Window Size ");

			size_800_600_MenuItem.setLabel("800 x 600");
			size_800_600_MenuItem.addActionListener(this);
			sizeMenu.add(size_800_600_MenuItem);

			size_1024_768_MenuItem.setLabel("1024 x 768");
			size_1024_768_MenuItem.addActionListener(this);
			sizeMenu.add(size_1024_768_MenuItem);

			size_FullScreen_MenuItem.setLabel("Fullscreen");
			size_FullScreen_MenuItem.addActionListener(this);
			sizeMenu.add(size_FullScreen_MenuItem);

			configurationMenu.add(sizeMenu);

		menuBar.add(configurationMenu);

													//Multiplayer menu

			multiplayerMenu.setLabel("Multiplayer");

			sessionMenuItem.setLabel("Create or Connect");
			sessionMenuItem.addActionListener(this);
			multiplayerMenu.add(sessionMenuItem);

			disconnectMenuItem.setLabel("Disconnect");
			disconnectMenuItem.addActionListener(this);
			multiplayerMenu.add(disconnectMenuItem);

		menuBar.add(multiplayerMenu);

														//Shortcuts Menu

			shortCutsMenu.setLabel("Shortcuts");

			zoomInMenuItem.setLabel("Zoom In [F11]");
			zoomInMenuItem.addActionListener(this);
			shortCutsMenu.add(zoomInMenuItem);

			zoomOutMenuItem.setLabel("Zoom Out [F12]");
			zoomOutMenuItem.addActionListener(this);
			shortCutsMenu.add(zoomOutMenuItem);

			freezeViewMenuItem.setLabel("Freeze View");
			freezeViewMenuItem.addActionListener(this);
			shortCutsMenu.add(freezeViewMenuItem);

			unfreezeViewMenuItem.setLabel("Unfreeze View");
			unfreezeViewMenuItem.addActionListener(this);
			shortCutsMenu.add(unfreezeViewMenuItem);

			pauseMenuItem.setLabel("Pause");
			pauseMenuItem.addActionListener(this);
			shortCutsMenu.add(pauseMenuItem);

			resumeMenuItem.setLabel("Resume");
			resumeMenuItem.addActionListener(this);
			shortCutsMenu.add(resumeMenuItem);

			resetHelicopterMenuItem.setLabel("Reset Helicopter");
			resetHelicopterMenuItem.addActionListener(this);
			shortCutsMenu.add(resetHelicopterMenuItem);

			resetSceneMenuItem.setLabel("Reset Scene");
			resetSceneMenuItem.addActionListener(this);
			shortCutsMenu.add(resetSceneMenuItem);

		menuBar.add(shortCutsMenu);

															//Help Menu

			helpMenu.setLabel("Help");

			helpMenuItem.setLabel("Help");
			helpMenuItem.addActionListener(this);

			helixHomeMenuItem.setLabel("HELI-X Homepage");
			helixHomeMenuItem.addActionListener(this);

			checkForModelsMenuItem.setLabel("Look for new models");
			checkForModelsMenuItem.addActionListener(this);

			checkForScenesMenuItem.setLabel("Look for new scenes");
			checkForScenesMenuItem.addActionListener(this);

			checkForUpdateMenuItem.setLabel("Check for Update");
			checkForUpdateMenuItem.addActionListener(this);

			aboutMenuItem.setLabel("About");
			aboutMenuItem.addActionListener(this);

			donateMenuItem.setLabel("Donate");
			donateMenuItem.addActionListener(this);

			// The Help menu order comes from these add calls, not from the order in which the
			// labels are set above.
			helpMenu.add(helixHomeMenuItem);
			helpMenu.add(helpMenuItem);
			helpMenu.add(checkForModelsMenuItem);
			helpMenu.add(checkForScenesMenuItem);
			helpMenu.add(checkForUpdateMenuItem);
			helpMenu.add(donateMenuItem);
			helpMenu.add(aboutMenuItem);

		menuBar.add(helpMenu);

		//setMenuBar Menu Bar
		setMenuBar(menuBar);

		//Set text fields
		textField_DataOutput.setEditable(false);
		textArea_Chat.setEditable(false);

		//Set app Icon
	    String path = "/ch/ntb/HeliX/application/icon.jpg";
	    // The icon is looked up on the classpath. A missing resource is only logged, and a read
	    // failure is ignored, keeping the default icon.
	    URL imgURL = Application.class.getResource(path);
	    if (imgURL != null) {
			try {
				Image img=ImageIO.read(imgURL);
		        setIconImage(img);
			} catch (Exception e){}
	    } else {
	        System.out.println("Couldn't find file: " + path);
	    }

		//Align components and make corresponding layout
		pack();
	}

	/**
	 * Loads the saved settings
	 */
	private void loadSettings() {
		// A new handler is built here and kept in applConfigHandler for saveSettings.
		applConfigHandler = new ApplicationConfigHandler();

		//Load environment
		EnvironmentDescription environmentToLoad = applConfigHandler.getEnvironmentToLoad();
		// Saved objects are restored only when a saved environment exists; without one, the stored
		// object list is not read.
		if (environmentToLoad != null) {
			//initialize simulation
			simulation.loadEnvironment(environmentToLoad.getFile(), environmentToLoad.getType());

			//Load objects
			ObjectDescription[] objectsToLoad = applConfigHandler.getObjectDescriptions();
			if (objectsToLoad != null) {
				for (int i=0; i<objectsToLoad.length; i++) {
					// Utilities and ordinary objects go through separate calls. updateObjects then
					// runs once after all of them are queued.
					if (!objectsToLoad[i].isUtility())
						simulation.setObjectDescription(objectsToLoad[i]);
					else
						simulation.addUtilityDescription(objectsToLoad[i]);
				}
				simulation.updateObjects();
			}
		}

		//Load window settings
		WindowSettings windowSettings = applConfigHandler.getWindowSettings();
		// Window geometry is restored whether or not an environment was loaded.
		setSize(windowSettings.getWidth(), windowSettings.getHeight());
		setLocation(windowSettings.getPosX(), windowSettings.getPosY());
	}

	/**
	 * Saves the settings for next startup
	 */
	private void saveSettings(){

		//Save environment and objects
		EnvironmentObject environment = simulation.getEnvironment();
		if (environment != null) {
			//Save environment
			applConfigHandler.writeEnvironmentToLoad(environment.getDescription());
		} else {
			// Writing null records that no environment is loaded, so the next start skips
			// environment and object loading.
			applConfigHandler.writeEnvironmentToLoad(null);
		}

		//Adjust the remote objects and save it
		Vector<SimulationObject> simulationObjects = simulation.getSimulationObjects();
		Vector<ObjectDescription> objectDescriptions = new Vector<ObjectDescription>();
		for (int i=0; i<simulationObjects.size(); i++) {
			SimulationObject object = simulationObjects.elementAt(i);
			// Keeps local objects and all utilities, and drops remote non-utility objects. For
			// example, a local helicopter, a remote helicopter and a remote utility save two
			// descriptions.
			if (!object.isRemote() || object.isUtility())
				objectDescriptions.add(object.getDescription());
		}
		//Transform them to an array
		int size = objectDescriptions.size();
		// writeObjectsToLoad takes an array, so the filtered vector is copied into one of the same
		// size; an empty vector gives an empty array.
		ObjectDescription[] objectDescriptionArray = new ObjectDescription[size];
		for (int i=0; i<size; i++) {
			objectDescriptionArray[i] = objectDescriptions.elementAt(i);
		}

		applConfigHandler.writeObjectsToLoad(objectDescriptionArray);

		//Save window settings
		int width = (int) getSize().getWidth();
		int height = (int) getSize().getHeight();
		int posX = getLocation().x;
		int posY = getLocation().y;
		// Built from the current geometry, so a fullscreen size chosen from the menu is saved as
		// well.
		WindowSettings windowSettings = new WindowSettings(width, height, posX, posY);
		applConfigHandler.writeWindowSettings(windowSettings);

		// Runs after every write call above, so it covers the environment, objects and window
		// settings staged just before.
		applConfigHandler.writeConfiguration();
	}

	/**
	 * Removes a previously recorded panel if there is one, then places the new canvas in the
	 * BorderLayout center of the frame.
	 */
	public void setCanvasPanel(Canvas3DPanel canvas) {
		if (canvasPanel != null)
			remove(canvasPanel);
		add("Center", canvas);
	}

	/**
	 * Called whenever certain actions are carried out in the GUI
	 */
	public void actionPerformed(ActionEvent e) {
					//Configuration Menu
		if (e.getSource() == controllerConfigMenuItem) {
			// Sets the master pause before the dialog opens.
			PauseManager.getInstance().setMasterOn();
			new ControllerConfigurationWindow(this, simulation);
					//Simulation Menu
		} else if (e.getSource() == quitMenuItem) {
			quitApplication();
		} else if (e.getSource() == airportMenuItem) {
			// Loading is refused while a network interface exists and is active; the same check
			// guards helicopters and utilities below.
			if ((simulation.getNetworkInterface() != null) && (simulation.getNetworkInterface().isActive()))
				new InfoMessageBox(this, "You can't load any environments with an active network connection");
			else {
				PauseManager.getInstance().setMasterOn();
				// The base path given here is the exact string choiceDone compares to pick the
				// load case, so the two must match character for character.
				new RessourceChoiceWindow(simulation, this, this, "Choose airport", "ressources/environments/", ".jpg");
			}
		} else if (e.getSource() == helicopterMenuItem) {
			if ((simulation.getNetworkInterface() != null) && (simulation.getNetworkInterface().isActive()))
				new InfoMessageBox(this, "You can't load any objects with an active network connection");
			else {
				PauseManager.getInstance().setMasterOn();
				new RessourceChoiceWindow(simulation, this, this, "Choose helicopter", "ressources/models/", ".obj");
			}
		} else if (e.getSource() == utilityMenuItem) {
			if ((simulation.getNetworkInterface() != null) && (simulation.getNetworkInterface().isActive()))
				new InfoMessageBox(this, "You can't load any utilities with an active network connection");
			else {
				PauseManager.getInstance().setMasterOn();
				new RessourceChoiceWindow(simulation, this, this, "Choose utility", "ressources/utils/", ".obj");
			}
		//Configuration Menu
		} else if (e.getSource() == size_1024_768_MenuItem) {
			setSize(1024, 768);
		} else if (e.getSource() == size_800_600_MenuItem) {
			setSize(800, 600);
		} else if (e.getSource() == size_FullScreen_MenuItem) {
			// Fullscreen here means a frame the size of the default screen, moved to the top-left
			// corner.
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			setSize(dim);
			setLocation(0, 0);
		//Multiplayer Menu
		} else if (e.getSource() == sessionMenuItem) {
			new JoinSessionWindow(this, simulation);
		} else if (e.getSource() == disconnectMenuItem) {
			disconnectNetwork();
        //Shortcuts Menu
		} else if (e.getSource() == zoomInMenuItem) {
			// Menu zooms use a fixed step of 1.0 in both directions.
			simulation.zoomIn(1.0f);
		} else if (e.getSource() == zoomOutMenuItem) {
			simulation.zoomOut(1.0f);
		} else if (e.getSource() == freezeViewMenuItem) {
			// Freeze and unfreeze both pass CALLED_FROM_MENU, and so do pause and resume. Keep
			// each pair's argument identical.
			FreezeManager.getInstance().setOn(KeyAndButtonFunctions.CALLED_FROM_MENU);
		} else if (e.getSource() == unfreezeViewMenuItem) {
			FreezeManager.getInstance().setOff(KeyAndButtonFunctions.CALLED_FROM_MENU);
		} else if (e.getSource() == pauseMenuItem) {
			PauseManager.getInstance().setOn(KeyAndButtonFunctions.CALLED_FROM_MENU);
		} else if (e.getSource() == resumeMenuItem) {
			PauseManager.getInstance().setOff(KeyAndButtonFunctions.CALLED_FROM_MENU);
		} else if (e.getSource() == resetHelicopterMenuItem) {
			// Resets the existing objects, while Reset Scene below removes them.
			simulation.resetObjects();
		} else if (e.getSource() == cameraConfigMenuItem) {
			PauseManager.getInstance().setMasterOn();
			CameraConfigurationWindow ccf = new CameraConfigurationWindow(this, simulation);
			ccf.setVisible(true);
		} else if (e.getSource() == soundConfigMenuItem) {
			new SoundConfigurationWindow(this, simulation);
		} else if (e.getSource() == viewConfigMenuItem) {
			new ViewConfigurationWindow(this, simulation.getDisplayModeManager());
		} else if (e.getSource() == windConfigMenuItem) {
			new GlobalEnvironmentConfigWindow(this, simulation);
		} else if (e.getSource() == resetSceneMenuItem) {
			// Passes true, unlike utilityConfigDone, which passes false to keep objects marked as
			// utilities.
			simulation.removeObjects(true);
		} else if (e.getSource() == helixHomeMenuItem) {
			BrowserLaunch.openURL("http://www.rotorsim.example");
		} else if (e.getSource() == checkForUpdateMenuItem) {
			checkForUpdates();
		} else if (e.getSource() == helpMenuItem) {
			try {
				//load webpage for help
				String language = System.getProperty("user.language");
				// The user's language is appended as the query value; when the property is
				// missing, the parameter is left empty.
				String url = "http://www.rotorsim.example/help.php?language=";
				if (language != null)
					url += language;
				BrowserLaunch.openURL(url);
			} catch (Exception e1) {}
		} else if (e.getSource() == checkForModelsMenuItem) {
			try {
				//load webpage for models download
				String url = "http://www.rotorsim.example/download_e.shtml#DownloadModels";
				// German users get the German download page; everyone else gets the English one.
				// The scene and donation branches below follow the same rule.
				if (isGerman)
					url = "http://www.rotorsim.example/download.shtml#DownloadModels";
				BrowserLaunch.openURL(url);
			} catch (Exception e1) {}
		} else if (e.getSource() == checkForScenesMenuItem) {
			try {
				//load webpage for environments download
				String url = "http://www.rotorsim.example/download_e.shtml#DownloadScenes";
				if (isGerman)
					url = "http://www.rotorsim.example/download.shtml#DownloadScenes";
				BrowserLaunch.openURL(url);
			} catch (Exception e1) {}
		} else if (e.getSource() == donateMenuItem) {
			try {
				//load webpage for donations
				String url = "http://www.rotorsim.example/donation_e.shtml";
				if (isGerman)
					url = "http://www.rotorsim.example/donation.shtml";
				BrowserLaunch.openURL(url);
			} catch (Exception e1) {}
		} else if (e.getSource() == aboutMenuItem) {
			// Sets the master pause before showing the About window.
			PauseManager.getInstance().setMasterOn();
			AboutWindow ab = new AboutWindow();
			ab.setVisible(true);
		}

		else
			new ErrorMessageBox(this, "Not yet implemented!");
	}

	/**
	 * Checks the website for an update
	 */
	private void checkForUpdates(){
		// Works in two stages. A download or parse failure reports no connection. A missing
		// element (getChild returns null) or a non-integer value reports that no update
		// information is available. For example, a Revision value of " 592 " is trimmed and parses
		// as 592.
		Document doc = null;
		int latestVersion, latestSubVersion, latestRevision;
		try {
			SAXBuilder builder = new SAXBuilder();
			//do not resolve external entities of the downloaded document
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			URL url = new URL("http://version.rotorsim.example/latest.xml");
			doc = builder.build(url);
		} catch (Exception e) {
			new ErrorMessageBox(this, "No connection to the internet");
			return;
		}

		try {
			Element root = doc.getRootElement();
			Element element = root.getChild("Version");
			latestVersion = Integer.parseInt(element.getValue().trim());
			element = root.getChild("SubVersion");
			latestSubVersion = Integer.parseInt(element.getValue().trim());
			element = root.getChild("Revision");
			latestRevision = Integer.parseInt(element.getValue().trim());
		} catch (Exception e) {
				JOptionPane.showMessageDialog(this, "Cannot get Information about updates");
				return;
		}

		// Version, subversion and revision are compared in that order. For example, for 0.9.591 a
		// remote 0.9.591 or any older version reports up to date, while 0.9.592 or 1.0.0 reports
		// an update.
		if (latestVersion < version || latestVersion == version && (latestSubVersion < subVersion
				|| latestSubVersion == subVersion && latestRevision <= revision)) {
			JOptionPane.showMessageDialog(this, "This version is up to date");
		} else {
			JOptionPane.showMessageDialog(this, "Update available at www.rotorsim.example");
		}
	}

	/**
	 * Shuts down the active network connection
	 */
	private void disconnectNetwork() {
		// Does nothing when there is no network interface or it is not active; used both by the
		// menu and when quitting.
		NetworkInterface networkInterface = simulation.getNetworkInterface();
		if ((networkInterface != null) && (networkInterface.isActive())) {
			networkInterface.shutdown();
		}
	}

	/**
	 * Lifts the master pause that actionPerformed set before opening the choice window.
	 */
	public void choiceCancelled() {
		PauseManager.getInstance().setMasterOff();
	}

	/**
	 * If a choice has been performed and no error occurs there are 3 cases:<br><br>
	 * <b>File contains an airport</b>: set the loaded model as the new environment<br>
	 * <b>File contains an helicopter</b>: set the loaded model as additional object<br>
	 * <b>File contains an utility</b>: open the UtilityConfigWindow to control where the utility should be placed
	 */
	public void choiceDone(String file, String type, String basePath) {
		if (startView) {
			simulation.removeStartView();
			startView = false;
		}

		// basePath is matched against the same literals that actionPerformed passed to
		// RessourceChoiceWindow; any other value does nothing.
		if (basePath.equals("ressources/environments/")) {
			// A new environment first removes all objects, then loads, and updateObjects rebuilds
			// the objects for the new scene before the pause is lifted.
			simulation.removeObjects(true);
			simulation.loadEnvironment(file, type);
			simulation.updateObjects();
			PauseManager.getInstance().setMasterOff();
		} else if (basePath.equals("ressources/models/")) {
			// The helicopter gets id 0, a fresh unique long from JGN and an all-zero position from
			// new float[3]. Its first flag is false; utilityConfigDone passes true in that place,
			// and loadSettings sorts on isUtility.
			simulation.setObjectDescription(new ObjectDescription(0, JGN.getUniqueLong(), file, type, false, false, new float[3]));
			simulation.updateObjects();
			PauseManager.getInstance().setMasterOff();
		} else if (basePath.equals("ressources/utils/")) {
			// No pause is lifted here; for utilities that happens in utilityConfigDone, after the
			// position has been configured.
			new UtilityConfigWindow(this, this, file, type);
		}
	}

	/**
	 * If the utility configuration has been finished, an ObjectDescription is created and added to the simulator.
	 */
	public void utilityConfigDone(String file, String type, float[] position) {
		// Adds the utility at the position chosen in the configuration window, then rebuilds the
		// objects.
		simulation.addUtilityDescription(new ObjectDescription(0, JGN.getUniqueLong(), file, type, true, false, position));
		simulation.removeObjects(false); //removes objects without the objects that have been marked to be utilities
		simulation.updateObjects();
		PauseManager.getInstance().setMasterOff();
	}

	public Component setDataOutput() {
		// The data field and the chat area share the single South slot; whichever is not wanted is
		// removed first.
		remove(textArea_Chat);
		add("South", textField_DataOutput);
		// The frame may already show, so it is laid out and painted again at once.
		validate();
		repaint();
		// Returns the component now shown, so the caller can write into it.
		return textField_DataOutput;
	}

	/**
	 * The counterpart of setDataOutput: it swaps the chat area into the South slot and returns it.
	 */
	public Component setChatOutput() {
		remove(textField_DataOutput);
		add("South", textArea_Chat);
		validate();
		repaint();
		return textArea_Chat;
	}

	private void quitApplication() {
		System.out.println("Stopping HELI-X");
		// Settings are saved first, while the simulation still holds its environment and objects,
		// and only then is it reset.
		saveSettings();
		simulation.reset();

		disconnectNetwork();

	    // Each pause is 1000 ms, so quitting takes at least two seconds before System.exit.
	    try {Thread.sleep(1000);}catch (Exception e) {};
	    simulation.stopSoundDriver();
	    try {Thread.sleep(1000);}catch (Exception e) {};

	    System.exit(0);
	}

	/* **************  WindowListener *********************** */
	public void windowOpened(WindowEvent arg0) {}
	public void windowClosing(WindowEvent arg0) {
		// Closing the window follows the same path as the Quit menu item.
		quitApplication();
	}
	public void windowClosed(WindowEvent arg0) {
		saveSettings();
	}
	public void windowIconified(WindowEvent arg0) {}
	public void windowDeiconified(WindowEvent arg0) {}
	public void windowActivated(WindowEvent arg0) {}
	public void windowDeactivated(WindowEvent arg0) {}



	/* ********************** Main **************************** */
	public static void main(String[] args) {
		// The system look and feel is applied only when the heliX.lookandfeel property is unset;
		// when the property is set, this method leaves the look and feel unchanged.
		String lookAndFeel = System.getProperty("heliX.lookandfeel");
		if (lookAndFeel == null) {
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		// Must be assigned before the frame is constructed, because the constructor reads
		// splashScreenThread.splashScreen.
		splashScreenThread = new SplashScreenThread();

		// The frame is constructed on the event dispatch thread, after splashScreenThread has been
		// assigned on the main thread.
		EventQueue.invokeLater(new Runnable(){
			public void run() {
				new Application();
			}
		});
	}

	/**
	 * Always returns the status field, even while the chat area is shown in its place.
	 */
	public JTextField getStatusLine(){
		return textField_DataOutput;
	}
}
