package com.minetro.vitax.client.assistant;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.ui.VxFrame;
import com.minetro.vitax.client.ui.VxHelp;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.event.ProgressEvent;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;

import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.JPanel;

import org.jdesktop.application.Action;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An assistant window that guides the user through several steps.
 *
 */
public class VxAssistant extends VxFrame
{
	private static final long serialVersionUID = -6277321817687912970L;

	/**
	 * The logger for this class.
	 */
	private static final Logger log = LoggerFactory.getLogger(VxAssistant.class);

	/**
	 * Pseudo panel id. A panel requesting it triggers next() instead of a direct jump.
	 */
	public static final String NEXT = "CMD_GOTO_NEXT_STEP";
	protected static final String ASSISTANT_INIT = "__assistant__init";
	/**
	 * Property fired with the previous and the new card id on every panel change.
	 */
	public static final String SELECTED_CARD = "selectedCard";
	
	private final List<VxAssistantListener> assistantListeners = new ArrayList<>();
	private final Map<String, VxAssistantPanel> panels = new LinkedHashMap<String, VxAssistantPanel>();
	private final JPanel cards;
	private final VxRootPane rootpane;
	private final Map<String, Object> data = new HashMap<String, Object>();
	/**
	 * Ids of visited cards. prev() pops it, and an empty stack hides the Back button.
	 */
	private transient Stack<String> history = new Stack<String>();
	private transient String currentCard = null;
	private String[] headerArguments;
	/**
	 * Set while next() processes a step; disables Continue, Back and Cancel.
	 */
	private boolean locked = false;
	private String startPanel = null;
	private final VxHtmlTools html;
	private final DssProject network;
	
	/**
	 * Creates a new assistant.
	 * @param headerArguments arguments to format the "assistant.header"-String 
	 */
	public VxAssistant(String... headerArguments)
	{
		this( null, headerArguments );
	}

	/**
	 * Creates a new assistant.
	 *
	 * @param html the converter to replace placeholders.
	 * @param headerArguments arguments to format the "assistant.header"-String
	 */
	public VxAssistant(VxHtmlTools html, String... headerArguments)
	{
		this( html, null, headerArguments );
	}

	/**
	 * Creates a new assistant.
	 *
	 * @param html the converter to replace placeholders.
	 * @param network the network, or null.
	 * @param headerArguments arguments to format the "assistant.header"-String
	 */
	public VxAssistant( VxHtmlTools html, DssProject network, String... headerArguments )
	{
		this( html, null, network, headerArguments );
	}

