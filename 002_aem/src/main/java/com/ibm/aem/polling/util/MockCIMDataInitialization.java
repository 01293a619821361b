/*
 * Loads CIM instances and associations from a JSON file under the environment root directory and
 * serves them through lookups by class name, by InstanceID and by source or destination ID. A
 * single lazily created object parses the file once. The "instances" block is read before
 * "associations" so that association endpoints can be checked against instances already loaded.
 * Each parsed entry goes into one of two lists and into the per-class map, and also into the ID
 * map when it has an InstanceID. updateCIMInstance swaps one instance in memory, and
 * modifyCIMProperties writes instances back to the same file.
 */
package com.ibm.aem.polling.util;

import com.tivoli.twg.libs.TWGEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

public final class MockCIMDataInitialization implements MockCIMOperI{
	
	private static final String packageName = "com.ibm.aem.polling";
	
	private static final String JSON_ATTRIBUTE_DEST_INSTANCE_ID = "DestInstanceID";
	private static final String JSON_ATTRIBUTE_NAME = "Name";
	private static final String JSON_ATTRIBUTE_SRC_INSTANCEID = "SrcInstanceID";
	private static final Logger _logger = Logger.getLogger(packageName);

	private static final String JSON_ATTRIBUTE_ASSOCIATIONS = "associations";

	private static final String JSON_ATTRIBUTE_INSTANCES = "instances";

	private static final String JSON_ATTRIBUTE_DURATION = "Duration";

	private static final String JSON_ATTRIBUTE_TIME_STAMP = "TimeStamp";

	private static final String JSON_ATTRIBUTE_INSTANCE_ID = "InstanceID";

	private static final String JSON_ATTRIBUTE_CREATION_CLASS_NAME = "CreationClassName";

	/**
	 * Read once by init and replaced whole by modifyCIMProperties; the root directory is taken
	 * from the environment when this class is initialized.
	 */
	private static final String DEFAULT_PROP_FILE_LOCATION = TWGEnvironment.getRootDirectory() + File.separator + "mockCIMInstances.json";
	
	private static final String  _namespace = "root/ibmsd";
	
	/**
	 * Properties named in these arrays become key properties of the object path; associations add
	 * the source and destination IDs to the three shared keys.
	 */
	private static final String[] keyPropsForMockSimpleInstance = {JSON_ATTRIBUTE_CREATION_CLASS_NAME,JSON_ATTRIBUTE_NAME,JSON_ATTRIBUTE_INSTANCE_ID};
	private static final String[] keyPropsForMockAssociationInstance = {JSON_ATTRIBUTE_CREATION_CLASS_NAME,JSON_ATTRIBUTE_NAME,JSON_ATTRIBUTE_INSTANCE_ID,JSON_ATTRIBUTE_SRC_INSTANCEID,JSON_ATTRIBUTE_DEST_INSTANCE_ID};
	
	/**
	 * Filled by init rather than here; because getInstance is a static method of this class, these
	 * fields already exist when the holder runs the constructor.
	 */
	private static Set<String> keyPropsSet = new HashSet<String>(keyPropsForMockSimpleInstance.length);
	private static Set<String> keyPropsAssoSet = new HashSet<String>(keyPropsForMockAssociationInstance.length);
	
	private final List<CIMInstance> associatitionList = new ArrayList<CIMInstance>();
	
	private final List<CIMInstance> simpleInstanceList = new ArrayList<CIMInstance>();
	
	//the key to the map is the value of InstanceID attribute
	private final Map<String,CIMInstance> instanceMap = new HashMap<String,CIMInstance>();
	//the key to the map is the value of CreationClassName attribute
	private final Map<String,List<CIMInstance>> classInstancesMap = new HashMap<String,List<CIMInstance>>();
	
	private MockCIMDataInitialization() {
		init();
	}
	
	//on demand initialization idiom characterized by the lazy initialization of a singleton
	private static class InstanceHolder{
		/**
		 * Built on the first getInstance call, when the holder class is initialized; class
		 * initialization runs once per class loader, so the file is parsed once.
		 */
		private final static MockCIMDataInitialization _instance = new MockCIMDataInitialization();
	}
	
	public static MockCIMDataInitialization getInstance(){
		return InstanceHolder._instance;
	}
	
