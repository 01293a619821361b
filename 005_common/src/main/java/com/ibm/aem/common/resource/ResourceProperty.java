package com.ibm.aem.common.resource;

import com.ibm.aem.common.resource.ResourceData.PropertyType;
import com.ibm.aem.common.util.HashcodeBuilder;
import com.ibm.sysmgmt.utils.Copyright;

import java.io.Serializable;

/**
 * ResourceProperty
 */
@Copyright(
		"\n\n" +
				"Licensed Materials - Property of IBM\n\n" +
				"(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\n" +
				"US Government Users Restricted Rights - Use, duplication or\n" +
				"disclosure restricted by GSA ADP Schedule Contract with\n" +
				"IBM Corp.\n\n\n"
		)
public class ResourceProperty implements Serializable{
	private static final long serialVersionUID = -3936897686459077287L;
	
	private PropertyType _type;

	public ResourceProperty(PropertyType type, Object oldValue){
		this(type);
		_oldValue = oldValue;
	}
	
	public ResourceProperty(PropertyType type) {
		_type = type;
	}
	
	private Object _oldValue = null;
	
/**
 * Changing the type after the property is stored in a list or set changes its equality and hash,
 * so it will no longer match its existing entry.
 */
public void setType(PropertyType type) {
	_type = type;
}

public PropertyType getType() {
	return _type;
}

/**
 * get the value prior to the property change if the resource adapter
 * listening in on the change wants that detail.
 *
 */
public Object getOldValue(){
	return _oldValue;
}
/**
 * Compares to other ResourceProperty, returns true
 * if the property type is the same
 * 
 */
@Override
public boolean equals(Object type) {
	if(type == null)
		return false;
	
	if(type instanceof ResourceProperty) {
		// Equality compares only the property type by identity, which is valid for enum constants.
		// The old value is ignored, so two properties with different old values are equal. A null
		// _type equals another null _type.
		return ((ResourceProperty)type).getType() == _type;
	}
	
	return false;
}

/**
 * if this ResourceProperty were stored in a collection, this method would
 * return a section (or bucket) for storing it in
 */
@Override
public int hashCode()
{
	// based on the type only, consistent with equals
	int hashCode = 1;
	// The hash uses only _type, which keeps it consistent with equals; old values must never be
	// folded in here.
	hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnum(_type, hashCode);
	return hashCode;
}

/**
 * return the string representation of this Resource property, useful for logging 
 * purposes
 */
public String toString(){
	return "ResourceProperty:" + getType() + "\n";
}

}