	/**
	 * Creates a new assistant.
	 *
	 * @param html the converter to replace placeholders.
	 * @param productIcon the key of the product icon for the initialization panel.
	 * @param network the network, or null.
	 * @param headerArguments arguments to format the "assistant.header"-String
	 */
	public VxAssistant( VxHtmlTools html, String productIcon, DssProject network, String... headerArguments )
	{

		this.html = html;
		this.network = network;
		this.headerArguments = headerArguments;

		// Replace placeholders in title.
		if( this.html != null && getTitle() != null ) {
			setTitle( this.html.replacePlaceholders( getTitle() ) );
		}

		// Set the window icon from the network, if it was passed in.
		if( network != null ) {
			setWindowIcon( network );
		}

		log.debug( "--> VxAssistant, netId is: {}", network );

		// Setup the window.
		this.setDefaultCloseOperation( VxAssistant.DO_NOTHING_ON_CLOSE );

		this.addWindowListener( new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				VxAssistantPanel currentPanel = panels.get( currentCard );
				
				// Perform the right operation, depending on the current state.
				if( currentPanel instanceof VxAssistantSummary ) {
					if( isContinuable() ) {
						next();
					} else {
						getToolkit().beep();
					}
				} else {
					if( isCancelable() ) {
						cancel();
					} else {
						getToolkit().beep();
					}
				}
			}
		} );

		// cleanup() runs every time the window stops showing, not only on the final dispose.
		this.addHierarchyListener( new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent evt) {
				if( (evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 ) {
					if( !isShowing() ) {
						cleanup();
					}
				}
			}
		} );

		// Initialize the rootpane.
		this.cards = new JPanel( new CardLayout() );
		this.cards.setName( "cards" );

		// The button names match the @Action methods of this class; the help button exists only
		// when help is available.
		if( VxHelp.getInstance().isAvailable() ) {
			this.rootpane = new VxRootPane( this, false, true, "help", VxRootPane.GLUE, "prev", "next", VxRootPane.STRUT, "cancel" );
		} else {
			this.rootpane = new VxRootPane( this, false, true, VxRootPane.GLUE, "prev", "next", VxRootPane.STRUT, "cancel" );
		}

		this.rootpane.setName( "rootpane" );
		this.rootpane.setHtml( html );
		this.rootpane.setHeader( this.getClass(), ASSISTANT_INIT, network, headerArguments );
		this.rootpane.setDefaultActions( "next", "cancel" );
		this.rootpane.setContentPane( cards );
		this.setRootPane( this.rootpane );

		// Add an initialize pane.
		add( new VxAssistantInitPanel( network, productIcon ) );
	}
	/**
	 * Gets the network associated with the assistant
	 * @return the "Network" object
	 */
	public DssProject getNetwork() {
		return this.network;
	}

	/**
	 * Gives the name of the network used in the assistant's title
	 * @return the network name
	 */
	public String getNetworkName() {
		return VxHtmlTools.getNetworkName( getNetwork() );
	}

	/**
	 * Allows to perform a cleanup when this instance of the assistant
	 * is disposed.
	 *
	 * This default method does nothing. Override this method if you
	 * perform some cleanup operations.
	 */
	protected void cleanup() {
		// Nothing.
	}

	public VxAssistantPanel addPanel(String panelId, String nextId) {
		return addPanel(panelId, nextId, null);
	}
	public VxAssistantPanel addPanel(String panelId, String nextId, String productIcon) {
		VxAssistantPanel panel = new VxAssistantPanel( getNetwork(), panelId, nextId, productIcon );
		add( panel );
		return panel;
	}

	/**
	 * Adds a new panel to the assistant.
	 *
	 * @param panel the panel to be added.
	 */
	public void add( VxAssistantPanel panel )
	{
		// Check for duplicate card names.
		if( this.panels.containsKey( panel.getId() ) ) {
			throw new IllegalArgumentException( getResources().getString( "VxAssistant.DuplicatePanelId.Text" ) + panel.getId() );
		}
		// Get Instructions
		String instructions = getResources().getString(panel.getId() + ".instructions");
		
		// Parse instructions
		if (instructions != null) {
			if( this.html != null ) {
				instructions = this.html.replacePlaceholders( instructions );
			}
			
			// Set instructions
			panel.setInstructions( instructions );
		}
		
		// Store Panel id
		this.panels.put( panel.getId(), panel );

		// Add panel to cards
		this.cards.add( panel.getUI(), panel.getId() );

		// Listen to status changes in the panel.
		panel.addListener( new VxAssistantPanelListener()
		{
			public void gotoStep(String currentCard, String nextCard) {
				// NEXT processes the current step first; any other id jumps straight to that panel
				// and records history.
				if (nextCard.equals(NEXT)) {
					next();
				} else  {
					gotoPanel( nextCard, true );
				}
			}

			public void stateChanged() {
				updateButtons();
			}
		} );
	}

	/**
	 * Returns the id of the panel which should be used as the starting point
	 * of the assistant.
	 *
	 * @return the id of the initial panel.
	 * @see #panels
	 * @see #gotoPanel(String, boolean)
	 */
	public String getStartPanel() {
		return this.startPanel;
	}

	/**
	 * Sets the id of the panel which should be used as the starting point
	 * of the assistant.
	 *
	 * If no initial panel is set, the first panel which uses a different id
	 * then {@value #ASSISTANT_INIT} is used.
	 *
	 * @param startPanel the id of the panel to use as the starting point.
	 * @see #panels
	 */
	public void setStartPanel(String startPanel) {
		this.startPanel = startPanel;
	}

	/**
	 * Goes to the given panel and updates the state of the navigation buttons.
	 *
	 * @param panelId the id of the panel to go to.
	 * @param storeHistory if true store the current panel in the history stack.
	 */
	protected void gotoPanel(final String panelId, final boolean storeHistory) {
		// An unknown id fails before the current card or history is touched.
		if( this.panels.get( panelId ) == null ) {
			throw new IllegalArgumentException( getResources().getString( "VxAssistant.UnknownPanel.Text" ) + panelId );
		}

		// Get current state
		final String previousCard = currentCard;
		VxAssistantPanel predecessor = null;

		// return predecessor panel
		if( previousCard != null ) {
			// Retrieve control of currently doing panel
			predecessor = panels.get( previousCard );
		}
		
		final VxAssistantPanel currentPanel = panels.get( panelId );	
        // All panels receive the same map, so values put by one panel are visible to the others.
        currentPanel.setData( data );
		
		// When init returns false the card is not switched, and header, help and buttons keep
		// their previous state.
		if( currentPanel.init( this, predecessor ) )
		{
			// Store current panel in history stack
			if( previousCard != null && storeHistory ) {
				history.push( previousCard );
			}
			// Card, header, help and buttons change on the event thread. gotoPanel is also called
			// from the worker thread started by next().
			GUI.invokeAndWait( new Runnable()
			{
				public void run() 
				{
					try 
					{
						// Update current panel and header
						currentCard = panelId;
						((CardLayout)cards.getLayout()).show( cards, currentCard );
						rootpane.setHeader( VxAssistant.this.getClass(), currentCard, network, headerArguments );
	
						// Update the help id.
						String helpId = getResources().getString( currentCard + ".helpId" );
	
						if (helpId == null)
						{
							helpId = getResources().getString( "Window.helpId" );
						}
	
						VxHelp.getInstance().enableHelpKey( getRootPane(), helpId );
						log.trace( "* HelpId: {}", helpId );
	
						// Update button state
						updateButtons();
	
						firePropertyChange( SELECTED_CARD, previousCard, currentCard );
	
						// Update UI
						validate();
						repaint();
						
					}
					
					// Error Handling
					catch( ThreadDeath d ) { throw d; } catch( final Throwable exn ) 
					{	
						VxAssistantPanel currentPanel = panels.get( currentCard );
						if (currentPanel != null)
						{
							currentPanel.showError( getResources().getString( "VxAssistant.UnknownPanel.Text" )  + panelId  );
						}
						
						else
						{
							OptionPane.error( VxAssistant.this, getResources().getString( "VxAssistant.UnexpectedError.Text" ), exn );
						}
						
					}
				}
			} );
		}
	}

	/**
	 * Fires a property change update for a boolean property
	 *
	 * @param propertyName
	 * @param newValue
	 */
	private void fireBooleanChange( String propertyName, boolean newValue )
	{
		// The old value is passed as !newValue so that old and new always differ.
		// PropertyChangeSupport drops events whose old and new values are equal, so the buttons
		// bound via enabledProperty are re-evaluated on every call.
		firePropertyChange( propertyName, !newValue, newValue );
	}

	/**
	 * Updates the names and states of the various buttons.
	 */
	private void updateButtons()
	{
		GUI.invokeAndWait( new Runnable()
		{
			public void run() {

				// Update properties that control the way the buttons behave.
				fireBooleanChange( "cancelable",  isCancelable() );
				fireBooleanChange( "rewindable",  isRewindable() );
				fireBooleanChange( "continuable", isContinuable() );

				// Update the action names
				VxAssistantPanel currentPanel = panels.get( currentCard );

				if( currentPanel instanceof VxAssistantSummary )
				{
					rootpane.setButtonName( "next",   currentPanel.getFinishName() );
					rootpane.setButtonName( "prev",   currentPanel.isRewindable() ? GUI.getString( "Back" ) : null );
					rootpane.setButtonName( "cancel", currentPanel.isCancelable() ? GUI.getString( "Cancel" ) : null );
				}

				else if( currentPanel != null )
				{
					rootpane.setButtonName( "next",   currentPanel.getContinueName() );
					rootpane.setButtonName( "prev",   currentPanel.getRewindName() );
					rootpane.setButtonName( "cancel", currentPanel.getCancelName() );
				}

				else
				{
					// Default names
					rootpane.setButtonName( "next",   GUI.getString( "Continue" ) );
					rootpane.setButtonName( "prev",   GUI.getString( "Back" ) );
					rootpane.setButtonName( "cancel", GUI.getString( "Cancel" ) );

				}

				// Applied again after the button names have changed.
				rootpane.setDefaultActions( "next", "cancel" );

				// Disable Back button if there is no history
				if( history != null && history.size() == 0 )
				{
					rootpane.setButtonName( "prev", null );
				}
			}
		} );
	}

	/**
	 * Notifies all registered listeners that the assistant has finished.
	 *
	 * @param finalCard the id of the card where the assistant has finished.
	 */
	protected void fireAssistantFinished( String finalCard )
	{
		synchronized( this.assistantListeners ) {
			// Iterates over a copy so a listener may add or remove listeners during the callback.
			for( VxAssistantListener listener : new ArrayList<VxAssistantListener>( this.assistantListeners ) ) {
				listener.assistantFinished( finalCard );
			}
		}
	}

	/**
	 * Retrieves the "Continue" button state.
	 */
	public boolean isContinuable()
	{
		// Assumes every non-null currentCard is a key of panels. A locked assistant reports false
		// for all three states.
		return !locked && currentCard != null && panels.get( currentCard ).isContinuable();
	}

	/**
	 * Retrieves the "Back" button state.
	 */
	public boolean isRewindable()
	{
		// Back also needs at least one entry in the history.
		return !locked && currentCard != null && panels.get( currentCard ).isRewindable() && history.size() > 0;
	}

	/**
	 * Retrieves the "Cancel" button state.
	 */
	public boolean isCancelable()
	{
		return !locked && currentCard != null && panels.get( currentCard ).isCancelable();
	}

	/**
	 * Disposes the assistant.
	 *
	 * This method calls the super-class' implementation of dispose(). Override
	 * the method {@link #cleanup()} for handling clean up operations.
	 */
	@Override
	public final void dispose() {
		super.dispose();
	}

	/**
	 * Locks or unlocks the ui state of the panel.
	 *
	 * @param panel the panel to lock or unlock.
	 * @param locked the new lock state.
	 */
	private void setLocked(final VxAssistantPanel panel, final boolean locked)
	{
		GUI.invokeAndWait( new Runnable()
		{
			public void run() {
				VxAssistant.this.locked = locked;
				panel.setLocked( locked );
				if( isShowing())
				{
					updateButtons();
				}
			}
		});
	}

	/**
	 * Processes the current step and goes to the next.
	 */
	@Action(enabledProperty="continuable")
	public void next() {
		// The panel is taken when the action is invoked. The step is processed on a new thread so
		// the event thread is not blocked. Panel and buttons stay locked for the whole step and
		// are unlocked in finally, even when processStep throws.
		final VxAssistantPanel currentPanel = panels.get( currentCard );

		// Helper Thread to perform actual call
		new Thread( new Runnable()
		{
			public void run()
			{
				// Disable buttons for entire step.
				setLocked( currentPanel, true );

				try {
					// Process the step.
					if( currentPanel.processStep( VxAssistant.this ) ) {
						// Go to the next step.
						String nextStep = currentPanel.getNextStep();

						// A null next step ends the assistant: disposing closes the window, and
						// showAssistant then returns the card of this last panel.
						if( nextStep == null ) {
							VxAssistant.this.dispose();
						} else {
							gotoPanel( nextStep, true );
						}
					}
				} finally {
					setLocked( currentPanel, false );
				}
			}
		} ).start();
	}

	/**
	 * Goes to the previous step.
	 */
	@Action(enabledProperty="rewindable")
	public void prev() {
		if( !history.isEmpty() ) {
			gotoPanel( history.pop(), false );
		}
	}

	/**
	 * Cancels the assistant.
	 */
	@Action(enabledProperty="cancelable")
	public void cancel() {
		// A null card makes showAssistant return null, which marks a cancelled run.
		this.currentCard = null;
		this.dispose();
	}

	/**
	 * <p>Finishes the assistant.</p>
	 *
	 * @param finalCard the id of the card where the assistant has finished.
	 * @see #dispose()
	 */
	public void finish(String finalCard) {
		this.currentCard = finalCard;
		this.dispose();
	}

	@Action
	public void help() {
		String helpId = null;

		if( this.currentCard != null ) {
			// Same help id lookup as in gotoPanel: the card's own id, else the window's.
			helpId = getResources().getString( this.currentCard + ".helpId" );
		}

		if( helpId == null ) {
			helpId = getResources().getString( "Window.helpId" );
		}

		log.trace( "* Action help: \"{}\"", helpId );
		VxHelp.getInstance().showHelp( helpId );
	}

	/**
	 * Gets access to the data automatically shared between all panel in this assistant.
	 *
	 * @return a map of shared data objects.
	 */
	protected Map<String, Object> getData() {
		return this.data;
	}

	/**
	 * Called when the assistant is initialized after a call to {@link #showAssistant()}.
	 *
	 * The default implementation does nothing. Override this method to initialize state
	 * objects in order to share them between all panels.
	 *
	 * @throws Exception any exception that occurs during initialization.
	 */
	protected void initData() throws Exception {
		// Nothing.
	}

	/**
	 * Shows the assistant.
	 *
	 * When the assistant is shown, it starts at the card which has been set previously
	 * with a call to {@link #setStartPanel(String)}. If no start card was explicitly set,
	 * the first card is taken. If this method is called and no cards have been added to
	 * the assistant, an exception is thrown.
	 *
	 * @return the final card where the assistant stopped.
	 * @throws IllegalStateException if no cards have been added to the assistant.
	 * @throws Exception any other exception during initialization of the assistant.
	 */
	public String showAssistant() throws Exception {
		// Picks the first added id other than ASSISTANT_INIT. For example, panels [ASSISTANT_INIT,
		// "a", "b"] give "a". The init panel is always added by the constructor, so a size of 1
		// means no real card was added.
		if( this.startPanel == null ) {
			if( this.panels.size() > 1 ) {
				for( String panelId : this.panels.keySet() ) {
					this.startPanel = panelId;

					if( !this.startPanel.equals( ASSISTANT_INIT ) ) {
						break;
					}
				}
			} else {
				throw new IllegalStateException( getResources().getString( "VxAssistant.NoCard.Text" ) );
			}
		}

		if( this.startPanel != null ) {
			GUI.invokeAndWait( new Runnable() {
				public void run() {
					// Prepare the initialize panel.
					dispose();
					pack();

					// The init panel is shown before initData runs, so its progress indicator is
					// visible while the shared data is prepared.
					gotoPanel( ASSISTANT_INIT, false );
					VxAssistant.this.setVisible( true );
				}
			} );
		} else {
			throw new IllegalStateException( getResources().getString( "VxAssistant.ErrorStartPanel.Text" ) );
		}

		try {
			// Initialize the data shared between all panels.
			initData();

			// Go to the start card and wait until the user finishes the assistant.
			gotoPanel( this.startPanel, false );
			this.updateButtons();
			this.waitUntilClosed();

			// Null after cancel(), otherwise the card set by finish() or left current by next().
			return this.currentCard;
		} finally {
			// Disposes in every case, including when initData or gotoPanel throws.
			this.dispose();
		}
	}

	/**
	 * Allows to change the arguments used to format the "Assistant.header"-String.
	 *
	 * @param headerArguments
	 */
	public void setHeaderArguments(String... headerArguments) {
		// Takes effect at the next panel change, when the header is set again.
		this.headerArguments = headerArguments;
	}

	/**
	 * Shows the progressbar at global level.
	 */
    public void showProgressbar(VxAssistantPanel source, String text) {
		// Uses the frame that owns the source panel, not this instance. Nothing happens when that
		// frame is not a VxAssistant.
		if( source != null ) {
			Frame window = GUI.getFrameForComponent( source.getUI() );

			if( window instanceof VxAssistant) {
				VxAssistant assistant = (VxAssistant) window;
				assistant.showProgress( source, text );
			}
		}
	}

	/**
	 * Makes sure that the progress bar with the given {@code source} is shown.
	 */
	public void showProgress(VxAssistantPanel source, String message) {
		if( source != null ) {
			ProgressEvent evt = new ProgressEvent( this, message, 0L, 0L, 0L );
			source.showProgress( true ).progressChanged( evt );
		}
	}
}
