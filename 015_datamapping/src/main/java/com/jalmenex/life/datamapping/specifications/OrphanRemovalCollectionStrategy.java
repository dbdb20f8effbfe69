/*
 * Generates the Java source for an Orika field mapping from an array or collection onto a
 * destination collection, so that afterwards the destination holds only the mapped source
 * elements. generateMappingCode emits code that first maps the source elements into a temporary
 * collection with change tracking switched off through PropertyFilter.replaceMappingConfig, then
 * restores the previous config. If destination elements have an identifier, or are strings, enums
 * or numbers, the emitted code indexes the existing elements by id or value, clears the
 * destination and re-adds the mapped elements, reusing matching old instances. It reports added
 * and removed elements through PropertyFilter.trackCollectionChange. Other element types are
 * simply cleared and refilled, and clearCollection supplies the clear-or-replace snippet both
 * modes use.
 */
package com.jalmenex.life.datamapping.specifications;

import com.jalmenex.life.datamapping.ChangeType;
import com.jalmenex.life.datamapping.EntityMapping;
import com.jalmenex.life.datamapping.MappingConfig;
import com.jalmenex.life.datamapping.PropertyFilter;

import java.util.Collection;

import ma.glasnost.orika.MappingException;
import ma.glasnost.orika.impl.generator.MultiOccurrenceVariableRef;
import ma.glasnost.orika.impl.generator.SourceCodeContext;
import ma.glasnost.orika.impl.generator.VariableRef;
import ma.glasnost.orika.impl.generator.specification.ArrayOrCollectionToCollection;
import ma.glasnost.orika.metadata.FieldMap;

/**
 * Eine CollectionStrategy, die die Destination-Collection ausschliesslich mit den gemappten Source-Elementen befüllt:
 * <ul>
 * <li>lasse eine neue Collection erzeugen und die Einträge mappen
 * <li>clear() des bisherigen Objektes oder erzeuge eine neue Collection.</li>
 * <li>add() jeden neuen Eintrag; bereits vorhandene Einträge (gleicher Identifier bzw. gleicher Wert) werden wiederverwendet
 * und die Änderungen getrackt.</li>
 * </ul>
 *
 * @see ArrayOrCollectionToCollection
 */
public class OrphanRemovalCollectionStrategy extends ArrayOrCollectionToCollection
{
	/**
	 * Statische Methode, mit der ein Container zu "veranlassen" ist, ausschliesslich die Elemente der Liste
	 * source zu beinhalten.
	 * @param <T> Typ der Elemente einer der beiden Listen
	 * @param source Liste von allen Elementen, die destination enthalten muss
	 * @param destination Liste, die durch dieses Kommando vollständig verändert wird<br>
	 * <i>Destination existiert auf jeden Fall</i>
	 * @param idName Name der ID-Property
	 */
	public static <T> void merge(Collection<T> source, Collection<T> destination, String idName)
	{
		// Both branches clear destination and add all of source, so idName does not change the
		// result; destination must be a non-null, modifiable collection.
		if (idName == null)
		{
			destination.clear();
			destination.addAll(source);
		}
		else
		{
			destination.clear();
			destination.addAll(source);
		}
	}

