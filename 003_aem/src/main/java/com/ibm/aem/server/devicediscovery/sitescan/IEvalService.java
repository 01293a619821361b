package com.ibm.aem.server.devicediscovery.sitescan;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.xml.rpc.JAXRPCException;

/**
 * Remote interface to the SiteScan Eval web service. Except for getSoapSourceAddress, every call
 * takes the user name and password itself, so no login state is kept between calls. Paths are
 * slash-separated strings rooted at trees such as "/trees/geographic". Tree nodes whose names
 * start with '#' can be read with getValue by appending a property suffix such as ".definition".
 * Every method can fail with RemoteException or JAXRPCException.
 */
public interface IEvalService extends Remote {

    /**
     * Gets value of a property on a tree hierarchy Note: "Soap.source.address" returns the source address 
     * 
     * @param username user name
     * @param password password
     * @param xpathProp XPath to a hierarchy
     * @return value of xpathProp
     * @throws RemoteException Captures any issue with the web services
     * @throws JAXRPCException Captures any issue with the web services
     */
    public java.lang.String getValue(java.lang.String username, java.lang.String password,
                                      java.lang.String xpathProp) throws RemoteException, JAXRPCException;

    
    /**
     * Searches a tree for a node under a specified hierarchy
     * 
     * @param username user name
     * @param password password
     * @param xpathProp XPath to a hierarchy
     * @return value of xpathProp -- a hierarchy
     * @throws RemoteException Captures any issue with the web services
     * @throws JAXRPCException Captures any issue with the web services
     */
    public java.lang.String getProperty(java.lang.String username, java.lang.String password,
                                         java.lang.String xpathProp) throws RemoteException, JAXRPCException;

    
    /**
     * Sets value of a property on a tree hierarchy
     * 
     * @param username user name
     * @param password password
     * @param xpathProp value of property
     * @param value value to set property
     * @param translation translation to pass to the tree hierarchy for this set operation
     * @throws RemoteException Captures any issue with the web services
     * @throws JAXRPCException Captures any issue with the web services
     */
    public void setValue(java.lang.String username, java.lang.String password, java.lang.String xpathProp,
                         java.lang.String value, java.lang.String translation) throws RemoteException, JAXRPCException;

    
    /**
     * Gets the children of a node in a hierarchy tree
     * 
     * @param userId user name
     * @param password password
     * @param rootNodePath XPath to a hierarchy
     * @return array of string object references
     * @throws RemoteException Captures any issue with the web services
     * @throws JAXRPCException Captures any issue with the web services
     */
    public java.lang.String[] getChildren(java.lang.String userId, java.lang.String password,
                                           java.lang.String rootNodePath) throws RemoteException, JAXRPCException;

    /**
     * Gets the display value of a node in a hierarchy tree
     * 
     * @param userId user name
     * @param password password
     * @param xpathProp XPath to a hierarchy
     * @throws RemoteException Captures any issue with the web services
     * @throws JAXRPCException Captures any issue with the web services
     */
    public java.lang.String getDisplayValue(java.lang.String userId,
                                     java.lang.String password,
                                     java.lang.String xpathProp)  throws RemoteException, JAXRPCException;

    
    /**
     * Sets data at any replica to a value
     * 
     * @param userId user name
     * @param password password
     * @param xpathProp XPath to a hierarchy
     * @param value new value of xpathProp
     * @param translation translation to pass in
     * @throws RemoteException Captures any issue with the web services
     * @throws JAXRPCException Captures any issue with the web services
     */
    public void setDisplayValue(java.lang.String userId,
                                java.lang.String password,
                                java.lang.String xpathProp,
                                java.lang.String value,
                                java.lang.String translation)  throws RemoteException, JAXRPCException;
    
    
    /**
     * Pulls the information for the defined GqlNode
     * 
     * @param userId user name
     * @param password password
     * @param gqlPath 
     * @param name name of object in services definition on Sitescan server
     * @throws RemoteException Captures any issue with the web services
     * @throws JAXRPCException Captures any issue with the web services
     */
    public GQLNode getNamedTrendLog(java.lang.String userId,
    															 java.lang.String password, 
    															 java.lang.String gqlPath, 
    															 java.lang.String name)  throws RemoteException, JAXRPCException;
    
    /**
     * Gets the SOAP source address
     * 
     * @throws RemoteException Captures any issue with the web services
     * @throws JAXRPCException Captures any issue with the web services
     */
    public java.lang.String getSoapSourceAddress() throws RemoteException, JAXRPCException;
}
