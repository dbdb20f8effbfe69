/*
 * Shows medical record objects in a sortable, filterable Swing table, builds a tooltip per cell,
 * and opens entries on double click either in an external viewer app or as a local document. The
 * entries live in mdoEntries, which the inner MdmModel reads on every call; each method that
 * changes the list then fires a data-changed event. Viewer apps per MDO type are loaded once from
 * the record service during construction. Opening entries groups them by viewer app id, asks the
 * user to pick when a type has several viewers and keeps the first pick per type, then builds one
 * one-time-login URL per app and hands it to the desktop browser. Export status and reliability
 * come from a separately set map of preparatory entries keyed by MDO id.
 */
package com.minetro.vitax.client.ui;

import com.jalmenex.life.appstore.dto.AppDetails;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.minetro.vitax.business.contract.MedicalReliability;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.PreferredViewerOtpContent;
import com.minetro.vitax.client.data.docportal.DpPropertyDescription;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.medical.api.MedicalExportStatus;
import com.minetro.vitax.client.medical.data.DocumentRecord;
import com.minetro.vitax.client.medical.data.IMdmAttachmentRecord;
import com.minetro.vitax.client.medical.data.IMdmRecord;
import com.minetro.vitax.client.ui.germany.MdmMultipleDocumentsDialog;
import com.minetro.vitax.client.ui.germany.MdmMultipleExternalViewersDialog;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.resources.Localizer;
import com.minetro.vitax.util.StringTools;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MdmRecordList extends MdoTable implements IMdmRecordView
{
	private static final long								serialVersionUID		= -6014508628471611986L;
	private static final Logger								log						= LoggerFactory.getLogger( MdmRecordList.class );

	/**
	 * Resolved through getClass(), while getMedicalContentTypeName and MdmModel.getColumnName look
	 * up MdmRecordList.class directly, so a subclass would read a different map here than there.
	 */
	private final ResourceMap								resMap					= Application.getInstance().getContext().getResourceMap( getClass() );
	/**
	 * Backing list that MdmModel reads directly, so a model row index is an index into this list;
	 * setModel(List) swaps the reference itself.
	 */
	private List<MDO>										mdoEntries				= new ArrayList<MDO>();
	private final MdmRecordService								phr;
	/**
	 * Keyed by MDO id; an entry missing here gets a null export status and UNRELIABLE reliability.
	 */
	private Map<String, MdoPreparatory>						preparatoryMdos			= new HashMap<String, MdoPreparatory>();
	/**
	 * MDO type to its viewer apps; the first app of each list is the default viewer for that type.
	 */
	private Map<String, List<AppDetails>>					allPreferredViewer		= new HashMap<>();
	/**
	 * MDO type to the app id picked in the viewer dialog; only the first pick per type is stored
	 * and it lasts as long as this table.
	 */
	private Map<String, String>						preferredViewerFavorite	= new HashMap<>();

	public MdmRecordList( MdmRecordService phr, boolean showType, boolean showAuthor )
	{
		// No header label, so every column header comes from the resource map.
		this( phr, showType, showAuthor, (String) null, (Map<String, DpPropertyDescription>) null );
	}

	public MdmRecordList( MdmRecordService phr, boolean showType, boolean showAuthor, Map<String, DpPropertyDescription> supportedMdoTypes )
	{
		this( phr, showType, showAuthor, (String) null, supportedMdoTypes );
	}

	public MdmRecordList( MdmRecordService phr, boolean showType, boolean showAuthor, String headerLabel, Color headerForeground,
			Color headerBackground )
	{
		this( phr, showType, showAuthor, headerLabel, (Map<String, DpPropertyDescription>) null );

		// A null color leaves that header property as the delegated constructor set it.
		if( null != headerBackground )
		{
			getTableHeader().setOpaque( false );
			getTableHeader().setBackground( headerBackground );
		}

		if( null != headerForeground )
		{
			getTableHeader().setForeground( headerForeground );
		}

	}

	public MdmRecordList( MdmRecordService phr, boolean showType, boolean showAuthor, String headerLabel, Map<String, DpPropertyDescription> supportedMdoTypes )
	{
		// The service must be stored first because getPhr() is called on the next line.
		this.phr = phr;
		allPreferredViewer = getPhr().readAllPreferredViewer();
		if( null != allPreferredViewer && CollectionUtils.isNotEmpty( allPreferredViewer.keySet() ) )
		{
			for( String mdoType : allPreferredViewer.keySet() )
			{
				List<AppDetails> appDetails = allPreferredViewer.get( mdoType );
				for( AppDetails appDetail : appDetails )
				{
					log.debug( "Found preferred viewer for {}: {} - {}", mdoType, appDetail.getAppId(), appDetail.getAppUrl() );
				}
			}
		}
		else
			log.debug( "No preferred viewer found." );

		// The model has to be installed before the sorter, since createRowSorter reads
		// getMdoModel(); renderers are then set on every column the new model reports.
		setModel( new MdmModel( headerLabel ) );
		setRowSorter( createRowSorter( showType ) );
		TableCellRenderer renderer = getTableCellRenderer();
		for( int i = 0; i < this.getColumnCount(); i++ )
		{
			getColumnModel().getColumn( i ).setCellRenderer( renderer );
		}
		getTableHeader().setReorderingAllowed( false );

		// The tooltip is recomputed on each mouse move; view indices go through
		// convertRowIndexToModel and convertColumnIndexToModel because sorting and filtering
		// reorder or hide rows.
		addMouseMotionListener( new MouseMotionAdapter()
		{
			@Override
			public void mouseMoved( MouseEvent e )
			{
				final int row = rowAtPoint( e.getPoint() );
				final int col = columnAtPoint( e.getPoint() );
				final String tooltip;
				// rowAtPoint gives -1 below the last row, which clears the tooltip.
				if( row >= 0 )
				{
					// The model row is passed as well, because containsDocumentAtRow and
					// hasExternalViewerAtRow index mdoEntries directly.
					tooltip = createToolTip( getEntry( convertRowIndexToModel( row ) ), convertColumnIndexToModel( col ),
							convertRowIndexToModel( row ) );
				}
				else
				{
					tooltip = null;
				}
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						setToolTipText( tooltip );
					}
				} );
			};
		} );

		addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent evt )
			{
				// Only a click count of exactly two opens the entry, so a triple click does
				// nothing.
				if( evt.getClickCount() == 2 )
				{
					openEntryAtPoint( evt.getPoint() );
				}
			};
		} );

		prepareColumnModel( showType, showAuthor, supportedMdoTypes );
		this.setBorder( BorderFactory.createEmptyBorder() );
	}

	public void setFilter( RowFilter<MdmModel, Integer> filter )
	{
		// The cast holds because the constructor installs a TableRowSorter; a null filter shows
		// every row.
		@SuppressWarnings("unchecked")
		TableRowSorter<MdmModel> rowSorter = (TableRowSorter<MdmModel>) getRowSorter();
		rowSorter.setRowFilter( filter );
	}

	private void openEntryAtPoint( Point point )
	{
		int row = rowAtPoint( point );
		// a double click below the last row hits no entry
		if( row < 0 )
		{
			return;
		}
		openEntry( Collections.singletonList( getEntry( convertRowIndexToModel( row ) ) ) );
	}

	/**
	 * For each entry with a value, an external viewer for its type wins over an attached document.
	 * Documents open inside the loop, while viewer entries are grouped by app id and launched
	 * after it, one URL per app. Example: two entries of a type with a single viewer X and one
	 * attachment open the file first, then X once with both ids. The finally block restores the
	 * cursor even if a dialog or the service throws.
	 */
	public void openEntry( Collection<MDO> mdos )
	{
		GUI.setWaitCursor( this );
		try
		{
			Map<String, List<MDO>> appList = new HashMap<String, List<MDO>>();
			for( MDO entry : mdos )
			{
				if( entry != null && entry.getValue() != null )
				{
					List<AppDetails> externalViewers = findExternalViewersForMdo( entry );
					if( CollectionUtils.isNotEmpty( externalViewers ) )
					{
						// With one viewer it is taken as is; with several, determineSelectedViewer
						// may ask the user, and a null answer skips this entry.
						AppDetails externalViewer = externalViewers.get( 0 );

						if( CollectionUtils.size( externalViewers ) > 1 )
						{
							externalViewer = determineSelectedViewer( entry, externalViewers, appList );
						}
						if( null != externalViewer )
						{
							List<MDO> viewerForMdos = appList.get( externalViewer.getAppId() );
							// A list is created only on first use of this app id; putting an
							// existing list back is harmless.
							if( CollectionUtils.isEmpty( viewerForMdos ) )
							{
								viewerForMdos = new ArrayList<MDO>();
							}
							viewerForMdos.add( entry );
							appList.put( externalViewer.getAppId(), viewerForMdos );
						}
					}
					else if( entry.getValue() instanceof IMdmAttachmentRecord
							&& ((IMdmAttachmentRecord) entry.getValue()).containsDocument() )
					{
						List<MDO> documents = ((IMdmAttachmentRecord) entry.getValue()).containsMultipleDocuments();

						// More than one document opens a chooser dialog; otherwise the whole entry
						// goes to createAndOpenTempFile.
						if( CollectionUtils.isNotEmpty( documents ) && CollectionUtils.size( documents ) > 1 )
						{
							// Show dialog with documents
							new MdmMultipleDocumentsDialog( SwingUtilities.windowForComponent( this ), entry.getType(), getPhr(), documents )
									.setVisible( true );

						}
						else
						{
							getPhr().createAndOpenTempFile( this, entry );
						}
					}
				}
			}
			if( !appList.isEmpty() )
			{
				showMdosInExternalApp( appList );
			}
		}
		finally
		{
			GUI.setDefaultCursor( this );
		}
	}

	/**
	 * Picks a viewer in this order: the stored favorite for the entry's type, then a viewer
	 * already collected in this openEntry call for an entry of the same type (type compared
	 * ignoring case), else the user's choice in a dialog. The dialog's selection is read right
	 * after setVisible returns, and only a viewer found in externalViewers is kept.
	 */
	private AppDetails determineSelectedViewer( MDO entry, List<AppDetails> externalViewers, Map<String, List<MDO>> appList )
	{
		AppDetails preferredExternalViewer = null;

		if( null != entry && CollectionUtils.isNotEmpty( externalViewers ) )
		{
			preferredExternalViewer = findPreferredViewerFavorite( entry, externalViewers );

			if( preferredExternalViewer == null )
			{
				for( AppDetails externalViewer : externalViewers )
				{
					List<MDO> mdos = appList.get( externalViewer.getAppId() );

					if( CollectionUtils.isNotEmpty( mdos ) )
					{
						// Set before the type check, but reset to null after the loop if no
						// same-type entry returns early, so a match on app id alone does not
						// count.
						preferredExternalViewer = externalViewer;

						for( MDO mdo : mdos )
						{
							if( StringUtils.equalsIgnoreCase( mdo.getType(), entry.getType() ) )
							{
								return preferredExternalViewer;
							}
						}

					}
				}

				MdmMultipleExternalViewersDialog dia = new MdmMultipleExternalViewersDialog( SwingUtilities.windowForComponent( this ),
						getPhr().getInstitutionUid(),
						entry, externalViewers );
				dia.setVisible( true );

				// Reset so that a dialog closed without a selection yields null.
				preferredExternalViewer = null;
				if( dia.getSelectedExternalAppId() != null )
					preferredExternalViewer = findExternalViewerByAppId( dia.getSelectedExternalAppId(), externalViewers );

				putPreferredViewerFavorite( entry, preferredExternalViewer );
			}

		}

		return preferredExternalViewer == null ? null : preferredExternalViewer;
	}

	/**
	 * Acts as put-if-absent: the first pick per type wins, and a null pick is not stored, so the
	 * dialog shows again next time.
	 */
	private void putPreferredViewerFavorite( MDO entry, AppDetails preferredExternalViewer )
	{
		if( preferredExternalViewer != null )
		{
			String mdoType = preferredViewerFavorite.get( entry.getType() );

			if( null == mdoType )
			{
				preferredViewerFavorite.put( entry.getType(), preferredExternalViewer.getAppId() );
			}
		}
	}

	/**
	 * The favorite counts only if that app is still among the given viewers; otherwise null sends
	 * the caller on to the dialog path.
	 */
	private AppDetails findPreferredViewerFavorite( MDO entry, List<AppDetails> externalViewers )
	{
		if( CollectionUtils.isNotEmpty( externalViewers ) )
		{
			String appId = preferredViewerFavorite.get( entry.getType() );
			if( StringUtils.isNotEmpty( appId ) )
			{
				return findExternalViewerByAppId( appId, externalViewers );
			}
		}
		return null;
	}

	/**
	 * Compares app ids case-sensitively within the given list only.
	 */
	private AppDetails findExternalViewerByAppId( String selectedExternalAppId, List<AppDetails> externalViewers )
	{
		for( AppDetails externalViewer : externalViewers )
		{
			if( StringUtils.equals( externalViewer.getAppId(), selectedExternalAppId ) )
			{
				return externalViewer;
			}
		}
		return null;
	}

	/**
	 * Searches the viewer lists of every type, comparing app ids ignoring case, and returns the
	 * first match found.
	 */
	private AppDetails findExternalViewerByAppId( String selectedExternalAppId )
	{
		for( String mdoType : getAllPreferredViewer().keySet() )
		{
			for( AppDetails appDetails : getAllPreferredViewer().get( mdoType ) )
			{
				if( StringUtils.equalsIgnoreCase( appDetails.getAppId(), selectedExternalAppId ) )
				{
					return appDetails;
				}
			}
		}
		return null;
	}

	/**
	 * One browser launch per app id; an unknown app id is logged and skipped, and a null URL from
	 * a failed one-time login is skipped.
	 */
	private void showMdosInExternalApp( Map<String, List<MDO>> appList )
	{
		if( !appList.isEmpty() )
		{
			for( String appId : appList.keySet() )
			{
				List<MDO> mdos = appList.get( appId );

				AppDetails appDetails = findExternalViewerByAppId( appId );

				if( appDetails != null )
				{
					String externalViewerUrl = createUrl( appDetails, mdos );

					if( externalViewerUrl != null )
					{
						processUrl( externalViewerUrl );
					}
				}
				else
				{
					log.warn( "Couldn't find appDetails for appId {}! This should never happens!", appId );
				}
			}
		}
	}

	/**
	 * URI parse and browse failures are logged and not rethrown, so the remaining apps still
	 * launch.
	 */
	private void processUrl( String url )
	{
		Desktop desktop = Desktop.getDesktop();

		try
		{
			URI uri = new URI( url );
			desktop.browse( uri );
		}
		catch( Exception exn )
		{
			log.error( "Error executing {}.", url, exn );
		}
	}

	/**
	 * Sends the per-type JSON map to the institution's login service and appends the returned
	 * token as the only query parameter: base URL U and token T give U?token=T. The institution
	 * uid must parse as a UUID, and the map is null only when entries is empty.
	 */
	private String createUrl( AppDetails externalViewer, List<MDO> entries )
	{
		String token;

		Map<String, String> otpMap = createPreferredViewerOTP( externalViewer, entries );

		if( null != otpMap )
		{
			OfficeModel office = OfficeModel.getInstance( UUID.fromString( getPhr().getInstitutionUid() ) );

			try
			{
				token = office.getLoginService().createOneTimeLogin( otpMap );
			}
			catch( AuthenticationException e )
			{
				log.error( "Couldn't create OTP. The function createOneTimeLogin() failed! It is not possible to display the entries in a preferred viewer." );
				return null;
			}
			return externalViewer.getAppUrl() + "?" + "token=" + token;
		}
		return null;
	}

	/**
	 * Groups entry ids by MDO type and serializes one content object per type holding the patient
	 * id and those ids. Example: entries (A,1), (A,2), (B,3) give keys A and B, with A's JSON
	 * listing ids 1 and 2. A serialization failure leaves a null value under its type, and
	 * NON_EMPTY omits empty fields.
	 */
	private Map<String, String> createPreferredViewerOTP( AppDetails externalViewer, List<MDO> entries )
	{
		Map<String, String> result = null;

		Map<String, List<String>> mdoTypeMap = new HashMap<String, List<String>>();
		for( MDO entry : entries )
		{
			List<String> mdos = mdoTypeMap.get( entry.getType() );
			if( mdos == null )
			{
				mdos = new ArrayList<String>();
			}
			mdos.add( entry.getId() );

			mdoTypeMap.put( entry.getType(), mdos );
		}

		JsonMapping mapper = new JsonMapping();
		mapper.configure( SerializationFeature.INDENT_OUTPUT, true );
		mapper.setSerializationInclusion( JsonInclude.Include.NON_EMPTY );

		for( String mdoType : mdoTypeMap.keySet() )
		{
			List<String> idsPerMdoType = mdoTypeMap.get( mdoType );

			if( idsPerMdoType != null )
			{
				PreferredViewerOtpContent content = new PreferredViewerOtpContent();

				content.setPatientId( getPhr().getPatientUid() );
				content.getMdoIds().addAll( idsPerMdoType );

				String otpResult = null;

				try
				{
					otpResult = mapper.writeObjectAsString( content, null );
				}
				catch( IOException e )
				{
					log.error( "Couldn't generate Json string for preferred viewer!", e );
				}

				if( result == null )
					result = new HashMap<String, String>();

				result.put( mdoType, otpResult );
			}
		}

		return result;
	}

	/**
	 * col and row are model indices. Column 1 shows export status, 7 and 8 the author, 6 only for
	 * rows with a document and 5 only for rows with a viewer; every other case gets the full
	 * record tooltip.
	 */
	private String createToolTip( MDO mdo, int col, int row )
	{

		if( col == 1 )
			return createToolTipExport( mdo );

		if( col == 8 || col == 7 )
			return createToolTipAuthor( mdo );

		if( col == 6 && containsDocumentAtRow( row ) )
			return createToolTipDocumentViewer( mdo );

		if( col == 5 && hasExternalViewerAtRow( row ) )
			return createTooTipExternalViewer( mdo );

		return createToolTip( mdo );
	}

	/**
	 * Uses the first viewer for the type, showing its name, or its app id when the name is null.
	 */
	private String createTooTipExternalViewer( MDO mdo )
	{
		if( findFirstExternalViewerForMdo( mdo ) != null )
		{
			String str = StringTools.formatMessage( resMap.getString( "displayWith.txt" ),
					new Object[] { findFirstExternalViewerForMdo( mdo ).getName() == null ? findFirstExternalViewerForMdo( mdo ).getAppId()
							: findFirstExternalViewerForMdo( mdo ).getName() } );
			return "<html><tr><td>" + StringTools.toHTML( str ) + "</td></tr></html>";
		}
		return null;
	}

	private String createToolTipDocumentViewer( MDO mdo )
	{
		String str = resMap.getString( "openDocument.txt" );
		return "<html><tr><td>" + StringTools.toHTML( str ) + "</td></tr></html>";

	}

	/**
	 * Falls back to the full record tooltip when there is no service or the detailed author text
	 * is empty.
	 */
	private String createToolTipAuthor( MDO mdo )
	{
		String str = null;
		if( getPhr() != null )
		{
			str = getPhr().getAuthorDetailed( mdo.getCreator() );
		}

		if( StringUtils.isEmpty( str ) )
		{
			return createToolTip( mdo );
		}

		return "<html><tr><td>" + StringTools.toHTML( str ) + "</td></tr></html>";
	}

	/**
	 * No export status gives no tooltip at all; an empty localized text falls back to the full
	 * record tooltip.
	 */
	private String createToolTipExport( MDO mdo )
	{
		MedicalExportStatus value = getExportStatus( mdo );
		if( value != null )
		{
			String str = Localizer.format( Locale.getDefault(), value );
			if( StringUtils.isEmpty( str ) )
			{
				return createToolTip( mdo );
			}
			return "<html><tr><td>" + StringTools.toHTML( str ) + "</td></tr></html>";
		}
		return null;
	}

	/**
	 * Title is the value date in the fixed dd.MM.yyyy pattern plus the type label, followed by one
	 * table row per detail, or by the short description when details are empty. A value that is
	 * not an IMdmRecord gets just the title and an empty table. All inserted text goes through
	 * StringTools.toHTML.
	 */
	private String createToolTip( MDO mdo )
	{
		StringBuilder b = new StringBuilder();
		b.append( "<html>" );

		// title
		b.append( "<p>" );
		b.append( "<b>" );

		DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern( "dd.MM.yyyy" ).withLocale( Locale.getDefault() );
		b.append( StringTools.toHTML( dateTimeFormatter.print( determineValueDate( mdo ) ) ) );
		b.append( ": " );
		b.append( StringTools.toHTML( getMdoType( mdo ) ) );

		b.append( "</b>" );
		b.append( "</p><p></p>" );

		// details
		b.append( "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" );

		if( mdo.getValue() != null && mdo.getValue() instanceof IMdmRecord )
		{
			Map<String, String> details = ((IMdmRecord) mdo.getValue()).getDetails( Locale.getDefault() );
			if( details != null && !details.isEmpty() )
			{
				// Detail rows follow the iteration order of the map the record returns.
				for( String key : details.keySet() )
				{
					// detail colum title
					b.append( "<tr>" );
					b.append( "<td valign=\"top\" align=\"right\"><b>" );
					b.append( StringTools.toHTML( key ) );
					b.append( ":</b></td><td>&nbsp;</td>" );

					// detail colum
					b.append( "<td valign=\"top\">" );
					b.append( StringTools.toHTML( details.get( key ) ) );
					b.append( "</td>" );
					b.append( "</tr>" );
				}
			}
			else
			{
				b.append( "<tr><td>" );
				b.append( StringTools.toHTML( ((IMdmRecord) mdo.getValue()).getShortDescription( Locale.getDefault() ) ) );
				b.append( "</td></tr>" );
			}

		}

		b.append( "</table>" );

		return b.toString();
	}

	public Collection<MDO> getSelectedMdos()
	{
		int[] indices = getSelectedRows();
		Collection<MDO> result = new ArrayList<MDO>();
		// Selected view rows are converted to model rows; an empty selection gives an empty
		// collection.
		for( final int index : indices )
		{
			result.add( getEntry( convertRowIndexToModel( index ) ) );
		}
		return result;
	}

	public int getSelectedMdoCount()
	{
		return getSelectedRowCount();
	}

	public void addSelectionListener( ListSelectionListener listener )
	{
		getSelectionModel().addListSelectionListener( listener );
	}

	public void removeSelectionListener( ListSelectionListener listener )
	{
		getSelectionModel().removeListSelectionListener( listener );
	}

	@Override
	protected boolean containsDocumentAtRow( int row )
	{
		// row is a model index into mdoEntries.
		Object value = getEntry( row ).getValue();
		return (value instanceof IMdmAttachmentRecord && ((IMdmAttachmentRecord) value).containsDocument());
	}

	@Override
	protected boolean hasExternalViewerAtRow( int row )
	{
		// Viewer availability depends on the entry's type alone.
		List<AppDetails> appDetails = getAllPreferredViewer().get(
				getEntry( row ).getType() );

		return CollectionUtils.isNotEmpty( appDetails );
	}

	@Override
	public AppDetails findFirstExternalViewerForMdo( MDO entry )
	{
		List<AppDetails> appDetails = getAllPreferredViewer().get( entry.getType() );

		if( CollectionUtils.isNotEmpty( appDetails ) )
		{
			return appDetails.get( 0 );
		}
		return null;
	}

	private List<AppDetails> findExternalViewersForMdo( MDO entry )
	{
		return getAllPreferredViewer().get( entry.getType() );
	}

	public MDO getEntry( int index )
	{
		// index is a model index; a value outside the list makes the list throw.
		return mdoEntries.get( index );
	}

	public Collection<MDO> getEntries()
	{
		// A read-only view that still reflects later changes to the list.
		return Collections.unmodifiableCollection( mdoEntries );
	}

	public String getMdoAuthor( MDO mdo )
	{
		if( getPhr() != null )
		{
			return getPhr().getAuthor( mdo.getCreator() );
		}
		return "";
	}

	public MedicalExportStatus getExportStatus( MDO mdo )
	{
		// Needs a value that is an IMdmRecord, a non-empty id and a preparatory entry under that
		// id; otherwise null.
		if( mdo.getValue() != null && StringUtils.isNotEmpty( mdo.getId() ) && mdo.getValue() instanceof IMdmRecord )
		{
			MdoPreparatory mdoPreparatory = getPreparatoryMdos().get( mdo.getId() );
			if( mdoPreparatory != null )
			{
				return mdoPreparatory.getExportStatus();
			}
		}
		return null;
	}

	public MedicalReliability getMedicalReliable( MDO mdo )
	{
		if( mdo.getValue() != null && StringUtils.isNotEmpty( mdo.getId() ) && mdo.getValue() instanceof IMdmRecord )
		{
			MdoPreparatory mdoPreparatory = getPreparatoryMdos().get( mdo.getId() );
			if( mdoPreparatory != null )
			{
				return mdoPreparatory.getReliability();
			}
		}
		// Default when no preparatory entry exists for the MDO.
		return MedicalReliability.UNRELIABLE;
	}

	private static String getMedicalContentTypeName( String type, String prefix )
	{
		// Resource key is prefix, underscore and type, e.g. prefix GROUP and type LAB give
		// GROUP_LAB.
		return Application.getInstance().getContext().getResourceMap( MdmRecordList.class ).getString( prefix + "_" + type );
	}

	/**
	 * Uses the first category code segment, then the category string, then the resource name for
	 * the content type. Example: code text Group|Kind gives Group.
	 */
	public static String getMdoTypeGroup( MDO mdo )
	{
		String[] categories = determineDocumentCategories( mdo );
		if( null != categories && categories.length > 0 && StringUtils.isNotEmpty( categories[0] ) )
		{
			return categories[0];
		}
		else if( takeCategoryString( mdo ) )
		{
			return ((DocumentRecord) mdo.getValue()).getCategory();
		}
		else
		{
			return findMedicalContentType( mdo, "GROUP" );
		}
	}

	/**
	 * Same fallback chain as getMdoTypeGroup, but with the second category code segment.
	 */
	private String getMdoType( MDO mdo )
	{
		String[] categories = determineDocumentCategories( mdo );
		if( null != categories && categories.length > 1 && StringUtils.isNotEmpty( categories[1] ) )
		{
			return categories[1];
		}
		else if( takeCategoryString( mdo ) )
		{
			return ((DocumentRecord) mdo.getValue()).getCategory();
		}
		else
		{
			return findMedicalContentType( mdo, "CATEGORY" );
		}
	}

	private static String[] determineDocumentCategories( MDO mdo )
	{
		if( mdo.getValue() != null && mdo.getValue() instanceof DocumentRecord && ((DocumentRecord) mdo.getValue()).getCategoryCode() != null )
		{
			// StringUtils.split drops empty tokens, so code text |Kind gives just Kind, which then
			// counts as the group, and no type segment exists.
			return StringUtils.split( ((DocumentRecord) mdo.getValue()).getCategoryCode().getCodeText(), '|' );
		}
		else
		{
			return null;
		}
	}

	private static boolean takeCategoryString( MDO mdo )
	{
		// A category string counts only when it is non-empty and not UNKNOWN, compared ignoring
		// case.
		if( mdo.getValue() != null && mdo.getValue() instanceof DocumentRecord
				&& StringUtils.isNotEmpty( ((DocumentRecord) mdo.getValue()).getCategory() )
				&& !StringUtils.equalsIgnoreCase( ((DocumentRecord) mdo.getValue()).getCategory(), MedicalContentType.UNKNOWN.name() ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * The record's object type is tried first, then a name derived from the MDO type, then the MDO
	 * type itself.
	 */
	private static String findMedicalContentType( MDO mdo, String group )
	{
		String result, rawType = null;

		if( mdo.getValue() != null && mdo.getValue() instanceof IMdmRecord )
		{
			rawType = ((IMdmRecord) mdo.getValue()).getObjectType();
		}

		if( StringTools.isEmpty( rawType ) )
		{
			// replaceFirst takes a regular expression in which the dot matches any character, so
			// the first core plus one following character is removed: core.lab becomes LAB, and
			// core. becomes empty, which falls back to the MDO type.
			rawType = mdo.getType().replaceFirst( "core.", "" ).toUpperCase();
		}

		if( !StringTools.isEmpty( rawType ) )
		{
			result = MdmRecordList.getMedicalContentTypeName( rawType, group );
		}
		else
		{
			result = mdo.getType();
		}

		return result;
	}

	private TableRowSorter<MdmModel> createRowSorter( boolean showType )
	{
		// The sort keys depend on whether the type column is shown.
		TableRowSorter<MdmModel> sorter = new TableRowSorter<MdmModel>( getMdoModel() );
		determineSortKeys( sorter, showType );
		return sorter;
	}

	public boolean mdoListContains( String mdoId )
	{
		for( MDO mdo : mdoEntries )
		{
			// Ids are compared ignoring case.
			if( StringUtils.equalsIgnoreCase( mdo.getId(), mdoId ) )
			{
				return true;
			}
		}
		return false;
	}

	public void addMdo( MDO mdo )
	{
		mdoEntries.add( mdo );
		// Every change to mdoEntries has to be followed by initTable, since the model keeps no
		// copy of the list.
		initTable();
	}

	public void addMdos( Collection<MDO> mdos )
	{
		mdoEntries.addAll( mdos );
		initTable();
	}

	public void setMdos( Collection<MDO> mdos )
	{
		mdoEntries.clear();
		mdoEntries.addAll( mdos );
		initTable();
	}

	public void setModel( List<MDO> mdos )
	{
		// Overloads JTable.setModel with a list; later adds and removes change the caller's list.
		this.mdoEntries = mdos;
		initTable();
	}

	public void removeMdos( Collection<MDO> toDelete )
	{
		if( CollectionUtils.isNotEmpty( toDelete ) )
		{
			// Matches by id ignoring case and collects only the first view entry per id; the table
			// refreshes only when something matched.
			Collection<MDO> result = new ArrayList<MDO>();
			for( MDO mdo : toDelete )
			{
				for( MDO mdoInView : mdoEntries )
				{
					if( StringUtils.equalsIgnoreCase( mdoInView.getId(), mdo.getId() ) )
					{
						result.add( mdoInView );
						break;
					}
				}
			}
			if( CollectionUtils.isNotEmpty( result ) )
			{
				mdoEntries.removeAll( result );
				initTable();
			}
		}
	}

	@Override
	public void delete()
	{
		// Nothing to do here
	}

	private void initTable()
	{
		getMdoModel().fireTableDataChanged();
	}

	public MdmModel getMdoModel()
	{
		return (MdmModel) getModel();
	}

	public Map<String, MdoPreparatory> getPreparatoryMdos()
	{
		return preparatoryMdos;
	}

	/**
	 * Does not refresh the table; export and reliability cells change on the next repaint.
	 */
	public void setPreparatoryMdos( Map<String, MdoPreparatory> preparatoryMdos )
	{
		this.preparatoryMdos = preparatoryMdos;
	}

	/**
	 * Inner model reading the enclosing table's mdoEntries; its column count is the length of
	 * columnNames.
	 */
	public class MdmModel extends AbstractTableModel
	{
		private static final long	serialVersionUID	= -2316091848995366765L;
		private final String		headerLabel;

		public MdmModel( String headerLabel )
		{
			this.headerLabel = headerLabel;

		}

		@Override
		public int getColumnCount()
		{
			return columnNames.length;
		}

		@Override
		public String getColumnName( int column )
		{
			// Without a header label every column is named from the resource map; with one, only
			// the description column is labeled and the rest stay blank.
			if( headerLabel == null )
				return Application.getInstance().getContext().getResourceMap( MdmRecordList.class ).getString( columnNames[column] );

			if( column == INDEX_DESCRIPTION )
				return headerLabel;

			return "";
		}

		@Override
		public int getRowCount()
		{
			return mdoEntries.size();
		}

		public MDO getEntry( int rowIndex )
		{
			return MdmRecordList.this.getEntry( rowIndex );
		}

		@Override
		public Class<?> getColumnClass( int columnIndex )
		{
			// Calendar is Comparable, so the row sorter orders the date column chronologically
			// rather than by text.
			if( columnIndex == INDEX_DATE )
				return Calendar.class;
			else
				return super.getColumnClass( columnIndex );
		}

		@Override
		public Object getValueAt( int rowIndex, int columnIndex )
		{
			try
			{
				final MDO mdo = getEntry( rowIndex );

				// An entry with a null value gives null in every column; any exception is logged
				// and the cell stays empty.
				if( mdo.getValue() != null )
				{
					switch( columnIndex )
					{
					case INDEX_EXPORT:
						return getExportStatus( mdo );
					case INDEX_DATE:
						DateTime dateTime = determineValueDate( mdo );
						if( dateTime != null )
						{
							return dateTime.toCalendar( Locale.getDefault() );
						}
						else
						{
							return null;
						}
					case INDEX_TYPE:
						return getMdoType( mdo );
					case INDEX_DESCRIPTION:
						if( mdo.getValue() != null && mdo.getValue() instanceof IMdmRecord )
						{
							return ((IMdmRecord) mdo.getValue()).getShortDescription( Locale.getDefault() );
						}
						else
						{
							return "";
						}
					// The viewer and file columns return Boolean flags, using the model row index
					// directly.
					case INDEX_VIEWER:
						return hasExternalViewerAtRow( rowIndex );
					case INDEX_FILE:
						return containsDocumentAtRow( rowIndex );
					case INDEX_ICON:
						return getMedicalReliable( mdo );
					case INDEX_CREATOR:
						return getMdoAuthor( mdo );
					default:
						return null;
					}
				}
				else
				{
					return null;
				}
			}
			catch( Exception exn )
			{
				log.error( exn.getMessage(), exn );
				return null;
			}
		}
	}

	public DateTime determineValueDate( MDO mdo )
	{
		if( mdo != null )
		{
			// The record's own value date is preferred; the MDO date is the fallback, and a null
			// MDO gives null.
			if( mdo.getValue() != null && mdo.getValue() instanceof IMdmRecord && ((IMdmRecord) mdo.getValue()).getValueDate() != null )
			{
				return ((IMdmRecord) mdo.getValue()).getValueDate();
			}
			else
			{
				return mdo.getDate();
			}
		}

		return null;
	}

	@Override
	protected boolean ascertainSameAuthor( int currentRow, int previousRow )
	{
		// Both rows are read as indices into mdoEntries; the result is true only when the current
		// creator is non-null and equals the previous one.
		MDO thisMdo = getEntry( currentRow );
		MDO previousMdo = getEntry( previousRow );

		if( thisMdo != null && previousMdo != null )
		{
			if( thisMdo.getCreator() != null )
			{
				return thisMdo.getCreator().equals( previousMdo.getCreator() );
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	public MdmRecordService getPhr()
	{
		return phr;
	}

	public Map<String, List<AppDetails>> getAllPreferredViewer()
	{
		return allPreferredViewer;
	}
}
