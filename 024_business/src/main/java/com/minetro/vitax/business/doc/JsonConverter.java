/*
 * Converts objects to and from UTF-8 JSON bytes through a Jackson 1.x factory that is built on
 * first use and then shared by toJson, fromJson and createParser. The factory's mapper leaves out
 * null properties and writes Joda date and time values as ISO strings. On read it ignores unknown
 * properties and maps collection types and several interfaces to concrete classes so that it can
 * create them. Before Joda parses a date-time string, fixDate rewrites a space before the time
 * into the ISO T separator.
 */
package com.minetro.vitax.business.doc;

import com.minetro.eservices.dao.dpo.IEsPatientDpo;
import com.minetro.eservices.dao.dpo.admin.IEsAppointmentTypeAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarListDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarTSGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsPhysicianAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsAppointmentTypeAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsCalendarListDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsCalendarTSGDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsPhysicianAdminBTGDpo;
import com.minetro.eservices.dao.dpo.impl.EsPatientDpo;
import com.minetro.vitax.inventory.dto.AddressEntityDto;
import com.minetro.vitax.inventory.dto.CatalogDto;
import com.minetro.vitax.inventory.dto.CountryDto;
import com.minetro.vitax.inventory.dto.InsurantStatusDto;
import com.minetro.vitax.inventory.dto.api.IAddress;
import com.minetro.vitax.inventory.dto.catalog.api.ICatalog;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;
import com.minetro.vitax.inventory.dto.catalog.api.IInsurantStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.KeyDeserializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.module.SimpleModule;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class JsonConverter {
	/**
	 * Built on the first getJsonFactory call and reused for every later call, together with the
	 * mapper it was built with.
	 */
	private static JsonFactory jsonFactory;
	/**
	 * Read by the DateTime, LocalDateTime and LocalTime serializers. Nothing in this class changes
	 * it, so any value with nonzero milliseconds is written with fractional seconds.
	 */
	private static boolean includeMillisInTimestamp = true;

	private static JsonFactory getJsonFactory() {
		if(jsonFactory == null) {
			ObjectMapper jsonMapping = new ObjectMapper();
			// NON_NULL inclusion leaves out null bean properties. With WRITE_NULL_MAP_VALUES
			// turned off below, map entries whose value is null are left out as well.
			jsonMapping.setSerializationConfig(jsonMapping.getSerializationConfig().withSerializationInclusion(JsonSerialize.Inclusion.NON_NULL));
			jsonMapping.configure(SerializationConfig.Feature.WRITE_DATES_AS_TIMESTAMPS, false);
			jsonMapping.configure(SerializationConfig.Feature.INDENT_OUTPUT, false);
			jsonMapping.configure(SerializationConfig.Feature.WRITE_NULL_MAP_VALUES, false);
			// A property that has a getter is written only when a matching setter also exists, so
			// read-only getters produce no JSON field.
			jsonMapping.configure(SerializationConfig.Feature.REQUIRE_SETTERS_FOR_GETTERS, true);
			// Unknown JSON properties are skipped on read instead of failing the whole bind.
			jsonMapping.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

			// Holds all of the custom serializers, deserializers and abstract type mappings; it
			// takes effect only once it is registered on the mapper below.
			SimpleModule typeMappingModule = new SimpleModule("cgm-type-mapping", new Version(1, 0, 0, null));

			typeMappingModule.addSerializer(DateTime.class, new JsonSerializer<DateTime>() {
				final DateTimeFormatter noMillis = ISODateTimeFormat.dateTimeNoMillis();
				final DateTimeFormatter withMillis = ISODateTimeFormat.dateTime();

				@Override
				public void serialize(DateTime source, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
					// For example, 12:30:45.000 has millisOfSecond 0 and is written without a
					// fraction, while 12:30:45.250 is written with .250. In both cases the zone
					// offset is included.
					if(source.getMillisOfSecond() != 0 && includeMillisInTimestamp) {
						jsonGenerator.writeString(source.toString(withMillis));
					} else {
						jsonGenerator.writeString(source.toString(noMillis));
					}
				}
			});

			typeMappingModule.addDeserializer(DateTime.class, new JsonDeserializer<DateTime>() {
				@Override
				public DateTime deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
					// fixDate runs first, so both the T-separated form and the space-separated
					// form are accepted.
					return DateTime.parse(fixDate(jsonParser.readValueAs(String.class)));
				}
			});

			typeMappingModule.addSerializer(LocalDateTime.class, new JsonSerializer<LocalDateTime>() {
				final DateTimeFormatter noMillis = ISODateTimeFormat.dateTimeNoMillis();
				final DateTimeFormatter withMillis = ISODateTimeFormat.dateTime();

				@Override
				public void serialize(LocalDateTime source, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
					if(source.getMillisOfSecond() != 0 && includeMillisInTimestamp) {
						jsonGenerator.writeString(source.toString(withMillis));
					} else {
						jsonGenerator.writeString(source.toString(noMillis));
					}
				}
			});

			typeMappingModule.addDeserializer(LocalDateTime.class, new JsonDeserializer<LocalDateTime>() {
				@Override
				public LocalDateTime deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
					return LocalDateTime.parse(fixDate(jsonParser.readValueAs(String.class)));
				}
			});

			typeMappingModule.addSerializer(LocalDate.class, new JsonSerializer<LocalDate>() {
				@Override
				public void serialize(LocalDate source, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
					// A LocalDate converts to the yyyy-MM-dd form, which is exactly the ten
					// characters that the matching deserializer reads.
					jsonGenerator.writeString(source.toString());
				}
			});

			typeMappingModule.addDeserializer(LocalDate.class, new JsonDeserializer<LocalDate>() {
				@Override
				public LocalDate deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
					String date = jsonParser.readValueAs(String.class);
					// Only the first ten characters are parsed, so a full date-time string gives
					// just its date part. A string shorter than ten characters throws
					// StringIndexOutOfBoundsException.
					return LocalDate.parse(date.substring(0, 10));
				}
			});

			typeMappingModule.addSerializer(LocalTime.class, new JsonSerializer<LocalTime>() {
				final DateTimeFormatter noMillis = ISODateTimeFormat.timeNoMillis();
				final DateTimeFormatter withMillis = ISODateTimeFormat.time();

				@Override
				public void serialize(LocalTime source, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
					if(source.getMillisOfSecond() != 0 && includeMillisInTimestamp) {
						jsonGenerator.writeString(source.toString(withMillis));
					} else {
						jsonGenerator.writeString(source.toString(noMillis));
					}
				}
			});

			typeMappingModule.addDeserializer(LocalTime.class, new JsonDeserializer<LocalTime>() {
				@Override
				public LocalTime deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
					// No fixDate step here, because the string must already be an ISO time such as
					// 12:30:45 or 12:30:45.250.
					return LocalTime.parse(jsonParser.readValueAs(String.class));
				}
			});


			// UUID values and UUID map keys are both read with UUID.fromString, which throws
			// IllegalArgumentException on a malformed string.
			typeMappingModule.addDeserializer(UUID.class, new JsonDeserializer<UUID>() {
				@Override
				public UUID deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
					return UUID.fromString(jsonParser.readValueAs(String.class));
				}
			});

			typeMappingModule.addKeyDeserializer(UUID.class, new KeyDeserializer() {
				@Override
				public Object deserializeKey(String key, DeserializationContext deserializationContext) {
					return UUID.fromString(key);
				}
			});

			// When reading, each abstract or interface target type is replaced by the concrete
			// class beside it. This lets fromJson fill fields declared as Collection, Map or one
			// of the interfaces below.
			typeMappingModule.addAbstractTypeMapping(Collection.class, ArrayList.class);
			typeMappingModule.addAbstractTypeMapping(Map.class, HashMap.class);

			typeMappingModule.addAbstractTypeMapping(IEsPatientDpo.class, EsPatientDpo.class);

			typeMappingModule.addAbstractTypeMapping(IAddress.class, AddressEntityDto.class);
			typeMappingModule.addAbstractTypeMapping(ICountry.class, CountryDto.class);
			typeMappingModule.addAbstractTypeMapping(IInsurantStatus.class, InsurantStatusDto.class);
			typeMappingModule.addAbstractTypeMapping(ICatalog.class, CatalogDto.class);

			typeMappingModule.addAbstractTypeMapping(IEsCalendarTSGDpo.class, EsCalendarTSGDpo.class);
			typeMappingModule.addAbstractTypeMapping(IEsPhysicianAdminBTGDpo.class, EsPhysicianAdminBTGDpo.class);
			typeMappingModule.addAbstractTypeMapping(IEsAppointmentTypeAdminBTGDpo.class, EsAppointmentTypeAdminBTGDpo.class);
			typeMappingModule.addAbstractTypeMapping(IEsCalendarListDpo.class, EsCalendarListDpo.class);

			jsonMapping.registerModule(typeMappingModule);

			jsonFactory = new JsonFactory(jsonMapping);
		}

		return jsonFactory;
	}

	/**
	 * Remove space between date and time and replace it with T as demanded by
	 * the ISO 8601 standard.
	 *
	 * @param date String representation of date with time
	 * @return the date string with a T separating date and time
	 */
	private static String fixDate(String date) {
		// A string whose eleventh character is a space, such as a date followed by " 10:15:00",
		// gets a T at index 10. A null string, one of ten characters or fewer, or one that already
		// uses T is returned unchanged.
		return(date != null && date.length() > 10 && date.charAt(10) == ' ') ? (date.substring(0, 10) + "T" + date.substring(11)) : date;
	}

	public static byte[] toJson(Object o) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The generator uses the mapper the factory was built with, so the module and feature
		// settings apply. close flushes buffered output into the stream, which must happen before
		// the bytes are taken.
		JsonGenerator json = getJsonFactory().createJsonGenerator(bytes, JsonEncoding.UTF8);
		json.writeObject(o);
		json.close();
		return bytes.toByteArray();
	}

	public static <T> T fromJson(byte[] data, Class<T> targetClass) throws IOException {
		JsonParser json = getJsonFactory().createJsonParser(new ByteArrayInputStream(data));

		// Binds the first JSON value to targetClass through the configured mapper, using its
		// abstract type mappings and date deserializers.
		T result = json.readValueAs(targetClass);
		json.close();
		return result;
	}

	/**
	 * The caller owns the returned parser and must close it. Its readValueAs uses the same
	 * configured mapper.
	 */
	public static JsonParser createParser(byte[] data) throws IOException {
		return getJsonFactory().createJsonParser(new ByteArrayInputStream(data));
	}
}
