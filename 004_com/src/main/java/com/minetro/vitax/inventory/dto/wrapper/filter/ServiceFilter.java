package com.minetro.vitax.inventory.dto.wrapper.filter;

import com.minetro.vitax.inventory.dto.api.IWrapperDto;

import java.util.List;

/**
 * Bean to persist filter names and other required information for filtering.
 *
 *
 */
public class ServiceFilter implements IWrapperDto {

	/**
	 * Fixed serialization id; IncrementalServiceFilter declares its own id for its added field.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Name of the filter.
	 */
	private String filterName;

	/**
	 * pcmt filter which should have a "AND" relation to filter objects of a
	 * service by the selected participants
	 *
	 * e.g. exclusion, if at least one participant has Z-no in the pcmt string
	 */
	private PCMTFilter pcmtFilter;

	/**
	 * Optional list to customize the export folder.
	 */
	private List<String> exportFolderList;

	/**
	 * Optional filter class for filtering of {@link ParticipantDto} objects.
	 *
	 * Deprecated, because filters should only used for {@link HcpEntityDto}.
	 */
	private String participantFilterClass = "com.minetro.vitax.inventory.session.service.helper.filter.DefaultParticipantFilter";

	/**
	 * get filter name
	 *
	 * @return
	 */
	public String getFilterName() {
		// Null until set; nothing here checks that a name was given.
		return filterName;
	}

	/**
	 * set filter name
	 *
	 * @param filterName
	 */
	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	/**
	 * get export folder list
	 *
	 * @return
	 */
	public List<String> getExportFolderList() {
		// Null unless set; the list is returned by reference, so callers can change it in place.
		return exportFolderList;
	}

	/**
	 * set export folder list
	 *
	 * @param exportFolderList
	 */
	public void setExportFolderList(List<String> exportFolderList) {
		this.exportFolderList = exportFolderList;
	}

	/**
	 * get participant filter class (deprecated, because filters are only used
	 * for {@link HcpEntityDto})
	 *
	 * @return
	 */
	@Deprecated
	public String getParticipantFilterClass() {
		// Returns the DefaultParticipantFilter class name unless a setter replaced it; the value
		// is only a name, not a loaded class.
		return participantFilterClass;
	}

	/**
	 * set participant filter class (deprecated, because filters are only used
	 * for {@link HcpEntityDto})
	 *
	 * @param participantFilterClass
	 */
	@Deprecated
	public void setParticipantFilterClass(String participantFilterClass) {
		// Accepts null, which replaces the default name instead of restoring it.
		this.participantFilterClass = participantFilterClass;
	}

	/**
	 * get {@link PCMTFilter}
	 * 
	 * @return pcmtFilter
	 */
	public PCMTFilter getPcmtFilter() {
		// Null unless set; no PCMTFilter is created by default.
		return pcmtFilter;
	}

	/**
	 * Set {@link PCMTFilter}
	 * 
	 * @param pcmtFilter
	 */
	public void setPcmtFilter(PCMTFilter pcmtFilter) {
		this.pcmtFilter = pcmtFilter;
	}

}
