/*
 * Stand-in for org.jibble.epsgraphics.EpsGraphics2D, which no package registry serves. It hands
 * the drawing on to net.sf.epsgraphics.EpsGraphics and holds only the constructors IOHandler calls.
 */
package org.jibble.epsgraphics;

import java.io.IOException;
import java.io.OutputStream;

import net.sf.epsgraphics.ColorMode;
import net.sf.epsgraphics.EpsGraphics;

public class EpsGraphics2D extends EpsGraphics {

	/**
	 * Draws into a discarded stream; used to measure text.
	 */
	public EpsGraphics2D() throws IOException {
		this("", OutputStream.nullOutputStream(), 0, 0, 1, 1);
	}

	/**
	 * Writes an EPS document with the given title and bounding box to out.
	 */
	public EpsGraphics2D(String title, OutputStream out, int minX, int minY, int maxX, int maxY) throws IOException {
		super(title, out, minX, minY, maxX, maxY, ColorMode.COLOR_RGB);
	}
}