	@Override
	public String generateMappingCode(final FieldMap fieldMap, VariableRef source, VariableRef destination, SourceCodeContext code)
	{
		// Collects the generated source text; every snippet appended here becomes part of the
		// generated mapper's body.
		final StringBuilder out = new StringBuilder();

		final MultiOccurrenceVariableRef s = MultiOccurrenceVariableRef.from(source);
		final MultiOccurrenceVariableRef d = MultiOccurrenceVariableRef.from(destination);

		final Class<?> destinationElementClass = d.elementType().getRawType();
		// Without a raw element type the generated casts and mapAs calls cannot be written, so
		// generation stops with a MappingException naming the owner class and field, or "null"
		// when there is no owner.
		if (destinationElementClass == null)
		{
			String dc = "null";
			if (destination.getOwner() != null)
			{
				dc = destination.getOwner().rawType().getName();
			}
			throw new MappingException("cannot determine runtime type of destination collection " + dc + "." + d.name());
		}

		// All generated code runs only when the source is not null; the matching closing brace and
		// the optional null-mapping else branch are appended at the end.
		out.append(s.ifNotNull() + " {\n");

		final MultiOccurrenceVariableRef newDest = new MultiOccurrenceVariableRef(d.type(), "__destination_" + d.name());

		// destIdField and isBasicElementType choose the merge mode: match by identifier, match by
		// the element's own value, or plain clear and refill.
		final EntityMapping.Identifier destIdField = EntityMapping.getIdentifier(destination.elementType());

		final boolean isBasicElementType = destination.elementType().isString()
				|| destination.elementType().isEnum()
				|| Number.class.isAssignableFrom(destination.elementType().getRawType());

		// The alias __destination_<name> points to the current destination; if it is null and the
		// destination is assignable, a new collection sized to the source is created and assigned
		// back.
		out.append(SourceCodeContext.statement(newDest.declare("" + d)));
		if (d.isAssignable())
		{
			out.append(SourceCodeContext.statement(newDest.ifNull() + " {"));
			out.append(SourceCodeContext.statement(newDest.assign(d.newInstance(source.size()))));
			out.append(SourceCodeContext.statement(d.assign(newDest)));
			out.append("\n } else {");
			// Only the clear-and-refill mode empties the collection here, because the matching
			// modes must first copy the existing elements into __existingElements.
			if (destIdField == null && !isBasicElementType)
			{
				clearCollection(out, source, d, newDest);
			}
			out.append("\n }");
		}
		else if (destIdField == null && !isBasicElementType)
		{
			// A destination that cannot be assigned cannot be replaced, so only clear() is emitted
			// here, without the fallback that clearCollection adds.
			out.append(SourceCodeContext.statement("%s.clear()", newDest));
		}
		if (code.isDebugEnabled())
		{
			if (s.isArray())
			{
				code.debugField(fieldMap, "mapping " + s.elementTypeName()
						+ "[] to Collection<" + d.elementTypeName() + ">");
			}
			else
			{
				code.debugField(fieldMap, "mapping Collection<" + s.elementTypeName()
						+ "> to Collection<" + d.elementTypeName() + ">");
			}
		}

		// Passing null makes replaceMappingConfig install a clone with tracking off, so mapping
		// the elements into __mappedSource records no changes; the second replaceMappingConfig
		// call restores the old config right after.
		out.append(SourceCodeContext.statement(String.format("%s __oldMappingConfig = %s.replaceMappingConfig(mappingContext, null)",
				MappingConfig.class.getName(),
				PropertyFilter.class.getName())));

		// Arrays are wrapped with asList so both cases use the same mapAs<collectionType> call.
		if (s.isArray())
		{
			out.append(SourceCodeContext.statement(
					String.format("%s __mappedSource = mapperFacade.mapAs%s(asList(%s), %s, %s, mappingContext)",
							newDest.typeName(), d.collectionType(), s, code.usedType(s.elementType()),
							code.usedType(d.elementType()))));
		}
		else
		{
			out.append(SourceCodeContext.statement(
					String.format("%s __mappedSource = mapperFacade.mapAs%s(%s, %s, %s, mappingContext)",
							newDest.typeName(), d.collectionType(), s, code.usedType(s.elementType()),
							code.usedType(d.elementType()))));
		}

		out.append(SourceCodeContext.statement(String.format("%s.replaceMappingConfig(mappingContext, __oldMappingConfig)",
				PropertyFilter.class.getName())));

		// In clear-and-refill mode the mapped elements are added as they are and no element
		// changes are tracked.
		if (destIdField == null && !isBasicElementType)
		{
			SourceCodeContext.append(out, String.format("%s.addAll(__mappedSource)", newDest));
		}
		else
		{
			// key is the generated expression that yields an element's match key, e.g. "__elem.<id
			// code>" with an identifier or "__elem" itself for strings, enums and numbers.
			final String key;
			if (destIdField != null)
			{
				key = "__elem." + destIdField.getCode();
			}
			else
			{
				key = "__elem";
			}
			// Elements whose key is null are not put into __existingElements, so they are never
			// matched and never reported as removed.
			SourceCodeContext.append(out,
					String.format("java.util.Map __existingElements = new java.util.HashMap()"),
					String.format("for (java.util.Iterator __it = %s.iterator(); __it.hasNext() ;) {", newDest),
					String.format("  %s __elem = (%s) __it.next()",
							d.elementTypeName(), d.elementTypeName()),
					String.format("  Object __id = %s", key),
					String.format("  if (__id != null) {"),
					String.format("    __existingElements.put(__id, __elem)"),
					String.format("  }"),
					String.format("}\n"));

			// Clearing comes after indexing, so the old instances stay reachable in
			// __existingElements for reuse.
			clearCollection(out, source, d, newDest);

			// A matched old element is updated in place by mapping the new one onto it under the
			// path key [id], with tracking active again so nested changes are recorded; the old
			// instance then goes into the destination. An unmatched element or one with a null id
			// is reported as ELEMENT_ADDED.
			if (destIdField != null)
			{
				SourceCodeContext.append(out,
						String.format("for (java.util.Iterator __it = %s.iterator(); __it.hasNext() ;) {", "__mappedSource"),
						String.format("  %s __elem = (%s) __it.next()",
								d.elementTypeName(), d.elementTypeName()),
						String.format("  Object __id = __elem.%s", destIdField.getCode()),
						String.format("  if (__id != null) {"),
						String.format("    %s __old = (%s) __existingElements.remove(__elem.%s)",
								d.elementTypeName(), d.elementTypeName(), destIdField.getCode()),
						String.format("    if (__old != null) {"),
						String.format("      %s.addElementKeyToPath(mappingContext, %s, false);", PropertyFilter.class.getName(), "__id"),
						String.format("      mapperFacade.map(__elem, __old, mappingContext)"),
						String.format("      %s.removeElementKeyFromPath(mappingContext);", PropertyFilter.class.getName()),
						String.format("      __elem = __old"),
						String.format("    } else {"),
						String.format("%s.trackCollectionChange(mappingContext, __elem, null, %s.%s, __id);\n",
								PropertyFilter.class.getName(), ChangeType.class.getName(), ChangeType.ELEMENT_ADDED.name()),
						String.format("    }"),
						String.format("  } else {"),
						String.format("%s.trackCollectionChange(mappingContext, __elem, null, %s.%s, __id);\n",
								PropertyFilter.class.getName(), ChangeType.class.getName(), ChangeType.ELEMENT_ADDED.name()),
						String.format("  }"),
						String.format("  %s.add(__elem)", newDest),
						String.format("}\n"));
			}
			else
			{
				// An equal basic value found among the old elements needs no update; values absent
				// from the old collection, and null values, are reported as ELEMENT_ADDED.
				SourceCodeContext.append(out,
						String.format("for (java.util.Iterator __it = %s.iterator(); __it.hasNext() ;) {", "__mappedSource"),
						String.format("  %s __elem = (%s) __it.next()",
								d.elementTypeName(), d.elementTypeName()),
						String.format("  Object __id = %s", key),
						String.format("  if (__id != null) {"),
						String.format("    %s __old = (%s) __existingElements.remove(%s)",
								d.elementTypeName(), d.elementTypeName(), key),
						String.format("    if (__old != null) {"),
						String.format("      // old value == new value"),
						String.format("    } else {"),
						String.format("    %s.trackCollectionChange(mappingContext, __elem, null, %s.%s, __id);\n",
								PropertyFilter.class.getName(), ChangeType.class.getName(), ChangeType.ELEMENT_ADDED.name()),
						String.format("    }"),
						String.format("  } else {"),
						String.format("%s.trackCollectionChange(mappingContext, __elem, null, %s.%s, __id);\n",
								PropertyFilter.class.getName(), ChangeType.class.getName(), ChangeType.ELEMENT_ADDED.name()),
						String.format("  }"),
						String.format("  %s.add(__elem)", newDest),
						String.format("}\n"));
			}
			// Whatever is left in __existingElements had no counterpart in the source, so it is
			// reported as ELEMENT_REMOVED with its key as index key.
			SourceCodeContext.append(out,
					String.format("for (java.util.Iterator __it = %s.iterator(); __it.hasNext() ;) {", "__existingElements.values()"),
					String.format("  %s __elem = (%s) __it.next()", d.elementTypeName(), d.elementTypeName()),
					String.format("%s.trackCollectionChange(mappingContext, null, __elem, %s.%s, %s);\n",
							PropertyFilter.class.getName(), ChangeType.class.getName(), ChangeType.ELEMENT_REMOVED.name(), key),
					String.format("}\n"));
		}
		// For a bidirectional mapping, each destination element gets the owner added to its
		// inverse collection, which is created first if null, or assigned to its inverse property.
		if (fieldMap.getInverse() != null)
		{
			final MultiOccurrenceVariableRef inverse = new MultiOccurrenceVariableRef(fieldMap.getInverse(),
					"orikaCollectionItem");
			if (fieldMap.getInverse().isCollection())
			{
				SourceCodeContext.append(out,
						String.format(
								"for (java.util.Iterator orikaIterator = %s.iterator(); orikaIterator.hasNext();) { ",
								newDest),
						String.format("    %s orikaCollectionItem = (%s) orikaIterator.next();",
								d.elementTypeName(), d.elementTypeName()),
						String.format("    %s { %s; }", inverse.ifNull(), inverse.assignIfPossible(inverse.newCollection())),
						String.format("    %s.add(%s)", inverse, d.owner()), "}");
			}
			else if (fieldMap.getInverse().isArray())
			{
				// Arrays als Inverse werden nicht unterstützt
				out.append(" // XXX support array");
			}
			else
			{
				SourceCodeContext.append(out,
						String.format(
								"for (java.util.Iterator orikaIterator = %s.iterator(); orikaIterator.hasNext();) { ",
								newDest),
						String.format("    %s orikaCollectionItem = (%s) orikaIterator.next();",
								d.elementTypeName(), d.elementTypeName()),
						inverse.assign(d.owner()), "}");
			}
		}
		// When the source is null and nulls are mapped for this field, the generated else branch
		// sets a non-null destination to null where it can be assigned.
		String assignNull = String.format("%s {\n%s;\n}", d.ifNotNull(), d.assignIfPossible("null"));
		String mapNull = (shouldMapNulls(fieldMap, code)) ? String.format(" else {\n %s;\n}", assignNull) : "";
		SourceCodeContext.append(out, "}" + mapNull);
		return out.toString();
	}

	/**
	 * Löscht den Inhalt der Collection des aktuellen Mappingelementes durch ein clear() oder das Erzeugen einer neuen Liste
	 * @param out Ausgabe des Snippet
	 * @param source Source
	 * @param d Liste mit Destination
	 * @param newDest Liste mit den neuen Elementen
	 */
	private void clearCollection(
		final StringBuilder out,
		VariableRef source,
		final MultiOccurrenceVariableRef d,
		final MultiOccurrenceVariableRef newDest)
	{
		// The emitted try clears the collection; if clear() throws UnsupportedOperationException,
		// a new collection sized to the source is created and assigned to both the alias and the
		// destination.
		out.append("\n  try {");
		out.append(SourceCodeContext.statement("%s.clear()", newDest));
		out.append("\n  } catch(UnsupportedOperationException exn) {");
		out.append(SourceCodeContext.statement(newDest.assign(d.newInstance(source.size()))));
		out.append(SourceCodeContext.statement(d.assign(newDest)));
		out.append("\n  }");
	}
}
