/*
 * Chooses the date pattern for a string by testing it against each regex from
 * EAUConstants.getDateStringRegexMap in insertion order. It returns the format key of the first
 * regex that matches.
 */
package com.jalmenex.life.forms.utils.impl.utils;

import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.forms.utils.data.constants.EAUConstants;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {

    public static String getStringPattern(String dateString) {
        String dateFormat = "";
        Map<String, String> map = EAUConstants.getDateStringRegexMap();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Once a format is found, later entries are skipped, so the first match wins.
            if (dateFormat.isEmpty()) {
                Pattern p = Pattern.compile(entry.getValue());
                Matcher m = p.matcher(dateString);
                if (m.find()) {
                    dateFormat = entry.getKey();
                }
            }
        }
        // A string matching no regex, for example one with slash separators or a three-digit year,
        // throws BadArgumentException.
        if (dateFormat.isEmpty()) {
            throw new BadArgumentException("Date format not supported");
        }
        return dateFormat;
    }
}
