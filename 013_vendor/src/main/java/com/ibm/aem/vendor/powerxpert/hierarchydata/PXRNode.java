package com.ibm.aem.vendor.powerxpert.hierarchydata;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.vendor.powerxpert.util.PXRProperties;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * This class is used to represent the configuration data associated with
 * a PowerXpert Enterprise Edition (PXR) node, such as a PXR PDU device:
 * 
 * Properties:
 * 
 *  _hierarchyId       : identifier of this node in the hierarchy table
 *  _hierarchyPath     : the name of the node in the PowerXpert hierarchy;
 *                       this name can represent a non-leaf (folder) node
 *                       or a leaf node which represents a device such as
 *                       a PDU
 *  _hierarchyName     : short name of the node (the last portion of the path)
 *  _treeSequence      : specifies the order in which the tree is traversed
 *                       to find this node
 *  _attributes        : a list of PXR device attributes
 *  _parentNode        : parent PXRNode object
 *  _childNodes        : list of PXRNode objects which are children of
 *                       this node
 *  _siblingNodes      : list of PXRNode objects which are children of parent
 *                       node but are not this node
 *  _powerUnit         : power unit associated with this PXR node;
 *                       initially null
 *  _sideInfo          : sorted array of the distinct Side values (e.g. A,B);
 *                       contains a single empty string if no side is defined
 *  _nameHasPDUPrefix  : a boolean value which indicates that this node has a
 *                       name which starts with a PDU device prefix string
 *  _nameHasUPSPrefix  : a boolean value which indicates that this node has a
 *                       name which starts with a UPS device prefix string
 */
public class PXRNode {

    /**
     * Kept as a static string in the class; no code in this class reads it.
     */
    static final String copyright =
        "(C)Copyright Sample Maker Inc.  2008, 2008";
    
	private int _hierarchyId;
	private String _hierarchyPath;
	private String _hierarchyName;
	private String _treeSequence;
	/**
	 * This must not be null when the object is built or set: setSideInfo reads its length.
	 */
	private PXRDeviceAttribute[] _attributes;
	private PXRNode _parentNode;
	private PXRNode[] _childNodes;
	private PXRNode[] _siblingNodes;
	private PowerUnit _powerUnit;
	/**
	 * Never empty once built: it holds either the sorted distinct sides or a single "".
	 */
	private String[] _sideInfo;
	/**
	 * The prefix flags are set only by getResourceName, while the object is being built; changing
	 * the name later does not update them.
	 */
	private boolean _nameHasPDUPrefix = false;
	private boolean _nameHasUPSPrefix = false;

	// Resource name and description of this node
	private String _name;
	private String _description;

	/**
	 * Constructor which is invoked to create a PXRNode object.
	 *
	 * @param hierarchyId Id of PXR node in the hierarchy table
	 * @param hierarchyPath Path of PXR node in the hierarchy
	 * @param hierarchyName Name of the PXR node (i.e. the last portion of the path)
	 * @param treeSequence Order in which tree is traversed to find node
	 * @param attributes Array of PXR device attributes
	 */
	public PXRNode(int hierarchyId, String hierarchyPath, String hierarchyName,
			String treeSequence, PXRDeviceAttribute[] attributes) {

		_hierarchyId = hierarchyId;
		_hierarchyPath = hierarchyPath;
		_hierarchyName = hierarchyName;
		_treeSequence = treeSequence;
		_attributes = attributes;
		_parentNode = null;
		_childNodes = null;
		_siblingNodes = null;
		_powerUnit = null;

		// This must run before getResourceName and the description. It fails with an exception if
		// attributes is null.
		setSideInfo();
		// Reads _hierarchyName, so a null hierarchy name makes the constructor fail.
		_name = getResourceName();
		_description = AemStringFetcher.getString("DESCRIPTION_POWER_XPERT_RESOURCE",
													Locale.getDefault(),
													new Object[] {_hierarchyPath});
	}

	/**
	 * Accessor method which returns the hierarchy Id of this PXR node
	 */
	public int getHierarchyId() {
		return _hierarchyId;
	}

	public void setHierarchyId(int hierarchyId) {
		_hierarchyId = hierarchyId;
	}

	/**
	 * Accessor method which returns the hierarchy path of this PXR node
	 */
	public String getHierarchyPath() {
		return _hierarchyPath;
	}

	public void setHierarchyPath(String hierarchyPath) {
		_hierarchyPath = hierarchyPath;
	}

