/*
 * Decodes an image from a buffered stream with ImageIO, which answers null for a format it does
 * not recognise; that case is raised as an IOException.
 */
package com.welbenex.ecs.exec;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Reads a Windows bitmap (.BMP) image. */
class MediaImageBMP
{
	Image getImage(BufferedInputStream in) throws IOException
	{
		Image image = ImageIO.read(in);
		if (image == null)
			throw new IOException("not a bitmap image");
		return image;
	}
}
