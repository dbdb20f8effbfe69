/*
 * Wraps one InvoiceDispatchRecordView, built from the same institution, patient and date filters,
 * as the only content of a border-layout panel. The panel registers itself as the view's selection
 * listener but ignores the events, forwards refresh to the view, and exposes the institution uid
 * and primary system it was given.
 */
package com.minetro.vitax.client.ui.germany.invoice;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InvoiceDispatchHistoryUI extends JPanel implements ListSelectionListener
{

	private final static long serialVersionUID = -3219349119357658793L;

	private static final Logger log = LoggerFactory.getLogger( InvoiceDispatchHistoryUI.class );
	private final UUID vxInstitutionUid;
	private final String primarySystem;
	
	/**
	 * Set once in the constructor; refresh still checks it for null before forwarding.
	 */
	InvoiceDispatchRecordView invoiceDispatchRecord = null;
	
	
	public InvoiceDispatchHistoryUI(UUID vxInstitutionUid, String primarySystem, List<String> institutionIds, List<String> patients, Calendar from, Calendar until)
	{
		super( new BorderLayout() );
		
		this.vxInstitutionUid = vxInstitutionUid;
		this.primarySystem = primarySystem;
		
		invoiceDispatchRecord = new InvoiceDispatchRecordView(vxInstitutionUid, primarySystem, institutionIds, patients, from, until);
		// Registering here routes the view's selection events to valueChanged below.
		invoiceDispatchRecord.addSelectionListener(this);

		setBorder( BorderFactory.createEmptyBorder() );
		add( invoiceDispatchRecord, BorderLayout.CENTER );
	}
	
	
	public void refresh()
	{
		if (invoiceDispatchRecord != null)
			invoiceDispatchRecord.refresh();
	}
	
	
	
	@Override
	public void valueChanged( ListSelectionEvent e )
	{
		// selection changes need no handling here
	}


	public UUID getVxInstitutionUid()
	{
		return vxInstitutionUid;
	}


	public String getPrimarySystem()
	{
		return primarySystem;
	}


}
