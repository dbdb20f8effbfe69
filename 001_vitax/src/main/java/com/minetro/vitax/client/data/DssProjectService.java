package com.minetro.vitax.client.data;

import com.jalmenex.life.serviceinformation.api.ServiceInformationService;
import com.jalmenex.life.serviceinformation.dto.ServiceInformation;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that mirror server-side service information into local DssProject rows and look
 * them up again.
 */
public class DssProjectService {
    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(DssProjectService.class);

    /**
     * Update all DSS and Life projects in the DatabaseService from server-side.
     */
    public static void updateAllDssProjects() {

        // Get the ServiceInformationService
        final ServiceInformationService serviceInformation = OfficeModel.getInstance(null).getServiceInformationService();

        // Collect the net ids of all network types
        final Set<String> uniqueNetIds = new HashSet<String>();
        // The set removes net ids that several network types share, so each one is fetched and
        // stored only once.
        final NetworkType[] networkTypes = NetworkType.values();
        for (final NetworkType networkType : networkTypes) {
            uniqueNetIds.add(networkType.getNetId());
        }

        // Delete all DSS Projects from Database to ensure no old DSS Projects
        // who still exists in the Database.
        Database.getInstance().getDssProjectDao().deleteAll();

        // Iterate over network types and store each
        for (final String uniqueNetId : uniqueNetIds) {
            // The table was already cleared. A net id whose lookup fails therefore leaves no
            // project behind until the next full update.
            storeDssProject(serviceInformation, uniqueNetId);
        }
    }

    /**
     * @param serviceInformation
     * @param netId
     */
    public static void storeDssProject(ServiceInformationService serviceInformation, String netId) {
        // Null when the service call failed. In that case nothing is written.
        final ServiceInformation networkInfo = findServiceInformationByNetId(serviceInformation, netId);
        if (networkInfo != null) {
            final DssProject dssProject = mapDssProject(networkInfo);
            log.info("Updating dssProject: {} / {} (module ID: {})", new Object[] { dssProject.getProvider(),
                    dssProject.getName(), dssProject.getModuleId() });
            Database.getInstance().getDssProjectDao().update(dssProject);
        }
    }

    /**
     * Map each {@link ServiceInformation} to an {@link DssProject}.
     * 
     * @param networkInfo
     * @return
     */
    private static DssProject mapDssProject(ServiceInformation networkInfo) {
        final DssProject dssProject = new DssProject();
        // The uid is the server id, which is why find(netId) in findDssProjectByNetId can hit when
        // a caller passes that id.
        dssProject.setUid(networkInfo.getId());
        dssProject.setDisplayName(networkInfo.getName());
        // The server name is used both as display name and as name.
        dssProject.setName(networkInfo.getName());
        dssProject.setModuleId(networkInfo.getModuleId());
        dssProject.setModuleProvider(networkInfo.getModuleProvider());
        dssProject.setNetId(networkInfo.getNetId());
        dssProject.setProvider(networkInfo.getProvider());
        dssProject.setRefManager(networkInfo.getManager());
        dssProject.setServer(networkInfo.getServer());
        return dssProject;
    }

    /**
     * Find the {@link ServiceInformation} by netId.
     * 
     * @param netId
     */
    public static ServiceInformation findServiceInformationByNetId(ServiceInformationService serviceInformation, String netId) {
        ServiceInformation result = null;
        try {
            // Call the service with the given netId as a parameter
            result = serviceInformation.getServiceInformation(netId, null);
        } catch (Exception exn) {
            // The exception is swallowed and only the net id is logged, so callers just see null.
            log.error("Couldn't find the ServiceInformation (dssProject) for netId = {}", netId);
        }
        return result;
    }

    /**
     * Find the {@link DssProject} by netId.
     * 
     * @param netId A {@link UUID} or the net id of a known network type
     */
    public static DssProject findDssProjectByNetId(String netId) throws ClientException {
        // Normalizes the input. A valid UUID string becomes UUID.toString's lowercase form.
        // Otherwise a case-insensitive match against the NetworkType ids gives the exact stored
        // spelling. A null net id makes fromString throw, which is caught, and it stays null.
        try {
            final UUID uid = UUID.fromString(netId);
            netId = uid.toString();
        } catch (final Exception exn) {
            if (netId != null) {
                for (final NetworkType type : NetworkType.values()) {
                    if (netId.equalsIgnoreCase(type.getNetId())) {
                        // Replace netId with the exact net id of the
                        // matching network type.
                        netId = type.getNetId();
                    }
                }
            }
            // If nothing matched, the netId stays unchanged.
        }
        // Search first by netId in the database
        DssProject dssProject = Database.getInstance().getDssProjectDao().findByNetId(netId);
        // If nothing found, try to find it by its key
        if (dssProject == null) {
            // Errors from the key lookup count as "not found".
            try {
                dssProject = Database.getInstance().getDssProjectDao().find(netId);
            } catch (final Exception e) {
                // Ignore - Nothing found
            }
        }
        // If nothing is found, than the given netId is not supported by the
        // server - service
        if (dssProject == null) {
            // Neither the net id nor the key matched a stored project.
            throw new ClientException(ClientErrorType.ILLEGAL_NETID);
        }
        // Else return the DssProject
        return dssProject;
    }

    /**
     * @param moduleProvider
     * @param moduleId
     * @return DssProject
     * @throws ClientException if ClientErrorType.ILLEGAL_NETID
     */
    public static DssProject findDssProjectByModuleId(String moduleProvider, String moduleId) throws ClientException {

        final DssProject dssProject = Database.getInstance().getDssProjectDao()
                .findByModuleId(moduleProvider, moduleId);
        if (dssProject == null) {
            throw new ClientException(ClientErrorType.ILLEGAL_NETID);
        }
        // Else return the DssProject
        return dssProject;
    }

    public static List<DssProject> findAllDssProjects() {
        // Read-only view. Callers calling add or remove get UnsupportedOperationException.
        return Collections.unmodifiableList(Database.getInstance().getDssProjectDao().findAll());
    }

    /**
     * @param netId
     * @return if exists
     */
    public static boolean existsNetIdInDssProjects(String netId) {
        
        final List<DssProject> dssProjects = DssProjectService.findAllDssProjects();
        for (DssProject dssProject : dssProjects) {
            // netId must be non-null, because the comparison is invoked on it. The match ignores
            // case.
            if (netId.equalsIgnoreCase(dssProject.getNetId())) {
                return true;
            }
        }
        return false;
    }
}
