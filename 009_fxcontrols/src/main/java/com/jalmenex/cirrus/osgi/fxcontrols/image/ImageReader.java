/*
 * Converts between files, raw byte arrays and JavaFX images: read loads a whole file into bytes,
 * createImage decodes bytes into an Image, and imageToByte encodes an Image back to bytes. The
 * methods share no state.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

import javax.imageio.ImageIO;

public class ImageReader {

	/**
	 * Returns null for a null file or one longer than Integer.MAX_VALUE bytes. Reading loops
	 * because one read call may return fewer bytes than asked; if the stream ends early, the
	 * unread tail stays zero and the partly filled array is still returned.
	 */
	public byte[] read(File picture) throws IOException {
		byte[] fileArr = null;
		if (picture != null) {
			FileInputStream fis = new FileInputStream(picture);
			try {
				if (picture.length() > Integer.MAX_VALUE) {
					System.err.println("FILE is to large");
				} else {

					fileArr = new byte[(int) picture.length()];
					int offset = 0;
					int numRead = 0;
					while (offset < fileArr.length
							&& (numRead = fis.read(fileArr, offset, fileArr.length
									- offset)) >= 0) {
						offset += numRead;
					}

					// Ensure all the bytes have been read in
					if (offset < fileArr.length) {
						System.err.println("Could not completely read file "
								+ picture.getName());
					}
				}
			} finally {
				fis.close();
			}
		}
		return fileArr;
	}

	public Image createImage(byte[] raw_Image) {
		ByteArrayInputStream bais = new ByteArrayInputStream(raw_Image);
		return new Image(bais);
	}

	/**
	 * The output is always PNG, whatever format the Image was first decoded from.
	 */
	public byte[] imageToByte(Image img) throws IOException {

		BufferedImage bufferedImage = SwingFXUtils.fromFXImage(img, null);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		ImageIO.write(bufferedImage, "png", outputStream);
		outputStream.close();
		return outputStream.toByteArray();
	}
}
