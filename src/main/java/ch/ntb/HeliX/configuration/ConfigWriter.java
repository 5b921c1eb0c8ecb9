/*
 * Builds an in-memory JDOM document whose root element is "project" and writes it out as
 * pretty-printed XML. Each writeSetting call appends one child element with the given text and an
 * edit attribute of "yes" or "no". writeContentToFile must come last and replaces the file at
 * filename with everything collected so far.
 */
package ch.ntb.HeliX.configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ConfigWriter {

	Document document;
	Element rootNode;
	String filename;

	public ConfigWriter(String filename) {       
        this.filename = filename;
        document = new Document();
        
        rootNode = new Element("project");

        
        document.setRootElement(rootNode);
	}
	
    public void writeSetting(String name, String val, boolean editable) {
        Element element = new Element(name);
        element.addContent(val);
        
        if (editable) {
        	// ConfigReader.getConfigItems marks an item as not editable only when this attribute
        	// reads "no".
        	element.setAttribute("edit", "yes");
        } else {
        	element.setAttribute("edit", "no");
        }
        
        // Elements keep the order of the calls, and a repeated name becomes a separate element.
        rootNode.addContent(element);
    }

    public void writeContentToFile() {
        FileOutputStream fs = null;
        try {
            XMLOutputter outp = new XMLOutputter();
            outp.setFormat(Format.getPrettyFormat());
            fs = new FileOutputStream(new File(filename));
            outp.output(document, fs);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                if (fs != null) fs.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

}
