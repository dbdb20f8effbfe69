package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.IVxDto;

/**
 * Base of the inventory DTOs: the uid and the object version shared by all entities, catalog
 * entries and locale objects.
 */
public abstract class Dto implements IVxDto {

    private static final long serialVersionUID = 1L;

    private String uid;

    private int objVersion;

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int getObjVersion() {
        return objVersion;
    }

    @Override
    public void setObjVersion(int objVersion) {
        this.objVersion = objVersion;
    }

    /**
     * Joins the words with a blank; null or empty words are skipped, so "Dr.", null and "Meier"
     * give "Dr. Meier".
     */
    protected static String appendWords(String... words) {
        final StringBuilder b = new StringBuilder();
        for (String word : words) {
            if (word != null && !word.isEmpty()) {
                if (b.length() > 0) {
                    b.append(' ');
                }
                b.append(word);
            }
        }
        return b.toString();
    }
}
