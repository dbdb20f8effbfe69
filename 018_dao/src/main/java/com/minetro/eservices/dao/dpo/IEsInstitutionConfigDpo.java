/*
 * Deprecated contract for an institution's configuration: a byte-array password, a vanity URL
 * name, and a String-to-String property map with accessors keyed by a String or by an enum
 * constant.
 */
package com.minetro.eservices.dao.dpo;

import java.util.Map;

@Deprecated
public interface IEsInstitutionConfigDpo extends IEsEntityRelatedDpo {

    public byte[] getPassword();

    public void setPassword(byte[] password);

    public Map<String, String> getProperties();

    public void setProperties(Map<String, String> properties);

    public boolean is(String key);

    public String get(String key);

    public void set(String key, boolean param);

    public void set(String key, String param);

    public void clear(String key);

    /*
     * flexible params
     */

    public boolean is(Enum<?> option);

    /**
     * Any enum constant is accepted here, for example an EsInstitutionConfigOption value.
     */
    public String get(Enum<?> option);

    public void set(Enum<?> option, boolean param);

    public void set(Enum<?> option, String param);

    String getVanityUrlName();

    void setVanityUrlName(String vanityUrlName);
}
