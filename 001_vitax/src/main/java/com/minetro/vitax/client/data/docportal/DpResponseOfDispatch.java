package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.util.CollectionUtils;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.api.MetaInfo;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatch outcome plus medical data mapped for the response. None of the named fields is written
 * as objectstate.
 */
public class DpResponseOfDispatch extends DpProperties{
	
    private static final long serialVersionUID = 6319941376304699970L;

    private static final Logger log = LoggerFactory.getLogger(DpResponseOfDispatch.class);

    @DpName(isObjectstate=false)
    private String callReference;
    
    /**
     * TRUE if both the UOS has created an objectstate for requesting the Dispatch 
     * in the OST where that objectstate has been successfully processed 
     * and the UOS has determined that the Host has confirmed that the Dispatch was made using electronic means. 
     * FALSE if any of the above are not true.
     */
    @DpName(isObjectstate=false)
    private boolean dispatchRealized;

    /**
     * JDP shall add an error code if the Dispatch could not be delivered. 
     * If more than one Dispatch is delivered together, 
     * JDP may deliver the same code for all of them, or a more detailed error code for some of them.
     */
    @DpName(isObjectstate=false)
    private Integer dispatchErrorCode;

    /**
     * JDP shall add a info text when a Dispatch could not be delivered for human reading.
     */
    @DpName(isObjectstate=false)
    private String dispatchErrorMsg;

    /**
     * If the UOS has asked for several dispatches and some are answered without errors, 
     * should these be dispatched together in a joint confirmation message. To notify the Host which Dispatch has not gone through, 
     * the UOS has to analyse this on the JDP Client and send a message to the Host (out of process scope)
     */
    @DpName(isObjectstate=false)
    private String dispatchOrder;    
    
    /**
     * Filled by createObjectstatesFromMedicalData. It accumulates across calls and is never
     * cleared here.
     */
    private Collection<DpMedicalData> responseMdos = new ArrayList<DpMedicalData>();
	
	/**
	 * Maps each owning record to its associated records. Lookups rely on MDO equality.
	 */
	private Map<MDO, List<MDO>> associations = new HashMap<MDO, List<MDO>>(); 

    public DpResponseOfDispatch() {
		super(OnlyOutgoingActionType.ResponseOfDispatch);
	}

	public DpResponseOfDispatch(final ObjectstateObject object) throws ClientException {
		super(OnlyOutgoingActionType.ResponseOfDispatch);
		if (object != null) {
			fromObjectstateObject(object);
		}
	}

    public String getCallReference() {
        return callReference;
    }
    
    public void setCallReference(String callReference) {
        this.callReference = callReference;
    }

    public boolean isDispatchRealized() {
        return dispatchRealized;
    }

    public void setDispatchRealized(boolean dispatchRealized) {
        this.dispatchRealized = dispatchRealized;
    }

    public Integer getDispatchErrorCode() {
        return dispatchErrorCode;
    }

    public void setDispatchErrorCode(Integer dispatchErrorCode) {
        this.dispatchErrorCode = dispatchErrorCode;
    }

    public String getDispatchErrorMsg() {
        return dispatchErrorMsg;
    }

    public void setDispatchErrorMsg(String dispatchErrorMsg) {
        this.dispatchErrorMsg = dispatchErrorMsg;
    }

    public String getDispatchOrder() {
        return dispatchOrder;
    }

    public void setDispatchOrder(String dispatchOrder) {
        this.dispatchOrder = dispatchOrder;
    }
    
    public Collection<DpMedicalData> getResponseMdos() {
		return responseMdos;
	}

	public void setResponseMdos(Collection<DpMedicalData> responseMdos) {
		this.responseMdos = responseMdos;
	}
    
	/**
	 * Its property descriptions drive every record mapping. Replacing it changes how records are
	 * mapped.
	 */
	@DpName(isObjectstate=false, name="uploadMedicalData", elementType=DpUploadMedicalData.class)
    private DpUploadMedicalData uploadMedicalData = new DpUploadMedicalData();
    
	/**
	 * Owners are mapped together with their associated records. Records that appear only as
	 * associated values are skipped, because their owner covers them. All other records are mapped
	 * alone, and null results are dropped. medicalData and its association map must not be null.
	 */
	public void createObjectstatesFromMedicalData(MdmRecordService mdmRecordService, MdmRecordData medicalData) throws ClientException {
		Map <String, DpPropertyDescription> properties =  uploadMedicalData.getPropertyDescriptions();
		
        // Stays empty when medicalData has no associations. In that case no record is skipped,
        // even if associations from an earlier call remain in the map.
        List<MDO> associationValues = new ArrayList<MDO>();
        if (CollectionUtils.isNotEmpty(medicalData.getAllAssociations().keySet())) {
        	// Merged into existing entries, so owners from earlier calls still count. A repeated
        	// key replaces its earlier list.
        	getAssociations().putAll(medicalData.getAllAssociations());
            for (List<MDO> associationValue : getAssociations().values()) {				
        		if (CollectionUtils.isNotEmpty(associationValue)) {
        			associationValues.addAll(associationValue);
        		}
        	}
            if (associationValues == null) {
            	associationValues = new ArrayList<MDO>();
            }
        }

        for (MetaInfo metaInfo : medicalData.getMedicalData().keySet()) {
        	Collection <MDO> mdos = medicalData.getMedicalData().get(metaInfo);
			for (MDO mdo : mdos) {
				DpMedicalData dpMedicalData = null;
				// Uses the merged map, so an owner recorded by an earlier call is mapped with its
				// associations again.
				if (getAssociations().get(mdo) != null) {
					dpMedicalData = uploadMedicalData.mapMdmAssociations(mdmRecordService, mdo, getAssociations().get(mdo), properties.values());
				} else {
					// Associated records are mapped together with their owner
					if(!associationValues.contains(mdo)) {
						dpMedicalData = uploadMedicalData.mapMdmRecord(mdmRecordService, mdo, properties.values());
					}
				}
				if (dpMedicalData != null) {
					getResponseMdos().add(dpMedicalData);
				}
			}
		}
	}
    
    public DpUploadMedicalData getUploadMedicalData() {
		return uploadMedicalData;
	}

	public void setUploadMedicalData(DpUploadMedicalData uploadMedicalData) {
		this.uploadMedicalData = uploadMedicalData;
	}	
    
	public Map<MDO, List<MDO>> getAssociations() {
		return associations;
	}

	public void setAssociations(Map<MDO, List<MDO>> associations) {
		this.associations = associations;
	}	
}
