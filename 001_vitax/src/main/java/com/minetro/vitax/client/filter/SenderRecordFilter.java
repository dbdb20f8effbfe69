/*
 * Filters invoice records by sender string, sorted ignoring case; a record with a null sender adds
 * no row and passes accept only through the ALL row.
 */
package com.minetro.vitax.client.filter;

import com.minetro.vitax.client.data.InvoiceRecord;

/**
 * A record filter by sender.
 *
 */
public class SenderRecordFilter extends InvoiceRecordFilter<String> {

	private static final long serialVersionUID = -6709782443294187964L;

	public SenderRecordFilter() {
		super("filterSender", "filterValueAllSender", new NameComparator<String>() {
			@Override
			protected String getName(String name) {
				return name;
			}
		});
	}


	@Override
	protected String[] getInfo(InvoiceRecord medical) {
		if(medical.getSender() != null)
			return new String[] { medical.getSender() };
		else
			return new String[0];
	}

}
