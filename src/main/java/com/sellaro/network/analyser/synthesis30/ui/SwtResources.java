/*
 * Loads SWT images, first from this plugin's bundle and then through the inherited loader.
 */
package com.sellaro.network.analyser.synthesis30.ui;

import com.geensys.autosar.diagram.emf.diagram.util.ABSwtResources;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

public class SwtResources extends ABSwtResources {

	public SwtResources(Device device) {
		super(device);
	}

	@Override
	protected Image loadImage(String imageName) {
		Image image = loadPluginImage("com.sellaro.network.analyser.synthesis30",imageName);
		// A null result means the bundle lacks the image, so the superclass gets the same name.
		if (image != null) {
			return image;
		} else {
			return super.loadImage(imageName);
		}
	}

	protected String getImagePath(String imageName) {
		// For example, "a.png" becomes "icons/a.png".
		return "icons/"+imageName;
	}



}
