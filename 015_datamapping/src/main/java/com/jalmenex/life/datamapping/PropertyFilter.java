package com.jalmenex.life.datamapping;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import ma.glasnost.orika.CustomFilter;
import ma.glasnost.orika.MappingContext;
import ma.glasnost.orika.metadata.Property;
import ma.glasnost.orika.metadata.Type;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * Filter-Implementierung, die Properties-Informationen speichert und aktualisiert und tracking von Änderungen erlaubt.<br>
 * Die Klasse speichert Daten in den Properties des {@link MappingContext}. Folgende Werte werden
 * genutzt:
 * <ul>
 * <li>"CGM_MAPPING_CONFIG"="Konfiguration",
 * <li>{@link #CGM_MAP_MARKER_PATH}="Deque der Mapping-Markierungen",
 * <li>{@link #CGM_PROPERTY_PATH}="Path der aktuell behandelten Property",
 * <li>{@link #CGM_KEY_MAP}="Map: Key=Path, Value=Key des aktuellen Elementes".
 * </ul>
 */
public class PropertyFilter extends CustomFilter<Object, Object>
{
	/** Property-Name für das Speichern des aktuellen Pfades */
	private static final String CGM_PROPERTY_PATH = "CGM_PROPERTY_PATH";
	/** Property-Name für das Speichern des Deque der Mapping-Markierungen */
	private static final String CGM_MAP_MARKER_PATH = "CGM_MAP_MARKER_PATH";
	/** Property-Name für das Speichern einer {@link HashMap} mit den Schlüsselwerten eines Container-Elementes */
	private static final String CGM_KEY_MAP = "CGM_KEY_MAP";

	/** Start-String für einen Container-Schlüsselwert im Property-Pfad */
	private static final String ELEMENT_KEY_OPEN = "[";
	/** Ende-String für einen Container-Schlüsselwert im Property-Pfad */
	private static final String ELEMENT_KEY_CLOSE = "]";

	/**
	 * Platzhalter-Objekt für nicht lesbare Werte
	 */
	public static final Object UNREADABLE = new Object()
	{
		// Identity-only equality: the placeholder equals nothing but itself, so Objects.equals
		// never treats it as equal to a real value.
		@Override
		public boolean equals(Object obj)
		{
			return this == obj;
		}

		@Override
		public String toString()
		{
			return "<unreadable value>";
		}
	};
	/** Alle Klassen, die für das Mapping wie Elementary-Types behandelt werden */
	private static final Set<Class<?>> elementaryTypes =
		new HashSet<>(
			Arrays.asList(
				Boolean.class, Character.class, Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class,
				BigInteger.class, BigDecimal.class,
				byte[].class,
				UUID.class, String.class,
				LocalTime.class, LocalDate.class, LocalDateTime.class, DateTime.class));

	/**
	 * Liefert für diesen Kontext den Deque der Mapping-Markierungen und legt ihn bei Bedarf an.
	 * Ist die oberste Markierung true, werden Property-Namen nicht an den Pfad angehängt.
	 * @param context MappingContext
	 * @return Deque
	 */
	private static Deque<Boolean> getMapMarker(MappingContext context)
	{
		// The deque is created once and stored back, so every later call on this context pushes to
		// and pops from the same instance.
		Deque<Boolean> mapMarkerPath = (Deque<Boolean>) context.getProperty(CGM_MAP_MARKER_PATH);
		if (mapMarkerPath == null)
		{
			mapMarkerPath = new ArrayDeque<>();
			context.setProperty(CGM_MAP_MARKER_PATH, mapMarkerPath);
		}
		return mapMarkerPath;
	}

	/**
	 * Muss vor dem Mappen einer Property aufgerufen werden und trackt den Namen der Property
	 * @param context {@link MappingContext}
	 * @param sourceFieldName Source-Property-Name
	 * @param destFieldName Destination-Property-Name
	 */
	public static void beginMappingField(MappingContext context, String sourceFieldName, String destFieldName)
	{
		final Deque<Boolean> markPath = getMapMarker(context);
		// A true on top, pushed by addElementKeyToPath, suppresses appending the name. The
		// identity check against Boolean.FALSE works because push(false) autoboxes through
		// Boolean.valueOf, which returns the shared constant.
		if (markPath.isEmpty() || markPath.peek() == Boolean.FALSE)
		{
			String sPath = (String) context.getProperty(CGM_PROPERTY_PATH);			// Pfad der Property holen
			if ((sPath != null) && ! sPath.isEmpty())								// Pfad vorhanden?
			{
				// Example: path "patient" and destFieldName "address" give "patient.address". A
				// null or empty path starts with the bare name.
				sPath += "." + destFieldName;										// "." und Property-Name anhängen
			}
			else																	// Kein Pfad vorhanden
			{
				sPath = destFieldName;												// Property-Name ist der Pfad
			}
			context.setProperty(CGM_PROPERTY_PATH, sPath);
		}
		// A marker is pushed even when the name was suppressed, so each begin must be paired with
		// exactly one endMappingField. The false also lets names of nested fields be appended
		// again.
		markPath.push(false);
	}

	/**
	 * Muss am Ende des Mappens einer Property aufgerufen werden
	 * @param context {@link MappingContext}
	 */
	public static void endMappingField(MappingContext context)
	{
		final Deque<Boolean> markPath = getMapMarker(context);
		// The pop must come first so the test below sees the same enclosing marker that
		// beginMappingField tested. An unpaired call pops an empty deque and throws
		// NoSuchElementException.
		markPath.pop();
		if (markPath.isEmpty() || markPath.peek() == Boolean.FALSE)
		{
			String sPath = (String) context.getProperty(CGM_PROPERTY_PATH);		// Pfad der Property holen
			if (sPath != null)
			{
				// Cutting at the last '.' undoes the append: "patient.address" becomes "patient",
				// and "patient" becomes "".
				final int pos = sPath.lastIndexOf('.');							// Position des letzten "."
				if (pos >= 0)
				{
					sPath = sPath.substring(0, pos);							// Den String bis zu der Position
				}
				else																// Kein "." gefunden
				{
					sPath = "";														// Leerer Pfad
				}
				context.setProperty(CGM_PROPERTY_PATH, sPath);
			}
		}
	}

	/**
	 * Muss beim Mapping von Container-Properties aufgerufen werden ("Maps", "Collections" und Arrays). Der Key wird in
	 * der als Property gespeicherten {@link HashMap} abgelegt und parallel dazu an den Property-String angehangen.
	 * @param context MappingContext
	 * @param key Container-Key/-Index
	 * @param markNextProperty true=folgende Property-Namen nicht an den Pfad anhängen
	 */
	public static void addElementKeyToPath(MappingContext context, Object key, boolean markNextProperty)
	{
		String sPath = (String) context.getProperty(CGM_PROPERTY_PATH);
		final Deque<Boolean> markPath = getMapMarker(context);

		if (sPath == null)
		{
			sPath = "";																// Leerer Start-Pfad
		}

		// The key is stored under the path as it stands before the bracket is added. This lets
		// addCollectionOrMapModifiedEvent find an element's key by stripping the last bracket. The
		// map is put back so it exists on first use.
		Map<String, Object> pathToKeyObject = getKeyMap(context);
		if (pathToKeyObject == null)
		{
			pathToKeyObject = new HashMap<>();
		}
		// Example: path "patient.items" and key 3 store {"patient.items" -> 3} and make the path
		// "patient.items[3]". The map keeps the original key object, not its string.
		pathToKeyObject.put(sPath, key);											// Key zum aktuellen Pfad speichern
		context.setProperty(CGM_KEY_MAP, pathToKeyObject);

		String keyAsString;
		if (key == null)
		{
			keyAsString = "null";
		}
		else if ((key instanceof String) || (key instanceof Number) || (key instanceof Enum))
		{
			keyAsString = key.toString();
		}
		else
		{
			// Keys that are not String, Number or Enum show up in the path only as their hash
			// code. The key map still holds the object itself.
			keyAsString = String.valueOf(key.hashCode());
		}
		context.setProperty(CGM_PROPERTY_PATH, sPath + ELEMENT_KEY_OPEN + keyAsString + ELEMENT_KEY_CLOSE);
		// With true, property names inside this element are not appended, so their changes are
		// reported at the bracketed path.
		markPath.push(markNextProperty);
	}

	/**
	 * Muss beim Mapping von Container-Properties aufgerufen werden ("Maps", "Collections" und Arrays). Der letzte Key wird vom
	 * String-Path ab dem letzten '[' entfernt und aus der {@link HashMap} gelöscht.
	 * @param context MappingContext
	 */
	public static void removeElementKeyFromPath(MappingContext context)
	{
		Deque<Boolean> markPath = getMapMarker(context);
		// This pops the marker pushed by addElementKeyToPath, so the two calls must be paired.
		markPath.pop();
		String sPath = (String) context.getProperty(CGM_PROPERTY_PATH);
		Map<String, Object> pathToKeys = getKeyMap(context);
		getMappingConfig(context);
		if (sPath != null)
		{
			// Example: "patient.items[3]" becomes "patient.items", the path before
			// addElementKeyToPath. The key stored under that path is removed with it.
			final int pos = sPath.lastIndexOf(ELEMENT_KEY_OPEN);
			if (pos >= 0)
			{
				sPath = sPath.substring(0, pos);
			}
			else
			{
				sPath = "";
			}
			context.setProperty(CGM_PROPERTY_PATH, sPath);
			if (pathToKeys != null)
			{
				pathToKeys.remove(sPath);
			}
			context.setProperty(CGM_KEY_MAP, pathToKeys);
		}
	}

	/**
	 * Prüfe, ob die Klasse primitiv oder ein Enum ist oder als elementarer Typ behandelt wird
	 * @param clazz Klasse
	 * @return true=ja
	 */
	private static boolean isElementaryProperty(Class<?> clazz)
	{
		// Wrapper classes such as Integer are in the set, so their values are compared like
		// primitives.
		return clazz.isPrimitive() ||
			clazz.isEnum() ||
			elementaryTypes.contains(clazz);
	}

	/**
	 * Muss beim Mapping von Properties aufgerufen werden, um den Diff zwischen
	 * den Werten im Source und Destination-Objekt zu ermitteln.
	 * @param context MappingContext
	 * @param name Property-Name
	 * @param clazz Klasse der Property (Source oder Destination)
	 * @param newValue Neuer Wert
	 * @param oldValue Alter Wert
	 */
	public static void trackChanges(
		MappingContext context,
		String name,
		Class<?> clazz,
		Object newValue,
		Object oldValue)
	{
		final MappingConfig mappingConfig = getMappingConfig(context);			// Mapping-Config holen
		String path = (String) context.getProperty(CGM_PROPERTY_PATH);			// Den Pfad aus dem Context holen
		// Nothing is recorded unless a config exists and its changed-properties collection is
		// non-null. The copy made by replaceMappingConfig(context, null) relies on this to record
		// nothing.
		if ((mappingConfig != null) && (mappingConfig.getChangedProperties() != null))	// Werden Änderungen gesammelt?
		{
			// Elementary values are compared with equals, byte arrays by content. Complex values are
			// compared by reference, and only when collectElementaryChangesOnly is false.
			if (isElementaryProperty(clazz))									// Elementarer Datentyp?
			{
				if (! Objects.deepEquals(newValue, oldValue))
				{
					createChangeEvent(newValue, oldValue, mappingConfig, path, context);
				}
			}
			else																// Es ist eine komplexe Property. z.B. eine Objektklasse oder Set/etc.
			{
				if (! mappingConfig.isCollectElementaryChangesOnly())			// Sollen auch Änderungen komplexer Properties gesammelt werden?
				{
					if (newValue != oldValue)									// Nur bei unterschiedlichen Instanzen
					{
						createChangeEvent(newValue, oldValue, mappingConfig, path, context);
					}
				}
			}
		}
	}

	/**
	 * Ermittelt den genauen Änderungstyp und trackt ihn im MappingConfig des Context über
	 * {@link MappingConfig#addChangedProperty(String, Object, Object, ChangeType, Object)}.
	 * @param <T> Generics, Typ von newData und oldData
	 * @param newValue Neuer Wert
	 * @param oldValue Alter Wert
	 * @param mappingConfig MappingConfig
	 * @param path Path
	 * @param context MappingContext
	 */
	private static <T> void createChangeEvent(
		T newValue,
		T oldValue,
		MappingConfig mappingConfig,
		String path,
		MappingContext context)
	{
		final ChangeType changeType;
		// Both-null never gets here from trackChanges, so MODIFIED in practice means both values
		// are non-null.
		if (newValue != null && oldValue == null)
		{
			changeType = ChangeType.CREATED;
		}
		else if (newValue == null && oldValue != null)
		{
			changeType = ChangeType.DELETED;
		}
		else
		{
			changeType = ChangeType.MODIFIED;
		}

		mappingConfig.addChangedProperty(path, oldValue, newValue, changeType, null);
		addCollectionOrMapModifiedEvent(context, mappingConfig, path);
	}


	/**
	 * Bei Änderungen innerhalb von Container-Elementen wird für jeden umschließenden Container ebenfalls
	 * eine Änderung vom Typ {@link ChangeType#ELEMENT_MODIFIED} mit dem Key des Elementes hinzugefügt.
	 * @param context MappingContext
	 * @param config Config
	 * @param path Original-Pfad
	 */
	private static void addCollectionOrMapModifiedEvent(MappingContext context, MappingConfig config, String path)
	{
		if (path != null)
		{
			// Example: "a.items[2].tags[0]" adds ELEMENT_MODIFIED for "a.items[2].tags" with key
			// 0, then for "a.items" with key 2. Each subpath is shorter, so the recursion ends at
			// the first path without '['. The keys exist only while those containers are still
			// open.
			if (path.contains(ELEMENT_KEY_OPEN))
			{
				final Map<String, Object> pathToKeys = getKeyMap(context);
				final int bracketPos = path.lastIndexOf(ELEMENT_KEY_OPEN);
				final String subpath = path.substring(0, bracketPos);
				final Object keyObj = pathToKeys.get(subpath);
				config.addChangedProperty(subpath, null, null, ChangeType.ELEMENT_MODIFIED, keyObj);
				addCollectionOrMapModifiedEvent(context, config, subpath);
			}
		}
	}

	/**
	 * Liefert die Schlüsselwerte der {@link Map} eines Containers
	 * @param context Context der Application
	 * @return Map
	 */
	private static Map<String, Object> getKeyMap(MappingContext context)
	{
		return (Map<String, Object>) context.getProperty(CGM_KEY_MAP);
	}

	/**
	 * Muss beim Mapping von Container-Items und -Werten (also Entries) aufgerufen werden, um geänderte Properties in MappingConfig
	 * zu hinterlegen.
	 * @param <T> Datentyp von newData und oldData
	 * @param mappingContext MappingContext
	 * @param newData Neuer Wert
	 * @param oldData Alter Wert
	 * @param changeType neuer Änderungstyp
	 * @param indexKey Schlüsselwert des Objektes
	 */
	public static <T> void trackCollectionChange(
		MappingContext mappingContext,
		T newData,
		T oldData,
		ChangeType changeType,
		Object indexKey)
	{
		MappingConfig mappingConfig = getMappingConfig(mappingContext);
		String path = (String) mappingContext.getProperty(CGM_PROPERTY_PATH);
		if ((mappingConfig != null) && (mappingConfig.getChangedProperties() != null))	// Werden Änderungen gesammelt?
		{
			mappingConfig.addChangedProperty(path, oldData, newData, changeType, indexKey);
			addCollectionOrMapModifiedEvent(mappingContext, mappingConfig, path);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean filtersSource()
	{
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean appliesTo(Property src, Property dst)
	{
		return (src != null) && (dst != null);
	}

	/**
	 * Prüft, ob ein Pfad im Mapping verwendet werden soll.<br>
	 * Das ist der Fall, wenn der Pfad in properties oder prefixes enthalten ist oder ein übergeordneter Pfad in properties enthalten ist.
	 * @param path Pfad
	 * @param properties Liste von zu mappenden Properties
	 * @param prefixes Liste von Prefixes
	 * @return true=verwende die Property
	 */
	private static boolean includeInMapping(
		String path,
		Collection<String> properties,
		Collection<String> prefixes)
	{
		// An exact match in either collection includes the path. Beyond that, only dot-prefixes
		// are checked against properties. Properties {"items"} therefore does not cover
		// "items[3].name", whose first dot-prefix is "items[3]". Path and prefixes must not be
		// null here.
		if (properties.contains(path) || prefixes.contains(path))
		{
			return true;
		}

		int dotPos = -1;
		do
		{
			dotPos = path.indexOf('.', dotPos + 1);
			if (dotPos >= 0)
			{
				final String subString = path.substring(0, dotPos);
				if (properties.contains(subString))
				{
					return true;
				}
			}
		} while (dotPos >= 0);
		return false;
	}

	/**
	 * Prüfe auf Grundlage des aktuellen Pfades, ob die Property gemappt werden soll.<br>
	 * Ist der Pfad in den Excludes der Konfiguration enthalten, wird nicht gemappt.<br>
	 * Enthält die Konfiguration Filter-Properties, wertet die Methode diese aus.
	 * @param sourceName Name des Source-Elements
	 * @param destname Name des Destination-Elements
	 * @param ctx {@link MappingContext} MappingContext
	 * @return true=ja, Property mappen
	 */
	public static boolean shouldMap(
		String sourceName, String destname,
		MappingContext ctx)
	{
		MappingConfig mappingConfig = getMappingConfig(ctx);
		if (mappingConfig == null)
		{
			return true;
		}

		final Collection<String> properties = mappingConfig.getFilterProperties(); // Liste aller Properties
		final Collection<String> prefixes = mappingConfig.getFilterPrefixes();		// Liste der Prefixes
		final Collection<String> excludes = mappingConfig.getExcludes();			// Liste der zu excludierenden Properties
		final String srcPath = (String) ctx.getProperty(CGM_PROPERTY_PATH);			// Aktuellen Pfad holen

		// Excludes are checked before filter properties and take precedence, but they match the
		// exact path only.
		if ((excludes != null) && excludes.contains(srcPath))						// Ist der Pfad in den Excludes, so nutze ihn NICHT
		{
			return false;
		}

		// With no filter properties every path is mapped, and prefixes are not consulted.
		if (properties == null)														// Es gibt keine Properties: also alle Properties verwenden.
		{
			return true;
		}

		return includeInMapping(srcPath, properties, prefixes);						// Prüfe auf enthaltene Properties
	}

	/**
	 * {@inheritDoc}<br>
	 * Delegiert an {@link #shouldMap(String, String, MappingContext)}.
	 */
	@Override
	public <S, D> boolean shouldMap(
		Type<S> src, String srcName, S copySrc,
		Type<D> dst, String destName, D copyDest,
		MappingContext ctx)
	{
		// The types, names and instances are ignored. The decision rests only on the path
		// currently stored in the context.
		return shouldMap(srcName, destName, ctx);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public <S> S filterSource(
		S source,
		Type<S> type, String name,
		Type<?> type1, String name1,
		MappingContext context)
	{
		return source;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean filtersDestination()
	{
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public <D> D filterDestination(D destination, Type<?> type, String name, Type<D> type1, String name1, MappingContext context)
	{
		return destination;
	}

	/**
	 * Liefert die in MappingContext gespeicherte {@link MappingConfig Konfiguration}
	 * @param context Context der Application
	 * @return MappingConfig
	 */
	public static MappingConfig getMappingConfig(MappingContext context)
	{
		// This literal key is also written in replaceMappingConfig and must stay identical there.
		return (MappingConfig) context.getProperty("CGM_MAPPING_CONFIG");
	}

	/**
	 * Ersetzt die in MappingContext gespeicherte {@link MappingConfig Konfiguration}<br>
	 * Ist die neue Konfiguration null, wird die bisherige kopiert, das Tracking von Änderungen in der Kopie abgeschaltet
	 * und die Kopie als neue Konfiguration gesetzt.
	 * @param context Context der Application
	 * @param mappingConfig Neue Mapping-Config
	 * @return Bisherige MappingConfig
	 */
	public static MappingConfig replaceMappingConfig(MappingContext context, MappingConfig mappingConfig)
	{
		MappingConfig oldMappingConfig = getMappingConfig(context);
		// The previous config is returned so the caller can restore it. With null, the copy keeps
		// its filters but records no changes. If no config existed, nothing is set and null is
		// returned.
		if (mappingConfig != null)
		{
			context.setProperty("CGM_MAPPING_CONFIG", mappingConfig);
		}
		else if (oldMappingConfig != null)
		{
			mappingConfig = oldMappingConfig.clone();
			mappingConfig.trackChanges(null);
			context.setProperty("CGM_MAPPING_CONFIG", mappingConfig);
		}
		return oldMappingConfig;
	}
}
