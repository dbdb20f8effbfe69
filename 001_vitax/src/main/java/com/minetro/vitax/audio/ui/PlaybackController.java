/*
 * A Swing panel that plays a list of tracks through one selectable playback engine and shows the
 * current title and album, a position slider, transport buttons and a volume slider. play(int)
 * starts an entry and spawns a monitor thread that polls the engine, pushes the position to the
 * slider on the event thread, and at the end of a track moves to the next one or stops and
 * notifies Feedback. updateButtons derives button states, labels, the shown card and slider values
 * from currentEntry and the engine. The updatingPosition and updatingVolume flags mute the slider
 * listeners while code writes the sliders, so those writes never seek or set the engine. The
 * engine is chosen from a popup menu, and choosing a different one first stops the running
 * playback.
 */
package com.minetro.vitax.audio.ui;

import com.minetro.vitax.audio.Album;
import com.minetro.vitax.audio.Player;
import com.minetro.vitax.audio.Track;
import com.minetro.vitax.gui.Buttons;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.Images;
import com.minetro.vitax.gui.border.ImageBorder;
import com.minetro.vitax.gui.plaf.ImageSliderUI;
import com.minetro.vitax.properties.DefaultEnumProperty;
import com.minetro.vitax.properties.EnumProperty;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaybackController extends JPanel
{
	////////////////////////////////////////////////////////////////////////////////
	//  Logging
	
	/**
	 * The logger.
	 */
	private static final Logger log = LoggerFactory.getLogger(PlaybackController.class);
	
	
	////////////////////////////////////////////////////////////////////////////////
	//  Constants
	
	public interface Feedback
	{
		/**
		 * nowPlaying gets the index into the entries passed to play; it is called before the
		 * engine starts, on whatever thread called play, which includes the monitor thread when it
		 * auto-advances.
		 */
		public void nowPlaying(int entry);
		/**
		 * Called from the monitor thread, not the event thread, when the last entry finishes on
		 * its own; stopPlayback does not call it.
		 */
		public void playbackFinished();
	}
	
	/**
	 * MINIMIZED uses the tiny font and the "Mini" image set and leaves out the position slider;
	 * VERTICAL puts the display above the buttons and volume, while the other two styles put
	 * buttons over volume to the left of the display.
	 */
	public enum Style {MINIMIZED, HORIZONTAL, VERTICAL};
	
	
	////////////////////////////////////////////////////////////////////////////////
	//  Attributes
	
	private static final long serialVersionUID = 8263662388947822789L;

	/**
	 * Its possible values are the engines instantiated in the constructor; change listeners added
	 * in createUI keep the position slider's enabled state and the volume slider in step with the
	 * chosen engine.
	 */
	private final EnumProperty<Player> player;
	/**
	 * Holds a private copy of the list last passed to play; it starts out empty, so Play does
	 * nothing until entries are given.
	 */
	private List<? extends Track> entries = Collections.emptyList();
	/**
	 * -1 means nothing is loaded; volatile because the monitor thread compares it with its own
	 * track to decide whether to keep running.
	 */
	private volatile int currentEntry = -1;
	/**
	 * The monitor thread of the latest play() call; older monitor threads stop when replaced.
	 */
	private volatile Thread monitor;
	/**
	 * May be null; every call site checks before use.
	 */
	private Feedback feedback;
	
	private JLabel songTitle, artistAndAlbumTitle;
	private BoundedRangeModel progress;
	private JButton play, nextTrack, prevTrack;
	private JSlider volume;
	private CardLayout display;
	private JPanel displayPanel;
	private final Style style;
	/**
	 * Set around code that writes the sliders so their change listeners skip calling back into the
	 * engine.
	 */
	private transient boolean updatingPosition = false, updatingVolume = false;
	
	
	////////////////////////////////////////////////////////////////////////////////
	//  Constructor
	
	public PlaybackController(Style style) 
	{
		this.style = style;
		
		// PlayBack Engine
		Collection<Player> players = new LinkedList<Player>();
		// Each engine is loaded by class name and any failure is swallowed, so the list can end up
		// empty; the insertion order decides which engine becomes the default.
		try { players.add((Player) Class.forName("com.minetro.vitax.audio.JavaSoundPlayer").newInstance()); }
		catch (Exception exn) {}
		try { players.add((Player) Class.forName("com.minetro.vitax.audio.QuickTimePlayer").newInstance()); }
		catch (Exception exn) {}
		this.player = new DefaultEnumProperty<Player>("player", "Playback Engine", null, players.toArray(new Player[players.size()]));

		// The first engine that loaded becomes current; with none loaded the value is never set.
		if (players.size() > 0) this.player.setValue(players.iterator().next());
		
		// Runs after the engine is chosen so the initial enabled states and volume reflect it.
		createUI();
	}
	

	////////////////////////////////////////////////////////////////////////////////
	//  UI
	
	private void createUI()
	{
		// Create components
		
		songTitle = new JLabel("Track", SwingConstants.CENTER);
		
		artistAndAlbumTitle = new JLabel("Artist: Album", SwingConstants.CENTER);

		nextTrack = createIconButton("Next");
		nextTrack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// An index past the end is ignored by play(int), so pressing Next on the last
				// entry has no effect.
				play(currentEntry + 1);
			}
		});
		
		prevTrack = createIconButton("Previous");
		prevTrack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// With currentEntry at 0 this asks for -1, which play(int) rejects.
				play(currentEntry - 1);
			}
		});
		
		play = createIconButton("Play");
		play.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (getPlayer() != null) {
					// With a loaded entry Play toggles pause and resume; otherwise it starts entry
					// 0, which does nothing if the entry list is empty.
					if (currentEntry != -1) {
						if (getPlayer().isPlaying())
							getPlayer().pausePlayback();
						else
							getPlayer().continuePlayback();
					}
					else
						play(0);
				}
				// Swaps the Play/Pause icon to match the engine's new state.
				updateButtons();
			}
		});
		
		// The range 0..1 is replaced by updateButtons with 0..song length once a track is shown.
		final JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, 1, 0);
		slider.setUI(
				createSliderUI(slider, "PositionSlider", "PositionSliderThumb", true));
		slider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
            	// Only user moves seek the engine; writes made with updatingPosition set are
            	// skipped.
            	if (!updatingPosition && getPlayer() != null && getPlayer().supportsSetPosition()) 
            		getPlayer().setSongPosition(slider.getValue());
            }
        });
		// Seeking support depends on the engine, so enablement is recomputed whenever the engine
		// changes.
		player.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {		
				slider.setEnabled(getPlayer() != null && getPlayer().supportsSetPosition());
			}
		});
		slider.setEnabled(getPlayer() != null && getPlayer().supportsSetPosition());

		// The slider's model is written by updateButtons and, on the event thread, for the monitor thread.
		progress = slider.getModel();

		// Only added to the info panel when the style is not MINIMIZED.
		JComponent progressDisplay = slider;
		progressDisplay.setPreferredSize(
				new Dimension(300, progressDisplay.getPreferredSize().height));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 12, 0));
		buttons.add(prevTrack);
		buttons.add(play);
		buttons.add(nextTrack);

		Player currentPlayer = getPlayer();
		// Values 0..255 are passed straight to the engine's setVolume; the start value is read
		// from the engine.
		volume = new JSlider(JSlider.HORIZONTAL, 0, 255, 0);
		if (currentPlayer != null) {
			volume.setToolTipText(currentPlayer.getVolumeString());
			volume.setValue(currentPlayer.getVolume());
		}
		volume.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
            	if (!updatingVolume && getPlayer() != null) {
            		getPlayer().setVolume(volume.getValue());
            		volume.setToolTipText(getPlayer().getVolumeString());
            	}
            }
        });
		volume.setEnabled(currentPlayer != null);
		// Shows the new engine's own volume without writing it back to that engine.
		player.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Player p = getPlayer();
				if (p != null) {
					updatingVolume = true;
					volume.setValue(p.getVolume());
					updatingVolume = false;
				}
				volume.setEnabled(p != null);
			}
		});
		
		volume.setUI(
				createSliderUI(volume, "VolumeSlider", "VolumeThumb", true));
		volume.setOpaque(true);
		
		JPanel p = new JPanel(new GridBagLayout());
		p.setOpaque(false);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(1, 0, 1, 0);
		Font f;
		if (style == Style.MINIMIZED)
			f = GUI.getTinySystemFont();
		else
			f = GUI.getSmallSystemFont();
		songTitle.setFont(f.deriveFont(Font.BOLD));
		p.add(songTitle, gbc);
		gbc.gridy++;
		artistAndAlbumTitle.setFont(f);
		p.add(artistAndAlbumTitle, gbc);
		// The minimized style shows only the two text lines, no position slider.
		if (style != Style.MINIMIZED) {
			gbc.gridy++;
			p.add(progressDisplay, gbc);
		}
		
		if (style == Style.MINIMIZED) {
			setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
		}
		else {
			setBorder(BorderFactory.createEmptyBorder(6, 12, 3, 12));
		}
		
		JPanel vol = new JPanel(new BorderLayout(4, 0));
		vol.add(volume, BorderLayout.CENTER);
		vol.add(new JLabel(Images.load(getClass(), "AudioPlayer/LoVolume.png")), BorderLayout.WEST);
		vol.add(new JLabel(Images.load(getClass(), "AudioPlayer/HiVolume.png")), BorderLayout.EAST);
		// Makes the volume row as wide as the button row so the two line up.
		vol.setPreferredSize(new Dimension(buttons.getPreferredSize().width, vol.getPreferredSize().height));
		
		displayPanel = new JPanel();
		if (style == Style.MINIMIZED) {
			displayPanel.setBorder(new ImageBorder(Images.load(getClass(), "AudioPlayer/MiniInfoField.png").getImage(), null, null, new Insets(2, 10, 1, 10)));
		}
		else {
			displayPanel.setBorder(new ImageBorder(Images.load(getClass(), "AudioPlayer/InfoField.png").getImage(), null, null, new Insets(3, 15, 2, 15)));
		}
		// The first card added ("Icon") is shown when nothing is loaded and the last ("Display")
		// shows the track; display.first and display.last depend on this add order.
		display = new CardLayout();
		displayPanel.setLayout(display);
		JPanel icon = new JPanel(new BorderLayout());
		icon.setOpaque(false);
		icon.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		if (style == Style.MINIMIZED)
			icon.add(new JLabel(Images.loadBuiltin("xman_32.png"), SwingConstants.CENTER), BorderLayout.CENTER);
		else
			icon.add(new JLabel(Images.loadBuiltin("xman_48.png"), SwingConstants.CENTER), BorderLayout.CENTER);
		displayPanel.add(icon, "Icon");
		displayPanel.add(p, "Display");
		
		// Layout
		
		setLayout(new GridBagLayout());
		
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.ipadx = style == Style.MINIMIZED ? 4 : 12;
		gbc.ipady = 2;
		
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		// Display spans both columns on top; buttons and volume share the second row.
		if (style == Style.VERTICAL) {
			gbc.insets = new Insets(6, 0, 6, 0);
			gbc.gridwidth = 2;
			add(displayPanel, gbc);
			gbc.gridy++;
			gbc.gridwidth = 1;
			add(buttons, gbc);
			gbc.gridx++;
			add(vol, gbc);
			gbc.weightx = 1.0;
		}
		else {
			// Buttons over volume in column 0, with the display spanning both rows in column 1 and
			// taking the extra width.
			add(buttons, gbc);
			gbc.gridy++;
			add(vol, gbc);
			gbc.gridx++;
			gbc.gridy = 0;
			gbc.gridheight = 2;
			gbc.weightx = 1.0;
			gbc.insets = new Insets(0, 24, 0, 24);
			add(displayPanel, gbc);
		}
		
		// The menu lists every possible engine with the current one checked, or a disabled notice
		// when none loaded.
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				if (GUI.isPopupTrigger(evt)) {

					JPopupMenu m = new JPopupMenu();
					m.setToolTipText("Playback Engine");

					Collection<Player> players = player.getPossibleValues();
					if (players == null || players.size() == 0) {
						JMenuItem item = new JMenuItem("No audio player available");
						item.setEnabled(false);
						m.add(item);
					}
					else {
						// The loop variable hides the player field, which is why the checked state
						// uses PlaybackController.this.getPlayer().
						for (final Player player: players) {
							JCheckBoxMenuItem item = new JCheckBoxMenuItem(player.getName());
							item.setSelected(player == PlaybackController.this.getPlayer());
							item.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									if (player != getPlayer()) {
										// Stopping first sets currentEntry to -1, which ends the
										// old monitor thread before the engine changes.
										stopPlayback(getPlayer());
										setPlayer(player);
									}
								}
							});
							m.add(item);
						}
					}
					m.show(evt.getComponent(), evt.getX(), evt.getY());
				}
			}
		});
		
		// currentEntry is still -1 here, so the icon card and the Play icon are shown.
		updateButtons();
	}
	
	
	////////////////////////////////////////////////////////////////////////////////
	//  Accessors and mutators
	

	public void setVolume(int volume)
	{
		// Fades in ten steps and blocks the calling thread meanwhile; e.g. 100 to 200 sets 100,
		// 110, ..., 190 with 50 ms sleeps and then exactly 200.
		if (getPlayer() != null) {
			int current = getPlayer().getVolume();
			int numSteps = 10;
			// fade towards the target volume, faster when lowering it
			for (int i = 0; i < numSteps; i++) {
				getPlayer().setVolume(current + (volume - current) * i / numSteps);
				// Lowering takes 200 ms in all (20 ms per step), raising 500 ms (50 ms per step).
				int duration = volume < current ? 200 : 500;
				try { 
					Thread.sleep((duration / numSteps)); 
				}
				catch (InterruptedException exn) { break; }
			}
			// Applied even if the fade was interrupted, so the target is always reached.
			getPlayer().setVolume(volume);
		}
	}
	
	public Player getPlayer()
	{
		return player.getValue();
	}
	
	private void setPlayer(Player player)
	{
		this.player.setValue(player);
	}
	
	
	public void setFeedback(Feedback feedback) 
	{
		this.feedback = feedback;
	}
	
	
	public int getCurrentlyPlaying()
	{
		return currentEntry;
	}
	
	
	////////////////////////////////////////////////////////////////////////////////
	//  Playback
	
	public void play(Track track)
	{
		// A one-track list played from index 0.
		play(Collections.singleton(track), 0);
	}
	
	
	public void play(Collection<? extends Track> entries, int entry)
	{
		// Copying means later changes to the caller's collection do not affect playback; order
		// follows the collection's iteration order.
		this.entries = new ArrayList<Track>(entries);
		
		play(entry);
	}
	
	
	public void play(final int track) 
	{
		// An out-of-range index returns without touching state, so the current track keeps
		// playing.
		if (entries == null || track < 0 || track >= entries.size())
			return;

		currentEntry = track;
		// Clearing the field makes any running monitor fail its identity check, so it stops
		// without auto-advancing, even when the same index is replayed.
		monitor = null;
		
		if (feedback != null) feedback.nowPlaying(currentEntry);
		
		final Player currentPlayer = getPlayer();
		Track e = entries.get(currentEntry);
		if (currentPlayer != null) {
			try { 
				// A failure to start is only logged; the monitor is still started and the UI still
				// shows the entry.
				currentPlayer.play(e.getData());
			}
			catch (Exception exn) {
				log.error(exn.toString());
			} 
		}
		
		updateButtons();
			
		if (currentPlayer != null) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					// Runs while this track is current, this thread is the latest monitor, and the
					// engine reports not done; each pass queues a position update on the event
					// thread.
					while (currentEntry == track && monitor == Thread.currentThread() && !currentPlayer.isDone(50)) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// Skips the update while another write to the slider is in
								// progress, so the listener does not seek.
								if (!updatingPosition) {
									updatingPosition = true;
									try { progress.setValue(currentPlayer.getSongPosition()); }
									catch (Exception exn) {}
									updatingPosition = false;
								}
							}
						});
					}
					// Only the latest monitor of a track that finished on its own advances, so
					// stopped or replaced playback never triggers the next entry.
					if (currentEntry == track && monitor == Thread.currentThread()) {
						if (currentEntry < entries.size() - 1)
							play(currentEntry + 1);
						else {
							stopPlayback(currentPlayer);
							if (feedback != null) feedback.playbackFinished();
						}
					}
				}
			}, "Playback Controller");
			// Assigned before start so the new thread's identity check passes on its first test.
			monitor = t;
			t.start();
		}
	}
	
	public void stopPlayback() 
	{
		stopPlayback(getPlayer());
	}
	
	private void stopPlayback(Player player) 
	{
		// Setting -1 ends any monitor loop, since it no longer matches that monitor's track.
		currentEntry = -1;
		if (player != null) player.stopPlayback();
		display.first(displayPanel);
		updateButtons();
	}
	
	public void pausePlayback() 
	{
		if (getPlayer() != null) getPlayer().pausePlayback();
	}
	
	public void continuePlayback() 
	{
		if (getPlayer() != null) getPlayer().continuePlayback();
	}

	private void updateButtons() 
	{
		Player currentPlayer = getPlayer();
		if (currentPlayer != null) {
			// Next needs a later entry: with 3 entries and currentEntry 2 it is disabled.
			nextTrack.setEnabled(currentEntry != -1 && currentEntry < entries.size() - 1);
			prevTrack.setEnabled(currentEntry != -1 && currentEntry > 0);
		}
		else {
			nextTrack.setEnabled(false);
			prevTrack.setEnabled(false);
		}
		if (entries != null) {
			// With no loaded entry the icon card is shown and the labels keep their last text.
			if (currentEntry == -1) {
				display.first(displayPanel);
			}
			else {
				Track e = entries.get(currentEntry);
				songTitle.setText(e.getTitle());
				Album album = e.getAlbum();
				if (album != null)
					artistAndAlbumTitle.setText(album.getArtist() + ": " + album.getTitle());
				else
					artistAndAlbumTitle.setText("");
				if (currentPlayer != null) {
					updatingPosition = true;
					// Sets value to the current position and the range to 0..song length in one
					// call, under the flag so the slider does not seek.
					progress.setRangeProperties(currentPlayer.getSongPosition(), 0, 0, currentPlayer.getSongLength(), true);
					updatingPosition = false;
					updatingVolume = true;
					volume.setValue(currentPlayer.getVolume());
					volume.setToolTipText(currentPlayer.getVolumeString());
					updatingVolume = false;
				}
				display.last(displayPanel);
			}
		}
		else {
			display.first(displayPanel);
		}
		// The button shows Pause only while a loaded entry is actually playing.
		if (currentEntry == -1)
			setIcons(play, "Play");
		else if (currentPlayer != null && currentPlayer.isPlaying())
			setIcons(play, "Pause");
		else
			setIcons(play, "Play");
		play.setEnabled(true);
		if (currentPlayer != null)
			progress.setValue(currentPlayer.getSongPosition());
	}

	
	////////////////////////////////////////////////////////////////////////////////
	//  Buttons
	
	private JButton createIconButton(String name) 
	{
		// "Next" maps to AudioPlayer/MiniNext.png in the minimized style and to
		// AudioPlayer/Next.png otherwise.
		String prefix = (style == Style.MINIMIZED) ? "AudioPlayer/Mini" : "AudioPlayer/";
		JButton b = Buttons.createImageButton(Images.load(getClass(), prefix + name + ".png"),
				new int[] { 2, 1, 3 }, true);
		b.setMargin(new Insets(0, 3, 0, 3));
		return b;
	}

	/**
	 * Uses the same naming as createIconButton, so Play and Pause swap images of the same style.
	 */
	private void setIcons(JButton button, String name) 
	{
		String prefix = (style == Style.MINIMIZED) ? "AudioPlayer/Mini" : "AudioPlayer/";
		Buttons.setIcons(button, Images.load(getClass(), prefix + name + ".png"),
				new int[] { 2, 1, 3 }, true);
	}
	
	
	////////////////////////////////////////////////////////////////////////////////
	//  Sliders
	
	private ImageSliderUI createSliderUI(JSlider slider,
			String trackFile,
			String thumbFile,
			boolean thumbInside) 
	{
		// The Disabled and Pressed images are optional, so a load failure leaves them null; the
		// track and thumb images are required and their errors propagate.
		ImageIcon thumb = null, thumbDisabled = null, thumbPressed = null, track = null, trackDisabled = null;
		try { trackDisabled = Images.load(getClass(), "AudioPlayer/" + trackFile + "Disabled.png"); } catch (Exception exn) {}
		// For "VolumeSlider" this loads AudioPlayer/VolumeSlider.png; the disabled variant above
		// would be AudioPlayer/VolumeSliderDisabled.png.
		track = Images.load(getClass(), "AudioPlayer/" + trackFile + ".png");
		thumb = Images.load(getClass(), "AudioPlayer/" + thumbFile + ".png");
		try { thumbDisabled = Images.load(getClass(), "AudioPlayer/" + thumbFile + "Disabled.png"); } catch (Exception exn) {}
		try { thumbPressed = Images.load(getClass(), "AudioPlayer/" + thumbFile + "Pressed.png"); } catch (Exception exn) {}
		
		return new ImageSliderUI(slider, track, trackDisabled, thumb, thumbDisabled, thumbPressed, thumbInside);
	}
}
