/*
 * JPA entity callbacks that stamp ClientEntity audit fields with the current time and the JVM's
 * user.name: creation data before persist, modification data before update (also backfilling
 * missing creation data), and deletion data after remove. Each callback also logs the entity at
 * trace level. Patient and ContactDetails are printed in full only when
 * VxClient.isSuspendLogBlocker() returns true; otherwise only their simple class name is printed.
 * Every other entity is always printed in full through its reflective toString.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.client.VxClient;

import java.util.Date;

import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreRemove;
import javax.persistence.PreUpdate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple callback listener that sets created/modified/deleted user and date when persisting/removing client entities.
 * 
 */
public class ClientEntityCallbackListener {
    private static final Logger log = LoggerFactory.getLogger(ClientEntityCallbackListener.class);

    private String getCurrentUser() {
        // The recorded user is the operating-system account running the JVM, read from the
        // user.name system property.
        return System.getProperty("user.name");
    }

    @PrePersist
    public void doPrePersist(ClientEntity ent) {
        // Overwrites any creation data already present on the entity.
        Date now = new Date(System.currentTimeMillis());
        ent.setCreatedOn(now);
        ent.setCreatedBy(getCurrentUser());

        // The guard skips the VxClient check and the branching entirely when trace logging is off.
        if (log.isTraceEnabled()) {
            if (ent instanceof Patient || ent instanceof ContactDetails) {
                if (VxClient.isSuspendLogBlocker()) {
                    log.trace("doPrePersist: About to create Entity: {}", ent);
                }
                else {
                    log.trace("doPrePersist: About to create Entity: {}", ent.getClass().getSimpleName());
                }
            }
            else {
                log.trace("doPrePersist: About to create Entity: {}", ent);
            }
        }
    }

    @PostPersist
    public void doPostPersist(ClientEntity ent) {
        if (log.isTraceEnabled()) {
            if (ent instanceof Patient || ent instanceof ContactDetails) {
                if (VxClient.isSuspendLogBlocker()) {
                    log.trace("doPostPersist: Created Entity: {}", ent);
                }
                else {
                    log.trace("doPostPersist: Created Entity: {}", ent.getClass().getSimpleName());
                }
            }
            else {
                log.trace("doPostPersist: Created Entity: {}", ent);
            }
        }
    }

    @PreRemove
    public void doPreRemove(ClientEntity ent) {
        if (log.isTraceEnabled()) {
            if(ent instanceof Patient || ent instanceof ContactDetails){
                if(VxClient.isSuspendLogBlocker()){
                    log.trace("doPreRemove: About to delete Entity: {}", ent);
                }else{
                    log.trace("doPreRemove: About to delete Entity: {}", ent.getClass().getSimpleName());
                }
            }else{
                log.trace("doPreRemove: About to delete Entity: {}", ent);
            }
        }
    }

    @PostRemove
    public void doPostRemove(ClientEntity ent) {
        // Set after the removal has happened, so the values land on the in-memory instance.
        ent.setDeletedBy(getCurrentUser());
        Date now = new Date(System.currentTimeMillis());
        ent.setDeletedOn(now);
        if (log.isTraceEnabled()) {
            if(ent instanceof Patient || ent instanceof ContactDetails){
                if(VxClient.isSuspendLogBlocker()){
                    log.trace("doPostRemove: Deleted Entity: {}", ent);
                }else{
                    log.trace("doPostRemove: Deleted Entity: {}", ent.getClass().getSimpleName());
                }
            }else{
                log.trace("doPostRemove: Deleted Entity: {}", ent);
            }
        }
    }

    @PostUpdate
    public void doPostUpdate(ClientEntity ent) {
        if (log.isTraceEnabled()) {
            if(ent instanceof Patient || ent instanceof ContactDetails){
                if(VxClient.isSuspendLogBlocker()){
                    log.trace("doPostUpdate: Updated Entity: {}", ent);
                }else{
                    log.trace("doPostUpdate: Updated Entity: {}", ent.getClass().getSimpleName());
                }
            }else{
                log.trace("doPostUpdate: Updated Entity: {}", ent);
            }
        }
    }

    @PreUpdate
    public void doPreUpdate(ClientEntity ent) {
        // One timestamp serves both modification and backfilled creation, so in that case both
        // dates are equal.
        Date now = new Date(System.currentTimeMillis());

        ent.setModifiedOn(now);
        ent.setModifiedBy(getCurrentUser());

        // Entities without creation data get it filled in here as well
        if (ent.getCreatedBy() == null) {
            // A null createdBy is the only trigger here; a null createdOn with a non-null
            // createdBy is left unchanged.
            ent.setCreatedBy(getCurrentUser());
            ent.setCreatedOn(now);
        }

        if (log.isTraceEnabled()) {
            if(ent instanceof Patient || ent instanceof ContactDetails){
                if(VxClient.isSuspendLogBlocker()){
                    log.trace("doPreUpdate: About to update Entity: {}", ent);
                }else{
                    log.trace("doPreUpdate: About to update Entity: {}", ent.getClass().getSimpleName());
                }
            }else{
                log.trace("doPreUpdate: About to update Entity: {}", ent);
            }
        }
    }

    @PostLoad
    public void doPostLoad(ClientEntity ent) {
    }

}