	/**
	 * Accessor method which returns the hierarchy name of this PXR node
	 * (i.e. the last piece of the full path name)
	 */
	public String getHierarchyName() {
		return _hierarchyName;
	}

	public void setHierarchyName(String hierarchyName) {
		_hierarchyName = hierarchyName;
	}

	/**
	 * Accessor method which returns the tree sequence of this node
	 * in the hierarchy table.
	 */
	public String getTreeSequence() {
		return _treeSequence;
	}

	public void setTreeSequence(String treeSequence) {
		_treeSequence = treeSequence;
	}

	/**
	 * Accessor method which returns an array of this node's PXR 
	 * device attributes
	 */
	public PXRDeviceAttribute[] getDeviceAttributes() {
		return _attributes;
	}

	/**
	 * Set method which sets this node's PXR device attributes
	 */
	public void setDeviceAttributes(PXRDeviceAttribute[] attributes) {
		_attributes = attributes;
		// Recomputes the sides so _sideInfo stays in step with the new attributes.
		setSideInfo();
	}

	/**
	 * Accessor method which returns this node's parent PXR node
	 */
	public PXRNode getParentNode() {
		return _parentNode;
	}

	public void setParentNode(PXRNode parentNode) {
		_parentNode = parentNode;
	}

	/**
	 * Accessor method which returns an array of this node's child
	 * PXR nodes
	 */
	public PXRNode[] getChildNodes() {
		return _childNodes;
	}

	public void setChildNodes(PXRNode[] childNodes) {
		_childNodes = childNodes;
	}

	/**
	 * Accessor method which returns an array of this node's sibling
	 * PXR nodes
	 */
	public PXRNode[] getSiblingNodes() {
		return _siblingNodes;
	}

	public void setSiblingNodes(PXRNode[] siblingNodes) {
		_siblingNodes = siblingNodes;
	}

	/**
	 * Accessor method which returns this node's power unit, or null
	 * if none has been set.
	 */
	public PowerUnit getPowerUnit() {
		return _powerUnit;
	}

	/**
	 * Set method which sets this node's power unit.
	 */
	public void setPowerUnit(PowerUnit powerUnit) {
		_powerUnit = powerUnit;
	}

	/**
	 * Accessor method which returns the resource name of this node.
	 */
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	/**
	 * Accessor method which returns the resource description of this node.
	 */
	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	/**
	 * Accessor method which returns the side values in a String [].
	 */
	public String[] getSideInfo() {
		return _sideInfo;
	}

	/**
	 * Method which returns whether this node has specific Side() info.
	 * This is indicated when _sideInfo[0] is non-empty.
	 */
	public boolean hasSpecificSideInfo() {
		// Safe to index [0] because setSideInfo always leaves at least one element.
		return (_sideInfo[0].length() > 0? true : false);
	}

	public boolean hasNameWithPDUPrefix() {
		return _nameHasPDUPrefix;
	}

	public boolean hasNameWithUPSPrefix() {
		return _nameHasUPSPrefix;
	}

	public boolean hasParent() {
		return _parentNode != null? true : false;
	}

	public boolean hasChildren() {
		// A null array and an empty array both count as no children.
		return _childNodes == null || _childNodes.length == 0? false : true;
	}

	public boolean hasSiblings() {
		return _siblingNodes == null || _siblingNodes.length == 0 ? false : true;
	}

	public boolean isPowerUnitNode() {
		return _powerUnit != null ? true : false;
	}

	/** Return whether this node represents a PDU instance */
	public boolean isPDUNode() {
		// A node is a PDU or UPS by its power unit type, not by its name prefix.
		return _powerUnit != null && _powerUnit.getType() == EnergyManagedResource.ResourceType.IPDU ? true : false;
	}

	/** Return whether this node represents a UPS instance */
	public boolean isUPSNode() {
		return _powerUnit != null && _powerUnit.getType() == EnergyManagedResource.ResourceType.UPS ? true : false;
	}

