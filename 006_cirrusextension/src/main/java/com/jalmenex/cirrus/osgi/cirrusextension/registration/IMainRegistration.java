/*
 * Declares the contract that exposes the main FX application view and accepts IFxBundleListener
 * registrations, with a fixed ID string constant.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.registration;

import com.jalmenex.cirrus.osgi.cirrusextension.listener.IFxBundleListener;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;

public interface IMainRegistration {
 String ID = "cirrus.mainregistration"; 
    
    // returns the main application view of FX
    public IView getView();
    
    public void addFxBundleListener(IFxBundleListener listener);

}
