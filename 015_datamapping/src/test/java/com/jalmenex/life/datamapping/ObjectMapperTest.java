/*
 * Tests ObjectMapper on small beans: change tracking into a map of ChangedProperty, property
 * filtering, mapping from a plain map by a key-to-property table, added converters, and a list
 * reachable only through its getter. Most tests map a sent object onto a stored one, then check
 * the stored object and the recorded changes.
 */
package com.jalmenex.life.datamapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.glasnost.orika.MappingContext;
import ma.glasnost.orika.metadata.Type;

import org.junit.jupiter.api.Test;

class ObjectMapperTest {

	public static class Person {
		private String name;
		private String city;
		private byte[] photo;

		public Person() {
		}

		public Person(String name, String city) {
			this.name = name;
			this.city = city;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public byte[] getPhoto() {
			return photo;
		}

		public void setPhoto(byte[] photo) {
			this.photo = photo;
		}
	}

	public static class Counter {
		private Integer count;

		public Integer getCount() {
			return count;
		}

		public void setCount(Integer count) {
			this.count = count;
		}
	}

	public static class Tag {
		private String label;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}

	/** Its list has a getter only. */
	public static class Tagged {
		/**
		 * Final and without a setter, so mapping can only change the list's contents.
		 */
		private final List<Tag> tags = new ArrayList<>();

		public List<Tag> getTags() {
			return tags;
		}
	}

	@Test
	void mappingRecordsChangedProperties() {
		Person stored = new Person("Anna", "Bonn");
		Map<String, ChangedProperty> changes = new HashMap<>();

		ObjectMapper.create().map(new Person("Berta", "Bonn"), stored, new MappingConfig().trackChanges(changes));

		assertEquals("Berta", stored.getName());
		// Only name differs; city is equal on both sides and records nothing.
		assertEquals(Collections.singleton("name"), changes.keySet());
		assertEquals(Collections.singletonList(new ChangeEvent(ChangeType.MODIFIED, "Anna", "Berta", null)),
				changes.get("name").getEvents());
	}

	@Test
	void filterAndPropertyMapping() {
		Person stored = new Person("Anna", "Bonn");
		// filter("city") limits mapping to city, so name keeps Anna.
		ObjectMapper.create().map(new Person("Berta", "Köln"), stored, new MappingConfig().filter("city"));
		assertEquals("Anna", stored.getName());
		assertEquals("Köln", stored.getCity());

		// The third argument maps source keys to property names; city has no key, so it stays
		// null.
		Person mapped = ObjectMapper.create().mapProperties(Collections.singletonMap("name", "Carl"), Person.class,
				Collections.singletonMap("name", "name"));
		assertEquals("Carl", mapped.getName());
		assertNull(mapped.getCity());
	}

	@Test
	void equalBytesAreNoChange() {
		Person stored = new Person("Anna", "Bonn");
		// Two distinct arrays with equal contents; no change is expected, so bytes are compared by
		// content, not by identity.
		stored.setPhoto(new byte[] { 1, 2 });
		Person sent = new Person("Anna", "Bonn");
		sent.setPhoto(new byte[] { 1, 2 });
		Map<String, ChangedProperty> changes = new HashMap<>();

		ObjectMapper.create().map(sent, stored, new MappingConfig().trackChanges(changes));

		assertEquals(Collections.emptySet(), changes.keySet());
	}

	@Test
	void wrapperValuesAreComparedByValue() {
		Counter stored = new Counter();
		// 1000 lies outside the default Integer cache, so the two valueOf calls yield distinct
		// objects that only equals finds equal.
		stored.setCount(Integer.valueOf(1000));
		Counter sent = new Counter();
		sent.setCount(Integer.valueOf(1000));
		Map<String, ChangedProperty> changes = new HashMap<>();
		ObjectMapper.create().map(sent, stored, new MappingConfig().trackChanges(changes));
		assertEquals(Collections.emptySet(), changes.keySet());

		sent.setCount(2000);
		// The same changes map is reused; it was still empty, so the event below comes from this
		// second mapping alone.
		ObjectMapper.create().map(sent, stored, new MappingConfig().trackChanges(changes).collectElementaryChangesOnly(true));
		assertEquals(Collections.singletonList(new ChangeEvent(ChangeType.MODIFIED, 1000, 2000, null)),
				changes.get("count").getEvents());
	}

	@Test
	void addedConverterAppliesWithFieldMapping() {
		ObjectMapper mapper = ObjectMapper.create();
		// The converter upper-cases strings, and the test expects it to apply to the town-to-city
		// mapping, giving ULM.
		mapper.addConverter(new CustomConverter<String, String>() {
			@Override
			public String convert(String source, Type<? extends String> destinationType, MappingContext context) {
				return source.toUpperCase();
			}
		});

		Person mapped = mapper.mapProperties(Collections.singletonMap("town", "Ulm"), Person.class, Collections.singletonMap("town", "city"));

		assertEquals("ULM", mapped.getCity());
	}

	@Test
	void listWithoutSetterHoldsOnlyTheMappedElements() {
		Tag tag = new Tag();
		tag.setLabel("new");
		Tagged sent = new Tagged();
		sent.getTags().add(tag);
		Tagged stored = new Tagged();
		// stored starts with one unlabeled Tag; afterwards only the sent tag is expected, and a
		// null config is accepted.
		stored.getTags().add(new Tag());

		ObjectMapper.create().map(sent, stored, null);

		assertEquals(1, stored.getTags().size());
		assertEquals("new", stored.getTags().get(0).getLabel());
	}
}
