package ch.ntb.HeliX.menu.simulation;

import ch.ntb.HeliX.configuration.XMLFileHandler;
import ch.ntb.HeliX.utils.BrowserLaunch;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Read the author info from an XML-file.
 *
 */
public class AuthorInfos extends JScrollPane {
	private JTextArea textArea = new JTextArea();
	private static final long serialVersionUID = 1L;
	private String wwwString;
	JButton http_button;
	
	/**
	 * Creates the TextArea.
	 */
	public AuthorInfos(JButton http_button) {
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true); // text-wrap
		textArea.setEditable(false);        
		this.http_button = http_button;  // go-to-web button 
        
        getViewport().add(textArea);
        setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);        
		setPreferredSize(new Dimension(230,80));
	}
	
	/**
	 * Shows author, comment and web address read from the XML-file belonging to the given path.
	 * @param path -  file whose XML-file with the same base name is read
	 */
	public void setNewItem(String path) {
		int ix= path.lastIndexOf(".");
		String fileName;
		
		// ix > 0 treats a leading dot as no extension: ".heli" gives ".heli.xml", while "a.obj"
		// gives "a.xml".
		if (ix>0) {
			fileName= path.substring(0, ix).trim()+".xml";
		} else {
			fileName=path+".xml";
		}
		XMLFileHandler fileHandler = new XMLFileHandler(fileName);
		
		String text1= "";
		
		// read Author
		String author=fileHandler.readString("Author", false, "");		
		if ((author != null) && author.length()>0) {
			text1+="Author: " + deleteNewLines(author);
		}
		
		String text2= "";
	
		// read Comment
		String comment=fileHandler.readString("Comment", false, ""); 
		if (comment != null) {
			text2 +=  deleteNewLines(comment);
		}
		
		// When only one part is present, the two blank lines still separate the parts. When both
		// are empty, the placeholder below replaces the text.
		textArea.setText(text1 +"\n\n"+ text2); 	
		if (text1.length() + text2.length() == 0){
			textArea.setText("No detail information available.");
		}
		// Scrolls back to the top for each new item.
		textArea.setCaretPosition(0);
		
		// read WWW-Address
		wwwString=fileHandler.readString("WWW", false, ""); 
		boolean addressFound = false;
		if ( (wwwString != null) && (wwwString.length()>0) ) {addressFound = true;} 
						
		// The button is enabled only for a non-empty address. gotoWeb opens the address from the
		// latest setNewItem call.
		if (addressFound) {
			http_button.setText("Visit: " + wwwString);
			http_button.setEnabled(true);
		} else {
			http_button.setText("Visit: no address available");
			http_button.setEnabled(false);
		}
	}
	
	public void paintComponent(Graphics g) {
        super.paintComponent(g);
    }
	
	/**
	 * Formats the comment: deletes new lines.
	 * @param s - comment
	 * @return formated string
	 */
	private String deleteNewLines(String s){
		// Collapses every run of whitespace into one space, e.g. "a\n\n  b" becomes "a b".
		return s.replaceAll("[ \t\f\n\r]+", " ");
	}
	
	public void gotoWeb(){
		System.out.println("Open browser with URL: " + wwwString );
		BrowserLaunch.openURL(wwwString);
	}
}
