package com.minetro.docportal.jdpconnect;

/**
 * This class is used only internally to deliver the wrapper revision to the DocPortal server.
 * {@link IHostActionListener}
 */
public class WrapperRevisionHandler implements IHostActionListener {
	
	private IStateApi stateApi = null;
	
	WrapperRevisionHandler(IStateApi stateApi) {
		this.stateApi = stateApi;
	}

	/**
	 * Answers a "new" host action by sending the ConnectorWrapper object
	 * with its revision and build time.
	 */
    public void hostActionReceived(ObjectstateObject o) {

    	// Only a "new" state is answered, matched case-insensitively. getObjectState must not
    	// return null.
    	if(o.getObjectState().equalsIgnoreCase("new")) {
    		
			final String REVISION = "3962";
			final String BUILD_DATE_TIME = "2013/08/28 10:30:04";
			
			ObjectstateObject r = new ObjectstateObject("1", "ConnectorWrapper", "Open");
			r.addProperty("BuildDateTime", BUILD_DATE_TIME);
			r.addProperty("Revision", REVISION);
			
			try {    	
				stateApi.sendObjectState(r);
			} catch (ConnectorException e) {
				// A failed send is only printed to stderr and not rethrown to the caller.
				System.err.println("Can't send ConnectorWrapper: " + e);
			}
    	}
    }
}
