package ch.ntb.HeliX.menu.simulation;

import ch.ntb.HeliX.application.Application;
import ch.ntb.HeliX.configuration.ConfigItem;
import ch.ntb.HeliX.configuration.ConfigReader;
import ch.ntb.HeliX.configuration.ConfigWriter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * The class <tt>EditWindow</tt> shows a table with the editable
 * items of a configuration file and offers the possibility
 * to change and save them.
 *    
 */
public class EditWindow extends JDialog implements ActionListener, WindowListener {
	private static final long serialVersionUID = 1L;
	/**
	 * These indices must match the order returned by getTableColumnNames.
	 */
	private static final int ID_COLUMN = 0;
	private static final int NAME_COLUMN = 1;
	private static final int VALUE_COLUMN = 2;
	private static final String ID_COLUMN_NAME = "ID";
	private static final String NAME_COLUMN_NAME = "Name";
	private static final String VALUE_COLUMN_NAME = "Value";
	
	/** Save button object. */
	private JButton button_Save;
	/** Cancel button object. */
	private JButton button_Cancel;
	/** Parameter editor table object. */
	private JTable table_Editor;
	/** Scroll pane for the table. */
	private JScrollPane scrollpane_table;
	/** Parent component of the window. */
	private Component parent;	
	/** ConfigReader to read the XML file */
	private ConfigReader configReader;
	/** ConfigReader to read translations */
	private ConfigReader translator;
	/** Array of the configuration items read from the XML file */
	private ConfigItem[] configItems;
	/** Table model to create the table */
	private DefaultTableModel tableModel;
	/** The name of the XML file to store the data */
	private String xmlFile;
	/** Collects the indexes of configuration items which
	 * are not editable and hides them from the table
	 */
	private Vector<Integer> hiddenItemIndex;
	
	/**
	 * Constructor of <tt>EditWindow</tt>.
	 * @param parent Parent component of the window.
	 * @param xmlFile Name of the XML file to read and write the configuration data
	 * @param translationFile Name of the XML file with the translations of the tags
	 */
	public EditWindow(Component parent, String xmlFile, String translationFile) {
		this.parent = parent;  
		this.xmlFile = xmlFile;
		this.configReader = new ConfigReader(xmlFile);
		this.translator = new ConfigReader(translationFile);
		hiddenItemIndex = new Vector<Integer>();
		// Being modal, the setVisible(true) at the end of initComponents blocks the constructor
		// until the dialog is disposed.
		setModal(true);		
		initComponents(); 
	}

	/**
	 * Called by the constructur to initialize the GUI components.
	 */
	private void initComponents() {
		scrollpane_table = new JScrollPane();
		table_Editor = new JTable();
		button_Save = new JButton();
		button_Cancel = new JButton();

		getContentPane().setLayout(null);

		setTitle("Edit configuration");
		addWindowListener(this);
		setPreferredSize(new Dimension(410, 570));
		Point parentPos = parent.getLocation();
		Dimension parentSize = parent.getPreferredSize();
		setLocation(parentPos.x + parentSize.width / 2 - getPreferredSize().width / 2, parentPos.y + parentSize.height / 2 - getPreferredSize().height / 2);

		//read and set editable items
		tableModel = new DefaultTableModel(getTableColumnNames(), 0)
		{
			private static final long serialVersionUID = 1L; 
			// Only the Value column is editable. The ID column stays fixed because save uses it to
			// find each row's item.
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				if (columnIndex == VALUE_COLUMN) {
					return true;
				}
				return false;
			}
		};

		table_Editor.setModel(tableModel);
		scrollpane_table.setViewportView(table_Editor);
		getContentPane().add(scrollpane_table);
		scrollpane_table.setBounds(10, 10, 380, 470);		
		String id = "";		
		String name = "";
		String value = "";		
		configItems = configReader.getConfigItems();
		for (int i = 0; i < configItems.length; i++) {
			ConfigItem item = configItems[i];
			name = item.getTag();
			// Non-editable items are kept out of the table. Their positions are recorded so that
			// save can write them back with their stored data.
			if (!item.isEditable()) {				
				hiddenItemIndex.addElement(i);
			} else {
				item.setTranslation(getTranslation(item.getTag()));
				// Rows are String arrays, so the id is stored as text and parsed back in save.
				id = "" + item.getId();
				value = item.getData();				
				// Falls back to the raw tag when no translation exists.
				if (!item.getTranslation().equals("")) {
					name = item.getTranslation();
				}				
				tableModel.addRow(new String[] {id, name, value});
			}
		}
		setColumnWidth();
	
