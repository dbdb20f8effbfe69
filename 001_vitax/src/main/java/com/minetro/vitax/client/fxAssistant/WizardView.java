/*
 * Base BorderPane for wizard views that finds its resource bundle from the concrete class: for
 * package p and class C it loads p/resources/C. Any lookup failure is logged and returns null, so
 * callers check for null, as WizardRegister.start does.
 */
package com.minetro.vitax.client.fxAssistant;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;

import java.util.ResourceBundle;

import javafx.scene.layout.BorderPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class WizardView extends BorderPane implements IView{

    private static final Logger log = LoggerFactory.getLogger(WizardView.class);
    
	public ResourceBundle getResources(){
    	try{
	
	    	String packageName = this.getClass().getPackage().getName();
	    	
	    	String onlyClassName = this.getClass().getSimpleName();
	    
	    	String bundleStr = packageName+".resources."+onlyClassName;
	    
	    	String className = bundleStr.replaceAll("\\.", "/");  		
	        return  ResourceBundle.getBundle(className);
    	}catch(Exception e){
    		 log.error(e.getMessage(),e);
			 return null;
    	}				
    }
}
