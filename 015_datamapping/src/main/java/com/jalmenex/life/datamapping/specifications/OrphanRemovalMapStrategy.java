/*
 * Generates Java source that maps a source map onto a destination map by key, so that entries can
 * be reused, added or removed. The generated code first copies the current destination entries
 * into __existingElements and clears the destination. It then rebuilds the destination from the
 * source, reusing the old value when its key still exists. Afterwards it reports every leftover
 * old entry as removed. All of this runs only when the source is non-null.
 */
package com.jalmenex.life.datamapping.specifications;

import com.jalmenex.life.datamapping.ChangeType;
import com.jalmenex.life.datamapping.EntityMapping;
import com.jalmenex.life.datamapping.MappingConfig;
import com.jalmenex.life.datamapping.PropertyFilter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ma.glasnost.orika.impl.generator.MapEntryRef;
import ma.glasnost.orika.impl.generator.MultiOccurrenceVariableRef;
import ma.glasnost.orika.impl.generator.SourceCodeContext;
import ma.glasnost.orika.impl.generator.VariableRef;
import ma.glasnost.orika.impl.generator.specification.MapToMap;
import ma.glasnost.orika.impl.util.StringUtil;
import ma.glasnost.orika.metadata.FieldMap;
import ma.glasnost.orika.metadata.FieldMapBuilder;
import ma.glasnost.orika.metadata.TypeFactory;

/**
 * Replaces the MapToMap code generation with one that matches old and new entries by mapped key
 * and records added and removed elements through PropertyFilter.trackCollectionChange.
 */
public class OrphanRemovalMapStrategy extends MapToMap {

