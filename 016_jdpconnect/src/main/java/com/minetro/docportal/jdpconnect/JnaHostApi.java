/*
 * Collects host actions that the native library delivers in several callback steps.
 * BeginHostAction creates an ObjectstateObject keyed by the action id. SetParentObject,
 * SetActionProperty and SetActionAnnotation then add to that open object, and CommitObjectState
 * passes it to the listener and forgets it. The five callback objects are placed in a
 * StructHostApi, which getHostApiStruct exposes for the native side. A step other than begin
 * returns -1 for an id that was never begun, and begin returns -1 for an id that is still open.
 */
package com.minetro.docportal.jdpconnect;

import com.sun.jna.Pointer;

import java.util.Map;
import java.util.TreeMap;

final public class JnaHostApi {
	private IHostActionListener hostActionListener = null;
	
	private BeginHostAction beginHostAction = null;
	private SetParentObject setParentObject = null;
	private SetActionProperty setActionProperty = null;
	private SetActionAnnotation setActionAnnotation = null;
	private CommitObjectState commitObjectState = null;
	/**
	 * Bundles the callback objects that the native library calls back through.
	 */
	JnaConnector.ConnectorLibrary.StructHostApi structHostApi = null;
	
	/**
	 * The callbacks are also kept in fields, so they stay reachable while the struct refers to
	 * them.
	 */
	public JnaHostApi(IHostActionListener hostActionListener) {
		this.hostActionListener = hostActionListener;
		beginHostAction = new BeginHostAction();
		setParentObject = new SetParentObject();
		setActionProperty = new SetActionProperty();
		commitObjectState = new CommitObjectState();
		setActionAnnotation = new SetActionAnnotation();
		
		structHostApi = new JnaConnector.ConnectorLibrary.StructHostApi();
		structHostApi.beginHostAction = beginHostAction;
		structHostApi.setParentObject = setParentObject;
		structHostApi.setActionProperty = setActionProperty;
		structHostApi.commitObjectState = commitObjectState;
		structHostApi.setActionAnnotation = setActionAnnotation;
	}

	/**
	 * Open actions keyed by Integer action id; an entry lives from begin until commit.
	 */
	Map incomingObjectstates = new TreeMap();

	
	
	public class BeginHostAction implements JnaConnector.ConnectorLibrary.StructHostApi.BeginHostAction {
	  public int invoke(int action_id, Pointer object_name, Pointer object_key, Pointer state, Pointer origin) {
		// A second begin for an open id is rejected and leaves the existing object in place.
		if (incomingObjectstates.containsKey(new Integer(action_id))) {
		  return -1;
		}
	
		// The constructor takes the key before the name.
		ObjectstateObject o = new ObjectstateObject(UTF8Converter.fromUTF8(object_key), UTF8Converter.fromUTF8(object_name),  UTF8Converter.fromUTF8(state), action_id);
		o.setHostAction(true);
	
		incomingObjectstates.put(new Integer(action_id),o);
	
		return 0;
	  }
	}
	public class SetParentObject implements JnaConnector.ConnectorLibrary.StructHostApi.SetParentObject {
	  public int invoke(int action_id, Pointer parent_object_name, Pointer parent_object_key) {
	  	Integer i = new Integer(action_id);
		// A step for an id with no begin is refused with -1.
		if (! incomingObjectstates.containsKey(i)) return -1;
			ObjectstateObject o = (ObjectstateObject)incomingObjectstates.get(i);
			o.setParentObject(UTF8Converter.fromUTF8(parent_object_name), UTF8Converter.fromUTF8(parent_object_key));
	
		return 0;
	  }
	}
	
	public class SetActionProperty implements JnaConnector.ConnectorLibrary.StructHostApi.SetActionProperty {
	  public int invoke(int action_id, Pointer property, Pointer value) {
	  	Integer i = new Integer(action_id);
		if (! incomingObjectstates.containsKey(i)) return -1;
			ObjectstateObject o = (ObjectstateObject)incomingObjectstates.get(i);
			o.addProperty(UTF8Converter.fromUTF8(property), UTF8Converter.fromUTF8(value));
	
		return 0;
	  }
	}
	
	public class SetActionAnnotation implements JnaConnector.ConnectorLibrary.StructHostApi.SetActionAnnotation {
	  public int invoke(int action_id, Pointer annotation, Pointer value) {
	  	Integer i = new Integer(action_id);
		if (! incomingObjectstates.containsKey(i)) return -1;
			ObjectstateObject o = (ObjectstateObject)incomingObjectstates.get(i);
			o.addAnnotation(UTF8Converter.fromUTF8(annotation), UTF8Converter.fromUTF8(value));
	
		return 0;
	  }
	}
	
	public class CommitObjectState implements JnaConnector.ConnectorLibrary.StructHostApi.CommitObjectState {
	  public int invoke(int action_id){
	  	Integer i = new Integer(action_id);

		if (! incomingObjectstates.containsKey(i)) return -1;
			ObjectstateObject o = (ObjectstateObject)incomingObjectstates.get(i);
	
			// With no listener, the action is simply discarded. Listener exceptions are printed
			// and swallowed, so commit still returns 0.
			if (JnaHostApi.this.hostActionListener != null) {
				try {
					JnaHostApi.this.hostActionListener.hostActionReceived(o);
				} catch (Exception e) {
					System.err.println("error on receiving hostaction; " + e);
				}
			}
	
		// Removal after delivery frees the id, so a later begin may reuse it.
		incomingObjectstates.remove(i);
		return 0;
	  }
	}
	
	  public JnaConnector.ConnectorLibrary.StructHostApi getHostApiStruct() {
	    return structHostApi;
	  }	
}
