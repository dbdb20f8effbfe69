package com.jalmenex.life.datamapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds settings that customize the mapping behavior for a particular use case.
 * 
 * Furthermore, if change tracking is required (find the total number of performed changes or query the changes on particular property),
 * this class is the right place to keep it. To do this, add the path of a property (concatenated by a dot; so it is more or less a simple expression)
 * and a {@link ChangeEvent} to the changed properties by calling {@link #addChangedProperty(String, Object, Object, ChangeType, Object)}.
 */
public class MappingConfig implements Cloneable {

	/**
	 * The changes collected during mapping, keyed by property path; null if changes are not tracked.
	 */
	private transient Map<String, ChangedProperty> changedProperties;
	
	public List<String> getLocaleChain() {
		return localeChain;
	}
	private List<String> localeChain;

	public MappingConfig localeChain(String... localeChain) {
		// A null varargs array makes Arrays.asList throw NullPointerException. The same holds for
		// filter, exclude and flags.
		return localeChain(Arrays.asList(localeChain));
	}
	public MappingConfig localeChain(List<String> localeChain) {
		// Null or empty input clears the chain. The list is copied, so later changes by the caller
		// do not show through.
		if (localeChain != null && localeChain.isEmpty() == false) {
			this.localeChain = Collections.unmodifiableList(new ArrayList<String>(localeChain));
		} else {
			this.localeChain = null;
		}
		return this;
	}
	
	private Collection<String> filterProperties;
	private Collection<String> filterPrefixes;
	private Collection<String> excludes;
	
	public Collection<String> getFilterProperties() {
		return filterProperties;
	}
	public Collection<String> getFilterPrefixes() {
		return filterPrefixes;
	}
	public Collection<String> getExcludes() {
		return excludes;
	}
	public MappingConfig filter(String... propertyFilter) {
		return filter(Arrays.asList(propertyFilter));
	}
	public MappingConfig filter(Collection<String> propertyFilter) {
		// Null or empty input clears both the properties and the prefixes.
		if (propertyFilter == null || propertyFilter.isEmpty()) {
			filterProperties = null;
			filterPrefixes = null;
		} else {
			filterProperties = Collections.unmodifiableSet(new HashSet<String>(propertyFilter));
			Set<String> prefixes = new HashSet<String>();
			for (String property : filterProperties) {
				// collect every dot-separated parent path of the property
				String prefix = property;
				// E.g. "a.b.c" adds the prefixes "a.b" and "a". A path without dots adds none.
				for (int pos = prefix.lastIndexOf('.'); pos >= 0; pos = prefix
						.lastIndexOf('.')) {
					prefix = prefix.substring(0, pos);
					prefixes.add(prefix);
				}
			}
			filterPrefixes = Collections.unmodifiableSet(prefixes);
		}
		return this;
	}
	public MappingConfig exclude(String... excludes) {
		return exclude(Arrays.asList(excludes));
	}
	public MappingConfig exclude(Collection<String> excludes) {
		// Unlike filter, an empty collection is kept as an empty set rather than null.
		if (excludes == null) {
			this.excludes = null;
		} else {
			this.excludes = Collections.unmodifiableCollection(new HashSet<String>(excludes));
		}
		return this;
	}
	
	private Collection<String> flags;
	public MappingConfig flags(String... flags) {
		return flags(Arrays.asList(flags));
	}
	public MappingConfig flags(Collection<String> flags) {
		if (flags == null) {
			this.flags = null;
		} else {
			this.flags = Collections.unmodifiableSet(new HashSet<String>(flags));
		}
		return this;
	}
	public Collection<String> getFlags() {
		return flags;
	}
	public boolean hasFlag(String flag) {
		return flags != null && flags.contains(flag);
	}
	
	private boolean collectElementaryChangesOnly;
	public boolean isCollectElementaryChangesOnly() {
		return collectElementaryChangesOnly;
	}
	public MappingConfig collectElementaryChangesOnly(boolean elementaryChangesOnly) {
		this.collectElementaryChangesOnly = elementaryChangesOnly;
		return this;
	}
	
	/**
	 * Adds a {@link ChangeEvent} to the specified property. Requires change tracking to be enabled
	 * by {@link #trackChanges(Map)}.
	 */
	public void addChangedProperty(String path, Object oldValue, Object newValue, ChangeType type, Object key) {
		// Throws NullPointerException unless trackChanges was given a non-null map.
		ChangedProperty changedProperty = changedProperties.get(path);
		if (changedProperty == null) {
			changedProperty = new ChangedProperty(path);
			changedProperties.put(path, changedProperty);
		}
		
		ChangeEvent newEvent = new ChangeEvent(type, oldValue, newValue, key);
		// An event equal to one already stored for the path is dropped.
		changedProperty.addEvent(newEvent);
	}
	
	/**
	 * Returns the changed properties keyed by property path, or {@code null} if changes are not tracked.
	 */
	public Map<String, ChangedProperty> getChangedProperties() {
		return changedProperties;
	}
	
	/**
	 * Enables change tracking by setting the map into which changed properties are collected.
	 */
	public MappingConfig trackChanges(Map<String, ChangedProperty> map) {
		// The caller's map is used directly, so collected changes appear in it. Clones share the
		// same map.
		changedProperties= map;
		return this;
	}
	
	@Override
	public final MappingConfig clone() {
		try {
			// Shallow copy: the clone shares the tracking map and the unmodifiable collections.
			// Setters replace references, so reconfiguring a clone leaves the original unchanged.
			return (MappingConfig) super.clone();
		}
		catch(CloneNotSupportedException e) {
			// Unreachable, since the class implements Cloneable.
			throw new IllegalStateException();
		}
	}
}
