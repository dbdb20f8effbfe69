package com.minetro.eservices.dao.dpo;

@Deprecated
public interface IParticipantTodoDpo extends IEsEntityRelatedDpo {

	String getRecipient();

	void setRecipient( String recipient );

	byte[] getTodo();

	void setTodo( byte[] todo );
}