	private void init(){
		keyPropsSet.addAll(Arrays.asList(keyPropsForMockSimpleInstance));
		keyPropsAssoSet.addAll(Arrays.asList(keyPropsForMockAssociationInstance));
		JSONObject jsonObj = null;
		// A missing or malformed file is only logged: jsonObj stays null and every list and map
		// stays empty, so class lookups return null and getAllCIMInstances returns an empty list.
		try {
			Reader reader = new FileReader(new File(DEFAULT_PROP_FILE_LOCATION));
			jsonObj = new JSONObject(reader);
			reader.close();
		} catch (FileNotFoundException e) {
			_logger.severe("Could not genorate the jsonObj" + e.toString());
		} catch (JSONException e) {
			_logger.severe("Could not genorate the jsonObj " + e.toString());
		} catch (IOException e) {
			_logger.severe("Could not genorate the jsonObj " + e.toString());
		}
		if(jsonObj != null){
			// Instances must be parsed first, because association parsing checks its SrcInstanceID
			// and DestInstanceID against instanceMap.
			parsingInstanceJSON(jsonObj, JSON_ATTRIBUTE_INSTANCES);
			parsingInstanceJSON(jsonObj, JSON_ATTRIBUTE_ASSOCIATIONS);
		}
	}
	
	public void updateCIMInstance(final CIMInstance oldInstance, final CIMInstance newInstance){
		// Only the simple-instance list is updated, and the removal depends on CIMInstance
		// equality with oldInstance.
		simpleInstanceList.remove(oldInstance);
		simpleInstanceList.add(newInstance);
		
		// Both map keys come from the old instance, so newInstance is filed under the old
		// InstanceID and class even if its own values differ.
		String instanceId = oldInstance.getPropertyValue(JSON_ATTRIBUTE_INSTANCE_ID).toString();
		String instanceClassName = oldInstance.getPropertyValue(JSON_ATTRIBUTE_CREATION_CLASS_NAME).toString();
		instanceMap.remove(instanceId);
		instanceMap.put(instanceId, newInstance);
		// For a class name with no loaded instances this list is null, and the remove call then
		// throws NullPointerException.
		List<CIMInstance> classInstList = classInstancesMap.get(instanceClassName);
		classInstList.remove(oldInstance);
		classInstList.add(newInstance);
	}
	
	public void modifyCIMProperties(final List<CIMInstance> instanceList) throws JSONException, IOException{
		// removeAll changes the caller's list: association instances are taken out so that only
		// simple instances go into the "instances" block. Nothing is written unless at least one
		// element was removed. For example, a five-element list from getAllCIMInstances holding
		// two associations leaves three, returns true and rewrites the file; a list of only simple
		// instances just logs a warning.
		boolean isModified = instanceList.removeAll(associatitionList);
		if(isModified){
			JSONObject newJsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			JSONArray assocArray = new JSONArray();
			for(CIMInstance instance : instanceList){
				JSONObject jsonObject = new JSONObject();
				for (CIMProperty property:instance.getProperties()) {
					jsonObject.put(property.getName(), property.getValue());
				}
				jsonArray.add(jsonObject);
			}
			// Associations are always written from the loaded list, not from the caller's list.
			for(CIMInstance instance:  associatitionList){
				JSONObject assocJsonObject = new JSONObject();
				for (CIMProperty property:instance.getProperties()) {
					assocJsonObject.put(property.getName(), property.getValue());
				}
				assocArray.add(assocJsonObject);
			}
			newJsonObject.put(JSON_ATTRIBUTE_INSTANCES, jsonArray);
			newJsonObject.put(JSON_ATTRIBUTE_ASSOCIATIONS, assocArray);
			// Replaces the whole file; the in-memory lists and maps are not reloaded from it.
			Writer writer = new FileWriter(new File(DEFAULT_PROP_FILE_LOCATION));
			writer.write(newJsonObject.toString());
			writer.flush();
			writer.close();
		}
		else{
			_logger.warning("Can not get the new simple Instance List");
		}
	}
	
