/*
 * An ImageView that shows a photo given as encoded bytes, scaled to fit a 191 by 102 box with its
 * aspect ratio kept.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.image;

import java.io.ByteArrayInputStream;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class Photo extends ImageView {

	private byte[] photo;

	public Photo(byte[] photo) {
		this.photo = photo;
		init();

	}

	public Photo() {
		this(new byte[0]);
		init();
	}

	private void init() {
		ByteArrayInputStream baIs = new ByteArrayInputStream(photo);
		this.setImage(new Image(baIs));
		setPreserveRatio(true);
		setSmooth(true);
		setCache(true);
		setFitHeight(102);
		setFitWidth(191);
		setSmooth(true);
	}

}
