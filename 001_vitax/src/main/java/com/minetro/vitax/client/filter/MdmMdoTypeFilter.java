/*
 * Filters MDO records by type group, taking the value from MdmRecordList.getMdoTypeGroup or
 * falling back to the content's object type, and shows each value under a localized category name
 * where one exists.
 */
package com.minetro.vitax.client.filter;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.medical.data.IMdmRecord;
import com.minetro.vitax.client.ui.MdmRecordList;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MdmMdoTypeFilter extends MdmMdoFilter<String>  {

	private static final Logger log = LoggerFactory.getLogger(MdmMdoTypeFilter.class);

	private static final long serialVersionUID = -9076575558402534730L;

	public MdmMdoTypeFilter() {
		super("filterMdoType", "filterValueAllMdoTypes", new NameComparator<String>() {
			@Override
			protected String getName(String type) {
				return type;
			}
		});
	}

	@Override
	protected String[] getInfo(MDO mdo) {
		try {
			// get MDO.mdoTypeGroup
			String typeGroup = MdmRecordList.getMdoTypeGroup(mdo);
			// Without a type group the value becomes an empty string, which is replaced by the
			// object type when the content is an IMdmRecord that has one.
			if (typeGroup == null) {
				// not initialized? Take the objectType of content
				typeGroup = "";
				log.debug("Mdo has no content type group: {}", mdo.getValue() != null ? mdo.getValue().getClass().getName() : null);
				if (mdo.getValue() != null && mdo.getValue() instanceof IMdmRecord && ((IMdmRecord)mdo.getValue()).getObjectType() != null) {
					typeGroup = ((IMdmRecord)mdo.getValue()).getObjectType();
					log.debug("Take content type group: {}", typeGroup);
				}
			}
			return new String[] { typeGroup };
		} catch (Exception e) {
			// Any exception drops the record's value, so the record matches only through the ALL
			// row.
			return new String[0];
		}
	}

	@Override
	public Object render(String entry) {
		// get name for well-known symbolic categories
		String s = Application.getInstance().getContext().getResourceMap().getString("category_" + entry);
		// For example, entry X looks up key category_X; a missing or empty text shows X itself.
		if(s == null || s.length() == 0)
			return entry;
		else
			return s;
	}

}
