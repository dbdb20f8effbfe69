/*
 * Mutable holder for four string fields (a provider, a name, a module provider and a module id),
 * with a getter and setter for each.
 */
package com.minetro.vitax.business.factory;

public class DssProjectInfo
{

    private String provider;
    private String name;
    private String moduleProvider;
    private String moduleId;

    public DssProjectInfo()
    {
        // The no-argument form leaves every field null.
        this(null, null, null, null);
    }

    /**
     * No argument is checked; nulls are stored as given.
     */
    public DssProjectInfo(String provider, String name, String moduleProvider, String moduleId)
    {
        this.provider = provider;
        this.name = name;
        this.moduleProvider = moduleProvider;
        this.moduleId = moduleId;
    }

    public String getProvider()
    {
        return provider;
    }

    public void setProvider(String provider)
    {
        this.provider = provider;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getModuleProvider()
    {
        return moduleProvider;
    }

    public void setModuleProvider(String moduleProvider)
    {
        this.moduleProvider = moduleProvider;
    }

    public String getModuleId()
    {
        return moduleId;
    }

    public void setModuleId(String moduleId)
    {
        this.moduleId = moduleId;
    }
}
