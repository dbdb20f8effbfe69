/*
 * Builds the physician list of an UpdatePhysician host action entity by linking three kinds of
 * records from a flat collection of ObjectstateObjects. readPhysicianObjects sorts the collection
 * by object name into physician identifiers, employees and employee physicians. It then attaches
 * each employee to the employee physician whose object id equals the employee's parent id, and
 * each employee physician to the physician identifier whose object id equals the employee
 * physician's parent id. It throws when no physician identifier is present.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpUpdatePhysicians extends DocPortalEntity {

    private static final long serialVersionUID = -6483687293605237812L;

    private static final Logger log = LoggerFactory.getLogger(DpUpdatePhysicians.class);

    public DpUpdatePhysicians() {
        super(HostActionType.UpdatePhysician);
    }

    public DpUpdatePhysicians(ObjectstateObject object) throws ClientException {
        super(HostActionType.UpdatePhysician);
        if (object != null) {
            this.fromObjectstateObject(object);
        }
    }

    @DpName(name = "physicianIdentifier", elementType = DpPhysicianIdentifier.class, isHostaction = false)
    private List<DpPhysicianIdentifier> physicians;

    public List<DpPhysicianIdentifier> getPhysicians() {
        return physicians;
    }

    public void setPhysicians(List<DpPhysicianIdentifier> physicians) {
        this.physicians = physicians;
    }

    /**
     * Resets physicians first, so earlier contents are dropped even if this call then throws.
     */
    public void readPhysicianObjects(Collection<ObjectstateObject> requests) throws ClientException {
        physicians = new ArrayList<>();
        List<DpEmployee> employees = new ArrayList<>();
        // Employee physicians keyed by their own object id and used to attach employees; when an
        // id repeats, the last object read replaces the earlier one.
        Map<String, DpEmployeePhysician> mapDpEmployeePhysican = new HashMap<>();
        // Keyed by parent id. When two employee physicians share a parent, the later one wins and
        // the earlier one is never linked to a physician identifier.
        Map<String, DpEmployeePhysician> mapDpEmployeePhysicanIdentifier = new HashMap<>();
        // Object names are compared case-insensitively, and objects whose name matches none of the
        // three kinds are skipped.
        for (ObjectstateObject object : requests) {
            // reads in the employees, employee physicians and physician identifiers (need to be
            // cross-referenced)
            if (HostActionType.PhysicianIdentifier.getName().equalsIgnoreCase(object.getObjectName())) {
                physicians.add(new DpPhysicianIdentifier(object));
            } else if (HostActionType.Employee.getName().equalsIgnoreCase(object.getObjectName())) {
                DpEmployee employee = new DpEmployee(object);
                employees.add(employee);
            } else if (HostActionType.EmployeePhysician.getName().equalsIgnoreCase(object.getObjectName())
                    || HostActionType.EmployeePhysician.name().equalsIgnoreCase(object.getObjectName())) {
                // The test above accepts both getName() and the enum constant name, so either
                // spelling of the object name selects this branch.
                DpEmployeePhysician employeePhysician = new DpEmployeePhysician(object);
                mapDpEmployeePhysican.put(employeePhysician.getObjectId(), employeePhysician);
                // key is parentId (the physician identifier's id)
                mapDpEmployeePhysicanIdentifier.put(employeePhysician.getParentId(), employeePhysician);
            }

        }

        // Employees are linked only when at least one physician identifier was read; otherwise a
        // ClientException with ILLEGAL_ARGUMENTS is thrown, even if employees or employee
        // physicians were read.
        if (CollectionUtils.isNotEmpty(physicians)) {
            if (employees.size() > 0) {
                for (DpEmployee employee : employees) {
                    // An employee whose parent id matches no employee physician's object id stays
                    // unattached, and it is lost because employees is a local list.
                    DpEmployeePhysician employeePhysician = mapDpEmployeePhysican.get(employee.getParentId());
                    if (employeePhysician != null) {
                        employeePhysician.setEmployee(employee);
                    }
                }
            }
        } else {
            throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS,
                    "No physicians were transferred!");
        }

        for (DpPhysicianIdentifier dpRelation : physicians) {
            // A lookup miss sets the employee physician to null. Example: identifier P1, an
            // employee physician with parent P1 and id E1, and an employee with parent E1 link as
            // P1, then E1, then that employee.
            dpRelation.setEmployeePhysician(mapDpEmployeePhysicanIdentifier.get(dpRelation.getObjectId()));
        }
    }
}