	/**
	 * Accessor method which returns a debug string
	 */
	public String toString() {
		// Child and sibling entries print only their paths, which avoids recursing through the
		// tree.
		StringBuffer sb = new StringBuffer();

		sb.append("\nHierarchy Id         : " + _hierarchyId);
		sb.append("\nHierarchy Path       : " + _hierarchyPath);
		sb.append("\nHierarchy Name       : " + _hierarchyName);
		sb.append("\nTree Sequence        : " + _treeSequence);
		sb.append("\nName Has PDU Prefix  : " + _nameHasPDUPrefix);
		sb.append("\nName Has UPS Prefix  : " + _nameHasUPSPrefix);

		if (_parentNode != null)
			sb.append("\nParent Node Name     : " + _parentNode.getHierarchyPath());
		else
			sb.append("\nParent Node Name     : root");

		PXRNode node;
		if (_childNodes != null) {
			sb.append("\nNumber Child Nodes   : " + _childNodes.length);
			for (int i = 0; i < _childNodes.length; i++) {
				node = _childNodes[i];
				sb.append("\nChild Node Name      : " + node.getHierarchyPath());
			}
		}

		if (_siblingNodes != null) {
			sb.append("\nNumber Sibling Nodes : " + _siblingNodes.length);
			for (int i = 0; i < _siblingNodes.length; i++) {
				node = _siblingNodes[i];
				sb.append("\nSibling Node Name    : " + node.getHierarchyPath());				
			}
		}

		if (_attributes != null) {
			PXRDeviceAttribute attribute;
			sb.append("\nNumber Attributes    : " + _attributes.length);

			// Print the defined Side() values
			String value;
			StringBuffer sideBuffer = new StringBuffer();
			// Skips the "" placeholder, so a node with no sides prints "No sides defined".
			for (int i = 0; i < _sideInfo.length; i++) {
				value = _sideInfo[i];
				if (value.length() > 0) {
					if (sideBuffer.length() > 0)
						sideBuffer.append(",");

					sideBuffer.append(value);
				}
			}

			if (sideBuffer.length() > 0)
				sb.append("\nSides Defined        : " + sideBuffer.toString() + "\n");
			else
				sb.append("\nSides Defined        : No sides defined\n");

			for (int i = 0; i < _attributes.length; i++) {
				attribute = _attributes[i];
				sb.append(attribute.toString());
			}
		}

		sb.append("\n");

		return sb.toString();
	}

	/**
	 * Builds the distinct non-empty Side values. For example, sides B, A, B and "" give ["A","B"];
	 * no sides at all gives [""].
	 */
	private void setSideInfo() {
		Set set = new HashSet();
		PXRDeviceAttribute[] attributes = _attributes;
		int numberAttributes = attributes.length;
		String sideValue;
		for (int i = 0; i < numberAttributes; i++) {
			sideValue = attributes[i].getSide();
			// Null and empty sides are dropped so that they never appear beside real sides.
			if (sideValue != null && sideValue.length() > 0)
				set.add(sideValue);
		}

		if (set.size() == 0) {
			set.add("");
		}

		_sideInfo = (String[]) set.toArray(new String[set.size()]);
		// Sorted so the order is fixed; a HashSet has no order of its own.
		if (_sideInfo.length > 1)
			Arrays.sort(_sideInfo);
	}

	/**
	 * Strips the first matching PDU prefix and then UPS prefix, ignoring case. PDU prefixes are
	 * checked first, so at most one flag is set. For example, prefix "pdu" and name "PDU 12" give
	 * "12"; the name "PDU" alone stays "PDU".
	 */
	private String getResourceName() {
		// Make sure we get a default name without PDU or UPS as prefix.
		String defaultName = _hierarchyName;
		String name = _hierarchyName.toLowerCase();
		String[] nodeNames;
		String nodeName;
		String name2;

		// Get the set of prefixes
		nodeNames = PXRProperties.getPduDevicePrefixes();
		for (int i = 0; i < nodeNames.length; i++) {
			nodeName = nodeNames[i].toLowerCase();
			if (name.startsWith(nodeName)) {
				_nameHasPDUPrefix = true;

				// The prefix length is taken from the lowercased prefix and applied to the
				// original name. This assumes lowercasing keeps the length the same.
				name2 = _hierarchyName.substring(nodeName.length()).trim();
				if (name2.length() > 0)
					return name2;
				else
					return defaultName;
			}
		}

		nodeNames = PXRProperties.getUpsDevicePrefixes();
		for (int i = 0; i < nodeNames.length; i++) {
			nodeName = nodeNames[i].toLowerCase();
			if (name.startsWith(nodeName)) {
				_nameHasUPSPrefix = true;

				name2 = _hierarchyName.substring(nodeName.length()).trim();
				if (name2.length() > 0)
					return name2;
				else
					return defaultName;
			}
		}

		return defaultName;
	}

}
