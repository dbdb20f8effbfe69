package com.minetro.vitax.client.ui;

import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;

import java.awt.Component;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements latent initialization for a view.
 * 
 * It will spawn a thread which mainly executes three methods:
 * 
 * - initData(): Load the data, called on the spawned thread
 * 
 * - updateUI(): Update the GUI
 * 
 * - handleError(): Called in case of exception while executing initData(). It informs
 * the user about the error.
 * 
 * 
 */
public class LatentInitThread implements Runnable {
  
  private static final Logger log = LoggerFactory.getLogger(LatentInitThread.class);
  private final Component parentComponent;
  
  /**
   * 
   * @param parentComponent The component used for the popup window in case of error.
   */
  public LatentInitThread(Component parentComponent) {
    this.parentComponent = parentComponent;
  }
  
  @Override
  public final void run() {
    // updateUI runs after both success and failure, so the view leaves its loading state either
    // way.
    try {
      initData();
      // If updateUI throws here, handleError is called and updateUI runs a second time.
      updateUIonSwingThread();
    }
    catch(Throwable exn) {
      handleError(exn);
      try {
        updateUIonSwingThread();
      }
      catch(Throwable e) {
        // Ignore, error already notified
      }
    }
  }
  
  /**
   * Executes updateUI() on the Swing Event Thread, and throws an possible exception.
   * 
   * @throws Throwable
   */
  private void updateUIonSwingThread() throws Throwable {
    // invokeAndWait blocks this worker thread until updateUI has finished on the Event Dispatch
    // Thread.
    GUI.invokeAndWaitCanThrow(new Runnable() {
      @Override
      public void run() {
        updateUI();
      }
    });
  }
  
  protected void initData() throws Exception {
  }
  
  protected void updateUI() {
  }
  
  /**
   * This method is called on the worker thread, not on the Event Dispatch Thread.
   */
  protected void handleError(Throwable exn) {
    log.error("Error in latent initialization", exn);
    OptionPane.error(
        parentComponent,
        Application.getInstance().getContext().getResourceMap(getClass()).getString("LatentInitThread.ErrorLoadData.Text"),
        exn);
  }
  
  public void start() {
    // Each call starts a new thread and runs initData again. The thread name is the simple class
    // name plus the identity hash, e.g. "Loader #12345". For an anonymous subclass the name part
    // is empty.
    new Thread(this, getClass().getSimpleName() + " #" + System.identityHashCode(this)).start();
  }
  
}
