/*
 * Checks a list of forms before they are linked into a hierarchy. Every type must be in the
 * allowed list, at least one type must be a root type, and no type may occur twice. Each check
 * returns true or throws its own exception, and the && chain stops at the first failure. An empty
 * list makes the first check return false without throwing, so verifyMDOList then returns false.
 */
package com.jalmenex.life.forms.utils.impl.utils;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.forms.utils.api.exception.MDOListIsNotCorrectException;
import com.jalmenex.life.forms.utils.api.exception.NotAllMDOsAreEAUException;
import com.jalmenex.life.forms.utils.api.exception.RootMDONotPresentException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MDOListVerrificationUtil {

    public static boolean verifyMDOList(List<MDO> forms, List<String> allowedMDOTypeList, List<String> parentMDOTypeList){

        boolean canCreateMDOHierarchy = false;
        // The order sets which exception a caller sees. A list that has both a disallowed type and
        // no root reports the disallowed type.
        canCreateMDOHierarchy = (isAllIMDOsIsOfEAU(forms, allowedMDOTypeList))
                && (isRootMDOThere(forms, parentMDOTypeList))
                && (isTheMDOListCorrect(forms));

        return canCreateMDOHierarchy;
    }

    public static boolean isAllIMDOsIsOfEAU(List<MDO> forms , List<String> allowedMDOTypeList) throws NotAllMDOsAreEAUException {

        boolean isAllIMDOsIsOfEAU = false;

        Iterator<MDO> incomingMDOsIterator = forms.iterator();

        // Throws at the first form whose type is not allowed; an empty list skips the loop and
        // returns false.
        while (incomingMDOsIterator.hasNext()) {
            if (allowedMDOTypeList.contains(incomingMDOsIterator.next().getType())){
                isAllIMDOsIsOfEAU = true;
            }
            else {
                throw new NotAllMDOsAreEAUException("Not all MDOs are eAU");
            }
        }

        return isAllIMDOsIsOfEAU;
    }

    public static boolean isTheMDOListCorrect(List<MDO> forms) {

        boolean theListCorrect = false;

        List<String> incomingMDOTypeList = new ArrayList<>();
        for (MDO mdo: forms) {
            incomingMDOTypeList.add(mdo.getType());
        }

        // A repeated type makes the set smaller than the list. Example: the types full,
        // certificate, full give a set of 2 against a list of 3, so it throws.
        Set<String> incomingMDOTypeSet = new HashSet<>(incomingMDOTypeList);

        if (incomingMDOTypeSet.size() == incomingMDOTypeList.size()) {
            theListCorrect = true;
        }
        else {
            throw new MDOListIsNotCorrectException("At least one MDO is present in multiple numbers ( more than one)");
        }

        return theListCorrect;
    }

    public static boolean isRootMDOThere(List<MDO> forms, List<String> parentMDOTypeList) {

        boolean isRootMDOThere = false;
        // The loop does not stop at the first root, and any number of roots passes here; duplicate
        // types are caught by isTheMDOListCorrect.
        for (MDO mdo : forms) {
            if (parentMDOTypeList.contains(mdo.getType())) {
                isRootMDOThere = true;
            }
        }

        if(isRootMDOThere == false) {
            throw new RootMDONotPresentException("The List of MDOs does not contain a root MDO");
        }

        return isRootMDOThere;
    }
}
