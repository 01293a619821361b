/*
 * Collects root filters, child filters, per-level relationship criteria and a build depth, then
 * turns them into one ResourceCollectionCriteria in getCriteria. Callers first fill the vectors
 * through the add methods, optionally change the depth, and call getCriteria last. Each call
 * builds new list, context and collection criteria from the vectors as they stand, so later
 * additions show up in the next call.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionContextCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Iterator;
import java.util.Vector;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class IndentedGroup  {

	/**
	 * Filters that getCriteria puts into the context criteria, kept apart from the child filters.
	 */
	protected Vector<ResourceFilter> _roots = new Vector<ResourceFilter>();
	protected Vector<ResourceFilter> _children = new Vector<ResourceFilter>();
	protected Vector<RelationshipListCriteria> _relationships = new Vector<RelationshipListCriteria>() ;
	/**
	 * Passed to setBuildDepth; it stays 2 unless setDepth is called, and setDepth accepts any int
	 * without a range check.
	 */
	protected int _depth=2;
	
	
	public void addRoot(ResourceFilter rootFilter){
		_roots.add ( rootFilter );
	}
	
	/*
	 * either call this
	 */
	public void addChildUsmiType(String childType){
		_children.add ( new ResourceFilter(childType) );
	}
	
	/*
	 * or this
	 */
	public void addChildResourceFilter(ResourceFilter childRF){
		_children.add(childRF);
	}
	
	/*
	 * add one of these for each level 
	 */
	public void  addChildRelationship(String parentType,String relType,String childType){
		_relationships.add (new RelationshipListCriteria(relType,parentType,childType) );
	}
	
	/*
	 * or this for each level relationship
	 */
	public void addChildRelationship(RelationshipFilter relFilter){
		RelationshipListCriteria rlCrit =new RelationshipListCriteria();
		rlCrit.addRelationshipFilter(relFilter);
		_relationships.add(rlCrit);
	}
	
	/*
	 * depth of "1" is all immediate children 
	 * "2" includes "grandchildren", etc
	 * 
	 */
	public void setDepth(int depth){
		_depth = depth;
	}
	
	
	/**
	 * Root filters go into one list criteria set as the context, child filters into a second list
	 * criteria added to the collection, and each stored relationship criteria is added as is; with
	 * no roots or children the lists are added empty.
	 */
	public ResourceCollectionCriteria getCriteria(){
		
		 ResourceCollectionCriteria resCC = new ResourceCollectionCriteria();
		 ResourceCollectionContextCriteria context = new  ResourceCollectionContextCriteria();
		 
		 ResourceListCriteria  resLC= new ResourceListCriteria();
		 
		 for (Iterator<ResourceFilter> fi = _roots.iterator(); fi.hasNext();){
			 resLC.addResourceFilter(fi.next());
		 }
		 
		 context.addResourceListCriteria(resLC);
		 resCC.setContextCriteria(context);
		 
		 // A new list is needed here because the first one is now held by the context; reusing it
		 // would mix the child filters into the roots.
		 resLC = new ResourceListCriteria();
		 
		 for (Iterator<ResourceFilter> fi =_children.iterator(); fi.hasNext();){
			 resLC.addResourceFilter(fi.next());
		 }
		 resCC.addResourceListCriteria(resLC);
		 
		 for(Iterator<RelationshipListCriteria> ri = _relationships.iterator(); ri.hasNext();){
			 resCC.addRelationshipListCriteria(ri.next());
		 }
		 
		 
		 // The folder threshold is fixed at -1, and the depth is read from the field at the time
		 // of this call.
		 resCC.setFolderThreshold(-1); 
		 resCC.setBuildDepth( _depth );
		 
		 return resCC;
		 
		 
	}
	
	

}
