/*
 * Client stub that calls a remote SOAP service whose endpoint is the constructor's address plus a
 * fixed "/_common/services/EvalService" path. Each remote method builds its request and response
 * element descriptions on first use and caches them in typeMap. It then creates a fresh Operation,
 * copies every entry of the shared properties table onto it, invokes it and unwraps the first
 * result value. The constructor sets the endpoint property and binds a client handler list to the
 * calling thread's message context. For addresses starting with "https" it also replaces the
 * JVM-wide default SSL socket factory and hostname verifier. getValues fans out to getValue once
 * per requested item.
 */
package com.ibm.aem.server.devicediscovery.sitescan;

import com.ibm.pvcws.internal.jaxrpc.security.MessageContext;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.xml.rpc.ComplexType;
import javax.microedition.xml.rpc.Element;
import javax.microedition.xml.rpc.Operation;
import javax.microedition.xml.rpc.Type;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.Stub;

/*
 * JAX-RPC stub for the EvalService that installs a client message handler
 */
public class IEvalServiceSoap_Stub implements Stub, IEvalService
{

    /**
     * Kept from the constructor argument; the endpoint address property is built from the same
     * value.
     */
    private String ipAddress = "";
    public Operation operation = null;
    /**
     * Cache of element descriptions keyed "__ELEM_<operation>" for requests and
     * "__ELEM_<operation>Response" for responses, filled lazily by the call methods;
     * getNamedTrendLog also hands it to GQLNode.populateTypeMap.
     */
    public Hashtable typeMap = new Hashtable();
    /**
     * Stub properties copied onto every Operation before it is invoked; starts with only the
     * endpoint address and grows through _setProperty.
     */
    public Hashtable properties = new Hashtable();
    /**
     * Static, so every stub instance shares one list, and each constructor call appends the six
     * names again; _setProperty and _getProperty only test membership, so repeats do not change
     * which names are accepted.
     */
    public static Vector propertyNames = new Vector();

