package com.minetro.eservices.dao.entity.api;

public interface IParticipantTodo extends IEServicesEntity {

	public String getRecipient();

	public void setRecipient(String recipient);

	public byte[] getTodo();

	public void setTodo(byte[] todo);

}
