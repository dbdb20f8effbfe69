/*
 * Filters invoice records by recipient string; a record without a recipient contributes no value
 * and passes only when the ALL row is selected.
 */
package com.minetro.vitax.client.filter;

import com.minetro.vitax.client.data.InvoiceRecord;

public class RecipientRecordFilter extends InvoiceRecordFilter<String> {

	public RecipientRecordFilter() {
		super("filterRecipient", "filterValueAllRecipients", new NameComparator<String>() {
			@Override
			protected String getName(String name) {
				return name;
			}
		});

	}

	@Override
	protected String[] getInfo(InvoiceRecord medical) {
		if(medical.getRecipient() != null)
			return new String[] { medical.getRecipient() };
		else
			return new String[0];
	}

}
