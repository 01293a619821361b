package com.ibm.aem.vendor.powerxpert.hierarchydata;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to represent the PowerXpert hierarchy: its root node
 * and all of its nodes.
 */
public class PXRTree {

	/**
	 * Kept as a static string in the class; no code in this class reads it.
	 */
	static final String copyright =
		"(C)Copyright Sample Maker Inc.  2008, 2008";
		
	private PXRNode _rootNode = null;
	/**
	 * Must be set before getPowerUnitNodes is called; a null array makes that method fail.
	 */
	private PXRNode[] _allNodes = null;

	public PXRTree(PXRNode rootNode, PXRNode[] allNodes) {
		_rootNode = rootNode;
		_allNodes = allNodes;
	}

    /**
    * Accessor method which returns the PowerXpert hierarchy's root node
    */
	public PXRNode getRootNode() {
		return _rootNode;
	}

    /**
     * Set method which sets the PowerXpert hierarchy's root node
     */
	public void setRootNode(PXRNode rootNode) {
		_rootNode = rootNode;
	}

    /**
     * Accessor method which returns an array containing all of the nodes
     * in the PowerXpert hierarchy.
     */
	public PXRNode[] getAllNodes() {
		return _allNodes;
	}

	public void setAllNodes(PXRNode[] nodes) {
		_allNodes = nodes;
	}

	/**
	 * Method which returns the subset of nodes which are power unit nodes.
	 */
	public PXRNode[] getPowerUnitNodes() {
		// Returns an empty array, never null, when no node has a power unit.
		List list = new ArrayList();
		PXRNode node;

		// Add power units in order of appearance in all nodes list
		for (int i = 0; i < _allNodes.length; i++) {
			node = _allNodes[i];
			// A node counts only once a power unit has been set on it. Nodes whose power unit is
			// set after this call are not included.
			if (node.isPowerUnitNode())
				list.add(node);
		}

		return (PXRNode[]) list.toArray(new PXRNode[list.size()]);
    }

}
