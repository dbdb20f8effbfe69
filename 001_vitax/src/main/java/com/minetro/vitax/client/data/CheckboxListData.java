/*
 * Holds one entry of a checkbox list: an arbitrary key, the text shown, a country code and a
 * checked flag. Only the checked flag can change after construction, through setChecked.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.client.ui.IVxCheckboxListData;

public class CheckboxListData implements IVxCheckboxListData
{
    private Object key;
    private String displayString;
    private boolean isChecked;
    private String countryCode;

    /**
     * Stores the arguments as given, with no null checks.
     */
    public CheckboxListData(Object key, String displayString, boolean isChecked, String countryCode) {
        this.key = key;
        this.displayString = displayString;
        this.isChecked = isChecked;
        this.countryCode = countryCode;
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public String getDisplayString() {
        return displayString;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }
}