		button_Save.setText("Save");
		button_Save.addActionListener(this);
		getContentPane().add(button_Save);
		button_Save.setBounds(307, 500, 80, 23);

		button_Cancel.setText("Cancel");
		button_Cancel.addActionListener(this);
		getContentPane().add(button_Cancel);
		button_Cancel.setBounds(10, 500, 80, 23);

		String path = "/ch/ntb/HeliX/application/icon.jpg"; 
		URL imgURL = Application.class.getResource(path);
		if (imgURL != null) {
			try {
				Image img = ImageIO.read(imgURL);
				setIconImage(img);
			} catch (Exception e) {}
		} else {
			System.out.println("Couldn't find file: " + path);
		}

		pack();
		setVisible(true);
	}

	/**
	 * Sets the column width for each column.
	 */
	private void setColumnWidth() {
		// The preferred widths 50, 750 and 250 are fitted into the visible table width rather than
		// used as exact pixels.
		TableColumn id_Column = table_Editor.getColumnModel().getColumn(ID_COLUMN);
		int width = 50;
		id_Column.setPreferredWidth(width);
		
		TableColumn name_Column = table_Editor.getColumnModel().getColumn(NAME_COLUMN);
		width = 750;
		name_Column.setPreferredWidth(width);
		
		TableColumn value_Column = table_Editor.getColumnModel().getColumn(VALUE_COLUMN);
		width = 250;
		value_Column.setPreferredWidth(width);
	}
	
	/**
	 * Returns the translation of a specified tag
	 * @param tag The tag of the XML node to translate
	 * @return The translation of the node tag if existing
	 * and an empty string if not
	 */
	private String getTranslation(String tag) {
		return translator.readString(tag, false, "");
	}
	
	/**
	 * Returns the names of the table columns
	 * @return Array of column names
	 */
	public String[] getTableColumnNames() {
		return new String[] {ID_COLUMN_NAME, NAME_COLUMN_NAME, VALUE_COLUMN_NAME};
	}
	
	/**
	 * Closes the window
	 */
	private void close() {
		dispose();
	}

	/**
	 * Closes the window without saving any changes.
	 */
	private void cancel() {
		close();
	}

	/**
	 * Saves the content of the table in the underlying structure,
	 * writes the changes to file and closes the window.
	 */
	private void save() {
		
		// Writes the table rows first, then the hidden items. The file is written once, and only
		// after both loops.
		ConfigWriter configWriter = new ConfigWriter(xmlFile);
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			// Cells hold Strings, because rows are added as String arrays and the default editor
			// stores edited text as a String.
			int id = Integer.parseInt((String) tableModel.getValueAt(i, ID_COLUMN));
			ConfigItem item = getConfigItem(id);			
			String tag = item.getTag();
			// Trimmed, so leading and trailing spaces typed into a value are not saved.
			String value = ((String) tableModel.getValueAt(i, VALUE_COLUMN)).trim();
			if (item != null) {
				configWriter.writeSetting(tag, value, item.isEditable());
			}			
		}
		for (int i = 0; i < hiddenItemIndex.size(); i++) {
			ConfigItem item = getConfigItem(hiddenItemIndex.elementAt(i));
			String tag = item.getTag();
			String value = item.getData().trim();
			if (item != null) {
				configWriter.writeSetting(tag, value, item.isEditable());
			}			
		}
		configWriter.writeContentToFile();
		close();
	}

	
	/**
	 * Returns the configuration item with the specified id
	 * @param id The id of the configuration item to return
	 * @return The corresponding configuration item
	 */
	private ConfigItem getConfigItem(int id) {
		// Linear search that returns the first item with a matching id, or null if there is none.
		for (int i = 0; i < configItems.length; i++) {
			if (configItems[i].getId() == id) {
				return configItems[i];
			}
		}

		
		return null;
	}

	public void actionPerformed(ActionEvent e) {
		if ("Save".equals(e.getActionCommand())) {
			save();
		} else if ("Cancel".equals(e.getActionCommand())) {
			cancel();
		}
	}
	
	public void windowActivated(WindowEvent e) {	
	}

	public void windowClosed(WindowEvent e) {
	}

	/**
	 * Closing by the title bar discards edits, like Cancel.
	 */
	public void windowClosing(WindowEvent e) {
		close();
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}
}
