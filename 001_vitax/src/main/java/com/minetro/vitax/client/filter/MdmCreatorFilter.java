/*
 * Filters MDO records by creator: each record's creator is mapped through
 * MdmRecordService.getAuthor, and the author strings are listed sorted ignoring case.
 */
package com.minetro.vitax.client.filter;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.medical.api.MdmRecordService;

public class MdmCreatorFilter extends MdmMdoFilter<String> {

	private static final long serialVersionUID = 5865463716550957924L;

	private MdmRecordService healthRecordService;

	public MdmCreatorFilter(final MdmRecordService healthRecordService) {
		super("filterCreator", "filterValueAllCreators", new NameComparator<String>() {
			@Override
			protected String getName(String author) {
				return author;
			}
		});

		this.healthRecordService = healthRecordService;
	}

	@Override
	protected String[] getInfo(MDO medical) {
		final String author = this.healthRecordService.getAuthor(medical.getCreator());
		// A null or empty author yields no value, so that record adds no row and passes accept
		// only when row 0 is selected.
		if (author != null && author.length() > 0)
			return new String[] { author };
		else
			return new String[0];
	}


	@Override
	public Object render(String entry) {
		return entry;
	}

}
