package com.ibm.aem.server.devicediscovery.sitescan;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.xml.rpc.ComplexType;
import javax.microedition.xml.rpc.Element;
import javax.microedition.xml.rpc.Type;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;

/**
 *  This is the SiteScan wrapper class for it's proprietary hierarchy tree.
 */

public class GQLNode {

	/**
	 * The three fields are sent and received in the fixed order referenceName, displayName, type.
	 */
	private String referenceName;

	private String displayName;

	private String type;
	
	public GQLNode() {
	}
	

	/**
	 * @return Returns the referenceName.
	 */
	public String getReferenceName() {
		return referenceName;
	}

	/**
	 * @param referenceName
	 *            The referenceName to set.
	 */
	public void setReferenceName(String referenceName) {
		this.referenceName = referenceName;
	}

	/**
	 * @return Returns the displayName.
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName
	 *            The displayName to set.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            The type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	
	/*
	* Registers (once) and returns the complex type describing a GQLNode.
	*/
	public static Type populateTypeMap(QName qName, Hashtable typeMap) {
		// When the caller passes null, the type goes into a local map and is not cached for the
		// caller.
		if (typeMap == null) {
			typeMap = new Hashtable();
		}
		// The cache key is shared by every caller of the same map, so the type is built only once
		// per map.
		String key = "com_ibm_common_services_eval_GQLNode";
		if (typeMap.containsKey(key)) {
			return (Type) typeMap.get(key);
		} else {
			ComplexType type = new ComplexType();
			Vector v = new Vector();
	
			Element e;
	
			//  Create element for referenceName 
			QName q = new QName("http://eval.services.common.ibm.com",
								"referenceName");
			// Arguments are the name, the type, minOccurs 1, maxOccurs 1 and nillable true. The
			// element order must match the array indices used in serialize and deserialize.
			e = new Element(q, Type.STRING, 1, 1, true);
			v.addElement(e);

			//  Create element for displayName   
			q = new QName("http://eval.services.common.ibm.com", "displayName");
			e = new Element(q, Type.STRING, 1, 1, true);
			v.addElement(e);

			//  Create element for type          
			q = new QName("http://eval.services.common.ibm.com", "type");
			e = new Element(q, Type.STRING, 1, 1, true);
			v.addElement(e);

			type.elements = new Element[v.size()];
			v.copyInto(type.elements);

			typeMap.put(key, type);

			return type;
		} // else
	} // populateTypeMap

    /**
     * Set only while serialize runs. It rejects a re-entrant call on the same instance.
     */
    private boolean recursionCheck = false;

    public Object serialize() throws JAXRPCException {
        if (recursionCheck) {
            throw new JAXRPCException("An instance of " + this.getClass().getName() + " exists in a circular reference.  Serialization of this instance will fail.");
        }
        recursionCheck = true;
        Object[] objValues = new Object[3];

        objValues[0] = this.getReferenceName();

        objValues[1] = this.getDisplayName();

        objValues[2] = this.getType();

        recursionCheck = false;
        return objValues;
    }

/**
 * A null array, or one whose length is not exactly 3, is ignored and leaves the fields unchanged.
 */
public void deserialize(Object object) {
Object[] objArray = (Object[]) object;
if ((objArray != null) && (objArray.length == 3)) {
setReferenceName((java.lang.String) objArray[0]);
setDisplayName((java.lang.String) objArray[1]);
setType((java.lang.String) objArray[2]);
}
}
	
}  // GQLNode
