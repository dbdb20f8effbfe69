package com.minetro.docportal.jdpconnect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of one object as exchanged with the DocPortal server: name, id and state, an optional
 * parent object, and properties and annotations that each may hold several values. Names keep
 * their spelling; a lookup that finds no exact name ignores case.
 */
public class ObjectstateObject {
	private String objectId;
	private String objectName;
	private String objectState;
	private int actionId;
	private boolean hostAction = false;

	private String parentObjectName = "";
	private String parentObjectId = "";

	private final Map<String, List<String>> properties = new LinkedHashMap<String, List<String>>();
	private final Map<String, List<String>> annotations = new LinkedHashMap<String, List<String>>();

	public ObjectstateObject(String objectId, String objectName, String objectState) {
		this(objectId, objectName, objectState, 0);
	}

	/**
	 * @param actionId id of the host action that delivered the object, 0 for an own object
	 */
	public ObjectstateObject(String objectId, String objectName, String objectState, int actionId) {
		this.objectId = objectId;
		this.objectName = objectName;
		this.objectState = objectState;
		this.actionId = actionId;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getObjectState() {
		return objectState;
	}

	public void setObjectState(String objectState) {
		this.objectState = objectState;
	}

	public int getActionId() {
		return actionId;
	}

	public boolean isHostAction() {
		return hostAction;
	}

	public void setHostAction(boolean hostAction) {
		this.hostAction = hostAction;
	}

	/**
	 * Null name or id are kept as "", so the getters never return null.
	 */
	public void setParentObject(String name, String id) {
		this.parentObjectName = name == null ? "" : name;
		this.parentObjectId = id == null ? "" : id;
	}

	public String getParentObjectName() {
		return parentObjectName;
	}

	public String getParentObjectId() {
		return parentObjectId;
	}

	/**
	 * Adds a value; a property may hold several values.
	 */
	public void addProperty(String name, String value) {
		add(properties, name, value);
	}

	public Set<String> getObjectPropertyNames() {
		return Collections.unmodifiableSet(properties.keySet());
	}

	/**
	 * @return the values of the property, or null if it is not set
	 */
	public List<String> getObjectPropertyValues(String name) {
		return find(properties, name);
	}

	/**
	 * @return the first value of the property, or null if it is not set
	 */
	public String getObjectPropertyValue(String name) {
		return first(find(properties, name));
	}

	public void addAnnotation(String name, String value) {
		add(annotations, name, value);
	}

	public Set<String> getObjectAnnotationNames() {
		return Collections.unmodifiableSet(annotations.keySet());
	}

	public List<String> getObjectAnnotationValues(String name) {
		return find(annotations, name);
	}

	public String getObjectAnnotationValue(String name) {
		return first(find(annotations, name));
	}

	private static void add(Map<String, List<String>> map, String name, String value) {
		List<String> values = map.get(name);
		if (values == null) {
			values = new ArrayList<String>();
			map.put(name, values);
		}
		values.add(value);
	}

	private static List<String> find(Map<String, List<String>> map, String name) {
		List<String> values = map.get(name);
		if (values == null && name != null) {
			for (Map.Entry<String, List<String>> e : map.entrySet()) {
				if (name.equalsIgnoreCase(e.getKey())) return Collections.unmodifiableList(e.getValue());
			}
			return null;
		}
		return values == null ? null : Collections.unmodifiableList(values);
	}

	private static String first(List<String> values) {
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	@Override
	public String toString() {
		return objectName + "[" + objectId + "," + objectState + "] parent=" + parentObjectName + "[" + parentObjectId
				+ "] properties=" + properties + " annotations=" + annotations;
	}
}