    /**
     * Returns the generated statements as one string. Each block appended here must stay balanced,
     * because the opening brace from the source null check is closed only at the very end.
     */
    @Override
    public String generateMappingCode(FieldMap fieldMap, VariableRef source, VariableRef destination,
                              SourceCodeContext code) {

        MultiOccurrenceVariableRef destRef = MultiOccurrenceVariableRef.from(destination);
        MultiOccurrenceVariableRef sourceRef = MultiOccurrenceVariableRef.from(source);

        if (code.isDebugEnabled()) {
            code.debugField(fieldMap, "mapping from Map<" + source.type().getNestedType(0) + ", "
                    + source.type().getNestedType(1) + "> to Map<" + destination.type().getNestedType(0) + ", "
                    + destination.type().getNestedType(1) + ">");
        }

        StringBuilder out = new StringBuilder();

        out.append(sourceRef.ifNotNull());
        out.append("{\n");

        // The generated code works on new_<dest> so that the destination can be swapped for a
        // fresh map without losing the reference to the entries it held.
        MultiOccurrenceVariableRef newDest = new MultiOccurrenceVariableRef(destination.type(), "new_" + destination.name());

        out.append(SourceCodeContext.statement(newDest.declare(destRef)));
        
        // The snapshot of old entries lives in a LinkedHashMap, so the later removal loop reports
        // orphans in their original iteration order.
        out.append(SourceCodeContext.statement("%s __existingElements = new %s()", Map.class.getName(), LinkedHashMap.class.getName()));
        
        // For an assignable destination, a null map is replaced by a new empty one, and the
        // snapshot is skipped because there is nothing to keep. When the destination cannot be
        // assigned, the snapshot and clear run with no null check and no catch.
        if( destRef.isAssignable() ) {
            out.append(newDest.ifNull() + " {\n");
            out.append(newDest.assign(destRef.newMap()) + ";\n");
            out.append(SourceCodeContext.statement(destRef.assign(newDest)));
            out.append(" } else {\n");
            out.append("  try {");
        }

        // The snapshot must be taken before the clear below; otherwise every old entry would be
        // lost and reported neither as reused nor as removed.
        SourceCodeContext.append(out, SourceCodeContext.statement(String.format("__existingElements.putAll(%s)", newDest)));
        out.append(SourceCodeContext.statement("%s.clear()", newDest));

        if(destRef.isAssignable()) {
            // An unmodifiable destination throws on clear(), so it is replaced by a fresh map
            // while the snapshot keeps the entries already copied.
            out.append("  } catch(UnsupportedOperationException exn) {\n");
            out.append(newDest.assign(destRef.newMap()) + ";\n");
            out.append(SourceCodeContext.statement(destRef.assign(newDest)));
            out.append("  }\n");
            out.append(" }\n");
        }

        // The key and value variable names are derived from the destination name; for example, a
        // destination called items gives newItemsKey, newItemsVal and sourceItemsEntry.
        VariableRef newKey = new VariableRef(destRef.mapKeyType(), "new" + StringUtil.capitalize(destRef.name()) + "Key");
        VariableRef newVal = new VariableRef(destRef.mapValueType(), "new" + StringUtil.capitalize(destRef.name()) + "Val");

        VariableRef entry = new VariableRef(TypeFactory.valueOf(Map.Entry.class), "source" + StringUtil.capitalize(destRef.name()) + "Entry");
        VariableRef sourceKey = new MapEntryRef(sourceRef.mapKeyType(), entry.name(), MapEntryRef.EntryPart.KEY);
        VariableRef sourceVal = new MapEntryRef(sourceRef.mapValueType(), entry.name(), MapEntryRef.EntryPart.VALUE);
        
        // When the destination value type has no identifier, the reuse check below is not
        // generated, and an old value found under the same key is not assigned to newVal.
        EntityMapping.Identifier identityField = EntityMapping.getIdentifier(destRef.mapValueType());

        // Keys are mapped with the mapping config set to null, and the previous config is put back
        // right after, so key conversion runs without the active config. The mapped key, not the
        // source key, is looked up in the snapshot, and the match is removed from it so that it is
        // not counted as an orphan.
        SourceCodeContext.append(out, String.format("for(%s entryIter = %s.entrySet().iterator(); entryIter.hasNext(); ) {\n", Iterator.class.getName(), sourceRef),
                entry.declare("entryIter.next()"), newKey.declare(), newVal.declare(),
                sourceKey.declare("%s.getKey()", entry.name()), sourceVal.declare("%s.getValue()", entry.name()), 
                SourceCodeContext.statement(String.format("%s __oldMappingConfig = %s.replaceMappingConfig(mappingContext, null)",
                            MappingConfig.class.getName(), PropertyFilter.class.getName())),
                code.mapFields(FieldMapBuilder.mapKeys(sourceRef.mapKeyType(), destRef.mapKeyType()), sourceKey, newKey),
                SourceCodeContext.statement(String.format("%s.replaceMappingConfig(mappingContext, __oldMappingConfig)",
                            PropertyFilter.class.getName())),
                String.format("if (__existingElements.containsKey(%s)){\n", newKey.name()),
                String.format("    %s __old = (%s) __existingElements.remove(%s)", destRef.mapValueType().getName(), destRef.mapValueType().getName(), newKey.name()));

        // reuse the existing instance when its identifier matches the one of the source value
        if (identityField != null) {
            // The old instance becomes the mapping target only if its identifier is non-null and
            // equals the source value's identifier.
            SourceCodeContext.append(out,
                    String.format("    if (__old != null && __old.%s != null && __old.%s.equals(%s.%s)) {", identityField.getCode(), identityField.getCode(), sourceVal, identityField.getCode()),
                    SourceCodeContext.statement(String.format("        %s = __old", newVal)),
                    SourceCodeContext.statement("}")
            );
        }

        // Example: with destination {a:X, b:Y} and source {a, c}, key a is found and mapped onto
        // its value with a pushed onto the property path. Key c is mapped with the config cleared
        // and tracked as ELEMENT_ADDED. Key b stays in the snapshot and is reported as
        // ELEMENT_REMOVED by the second loop, leaving the destination as {a, c}.
        SourceCodeContext.append(out,
                //element already exists -- map the source value onto it
                String.format("    %s.addElementKeyToPath(mappingContext, %s, true);", PropertyFilter.class.getName(), newKey.name()),
                code.mapFields(FieldMapBuilder.mapValues(sourceRef.mapValueType(), destRef.mapValueType()),  sourceVal, newVal),
                String.format("    %s.removeElementKeyFromPath(mappingContext);", PropertyFilter.class.getName()),
                SourceCodeContext.statement("} else {"),
                SourceCodeContext.statement(String.format("%s __oldMappingConfig = %s.replaceMappingConfig(mappingContext, null)",
                        MappingConfig.class.getName(), PropertyFilter.class.getName())),
                code.mapFields(FieldMapBuilder.mapValues(sourceRef.mapValueType(), destRef.mapValueType()),  sourceVal, newVal),
                SourceCodeContext.statement(String.format("%s.replaceMappingConfig(mappingContext, __oldMappingConfig)",
                        PropertyFilter.class.getName())),
                //element was not in the original map -- mark it for addition
                String.format("%s.trackCollectionChange(mappingContext, %s, null, %s.%s, %s);\n",
                        PropertyFilter.class.getName(), newVal.name(),
                        ChangeType.class.getName(), ChangeType.ELEMENT_ADDED.name(), newKey.name()),
                SourceCodeContext.statement("}"),
                String.format("%s.put(%s, %s)",  newDest, newKey, newVal),
                "\n",
                "}" // end of for loop
        );
        
        // now anything left in our existing elements map was orphaned
        SourceCodeContext.append(out,
            String.format("for (%s __it = %s.iterator(); __it.hasNext() ;) {", Iterator.class.getName(), "__existingElements.entrySet()"),
            String.format("  %s __elem = (%s) __it.next()", Map.Entry.class.getName(), Map.Entry.class.getName()),
            String.format("  %s.trackCollectionChange(mappingContext, null, __elem.getValue(), %s.%s, __elem.getKey());\n",
                    PropertyFilter.class.getName(), ChangeType.class.getName(), ChangeType.ELEMENT_REMOVED.name()),
            String.format("}\n")
        );

        // When nulls are to be mapped, a null source map makes the destination null through
        // assignIfPossible; otherwise the destination is left untouched.
        String mapNull = shouldMapNulls(fieldMap, code) ? String.format(" else {\n %s;\n}", destRef.assignIfPossible("null")) : "";
        SourceCodeContext.append(out, "}" + mapNull);

        return out.toString();
    }

}
