/*
 * Finds Sensatronics sensor appliances over HTTP and turns them into a gateway with one metering
 * unit and its sensors. isSupported checks the device's /xmlconfig reply, and discoverAppliance
 * builds a Gateway for the endpoint without contacting it. queryAppliance expects that Gateway,
 * because it reads the gateway's IP address. It parses /xmlconfig with a DISCOVERY SensorXMLParser
 * and /xmldata with a POLLING one, then joins the two results by probe id. Neither credential
 * method ever reports that credentials are needed or valid.
 */
package com.ibm.aem.vendor.sensors.devicediscovery;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.ImageReference;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.server.devicediscovery.common.ApplianceDiscoveryExtI;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class ApplianceSensatronicsDiscoveryExt implements ApplianceDiscoveryExtI
{
    private static final String CLASSNAME = ApplianceSensatronicsDiscoveryExt.class.getName();

    // Initialize the logger
    static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.sensors");

    private static final String ACCESSTYPE = "Appliance";

    private static final String MODEL = "Model";
    private static final String SERIAL_NUMBER = "Serial_Number";
    private static final String ID = "id";
    private static final String TYPE = "type";
    private static final String NAME = "Name";
    private static final String UNITS = "Units";
    
    private static final String TEMPERATURE = "Temperature";
    private static final String HUMIDITY = "Humidity";
    
    // Define Constants for Supported models
    private static final String SENSATRONICS = "Sensatronics";
    private static final String E16 = "E16";
    private static final String U16 = "U16";
    private static final String EM1 = "EM1";
    private static final String U4 = "U4";
    private static final String E4 = "E4";
    private static final String SENTURION = "Senturion";
	
    // Constructor for instantiation
    public ApplianceSensatronicsDiscoveryExt() {} 

    public boolean areCredentialsRequired(String accessURL)
    {
        return false;
    }

    public boolean areCredentialsValid(String accessURL, String []credentials)
    {
        return false;        
    }

    /**
     * Builds the gateway from the endpoint string alone and makes no network call. If a setter
     * throws after the Gateway is created, the partly filled gateway is still returned; null is
     * returned only if construction itself fails.
     */
    public EnergyManagedResource discoverAppliance(String endpoint)
    {
        logger.entering(CLASSNAME, "discoverEndpoint");
        String accessURL = "http://" + endpoint + ":80";
        
        Gateway aGateway = null;
        try
        {
        	logger.log(Level.FINEST, "Creating Sensatronics Gateway");
            aGateway = new Gateway();
            
            aGateway.setAccessURL(accessURL);
            aGateway.setAccessClass("com.ibm.aem.server.devicediscovery.common.ApplianceServiceAccessPoint");
            aGateway.setAccessType(ACCESSTYPE);       
            
            aGateway.setIPAddress(endpoint);  
            aGateway.setURL("http://" + endpoint);
            // The description text comes from the localized string bundle, in the default locale,
            // with 0 as its single argument.
            aGateway.setDescription(AemStringFetcher.getString("DESCRIPTION_SENSATRONICS_GATEWAY", java.util.Locale.getDefault(), new Object[] {Integer.valueOf(0)}));
                        
            // Capabilities are keyed by the gateway's moid, so they must be created after the
            // Gateway exists.
            ResourceCapabilities theCapabilities = new ResourceCapabilities(aGateway.getMoid());
            theCapabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
            aGateway.setResourceCapabilities(theCapabilities);
            aGateway.setCommunicationState(AccessPoint.CommunicationState.COMM_STATE_OK);
            
            aGateway.setAccessState("Unlocked");
        }
        catch (Exception e)
        {
            logger.log(Level.FINEST, "No Hub found at the endpoint"); //$NON-NLS-1$
        }

        logger.exiting(CLASSNAME, "discoverAppliance");
        return aGateway;
    }

    /**
     * A device counts as Sensatronics when the second line of its /xmlconfig reply starts with
     * "<Sensatronics". The first line is assumed to be the XML declaration. Any failure gives
     * false, including a refused connection, a timeout or a non-XML reply.
     */
    public boolean isSupported(String endpoint)
    {
        try
        {
            URL hubURL = new URL("http://" + endpoint + "/xmlconfig");
            URLConnection hubConnection = hubURL.openConnection();
            // Only connecting is limited to 20 seconds; reading the reply uses the connection's
            // default read timeout.
            hubConnection.setConnectTimeout(20000);
            
            BufferedReader hubReader =
                    new BufferedReader(new InputStreamReader(hubConnection.getInputStream()));
            
            // skip the xml declaration
             String inputLine = hubReader.readLine();
             // read the first line of output
             inputLine = hubReader.readLine();
             
             // A reply with a single line leaves inputLine null, so startsWith throws, and the
             // catch below returns false.
             if (!inputLine.startsWith("<Sensatronics"))
                 return false;            
        }
        catch (Exception e)
        {
            logger.log(Level.FINEST, "Sensatronics not a supported device"); //$NON-NLS-1$
            return false;
        }
        
        return true;
    }

    /**
     * Returns 0 once a metering unit has been attached to the gateway, and 1 on any exception. A
     * failure can come from a non-Gateway appliance, a network error, a parse error or missing
     * fields. On a failure nothing is attached.
     */
    public int queryAppliance(String endpoint, String[] serviceCredentials,
            EnergyManagedResource appliance)
    {
        try
        {
            // First find out how many devices there are attached to it.
            Gateway aGateway = (Gateway)appliance;
            
            // Both requests go to the gateway's stored IP address rather than to the endpoint
            // argument.
            URL sensorURL = new URL("http://" + aGateway.getIPAddress() + "/xmlconfig");
            HttpURLConnection connection = (HttpURLConnection) sensorURL.openConnection();
            // Trigger the discovery process by running the query
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            
            InputStream is = connection.getInputStream();
            SensorXMLParser xmlparser =
                new SensorXMLParser(SensorXMLParser.Action.DISCOVERY);
            XMLReader parser;

            parser = XMLReaderFactory.createXMLReader();
            // External entities are turned off on every reader before parse is called.
            disableExternalEntities(parser);
            parser.setContentHandler(xmlparser);
            parser.setErrorHandler(xmlparser);
            parser.parse(new InputSource(is));
            // The list holds one table per Unit element (Name, Model, Serial_Number) and one per
            // Probe element (id, type, Name, Units, and the probe's Value keyed by its id), in
            // document order.
            Vector discoveryAttributes = xmlparser.getDiscoveryAttributes();
            is.close();
            
            // A second request reads the current readings. They are matched to the probes found
            // above by probe id.
            sensorURL = new URL("http://" + aGateway.getIPAddress() + "/xmldata");
            connection = (HttpURLConnection) sensorURL.openConnection();
            // Read the current probe values
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            
            is = connection.getInputStream();
            xmlparser =
                    new SensorXMLParser(SensorXMLParser.Action.POLLING);

            parser = XMLReaderFactory.createXMLReader();
            disableExternalEntities(parser);
            parser.setContentHandler(xmlparser);
            parser.setErrorHandler(xmlparser);
            parser.parse(new InputSource(is));
            // The POLLING parser fills one table for all probes, mapping each probe id to its
            // Value text. For example, probe id "2" with value "71.3" gives the entry "2" ->
            // "71.3".
            Hashtable pollingAttributes = xmlparser.getPollingAttributes();
           
            is.close();
            
            // Now read all the units and create the devices
            MeteringUnit meteringUnit = new MeteringUnit();
            for (int i=0;i < discoveryAttributes.size();i++)
            {
               
                Hashtable unitInfo = (Hashtable)discoveryAttributes.get(i);
                // The unit is of the form MeteringUnit
                if (unitInfo.get(SERIAL_NUMBER) != null)
                {	                
	                // A single MeteringUnit serves the whole loop. If the reply lists several
	                // units, each one overwrites these fields and adds another image reference,
	                // and all probes land on the same unit.
	                meteringUnit.setName((String)unitInfo.get(NAME));
	                meteringUnit.setSerial((String)unitInfo.get(SERIAL_NUMBER));
	                meteringUnit.setModel((String)unitInfo.get(MODEL));
	                meteringUnit.setUniqueID(SENSATRONICS);
	                meteringUnit.setDescription(com.ibm.aem.common.AemStringFetcher.getString("DESCRIPTION_SENSATRONICS_NODE", java.util.Locale.getDefault(), new Object[] {Integer.valueOf(0)}));
	                // Unlike the gateway, the unit's access URL is the bare endpoint string.
	                meteringUnit.setAccessURL(endpoint);
	                meteringUnit.setURL("http://" + aGateway.getIPAddress());
	                meteringUnit.setAccessType(ACCESSTYPE);
	                meteringUnit.setCommunicationState(AccessPoint.CommunicationState.COMM_STATE_OK);
	                meteringUnit.setAccessState("Unlocked");
	             
	             // Now add the image references to the device
	                 String model = (String)unitInfo.get(MODEL);
	                 ImageReference url = new ImageReference();
	                 url.setImageType(ImageReference.ImageType.CONFIGURE_DEVICE);
	                 url.setBundleID("com.ibm.aem.vendor");
	                 // Model names match regardless of case, and E16 and U16 share one picture, as
	                 // do U4 and E4. An unknown model still gets an image reference, but with no
	                 // file path.
	                 if (model.compareToIgnoreCase(E16) == 0 || (model.compareToIgnoreCase(U16) == 0))
	                         url.setFilePath("/resources/sensors/modele16lr.jpg"); //$NON-NLS-1$
	                 else if (model.compareToIgnoreCase(EM1) == 0)
	                         url.setFilePath("/resources/sensors/modelem1lr.jpg"); //$NON-NLS-1$
	                 else if (model.compareToIgnoreCase(U4) == 0 || 
	                		 (model.compareToIgnoreCase(E4) == 0 ))
	                         url.setFilePath("/resources/sensors/modele4lr.jpg"); //$NON-NLS-1$
	                 else if (model.compareToIgnoreCase(SENTURION) == 0)
	                         url.setFilePath("/resources/sensors/senturion.jpg"); //$NON-NLS-1$
	                 		
	                 meteringUnit.addImageReference(url);
                } // end if
                else if (!((String)pollingAttributes.get((String)unitInfo.get(ID))).startsWith("-99"))
                {
                    // We know its a sensor
                    PhysicalSensor ps = new PhysicalSensor();
    
                    // Probes get here only when their polled value does not start with "-99". If a
                    // probe id has no polled value, the lookup returns null, the startsWith call
                    // throws, and the query returns 1.
                    ps.setName((String)unitInfo.get(NAME));
                    ps.setDescription("Sensatronics " + (String)unitInfo.get(NAME));
                    ps.setUniqueID(SENSATRONICS);
                    // The probe id serves as the sensor's serial, so sensors differ only by id
                    // within the unit.
                    ps.setSerial((String)unitInfo.get(ID));
                    // The units flag is kept in the refresh-time field: "C" (any case) stores 0,
                    // and any other unit, such as "F", stores 1. A probe with no Units value
                    // throws here.
                    if ((((String)unitInfo.get(UNITS)).compareToIgnoreCase("C") == 0)) 
                    	ps.setTimeLastRefreshed(0);
                    else 
                    	ps.setTimeLastRefreshed(1);
                    
                    // Only Temperature and Humidity types are mapped, ignoring case; any other
                    // type leaves the sensor type unset.
                    if ((TEMPERATURE.compareToIgnoreCase((String)unitInfo.get(TYPE))) == 0)
                            ps.setSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE);
                    else if ((HUMIDITY.compareToIgnoreCase((String)unitInfo.get(TYPE))) == 0)
                            ps.setSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY);
                    
                    meteringUnit.addSensor(ps);
                }
            }

            // now set up the metering unit capabilities
            ResourceCapabilities c = new ResourceCapabilities(meteringUnit.getMoid());
            // The unit is marked power-metering capable even though only temperature and humidity
            // sensors are added to it.
            c.setPowerMeteringCapable(true);
            c.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
            meteringUnit.setResourceCapabilities(c);
            
            // The unit is attached only at the end, after every probe has been processed, so a
            // failure part way through attaches nothing.
            if (appliance instanceof com.ibm.aem.common.resource.Gateway)
                ((com.ibm.aem.common.resource.Gateway)appliance).addResource(meteringUnit);
            
            return 0;
        }
        catch (Exception e)
        {
            logger.log(Level.FINEST, "queryAppliance exception" + e);
            return 1;
        }
    }

    // Keeps the device's XML from pulling in external entities
    private static void disableExternalEntities(XMLReader parser)
    {
        try
        {
            // These are the standard SAX feature names. A reader that rejects them throws
            // SAXException, which is logged, and parsing then goes ahead with that reader's
            // defaults.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (SAXException e)
        {
            logger.log(Level.FINEST, "External entities could not be disabled");
        }
    }

}
