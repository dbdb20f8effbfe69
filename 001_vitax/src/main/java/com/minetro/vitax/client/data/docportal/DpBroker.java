package com.minetro.vitax.client.data.docportal;

/**
 * A {@link DpPatient} sent under the broker host action.
 */
public class DpBroker extends DpPatient {

	private static final long serialVersionUID = -8885892893951685437L;
	
	/**
	 * Default Constructor
	 */
	public DpBroker() {
		// Has the same fields as DpPatient. Only the host action type differs.
		super(HostActionType.Broker);
	}

}
