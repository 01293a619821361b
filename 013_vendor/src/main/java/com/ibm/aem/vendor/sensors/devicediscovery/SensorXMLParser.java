package com.ibm.aem.vendor.sensors.devicediscovery;

import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler. In DISCOVERY mode it collects one Hashtable per Unit and per Probe; in POLLING mode
 * it collects probe id to Value pairs into a single Hashtable.
 */
public class SensorXMLParser extends DefaultHandler
{
    private static final String CLASSNAME = SensorXMLParser.class.getName();
    // Initialize the logger
    static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.sensors");
    /**
     * The most recent start tag; characters() uses it to decide which key a piece of text belongs
     * to.
     */
    private String tag = "";
    private String idValue= "";
    
    // A vector which stores a hashtable of the different attributes.
    // This vector will be returned to the invoker
    Vector<Object> sensorAttributes = new Vector<Object>();
    
    private boolean hub = false;
    private boolean probe = false;
    
    // For the Metering Units
    private Hashtable<Object, Object> meteringUnitAttributes = new Hashtable<Object, Object>();
    // For the individual sensor units
    private Hashtable<Object, Object> sensorUnitAttributes = new Hashtable<Object, Object>();
    
    private static final String NAME = "Name";
    private static final String MODEL = "Model";
    private static final String SERIAL_NUMBER = "Serial_Number";
    
    private static final String PROBE = "Probe";
    private static final String VALUE = "Value";
    private static final String UNIT = "Unit";
    private static final String UNITS = "Units";
    private static final String ID = "id";
    private static final String TYPE = "type";
    
    public enum Action {UNINTIALIZED, POLLING, DISCOVERY};
    private Action _action = Action.UNINTIALIZED;

   /** 
     * Constructor.  Stores the action that decides which tags are collected
     */
    public SensorXMLParser(Action action)
    {
        _action = action;
    }
    /**
     * Called when parsing starts.
     */
    public void startDocument() 
    {    	
        logger.entering(CLASSNAME, "startDocument");
    }

    /**
     * Called when parsing completes.
     */
    public void endDocument () 
    {
        logger.entering(CLASSNAME, "endDocument");

    }

    /**
     * Called when an element is encountered for the first time
     */
    public void startElement(String namespaceURI, String lName,
                             String qName, Attributes attrs) 
    {
        // The tag will refer to the major tags
        tag = qName;
        
        switch (_action) {
        case UNINTIALIZED:
            break;            
            
        case POLLING: 
            // We are only interested in the Probe tag
            {
                if (tag.compareToIgnoreCase(PROBE) == 0)
                {
                    probe = true;
                    // The id attribute is read without a namespace; if it is absent, getIndex
                    // returns -1 and getValue returns null.
                    idValue = attrs.getValue(attrs.getIndex("", ID));
                }                    
            }
            break;
            
        case DISCOVERY:
            // The discoverable units are the metering units and the sensor units
            {
                if (tag.compareToIgnoreCase(UNIT) == 0)
                    hub = true;
                else if (tag.compareToIgnoreCase(PROBE) == 0)
                {
                    probe = true;
                    // A fresh table for each probe keeps the entries already appended distinct.
                    sensorUnitAttributes = new Hashtable<Object, Object>();
                    // Need to store the id value for fetching the Value
                    idValue = attrs.getValue(attrs.getIndex("", ID));
                    sensorUnitAttributes.put(ID, idValue);
                    String type = attrs.getValue(attrs.getIndex("", TYPE));
                    sensorUnitAttributes.put(TYPE, type);
                }
            } // end case discovery
            break;
        } // end switch
        
    }

    /**
     * Called at the end of an element.
     */
    public void endElement(String uri, String localName,
                           String qName) 
    {
        switch (_action)
        {
        case UNINTIALIZED:
            break;
        case POLLING:
            if (qName.compareToIgnoreCase(PROBE) == 0)
                probe = false;
            break;
        case DISCOVERY:
            // Entries are appended on the end tag, so a probe nested inside a Unit comes before it
            // in the vector.
            if (qName.compareToIgnoreCase(UNIT) == 0)
            {
                hub = false;
                // Add the attributes to the sensorAttributes vector
                sensorAttributes.addElement(meteringUnitAttributes);                
                meteringUnitAttributes = new Hashtable<Object, Object>();
            }
            else if (qName.compareToIgnoreCase(PROBE) == 0)
            {        
                probe = false;
                sensorAttributes.addElement(sensorUnitAttributes);
            }            
            break;
        }
        
    }

    /**
     * Called when an element's value is encountered but not the tag name.
     */
    public void characters(char[] ch, int start, int length) 
    {
        boolean goodValue = false;
        String value = "";
        
        for (int i=start;i < start + length;i++)
        {
            switch (ch[i]) {
            case '\\':
            case '"':
            case '\n':
            case '\r':
            case '\t':
            case '\u00B0':
                break;
            default:
                value += ch[i];
                if (ch[i] != ' ')
                    goodValue = true;
            }
        }
        // Hub takes priority: if a Probe sits inside a Unit, probe fields with matching tags go to
        // the hub table.
        if (goodValue == true && hub) {
            if (tag.compareToIgnoreCase(NAME) == 0)
                meteringUnitAttributes.put(NAME, value);
            else if (tag.compareToIgnoreCase(MODEL) == 0) {	            
	                meteringUnitAttributes.put(MODEL, value);
	        }
            else if (tag.compareToIgnoreCase(SERIAL_NUMBER) == 0)
                meteringUnitAttributes.put(SERIAL_NUMBER, value);
            
        }
        else if ((goodValue == true) && probe)
        {
            // Get the probe attributes
            if (tag.compareToIgnoreCase(NAME) == 0)
                sensorUnitAttributes.put(NAME, value);
            else if (tag.compareToIgnoreCase(VALUE) == 0)
                sensorUnitAttributes.put(idValue, value);
            else if (tag.compareToIgnoreCase(UNITS) == 0)
                sensorUnitAttributes.put(UNITS, value);
        }
    }
    
    public Vector getDiscoveryAttributes()
    {
        return sensorAttributes;
    }

    /**
     * In POLLING mode this is the table every probe reading was added to; the readings are never
     * reset per probe.
     */
    public Hashtable getPollingAttributes()
    {
        return sensorUnitAttributes;
    }

}