    /**
     * Order matters: the property names and endpoint must be present before any call, and the
     * handler is bound to the context of the thread running this constructor. Instance field
     * initializers such as handlerDescription run before this body, so setMessageHandler sees the
     * class name already set.
     */
    public IEvalServiceSoap_Stub(String ipAddress)
    {
        propertyNames.addElement("javax.xml.rpc.service.endpoint.address");
        propertyNames.addElement("javax.xml.rpc.security.auth.username");
        propertyNames.addElement("javax.xml.rpc.security.auth.password");
        propertyNames.addElement("javax.xml.rpc.session.maintain");
        
        propertyNames.addElement("BYTE_ARRAY_ENCODING");
        propertyNames.addElement("KEY_VAL_FULLY_QUALIFIED");

        this.ipAddress = ipAddress;
        
        properties.put("javax.xml.rpc.service.endpoint.address", ipAddress + "" + "/_common/services/EvalService");
        
        // Binds the handler list through MessageContext.setCurrentThreadsContext, so it is tied to
        // the thread that constructs the stub.
        setMessageHandler();
        
        if ( ipAddress.startsWith("https")) {
	        // Install a context that uses the platform's default trust managers
	        try {
	            // SSLContext.init with null key and trust managers falls back to the installed
	            // providers' default managers, so certificates are checked against the platform
	            // trust store.
	            SSLContext sc = SSLContext.getInstance("SSL");
	            sc.init(null, null, new java.security.SecureRandom());
	            // setDefaultSSLSocketFactory is static, so every HttpsURLConnection opened
	            // afterwards in the JVM uses this factory, not only this stub's calls.
	            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	        } catch (Exception e) {
	        }
	
	        // Install host verifier that rejects hosts failing the standard hostname check
	        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier()
	        {
	            // HttpsURLConnection consults the default verifier only when its built-in hostname
	            // match fails, so returning false keeps such mismatched hosts refused. Like the
	            // socket factory, this verifier applies JVM-wide.
	            public boolean verify(String name, SSLSession session)
	            {
	                return false;
	            } 
	        });
        } 
        
    }

    
    /**
     * @param name
     * @param value
     * @throws JAXRPCException
     * @see javax.xml.rpc.Stub#_setProperty(String, Object)
     */
    public void _setProperty(String name, Object value) throws JAXRPCException
    {
        // Only names in the shared list are accepted, and the value's type is not checked here.
        // setPropertiesOnOperation later requires a Boolean for the session flag and a String for
        // every other name, so a wrong type fails on the next remote call rather than now.
        if (!propertyNames.contains(name))
            throw new JAXRPCException("property not supported: " + name);
        properties.put(name, value);
    }

    /**
     * @param name
     * @throws JAXRPCException
     * @see javax.xml.rpc.Stub#_getProperty(String)
     */
    public Object _getProperty(String name) throws JAXRPCException
    {
        // Reading an accepted name that was never set returns null; only the endpoint address is
        // preset.
        if (!propertyNames.contains(name))
            throw new JAXRPCException("property not supported: " + name);
        return properties.get(name);
    }

    /**
     * @param operation
     * @throws JAXRPCException
     */
    private void setPropertiesOnOperation(Operation operation) throws JAXRPCException
    {
        // Runs on every call, so a property changed through _setProperty takes effect on the next
        // Operation created. A session.maintain value that is not a Boolean, or any other value
        // that is not a String, throws ClassCastException here before the request is sent.
        for (Enumeration e = properties.keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            if (name.equals("javax.xml.rpc.session.maintain"))
                operation.setProperty(name, ((Boolean) properties.get(name)).toString());
            else
                operation.setProperty(name, (String) properties.get(name));
        }
    }


    /**
     * Issues one getValue round trip per element of in2, with the same in0 and in1 each time, and
     * keeps results in input order. For example, in2 = {"a","b"} makes two remote calls and
     * returns a two-element array. An empty in2 returns an empty array without any network call, a
     * null in2 throws NullPointerException, and the first failing call aborts the whole batch.
     */
    public String[] getValues(String in0, String in1, String[] in2) throws java.rmi.RemoteException, javax.xml.rpc.JAXRPCException
    {
    	ArrayList<String> results = new ArrayList<String>();
    	for ( String in : in2 ) {
    		results.add( getValue(in0, in1, in) );	
    	}
    	
    	// toArray allocates a correctly sized array when the one passed is too short, so the
    	// zero-length argument only fixes the element type.
    	return results.toArray(new String[]{});
    }
    
    /**
     * Sends three strings and returns the single string in the response wrapper, which may be null
     * because the return element is nillable. The same pattern is used by every call method below:
     * cache lookup, Operation creation, property copy, invoke and unwrapping of index 0.
     */
    public String getValue(String in0, String in1, String in2) throws java.rmi.RemoteException, javax.xml.rpc.JAXRPCException
    {
        Element[] __returnParameters = new Element[1];
        Element __returnParameter = null;
        Element[] __parameters = new Element[3];
        Element __parameter = null;
        // On the first call the descriptions are built and stored under both keys; later calls
        // reuse the cached Elements, so edits to the names or types here only matter before the
        // first cache fill.
        if (!typeMap.containsKey("__ELEM_getValue"))
        {
            QName tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in0");
            // Element arguments are name, type, minOccurs, maxOccurs and nillable, so each
            // argument may be absent or nil and appears at most once.
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[0] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in1");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[1] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in2");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[2] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getValueReturn");
            __returnParameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __returnParameters[0] = __returnParameter;
            ComplexType tmpCType = new ComplexType();
            tmpCType.elements = __parameters;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getValue");
            // The request wrapper named after the operation must occur exactly once and is not
            // nillable; its children are the three argument elements in order in0, in1, in2,
            // matching the order of __params.
            __parameter = new Element(tmpParamName, tmpCType, 1, 1, false);
            tmpCType = new ComplexType();
            tmpCType.elements = __returnParameters;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getValueResponse");
            // The response wrapper "getValueResponse" contains the single getValueReturn child
            // that is unwrapped after invoke.
            __returnParameter = new Element(tmpParamName, tmpCType, 1, 1, false);
            typeMap.put("__ELEM_getValue", __parameter);
            typeMap.put("__ELEM_getValueResponse", __returnParameter);
        } else
        {
            __parameter = (Element) typeMap.get("__ELEM_getValue");
            __returnParameter = (Element) typeMap.get("__ELEM_getValueResponse");
        }
        QName __opName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getValue");
        Object[] __params = new Object[] { in0, in1, in2 };
        // A new Operation is created per call; only the element descriptions are reused.
        Operation operation = Operation.newInstance(__opName, __parameter, __returnParameter);
        setPropertiesOnOperation(operation);
        Object __ret = null;
        __ret = operation.invoke(__params);
        // invoke yields the values of the response wrapper's children; with a single child, index
        // 0 holds the returned string.
        __ret = ((Object[]) __ret)[0];
        return (java.lang.String) __ret;

    }

    /**
     * Identical in shape to getValue but bound to the getProperty operation and its
     * getPropertyReturn element; a nil return comes back as null.
     */
    public String getProperty(String in0, String in1, String in2) throws java.rmi.RemoteException, javax.xml.rpc.JAXRPCException
    {
        Element[] __returnParameters = new Element[1];
        Element __returnParameter = null;
        Element[] __parameters = new Element[3];
        Element __parameter = null;
        if (!typeMap.containsKey("__ELEM_getProperty"))
        {
            QName tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in0");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[0] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in1");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[1] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in2");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[2] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getPropertyReturn");
            __returnParameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __returnParameters[0] = __returnParameter;
            ComplexType tmpCType = new ComplexType();
            tmpCType.elements = __parameters;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getProperty");
            __parameter = new Element(tmpParamName, tmpCType, 1, 1, false);
            tmpCType = new ComplexType();
            tmpCType.elements = __returnParameters;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getPropertyResponse");
            __returnParameter = new Element(tmpParamName, tmpCType, 1, 1, false);
            typeMap.put("__ELEM_getProperty", __parameter);
            typeMap.put("__ELEM_getPropertyResponse", __returnParameter);
        } else
        {
            __parameter = (Element) typeMap.get("__ELEM_getProperty");
            __returnParameter = (Element) typeMap.get("__ELEM_getPropertyResponse");
        }
        QName __opName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getProperty");
        Object[] __params = new Object[] { in0, in1, in2 };
        Operation operation = Operation.newInstance(__opName, __parameter, __returnParameter);
        setPropertiesOnOperation(operation);
        Object __ret = null;
        __ret = operation.invoke(__params);
        __ret = ((Object[]) __ret)[0];
        return (java.lang.String) __ret;

    }

    /**
     * One-way in effect: five string arguments are sent and no response element is described, so
     * nothing is returned to the caller.
     */
    public void setValue(String in0, String in1, String in2, String in3, String in4) throws java.rmi.RemoteException, javax.xml.rpc.JAXRPCException
    {
        Element[] __parameters = new Element[5];
        Element __parameter = null;
        if (!typeMap.containsKey("__ELEM_setValue"))
        {
            QName tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in0");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[0] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in1");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[1] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in2");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[2] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in3");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[3] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in4");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[4] = __parameter;
            ComplexType tmpCType = new ComplexType();
            tmpCType.elements = __parameters;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "setValue");
            __parameter = new Element(tmpParamName, tmpCType, 1, 1, false);
            // Only the request wrapper is cached because there is no response description for this
            // operation.
            typeMap.put("__ELEM_setValue", __parameter);
        } else
        {
            __parameter = (Element) typeMap.get("__ELEM_setValue");
        }
        QName __opName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "setValue");
        Object[] __params = new Object[] { in0, in1, in2, in3, in4 };
        // A null output element tells the Operation there is no response body to map; the invoke
        // result is assigned but ignored.
        Operation operation = Operation.newInstance(__opName, __parameter, null);
        setPropertiesOnOperation(operation);
        Object __ret = null;
        __ret = operation.invoke(__params);
    }

    /**
     * Returns the string array carried by the response; the cast at the end fails if the runtime
     * maps the repeated element to another array type.
     */
    public String[] getChildren(String in0, String in1, String in2) throws java.rmi.RemoteException, javax.xml.rpc.JAXRPCException
    {
        Element[] __returnParameters = new Element[1];
        Element __returnParameter = null;
        Element[] __parameters = new Element[3];
        Element __parameter = null;
        if (!typeMap.containsKey("__ELEM_getChildren"))
        {
            QName tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in0");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[0] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in1");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[1] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in2");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[2] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getChildrenReturn");
            // maxOccurs of -1 marks getChildrenReturn as unbounded, so the reply may hold zero or
            // more strings that are mapped to one array.
            __returnParameter = new Element(tmpParamName, Type.STRING, 0, -1, true);
            __returnParameters[0] = __returnParameter;
            ComplexType tmpCType = new ComplexType();
            tmpCType.elements = __parameters;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getChildren");
            __parameter = new Element(tmpParamName, tmpCType, 1, 1, false);
            tmpCType = new ComplexType();
            tmpCType.elements = __returnParameters;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getChildrenResponse");
            __returnParameter = new Element(tmpParamName, tmpCType, 1, 1, false);
            typeMap.put("__ELEM_getChildren", __parameter);
            typeMap.put("__ELEM_getChildrenResponse", __returnParameter);
        } else
        {
            __parameter = (Element) typeMap.get("__ELEM_getChildren");
            __returnParameter = (Element) typeMap.get("__ELEM_getChildrenResponse");
        }
        QName __opName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getChildren");
        Object[] __params = new Object[] { in0, in1, in2 };
        Operation operation = Operation.newInstance(__opName, __parameter, __returnParameter);
        setPropertiesOnOperation(operation);
        Object __ret = null;
        __ret = operation.invoke(__params);
        __ret = ((Object[]) __ret)[0];
        // Index 0 is the value of the repeated getChildrenReturn element, expected as a String[].
        return (String[]) __ret;
    }

    /**
     * Same request and response pattern as getValue, bound to getDisplayValue and its
     * getDisplayValueReturn element.
     */
    public String getDisplayValue(String in0, String in1, String in2) throws java.rmi.RemoteException, javax.xml.rpc.JAXRPCException
    {
        Element[] __returnParameters = new Element[1];
        Element __returnParameter = null;
        Element[] __parameters = new Element[3];
        Element __parameter = null;
        if (!typeMap.containsKey("__ELEM_getDisplayValue"))
        {
            QName tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in0");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[0] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in1");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[1] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in2");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[2] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getDisplayValueReturn");
            __returnParameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __returnParameters[0] = __returnParameter;
            ComplexType tmpCType = new ComplexType();
            tmpCType.elements = __parameters;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getDisplayValue");
            __parameter = new Element(tmpParamName, tmpCType, 1, 1, false);
            tmpCType = new ComplexType();
            tmpCType.elements = __returnParameters;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getDisplayValueResponse");
            __returnParameter = new Element(tmpParamName, tmpCType, 1, 1, false);
            typeMap.put("__ELEM_getDisplayValue", __parameter);
            typeMap.put("__ELEM_getDisplayValueResponse", __returnParameter);
        } else
        {
            __parameter = (Element) typeMap.get("__ELEM_getDisplayValue");
            __returnParameter = (Element) typeMap.get("__ELEM_getDisplayValueResponse");
        }
        QName __opName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getDisplayValue");
        Object[] __params = new Object[] { in0, in1, in2 };
        Operation operation = Operation.newInstance(__opName, __parameter, __returnParameter);
        setPropertiesOnOperation(operation);
        Object __ret = null;
        __ret = operation.invoke(__params);
        __ret = ((Object[]) __ret)[0];
        return (java.lang.String) __ret;
    }

    /**
     * Same one-way pattern as setValue, with five string arguments sent to setDisplayValue and
     * nothing returned.
     */
    public void setDisplayValue(String in0, String in1, String in2, String in3, String in4) throws java.rmi.RemoteException, javax.xml.rpc.JAXRPCException
    {
        Element[] __parameters = new Element[5];
        Element __parameter = null;
        if (!typeMap.containsKey("__ELEM_setDisplayValue"))
        {
            QName tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in0");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[0] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in1");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[1] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in2");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[2] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in3");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[3] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in4");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[4] = __parameter;
            ComplexType tmpCType = new ComplexType();
            tmpCType.elements = __parameters;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "setDisplayValue");
            __parameter = new Element(tmpParamName, tmpCType, 1, 1, false);
            typeMap.put("__ELEM_setDisplayValue", __parameter);
        } else
        {
            __parameter = (Element) typeMap.get("__ELEM_setDisplayValue");
        }
        QName __opName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "setDisplayValue");
        Object[] __params = new Object[] { in0, in1, in2, in3, in4 };
        // No response element, so the result of invoke is ignored.
        Operation operation = Operation.newInstance(__opName, __parameter, null);
        setPropertiesOnOperation(operation);
        Object __ret = null;
        __ret = operation.invoke(__params);
    }

    /**
     * Sends four strings and converts the structured reply into a GQLNode; a nil or absent reply
     * yields null rather than an empty node.
     */
    public GQLNode getNamedTrendLog(String in0, String in1, String in2, String in3) throws java.rmi.RemoteException, javax.xml.rpc.JAXRPCException
    {
        Element[] __returnParameters = new Element[1];
        Element __returnParameter = null;
        Element[] __parameters = new Element[4];
        Element __parameter = null;
        if (!typeMap.containsKey("__ELEM_getNamedTrendLog"))
        {
            QName tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in0");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[0] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in1");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[1] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in2");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[2] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "in3");
            __parameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __parameters[3] = __parameter;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getNamedTrendLogReturn");
            // The return element's type comes from GQLNode.populateTypeMap, which receives this
            // stub's shared typeMap, so the complex type is described alongside the cached call
            // elements.
            __returnParameter = new Element(tmpParamName, GQLNode.populateTypeMap(null, typeMap), 0, 1, true);
            __returnParameters[0] = __returnParameter;
            ComplexType tmpCType = new ComplexType();
            tmpCType.elements = __parameters;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getNamedTrendLog");
            __parameter = new Element(tmpParamName, tmpCType, 1, 1, false);
            tmpCType = new ComplexType();
            tmpCType.elements = __returnParameters;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getNamedTrendLogResponse");
            __returnParameter = new Element(tmpParamName, tmpCType, 1, 1, false);
            typeMap.put("__ELEM_getNamedTrendLog", __parameter);
            typeMap.put("__ELEM_getNamedTrendLogResponse", __returnParameter);
        } else
        {
            __parameter = (Element) typeMap.get("__ELEM_getNamedTrendLog");
            __returnParameter = (Element) typeMap.get("__ELEM_getNamedTrendLogResponse");
        }
        QName __opName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getNamedTrendLog");
        Object[] __params = new Object[] { in0, in1, in2, in3 };
        Operation operation = Operation.newInstance(__opName, __parameter, __returnParameter);
        setPropertiesOnOperation(operation);
        Object __ret = null;
        __ret = operation.invoke(__params);
        // deserialize return value
        __ret = ((Object[]) __ret)[0];
        GQLNode __asGqlNode = null;
        // The response element is nillable; only a non-null raw value is handed to
        // GQLNode.deserialize, which fills a fresh node from it.
        if (__ret != null)
        {
            __asGqlNode = new GQLNode();
            __asGqlNode.deserialize(__ret);
        }
        return __asGqlNode;

    }

    /**
     * Takes no arguments: the request wrapper is built from a zero-length element array, so an
     * empty getSoapSourceAddress element is sent and a single nillable string comes back.
     */
    public String getSoapSourceAddress() throws java.rmi.RemoteException, javax.xml.rpc.JAXRPCException
    {
        Element[] __parameters = new Element[0];
        Element __parameter = null;
        Element __returnParameter = null;
        Element[] __returnParameters = new Element[1];
        if (!typeMap.containsKey("__ELEM_getSoapSourceAddress"))
        {
            QName tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getSoapSourceAddressReturn");
            __returnParameter = new Element(tmpParamName, Type.STRING, 0, 1, true);
            __returnParameters[0] = __returnParameter;
            ComplexType tmpCType = new ComplexType();
            tmpCType.elements = __parameters;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getSoapSourceAddress");
            __parameter = new Element(tmpParamName, tmpCType, 1, 1, false);
            tmpCType = new ComplexType();
            tmpCType.elements = __returnParameters;
            tmpParamName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getSoapSourceAddressResponse");
            __returnParameter = new Element(tmpParamName, tmpCType, 1, 1, false);
            typeMap.put("__ELEM_getSoapSourceAddress", __parameter);
            typeMap.put("__ELEM_getSoapSourceAddressResponse", __returnParameter);
        } else
        {
            __parameter = (Element) typeMap.get("__ELEM_getSoapSourceAddress");
            __returnParameter = (Element) typeMap.get("__ELEM_getSoapSourceAddressResponse");
        }
        QName __opName = new QName("http://sitescan.devicediscovery.server.aem.ibm.com", "getSoapSourceAddress");
        // An empty argument array matches the empty request wrapper description.
        Object[] __params = new Object[] {};
        Operation operation = Operation.newInstance(__opName, __parameter, __returnParameter);
        setPropertiesOnOperation(operation);
        Object __ret = null;
        __ret = operation.invoke(__params);
        __ret = ((Object[]) __ret)[0];
        return (java.lang.String) __ret;
    }
    
	/**
	 * Fully qualified class name placed as the only entry in the client handler list by
	 * setMessageHandler.
	 */
	private final String handlerDescription = "com.ibm.aem.server.devicediscovery.sitescan.handler.EvalMessageHandler";

    /**
     * Iterates the shared static list, so the same name can appear more than once after several
     * stubs have been constructed.
     */
    public Iterator _getPropertyNames()
    {
        return propertyNames.iterator();
    }
    
    /**
     * Fetches a MessageContext instance, sets its CLIENT_HANDLER_LIST property to a one-element
     * list holding handlerDescription and makes it the current thread's context. Calling it again
     * builds a new list and rebinds the context for the current thread.
     */
    private void setMessageHandler() { 
		
		// Create the list of handlers and add a handler to it
		ArrayList<String> handlerChain = new ArrayList<String>();
		// A fresh list is built on every call, so stubs constructed one after another on the same
		// thread each bind their own single-entry chain.
		handlerChain.add( this.handlerDescription );
		// Create Message Context
		MessageContext msgContext = MessageContext.getInstance();
		// Set Handlers
		msgContext.setProperty("CLIENT_HANDLER_LIST", handlerChain);
		// Set Context
		MessageContext.setCurrentThreadsContext(msgContext);
		
    }
}