	/**
	 * Any key other than "instances" is treated as associations. Key properties go into both the
	 * object path and the instance, and all other properties go into the instance. An entry with no
	 * CreationClassName is dropped silently. A JSON error stops parsing of the remaining entries
	 * in that block only.
	 */
	private void parsingInstanceJSON(final JSONObject jsonObj, final String propKey){	
		if(jsonObj.has(propKey)){
			try {
				JSONArray jsonArray = jsonObj.getJSONArray(propKey);
				JSONObject jsonObjDetail = null;
				List<CIMInstance> instList = null;
				Set<String> propSet = null;
				final boolean isAssociation = !JSON_ATTRIBUTE_INSTANCES.equals(propKey);
				if(isAssociation){
					instList = associatitionList;
					propSet = keyPropsAssoSet;
				}
				else{
					instList = simpleInstanceList;
					propSet = keyPropsSet;
				}
				for (int index = 0 ;index<jsonArray.length();index++) {
					jsonObjDetail = jsonArray.getJSONObject(index);
					List<CIMProperty> keyPropList = new ArrayList<CIMProperty>();
					List<CIMProperty> allPropList = new ArrayList<CIMProperty>();
					Iterator<String> keySet = jsonObjDetail.keys();
					String  className = null;
					String  instanceId = null;
					CIMDataType dataType = null;
					
					while(keySet.hasNext()){
						String key = keySet.next();
						final Object value = jsonObjDetail.get(key);
						CIMProperty prop = null;
						if(propSet.contains(key)){
							dataType = determineDataType(key, value);
							if(JSON_ATTRIBUTE_CREATION_CLASS_NAME.equals(key)){
								className = value.toString();
							}
							else if(JSON_ATTRIBUTE_INSTANCE_ID.equals(key)){
								instanceId = value.toString();
							}
							// The key flag is set on these properties, and their type comes from
							// the scalar rules in determineDataType.
							prop = new CIMProperty(key, dataType, value, true,false,null);
							keyPropList.add(prop);
							allPropList.add(prop);
							// key properties belong to both the object path and the instance
							continue;
						}
						else {
							if(value instanceof JSONArray){
								JSONArray arr = (JSONArray) value;
								// The element type is decided by the first element alone.
								// ["a","b"] becomes a String array, while an empty array or a
								// numeric first element takes the Integer branch, where getInt is
								// applied to every element; [] therefore yields an empty Integer
								// array typed as a uint16 array.
								if(!arr.isEmpty() && arr.get(0) instanceof String){
									String[] valueArray = new String[arr.length()];
									for(int i = 0;i < arr.length();i++){
										valueArray[i] = arr.getString(i);
									};
									dataType = determineDataType(key, valueArray);
									prop = new CIMProperty(key, dataType, valueArray);
								}
								else{
									Integer[] valueArray = new Integer[arr.length()];
									for(int i = 0;i < arr.length();i++){
										valueArray[i] = arr.getInt(i);
									};
									dataType = determineDataType(key, valueArray);
									prop = new CIMProperty(key, dataType, valueArray);
								}
							} else {
								dataType = determineDataType(key, value);
								prop = new CIMProperty(key, dataType, value);
							}
						}
						allPropList.add(prop);
					}
					// keyPropList cannot be empty once className is set, since CreationClassName
					// is itself added to it as a key property.
					if(className != null && !keyPropList.isEmpty()) {
						CIMObjectPath path = new  CIMObjectPath(className, _namespace, keyPropList.toArray(new CIMProperty[keyPropList.size()]));
						CIMInstance inst = new CIMInstance(path, allPropList.toArray(new CIMProperty[allPropList.size()]));
						if(classInstancesMap.containsKey(className)){
							classInstancesMap.get(className).add(inst);
						}
						else{
							List<CIMInstance> classInstList = new ArrayList<CIMInstance>();
							classInstList.add(inst);
							classInstancesMap.put(className, classInstList);
						}
						if(instanceId != null){
							// A duplicate is only logged: the later entry replaces the earlier one
							// in instanceMap, while both stay in the class map and in their list.
							if(instanceMap.containsKey(instanceId)){
								_logger.severe("Duplicate instanceId happens, please fix! instanceId:" +instanceId);
							}
							if(isAssociation){
								//doing check here, if the source instance and the destination instance do not exist, that will definitely lead to failure.
								final String srcInstanceId = inst.getPropertyValue(JSON_ATTRIBUTE_SRC_INSTANCEID).toString();
								final String destInstanceId = inst.getPropertyValue(JSON_ATTRIBUTE_DEST_INSTANCE_ID).toString();
								// A missing endpoint is logged, but the association is still
								// stored.
								if((!instanceMap.containsKey(srcInstanceId) || (!instanceMap.containsKey(destInstanceId)))){
									_logger.severe("Your sepecialized assocation have not accordingly relationship instances defined in instances block!" + srcInstanceId + " or " + destInstanceId);
								}
							}
							instanceMap.put(instanceId, inst);
						}
						// Entries without an InstanceID still go into their list and the class
						// map, but getCIMInstanceByInstanceId cannot find them.
						instList.add(inst);
					}
				}
			} catch (JSONException e) {
				_logger.severe("exception happens when parsing the json file ,please make sure the format is correct!" + e.toString());
			}
		}
	}
	
