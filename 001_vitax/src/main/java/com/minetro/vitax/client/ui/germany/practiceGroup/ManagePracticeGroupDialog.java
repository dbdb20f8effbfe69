/*
 * Builds a modal dialog in which the user forms, edits or dissolves a practice group of
 * institutions. On construction it loads every non-pharmacy institution whose network status is
 * JOINED and the existing group relations among them. It then picks the group of the working
 * institution and hands its members and the remaining institutions to ManagePracticeGroupUI. The
 * ok, cancel and delete actions read the participant list back from that UI. They either create a
 * group through the first participant's OfficeModel, change membership by joining and removing
 * children, or disband the group and delete its parent practice. After a change, each affected
 * child's OfficeModel that is already open is disposed and recreated.
 */
package com.minetro.vitax.client.ui.germany.practiceGroup;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.util.Pair;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.practice.dto.PracticeGroupConfig;
import com.jalmenex.life.practice.dto.SignedChildJoinToken;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.minetro.vitax.client.InstitutionNetworkStatusService;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.platform.PracticeMapper;
import com.minetro.vitax.client.ui.VxModalFrame;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatus;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatusType;
import com.minetro.vitax.eservices.service.EsProService;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.util.StringTools;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManagePracticeGroupDialog extends VxModalFrame
{
    /** The Constant log. */
    protected static Logger log = LoggerFactory.getLogger(EsProService.class );

    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 3767175190085203442L;
    
    /** The Constant RESULT_OK. */
    public static final int RESULT_OK = 0;

	/** The Constant RESULT_CANCEL. */
    public static final int RESULT_CANCEL = 1;
    
    /** The res map. */
	private ResourceMap resMap;
    
    /** The all institutions. */
    private Map<String, Institution> allInstitutions = new HashMap<String, Institution>(); 
    
    /** The gpi relations. */
    private Map<String, List<String>> gpiRelations = new HashMap<String, List<String>>();
    
    /** The institutions whose network status could not be read. */
    private final Set<String> failedInstitutionIds = new HashSet<String>();
    
    /** The dss project. */
    private final DssProject dssProject;
    
    /** The working institution id. */
    private final String workingInstitutionId;
    
    /** The manage practice group UI. */
    private ManagePracticeGroupUI managePracticeGroupUI = null;

    /**
     * Instantiates a new manage practice group dialog.
     *
     * @param dssProject the dss project
     * @param workingInstitutionId the working institution id
     * 
     * @throws ClientException the client exception
     */
    public ManagePracticeGroupDialog(DssProject dssProject, String workingInstitutionId) throws ClientException
    {
        super(dssProject);
        // Both fields must be assigned before initContent runs, because loading reads them through
        // getDssProject (for the network id) and getWorkingInstitutionId; calling initContent
        // first would see null.
        this.dssProject = dssProject;
        this.workingInstitutionId = workingInstitutionId;
        initContent();
        this.setMinimumSize(new Dimension(500, 500));
        setResizable(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        // resMap is still null while initContent runs; only the title and the action methods read
        // it.
        resMap = Application.getInstance().getContext().getResourceMap(getClass());
        setTitle(resMap.getString("DialogFrame.title"));
        
        pack();
    }    

    /**
     * Inits the content.
     *
     * @throws ClientException the client exception
     */
    private void initContent() throws ClientException
    {
    	try
    	{
            // The wait cursor covers the network reads below and is reset in the finally block
            // even when loading throws.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
    		
            // Fills allInstitutions, failedInstitutionIds and gpiRelations, which the rest of this
            // method reads.
            readInstitutionAndGpiData();
            
            if( allInstitutions == null || allInstitutions.isEmpty() )
            {
                throw new ClientException(ClientErrorType.PRACTICE_GROUP_NOT_POSSIBLE);    		
            }

            // read gpi of working institution
            String workingPgiId = null;
            // Scans every group's child list for the working institution. If it appears under more
            // than one key, the key visited last in HashMap order is kept.
            for(String pgiKey : gpiRelations.keySet() )
            {
                List<String> values = gpiRelations.get(pgiKey);
                
                for(String institionId : values)
                {
                    if( institionId.equals( getWorkingInstitutionId()) )
                    {
                        workingPgiId = pgiKey;
                    }
                }
                
            }
            
            // Todo: how to show the right intitutions if there is no gpi???
            if( StringTools.isEmpty(workingPgiId) )
            {
                // Takes whichever group key the HashMap yields first. With no groups at all,
                // workingPgiId stays null and every loaded institution is offered as a non-member.
                for(String pgiKey : gpiRelations.keySet() )
                {
                    workingPgiId = pgiKey;
                    break;
                }
            }
            
            // read all institutions of the gpi
            Map<String, Institution> pgiInstitutionMap = new HashMap<String, Institution>();
            List<Institution> pgiInstitution = new ArrayList<Institution>();
            List<Institution> nonPgiInstitutions = new ArrayList<Institution>();
            
            if( ! StringTools.isEmpty(workingPgiId) )
            {
                // The group's child ids come from the PracticeGroupConfig children copied during
                // loading.
                List<String> institutionIds = gpiRelations.get(workingPgiId);        	
                for(String institutionId : institutionIds )
                {
                    if( ! StringTools.isEmpty(institutionId) )
                    {
                        // Group children that are not in allInstitutions are dropped here. These
                        // are pharmacies or institutions not JOINED. A child whose status lookup
                        // failed stops loading, so it is not removed from the group on save.
                        if (failedInstitutionIds.contains(institutionId)) {
                            // Aborts construction of the dialog, so no group containing an
                            // unreadable member can be edited.
                            throw new ClientException(ClientErrorType.PRACTICE_GROUP_NOT_POSSIBLE);
                        }
                        Institution institution = allInstitutions.get(institutionId);
                        if( institution != null )
                        {
                            pgiInstitutionMap.put(institutionId, institution);
                        }
                    }            	
                }
                
                // new List of intitution
                for(Institution institution : allInstitutions.values() ) 
                {
                    // Members are keyed by the same uid string used as keys in allInstitutions, so
                    // this lookup splits the loaded institutions into members and non-members.
                    if( pgiInstitutionMap.get(institution.getVxInstitutionUid().toString()) == null)
            		{
                        nonPgiInstitutions.add(institution);
                    }            	
                }
                
                // Member order follows HashMap iteration, not the group's child order.
                pgiInstitution.addAll(pgiInstitutionMap.values() );
            }
            else
            {
                nonPgiInstitutions.addAll(allInstitutions.values() );
            }
            
            VxRootPane rootPane = null;
            // The delete button is offered only when an existing group was found for the dialog.
            if( ! StringTools.isEmpty(workingPgiId) )
            {
        	    rootPane = new VxRootPane(this, false, new String[]{"ok", "cancel", "delete"});
            }
            else
            {
        	    rootPane = new VxRootPane(this, false, new String[]{"ok", "cancel"});        	
            }
        	
        	// workingPgiId may be null here; saveDataAndClose treats a null working group id as
        	// the create case.
        	setManagePracticeGroupUI(new ManagePracticeGroupUI(getWorkingInstitutionId(), workingPgiId, pgiInstitution, nonPgiInstitutions, rootPane.getBindingGroup()));
        	
        	rootPane.add(getManagePracticeGroupUI());
            rootPane.setHeader(this.getClass(), "Header", getDssProject());
            setRootPane(rootPane);
    	}
        finally
        {
    		setCursor(Cursor.getDefaultCursor());    		
        }
    }

    /**
     * Read institution and gpi data.
     *
     * @throws ClientException the client exception
     */
    private void readInstitutionAndGpiData() throws ClientException
    {
        // Holds the OfficeModel of the first non-pharmacy institution for which getInstance
        // succeeded; it is reused for every group lookup below.
        OfficeModel instance = null;
        
        // Only the Institution half of each pair is used; network status is fetched separately per
        // institution.
        final List<Pair<Institution, String>> institutionsAndStatus = VxClient.getAllInstitutionsByKey();
        final List<Institution> institutions = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(institutionsAndStatus)) {
            for (final Pair<Institution, String> inst : institutionsAndStatus) {
                institutions.add(inst.getA());
            }
        }

        if (CollectionUtils.isNotEmpty(institutions)) {
            for (final Institution institution : institutions) {
                try {
                    if (!institution.isPharmacy()) {
                        if (instance == null) {
                            instance = OfficeModel.getInstance(institution.getVxInstitutionUid());
                        }
                        final InstitutionNetworkStatus institutionNetworkStatus = InstitutionNetworkStatusService
                            .getInstitutionNetworkStatus(institution.getVxInstitutionUid(), getDssProject().getNetId());
                        // Institutions with any other status are skipped without being recorded as
                        // failed, so they simply never appear in the dialog.
                        if (InstitutionNetworkStatusType.JOINED.equals(institutionNetworkStatus.getStatusType())) {
                            allInstitutions.put(institution.getVxInstitutionUid().toString(), institution);
                        }
                    }
                } catch (final Exception e) {
                    // A failure for one institution drops only that institution. The rest are
                    // still read; initContent refuses a group that has it as a member.
                    log.error("Reading network status of institution {} failed", institution.getVxInstitutionUid(), e);
                    failedInstitutionIds.add(institution.getVxInstitutionUid().toString());
                }
            }
        }
                
        // Raised when no JOINED non-pharmacy institution was read, including when every status
        // lookup failed.
        if( allInstitutions.isEmpty() )
        {
            throw new ClientException(ClientErrorType.INVALID_INSTITUTION_ID);
        }
        
        // Looks up a group only for institutions not yet listed as a child of a known group.
        // Example: A and B both belong to group G; the lookup for A stores G with children [A, B],
        // so B is found in that list and not looked up again.
        for(Institution institution : allInstitutions.values() )
        {
            boolean alwaysExists = false;
            
            for(List<String> ids : gpiRelations.values() )
            {
                if( ! alwaysExists ) 
                {
                    for( String id: ids )
                    {
                        String institutionId = institution.getVxInstitutionUid().toString();
                        if( id.equals( institutionId ) )
                        {
                            alwaysExists = true;
                            break;
                        }
                    }
                }
            }
            
            if( ! alwaysExists && instance != null ) 
            {
            	PracticeGroupConfig practiceGroup = instance.getPracticeGroupService().findByParticipantId(institution.getVxInstitutionUid().toString());
            	if (practiceGroup != null)
            	{
            		List<String> children = new ArrayList<>();
            		// The children are copied into a new list before being stored.
            		children.addAll(practiceGroup.getChildren());
                	// The key is the group's parent id, which later becomes workingPgiId and the
                	// parentCgmId passed to updatePracticeGroup.
                	gpiRelations.put(practiceGroup.getPracticeGroup(), children);
            	}
            }
        }
        	    
	}
    
    /**
     * Ok.
     *
     * @throws ClientException the client exception
     */
    @Action
    public void ok() throws ClientException 
    {
    	// An unchanged dialog closes with RESULT_OK without writing anything.
    	if( getManagePracticeGroupUI().isChanged() )
    	{
	    	// A false return keeps the dialog open, either because the user declined or because
	    	// saving failed.
	    	if( ! saveDataAndClose() )
	    		return;
    	}
	    	
	    setResult(RESULT_OK);
	    dispose();
    }
    
    /**
     * Delete.
     *
     * @throws ClientException the client exception
     */
    @Action
    public void delete() throws ClientException      
    {
    	// The dialog closes only when dissolving succeeded or the group had no member to resolve;
    	// declining or an error leaves it open.
    	if( dissolvePracticeGroup("askForDelete") )
    	{
            setResult(RESULT_OK);
            dispose();
    	}
    }

    /**
     * Save data and close.
     *
     * @return true, if successful
     */
    private boolean saveDataAndClose()
    {
    	int retVal;
    	
    	// only one child abort
    	if( getManagePracticeGroupUI().getListGpiParticipant().size() == 1 )
    	{
            JOptionPane.showMessageDialog(this,
                    		                  	    resMap.getString("oneChild.text"),
                    		                  	    resMap.getString("oneChild.title"),
                    		                  	    JOptionPane.INFORMATION_MESSAGE);
            return false;
    	}
    	
    	// With no participants left, a brand-new group needs nothing written, while an existing
    	// one is dissolved after a confirmation using the noPracticeAssigned texts.
    	if( getManagePracticeGroupUI().getListGpiParticipant().size() == 0 )
    	{
        	// no delete case
    		if (getManagePracticeGroupUI().getWorkingPgiId() == null)
    		{
        		// no delete no write
    			return true;
    		}
    		
        	return dissolvePracticeGroup("noPracticeAssigned");
    	}
    	
    	// write case

    	if( getManagePracticeGroupUI().getWorkingPgiId() == null )
    	{
    		// create case
    		retVal = JOptionPane.showConfirmDialog(this,
	                							  	    resMap.getString("askForCreate.text"),
	                							  	    resMap.getString("askForCreate.title"),
	                							  	    JOptionPane.YES_NO_OPTION,
	                							  	    JOptionPane.QUESTION_MESSAGE);
		    // On success the create branch falls through to return true, so the dialog closes.
		    if (retVal == JOptionPane.YES_OPTION)
		    {
		    	try
		    	{
		    		// do create 
	                GUI.setWaitCursor(getManagePracticeGroupUI());
	                createGroupPractice(getManagePracticeGroupUI().getListGpiParticipant());
		    	}
		    	catch(Exception e)
		    	{
		    		log.error(resMap.getString("cannotCreate.text"), e);
		            JOptionPane.showMessageDialog(this.getRootPane(),
		            		                  	    resMap.getString("cannotCreate.text"),
		            		                  	    resMap.getString("cannotCreate.title"),
		            		                  	    JOptionPane.ERROR_MESSAGE);
		            return false;
		    	}
		    	finally
		    	{
		            GUI.setDefaultCursor(getManagePracticeGroupUI());
		    	}
		    	// create ok, now write data
		    }
    		else
    		{
    			// do no create
    			return false;
    		}
    	}
    	else
    	{
    		try
    		{
                GUI.setWaitCursor(getManagePracticeGroupUI());
    			// The existing group id and the full target participant list are handed over;
    			// updatePracticeGroup works out which children to add and remove.
    			updatePracticeGroup(getManagePracticeGroupUI().getWorkingPgiId(), getManagePracticeGroupUI().getListGpiParticipant());
    		}
    		catch(Exception e)
    		{
	    		log.error("{}{}", resMap.getString("cannotUpdate.text"), getManagePracticeGroupUI().getWorkingPgiId(), e);
	            JOptionPane.showMessageDialog(this,
	            		                  	    resMap.getString("cannotUpdate.text"),
	            		                  	    resMap.getString("cannotUpdate.title"),
	            		                  	    JOptionPane.ERROR_MESSAGE);
	            return false;
    		}
    		finally
    		{
                GUI.setDefaultCursor(getManagePracticeGroupUI());
    		}
    	}
    	return true;
    }
    
    /**
     * Dissolve practice group.
     *
     * @param resString the res string
     * @return true, if successful
     */
    private boolean dissolvePracticeGroup(String resString)
    {
        // The prompt keys are built from the prefix, for example askForDelete gives
        // askForDelete.text and askForDelete.title.
        int dialogDecision = JOptionPane.showConfirmDialog(this,
                								  resMap.getString(resString + ".text"),
                								  resMap.getString(resString + ".title"),
                								  JOptionPane.YES_NO_OPTION,
                								  JOptionPane.QUESTION_MESSAGE);
        if (dialogDecision == JOptionPane.YES_OPTION)
        {
        	// check appointment requests
        	UUID anyPracticeGroupMemberId = getManagePracticeGroupUI().getAnyOfPgiInstitution();
        	// Without any member id there is nothing to disband, and this counts as success so the
        	// caller closes the dialog.
        	if(anyPracticeGroupMemberId == null) {
            	return true; 
            }
			boolean hasGPPendingAppointments = false;
            // Pending appointments are read through one member's EServices. Any appointment whose
            // institution id differs from that member, compared ignoring case, counts as belonging
            // to another group member. Example: member X sees an appointment for institution Y, so
            // the extra confirmation is shown.
            List<Appointment> pendingAppointments = OfficeModel.getInstance(anyPracticeGroupMemberId, false).getEServices().getPendingAppointments(null);
            if (CollectionUtils.isNotEmpty(pendingAppointments)) {
            	for (Appointment pendingAppointment : pendingAppointments) {
                    if (!StringUtils.equalsIgnoreCase(pendingAppointment.getInstitutionId(), anyPracticeGroupMemberId.toString())) {
                    	hasGPPendingAppointments = true;
                    	break;
                    }
            	}
            }
        	if(hasGPPendingAppointments) {
                dialogDecision = JOptionPane.showConfirmDialog(this,
                		resMap.getString("askForAppointmentRequests.text"),
                		resMap.getString("askForAppointmentRequests.title"),
                						  JOptionPane.YES_NO_OPTION,
                						  JOptionPane.QUESTION_MESSAGE);
                if (dialogDecision != JOptionPane.YES_OPTION) {
                	return false;
                } 
            }
            try
        	{
            	// do delete 
                GUI.setWaitCursor(getManagePracticeGroupUI());
        		// Any exception from disbanding, including a missing group or parent practice, is
        		// caught below, shown to the user and returns false.
        		disbandPracticeGroup();
        	}
        	catch(Exception e)
        	{
                log.error("Disbanding group practices for {} failed", getManagePracticeGroupUI().getWorkingPgiId(), e);
                
                JOptionPane.showMessageDialog(this,
        			                      	    resMap.getString("cannotDelete.text"),
        			                      	    resMap.getString("cannotDelete.title"),
        			                      	    JOptionPane.ERROR_MESSAGE);
                return false;
        	}
        	finally
        	{
                GUI.setDefaultCursor(getManagePracticeGroupUI());
        	}
        	
            JOptionPane.showMessageDialog(this,
		                  	    resMap.getString("afterDelete.text"),
		                  	    resMap.getString("afterDelete.title"),
		                  	    JOptionPane.INFORMATION_MESSAGE);
            return true;
        }

        // do no delete
        return false;                	
    }
    
    /**
     * Finds the group config through any member and gets the group platform shell from one of its
     * children. It disbands the group there, then looks up the parent practice by the group's
     * parent id and deletes it by its platform id. Finally it re-creates the OfficeModel of each
     * former child that is currently open. A missing group or parent practice raises an exception
     * before the later steps run.
     */
    private void disbandPracticeGroup() throws ClientException {
    	UUID anyPracticeGroupMemberId = getManagePracticeGroupUI().getAnyOfPgiInstitution();
		PracticeGroupConfig practiceGroup = OfficeModel.getInstance(anyPracticeGroupMemberId, false).getPracticeGroupService().findByParticipantId(anyPracticeGroupMemberId.toString());
		if (practiceGroup == null) {
			throw new ElementNotFoundException("No practice group was found for id: " + anyPracticeGroupMemberId);
		}
		String parentId = practiceGroup.getPracticeGroup();
		// The shell comes from the first child the config's children collection yields, which need
		// not be the member used for the lookup above.
		Shell parentPlatformShell = OfficeModel.getInstance(UUID.fromString(practiceGroup.getChildren().iterator().next()), false).getEServices().getGroupPracticePlatformShell(); 
		// Disbanding runs before the parent practice is looked up and deleted.
		parentPlatformShell.getClientPracticeGroupService().disband();
    	Practice parentPractice = parentPlatformShell.getPracticeService().findByCgmUid(parentId);
    	if(parentPractice == null) {
    		throw new ClientException(ClientErrorType.INVALID_INSTITUTION_ID);
    	}
		// Deletion uses the platform id of the found Practice, not the parent Cgm id used to find
		// it.
		parentPlatformShell.getPracticeService().delete(parentPractice.getId());
		practiceGroup.getChildren().forEach(this::relogin);
    }
    
    /**
     * Only a child whose OfficeModel is already open is disposed and recreated; children without
     * an open instance are left alone, so none is created for them.
     */
    private void relogin(String cgmId) {
    	Optional<OfficeModel> maybeOfficeModel = Optional.ofNullable(OfficeModel.existingInstance(UUID.fromString(cgmId)));
    	maybeOfficeModel.ifPresent(officeModel -> {
    		officeModel.dispose();
    		OfficeModel.getInstance(UUID.fromString(cgmId), false);
    	});
    }
    
    /**
     * Cancel.
     */
    @Action
    public void cancel() 
    {
    	// Unchanged dialogs close without asking; otherwise anything but YES keeps the dialog
    	// open.
    	if( getManagePracticeGroupUI().isChanged() )
    	{
	    	int retVal = JOptionPane.showConfirmDialog(this,
	    			  	    								resMap.getString("confirmAbort.text"),
	    			  	    								resMap.getString("confirmAbort.title"),
	    			  	    								JOptionPane.YES_NO_OPTION,
	    			  	    								JOptionPane.QUESTION_MESSAGE);
	    	if( JOptionPane.YES_OPTION != retVal )
		    		return;
    	}
    	
	    setResult(RESULT_CANCEL);
	    dispose();
    }
    
    /**
     * Gets the working institution id.
     *
     * @return the working institution id
     */
    public String getWorkingInstitutionId()
    {
    	return workingInstitutionId;
    }
    
	/**
	 * Gets the manage practice group UI.
	 *
	 * @return the manage practice group UI
	 */
	public ManagePracticeGroupUI getManagePracticeGroupUI() 
	{
		return managePracticeGroupUI;
	}

	/**
	 * Sets the manage practice group UI.
	 *
	 * @param managePracticeGroupUI the new manage practice group UI
	 */
	public void setManagePracticeGroupUI(ManagePracticeGroupUI managePracticeGroupUI) 
	{
		this.managePracticeGroupUI = managePracticeGroupUI;
	}    
    
    /**
     * Creates the group practice.
     *
     * @param participants the participants
     * @throws ClientException the client exception
     * @throws AuthenticationException the authentication exception
     */
    private void createGroupPractice(List<Institution> participants) throws AuthenticationException, ClientException 
    {    	
    	// mapParticipants runs first, so a null or empty list raises ClientException before get(0)
    	// is reached.
    	Collection<UUID> children = mapParticipants(participants);
    	final UUID firstChildId = participants.get(0).getVxInstitutionUid();
    	final Practice parentTemplateData = mapGroupPractice(participants.get(0));
		// The template is mapped from the first participant; its Cgm uid is cleared so it does not
		// carry that participant's id.
		parentTemplateData.setCgmUid(null);
        // The returned parent id is only logged.
        final String parentId = OfficeModel.getInstance(firstChildId, false).createPracticeGroup(readPractices(children), parentTemplateData);

        // Refreshes each child's OfficeModel that is already open, the same way relogin does after
        // a disband.
        children.stream().filter(child -> child != null && OfficeModel.existingInstance(child) != null).forEach(c -> {
        	OfficeModel.existingInstance(c).dispose();
        	OfficeModel.getInstance(c, false);
        });
        log.debug("GroupPractice (id {}) has been created.", parentId);
    }
    
    /**
     * Reads each institution through ClientAPI and maps it to a Practice, keeping the order of the
     * given ids.
     */
    private List<Practice> readPractices(Collection<UUID> uids) {
    	List<Practice> practices = new ArrayList<>();
    	for (UUID uid : uids) {
    		Institution institutionData = ClientAPI.getInstitution(uid);
    		practices.add(PracticeMapper.mapInstitution2Practice(institutionData));
    	}
    	return practices;
    }
    
    /**
     * Update practice group.
     */
    private void updatePracticeGroup(String parentCgmId, List<Institution> children) throws AuthenticationException, ClientException {
    	if (children.size() < 2) {
    		// a practice group needs at least two members
    		throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS);
    	}
		// The first target child's OfficeModel is used only to find the existing group by its
		// parent id.
		OfficeModel office = OfficeModel.getInstance(children.get(0).getVxInstitutionUid(), false);
		Set<String> targetChildSet = mapParticipants(children).stream().map(UUID::toString).collect(Collectors.toSet());
    	PracticeGroupConfig existingPracticeGroup = office.getPracticeGroupService().findByParticipantId(parentCgmId);
    	if (existingPracticeGroup == null) {
    		throw new ClientException(ClientErrorType.INVALID_INSTITUTION_ID);
    	}
    	Set<String> currentChildSet = new HashSet<>(existingPracticeGroup.getChildren());
    	// From here on, a current member's OfficeModel is used, picked by HashSet iteration, so
    	// join and remove go through an existing member's group platform shell.
    	office = OfficeModel.getInstance(UUID.fromString(currentChildSet.iterator().next()), false);
    	// The union is taken before any change so that removed children are refreshed too.
    	// Example: current {A, B, C} and target {B, C, D} add D, remove A and refresh A, B, C and
    	// D.
    	Set<String> oldAndNewChildren = collectAllChildren(currentChildSet, targetChildSet);
    	// Adding runs before removing, so the group never drops below its remaining current
    	// members while it changes.
    	addNewChildrenToGroup(parentCgmId, office, currentChildSet, targetChildSet);
    	removeOldChildrenFromGroup(office, currentChildSet, targetChildSet);
    	
    	// now update all (platform) shells of all involved children
    	
    	oldAndNewChildren.stream().filter(c -> c != null && OfficeModel.existingInstance(UUID.fromString(c)) != null).forEach(c -> {
    		// Only children with an OfficeModel already open are disposed and recreated.
    		OfficeModel.existingInstance(UUID.fromString(c)).dispose();
    		OfficeModel.getInstance(UUID.fromString(c), false);
    	});
    	log.debug("GroupPractice (id {}) has been updated.", parentCgmId);
    }
    
    /**
     * Removes the old children from group.
     *
     * @param officeModel the office model
     * @param currentChildSet the current child set
     * @param targetChildSet the target child set
     */
    private void removeOldChildrenFromGroup(OfficeModel officeModel, Set<String> currentChildSet, Set<String> targetChildSet) {
    	// The children to remove are the current set minus the target set; when this is empty, no
    	// platform call is made.
    	Set<String> childrenToRemove = new HashSet<>(currentChildSet);
    	childrenToRemove.removeAll(targetChildSet);
    	if (childrenToRemove.isEmpty()) {
    		return;
    	}
    	// A fresh copy of the set is passed to removeChildren.
    	officeModel.getEServices().getGroupPracticePlatformShell().getClientPracticeGroupService().removeChildren(new HashSet<>(childrenToRemove));
    }
    
    /**
     * Adds the new children to group.
     *
     * @param parentCgmId the parent cgm id
     * @param officeModel the office model
     * @param currentChildSet the current child set
     * @param targetChildSet the target child set
     * @throws AuthenticationException the authentication exception
     */
    private void addNewChildrenToGroup(String parentCgmId, OfficeModel officeModel, Set<String> currentChildSet, Set<String> targetChildSet) throws AuthenticationException {
    	// The children to add are the target set minus the current set; when this is empty, no
    	// join is sent.
    	Set<String> childrenToAdd = new HashSet<>(targetChildSet);
    	childrenToAdd.removeAll(currentChildSet);
    	if (childrenToAdd.isEmpty()) {
    		return;
    	}
    	// Each new child signs its own join token for the parent id through its OfficeModel's
    	// practice group service.
    	List<SignedChildJoinToken> tokens = childrenToAdd.stream().map(UUID::fromString).map(OfficeModel::getInstance).map(OfficeModel::getPracticeGroupService).map(s -> s.signJoin(parentCgmId)).collect(Collectors.toList());
    	// All tokens go to the platform in one join call through the current member's group shell.
    	officeModel.getEServices().getGroupPracticePlatformShell().getClientPracticeGroupService().join(tokens);
    }
    
    /**
     * Collect all children.
     *
     * @param currentChildSet the current child set
     * @param targetChildSet the target child set
     * @return the union of both sets
     */
    private Set<String> collectAllChildren(Set<String> currentChildSet, Set<String> targetChildSet) {
    	// Returns a new set, so neither argument is modified.
    	Set<String> oldAndNewChildren = new HashSet<>(currentChildSet);
    	oldAndNewChildren.addAll(targetChildSet);
    	return oldAndNewChildren;
	}	

	/**
	 * Map participants.
	 *
	 * @param participants the participants
	 * @return the collection of institution uids
	 * @throws ClientException the client exception
	 */
	private Collection<UUID> mapParticipants(List<Institution> participants) throws ClientException 
	{		
        // The uids keep the order of the participants, so the first uid matches
        // participants.get(0).
        Collection<UUID> children = new ArrayList<>();
		if (participants != null && !participants.isEmpty())
		{
			for (Institution child : participants)
			{
				children.add(child.getVxInstitutionUid());
				log.debug("Add institution (id {}) to GroupPractice .", child.getVxInstitutionUid());
			}
		}
		else
		{
			// TODO: Mind that the exception should be communicated to the user
	        throw new ClientException(ClientErrorType.INVALID_INSTITUTION_ID);
		}
        return children;
	}
        
    /**
     * Map group practice.
     *
     * @param institution the institution
     * @return the practice
     * @throws ClientException the client exception
     */
    private Practice mapGroupPractice(Institution institution) throws ClientException 
    {
    	// A null institution is rejected before mapping.
    	if (institution == null) {
    		throw new ClientException(ClientErrorType.INVALID_INSTITUTION_ID);
    	}
        return PracticeMapper.mapInstitution2Practice(institution);
    }
    
	@Override
	public DssProject getDssProject() {
		return dssProject;
	}	    	
}
