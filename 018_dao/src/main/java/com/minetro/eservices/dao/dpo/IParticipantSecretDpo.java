/*
 * Deprecated data contract that pairs a recipient and a type string with owner and value byte
 * arrays and a pending flag.
 */
package com.minetro.eservices.dao.dpo;

@Deprecated
public interface IParticipantSecretDpo extends IEsEntityRelatedDpo {
	String getRecipient();
	void setRecipient( String recipient );

	String getType();
	void setType( String type );

	byte[] getOwner();
	void setOwner( byte[] owner );

	byte[] getValue();
	void setValue( byte[] value );

	boolean isPending();
	void setPending( boolean pending );
}
