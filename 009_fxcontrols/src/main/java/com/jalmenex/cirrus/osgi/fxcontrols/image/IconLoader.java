/*
 * Maps named icon constants to classpath image paths and turns a constant into a new JavaFX
 * ImageView. The enum holds only the paths, and loadIcon does the loading, so adding an icon needs
 * just a new constant whose path exists in the resources.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.image;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class IconLoader {
	
	/**
	 * Each constant keeps its resource path in icon; search and magnifier share the same file, so
	 * both give the same picture.
	 */
	public enum ICON_TYPE{
		
		add("/resources/gfx/icons/toolbar_white/new_white.png"),
		search("/resources/gfx/icons/magnifier_sub.png"),
		help("/resources/gfx/icons/toolbar_white/help_white.png"),
		save("/resources/gfx/icons/toolbar_white/save_white.png"),
		error("/resources/gfx/icons/commonDialog_error.png"),
		ok("/resources/gfx/icons/commonDialog_apply.png"),
		apply("/resources/gfx/icons/toolbar_white/apply_white.png"),
		edit("/resources/gfx/icons/toolbar_white/edit_white.png"),
		delete("/resources/gfx/icons/delete.png"),
		
	
		close("/resources/gfx/icons/close.png"),
		
		warning("/resources/gfx/icons/commonDialog_warning.png"),
		
		cancel("/resources/gfx/icons/toolbar_white/cancel_white.png"),

		print("/resources/gfx/icons/print.png"),
		
		male("/resources/gfx/icons/patient_male.png"),
		female("/resources/gfx/icons/patient_female.png"),
		unknow("/resources/gfx/icons/patient_unknown.png"),
		
		lock("/resources/gfx/icons/login_lock.png"),

		magnifier("/resources/gfx/icons/magnifier_sub.png"),

		searchPhonetic("/resources/gfx/icons/phonetic_search2.png");
		
		
		
		
		
		
		String icon="";
		
		ICON_TYPE(String icon){
			this.icon=icon;
		}
		
		public String getIcon(){
			return icon;
		}
	}
	/**
	 * The leading slash makes each path absolute from the classpath root rather than relative to
	 * this package. Every call builds a fresh Image and ImageView, so the file is read again each
	 * time.
	 */
	public static final ImageView loadIcon(ICON_TYPE type)
  {
    return new ImageView(new Image(IconLoader.class.getResourceAsStream(type.getIcon())));
  }
}
