/*
 * Groups the bookable time ranges of a calendar with the period and the day or week selectors that
 * decide when they apply, and the type field decides how validOn entries are read. Setters store
 * their argument as given, so both lists are held by reference and later changes made by the
 * caller show through the getters.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;
import java.util.List;

/**
 * Bookable times valid from/until (yyyyMMdd), on the days or weeks listed in validOn
 * depending on the type.
 */
public class BookableTimeGroup extends WsObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String exId;

	private String name;

	private String description;

	private BookableTimeGroupType type;

	/**
	 * from and until are kept as plain strings; nothing here checks the yyyyMMdd format or that
	 * from comes before until.
	 */
	private String from;

	private String until;

	private List<String> validOn;

	private List<BookableTime> bookableTimes;

	public String getExId() {
		return exId;
	}

	public void setExId(String exId) {
		this.exId = exId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BookableTimeGroupType getType() {
		return type;
	}

	public void setType(BookableTimeGroupType type) {
		this.type = type;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getUntil() {
		return until;
	}

	public void setUntil(String until) {
		this.until = until;
	}

	public List<String> getValidOn() {
		return validOn;
	}

	public void setValidOn(List<String> validOn) {
		this.validOn = validOn;
	}

	public List<BookableTime> getBookableTimes() {
		return bookableTimes;
	}

	public void setBookableTimes(List<BookableTime> bookableTimes) {
		this.bookableTimes = bookableTimes;
	}
}