	private CIMDataType determineDataType(String key,Object value){
		// Checks run in a fixed order and the first match wins. A null value becomes a string
		// type. A name containing "TimeStamp" or "Duration" becomes datetime whatever the value,
		// so key "StartTimeStamp" with a string value is typed datetime. Arrays are typed by
		// component class, then String, Integer and Boolean scalars are matched. Any other value
		// type stays INVALID_T.
		CIMDataType dataType = CIMDataType.INVALID_T;
		if(value == null) {
			dataType = CIMDataType.STRING_T;
		} else if(key.contains(JSON_ATTRIBUTE_TIME_STAMP) || key.contains(JSON_ATTRIBUTE_DURATION)){
			dataType = CIMDataType.DATETIME_T;
		}else if(value.getClass().isArray()){
			if("java.lang.Integer".equals(value.getClass().getComponentType().getName())) {
				dataType = CIMDataType.UINT16_ARRAY_T;
			}
			else if("java.lang.String".equals(value.getClass().getComponentType().getName())){
				dataType = CIMDataType.STRING_ARRAY_T;
			}
			else if("java.lang.Boolean".equals(value.getClass().getComponentType().getName())){
				dataType = CIMDataType.BOOLEAN_ARRAY_T;
			}
		} else {
			if(value instanceof String){
				dataType = CIMDataType.STRING_T;
			}
			else if(value instanceof Integer){
				dataType = CIMDataType.UINT16_T;
			}
			else if(value instanceof Boolean){
				dataType = CIMDataType.BOOLEAN_T;
			}
		}
		return dataType;
	}
	
	
	public List<CIMInstance> getCIMInstancesByClassName(final String className){
		// Returns the live internal list, or null for a class with no parsed instances.
		return classInstancesMap.get(className);
	}
	
	public CIMInstance getCIMInstanceByInstanceId(final String instanceId){
		return instanceMap.get(instanceId);
	}
	
	public List<CIMInstance> getAssocationInstancesBySrcOrDestInstanceId(final String srcInstanceId){
		// Scans every association and matches any property except InstanceID whose value, as a
		// string, equals the given ID, so either endpoint matches: with SrcInstanceID "A" and
		// DestInstanceID "B", a query for either "A" or "B" finds it. An instance is added once
		// for each matching property.
		List<CIMInstance> detailAssocationList = new ArrayList<CIMInstance>();
		for (int i=0;i < associatitionList.size();i++){
			CIMInstance inst = associatitionList.get(i);
			CIMProperty[] propArray = inst.getProperties();
			for(CIMProperty prop : propArray){
				if(!prop.getName().equals(JSON_ATTRIBUTE_INSTANCE_ID)){
					if(prop.getValue().toString().equals(srcInstanceId)){
						detailAssocationList.add(inst);
					}
				}
			}
		}
		return detailAssocationList;
	}
	
	public List<CIMInstance> getAllCIMInstances(){
		// A new list with simple instances first, then associations; passing it to
		// modifyCIMProperties removes the associations again and rewrites the file.
		List<CIMInstance> allList = new ArrayList<CIMInstance>();
		allList.addAll(simpleInstanceList);
		allList.addAll(associatitionList);
		return allList;
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("===============================================================================\n");
		// getInstance() returns this same singleton, so these reads see this object's own state.
		buffer.append("Instance Map is:" + getInstance().instanceMap+"\n");
		buffer.append("-------------------------------------------------------------------------------\n");
		buffer.append("Class Instance Map is:" + getInstance().classInstancesMap+"\n");
		buffer.append("-------------------------------------------------------------------------------\n");
		buffer.append("Association List size is:" + getInstance().associatitionList.size()+"\n");
		buffer.append("simpleInstanceList List size is:" + getInstance().simpleInstanceList.size()+"\n");
		buffer.append("===============================================================================\n");
		return buffer.toString();
	}
}
