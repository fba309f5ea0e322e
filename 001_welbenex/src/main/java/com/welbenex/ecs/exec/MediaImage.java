package com.welbenex.ecs.exec;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

/**
* This class provides image handling capabilities.
*/
public class MediaImage
{
 /**
 * Returns the specified image.
 * @return The output image.  If the image cannot be found,
 * <code>null</code> is returned.
 * @param url The URL where the media can be found.
 */
    public static Image getImage(URL url)
    {
        return getImage(String.valueOf(url));
    }


 /**
 * Returns the specified image.
 * @return The output image.  If the image cannot be found,
 * <code>null</code> is returned.
 * @param filename The file name or URL where the media can be found.
 */
    public static Image getImage(String filename)
    {
        return getImage(filename, null);
    }


 /**
 * Returns the specified image.
 * @return The output image.  If the image cannot be found,
 * <code>null</code> is returned.
 * @param filename The file name or URL where the media can be found.
 * @param usingComponent If known, specify the component that will
 * be using the image.
 */
    public static Image getImage(String filename, Component usingComponent)
    {
        if (filename == null)
            return null;
        // The extension test ignores case, so "logo.bmp" and "LOGO.BMP" both take the BMP reader.
        // The name is still passed on exactly as given.
        String ufilename = filename.toUpperCase();
        Image result = null;
        try
        {
            if (ufilename.endsWith (".BMP"))
            {
                // If the BMP reader throws, the error is dropped and the name falls through to the
                // standard loader. If it returns null, that null is returned with no fallback.
                result = getBmp(filename);
                return result;
            }
        }catch (Throwable e) { }
        // Support to extract Icons
        try
        {
            if (ufilename.endsWith(".ICO"))
            {
                // As with BMP, a throw falls through to the standard loader, while a null result
                // is returned as is.
                result = getIco(filename);
                return result;
            }
        }catch (Throwable e) { }
        // Any other extension, and any BMP or ICO name whose reader threw, goes to the class
        // loader, applet and toolkit chain.
        return getStandard(filename, usingComponent);
    }


 /**
 * Returns the specified image.
 * @return The output image.  If the image cannot be found,
 * <code>null</code> is returned.
 * @param filename The file name where the media can be found.
 */
    public static Image getBmp(String filename) throws Exception
    {
        InputStream fis;
        // A name the stream lookup cannot open gives null without trying the other loaders.
        fis = Utilities.getInputStream (filename);
        if (fis == null)
            return null;
        Image result;
        MediaImageBMP bmp = new MediaImageBMP();
        result = bmp.getImage (new BufferedInputStream(fis));
        if (fis != null)
        {
            try { fis.close(); } catch (Exception e) { }
        }
        return result;
    }

 /**
 * Returns the specified image.
 * @return The output image.  If the image cannot be found,
 * <code>null</code> is returned.
 * @param filename The file name where the media can be found.
 */
    public static Image getIco(String filename) throws Exception
    {
        int imageSelection = 0;
        try
        {
            // Let the caller select a particular image by using the format index:name,
            // where index 1 is the first image in the list of icons.
            int colonIndex = filename.indexOf (':');
            // For "2:app.ico" the prefix parses to 2, the name becomes "app.ico" and the
            // zero-based selection becomes 1. When the prefix is below 1, the name is kept whole.
            // Any exception from the parse is swallowed here.
            if (colonIndex >= 0)
            {
                imageSelection = ConvertData.parseInt (filename.substring(0, colonIndex));
                if (imageSelection >= 1)
                {
                    // strip the index and make it zero based
                    filename = filename.substring(colonIndex +1);
                    imageSelection--;
                }
            }
        }catch (Throwable e) { }
        MediaImageICO ico = null;
        InputStream fis = null;
        fis = Utilities.getInputStream(filename);
        if (fis == null)
            return null;
        Image result = null;
        try
        {
            // The constructor decodes every image in the file before one is picked. A malformed
            // file or an out-of-range selection leaves the result null.
            ico = new MediaImageICO(new BufferedInputStream(fis));
            result = ico.getImage(imageSelection);
        }catch (Exception e) { }
        if (fis != null)
        {
            try { fis.close(); } catch (Exception e) { }
        }
        return result;
    }

    /**
     * Returns null when the utility lookup throws. The loaders below treat a null loader as a miss
     * and move on to other sources.
     */
    private static ClassLoader getClassLoader()
    {
        ClassLoader classLoader = null;
        try
        {
            // If there is a class loader for the current class, use it first to read the image
            classLoader = Utilities.getClassLoader();
        }catch (Exception e)
        {
        }
        return classLoader;
    }

    public static Image getStandard(ClassLoader classLoader, String filename)
    {
        return getStandard(classLoader, filename, null);
    }

    public static Image getStandard(String filename)
    {
        return getStandard(getClassLoader(), filename, null);
    }

    public static Image getStandard(String filename, Component mediaComponent)
    {
        return getStandard(getClassLoader(), filename, mediaComponent);
    }

    public static Image getStandard(ClassLoader classLoader, String filename, Component mediaComponent)
    {
        Image img = getStandardNoWait(classLoader, filename, mediaComponent);
        if (img != null)
        {
            // Since the image is likely to be used immediately,
            // have the toolkit make the image available.
            try
            {
                // Blocking happens only when a component is supplied, since MediaTracker needs
                // one. Without it the image may still be loading when returned.
                if (mediaComponent != null)
                {
                    MediaTracker tracker = new MediaTracker(mediaComponent);
                    tracker.addImage(img, 0);
                    try
                    {
                        // An interrupt ends the wait early, and the image is returned in whatever
                        // state it reached.
                        tracker.waitForAll();
                    }catch (InterruptedException e) { }
                }
            }catch (Throwable e ) { }
        }
        return img;
    }

    public static Image getStandardNoWait(String filename, Component mediaComponent)
    {
        return getStandardNoWait(getClassLoader(), filename, mediaComponent);
    }

    /**
     * Sources are tried in a fixed order and the first that yields an image wins: the loader's
     * resource URL, then the resource bytes read into memory from the given or system loader, then
     * the applet's absolute or relative URLs, and last the toolkit with the plain name.
     */
    public static Image getStandardNoWait(ClassLoader classLoader, String filename, Component mediaComponent)
    {
        // Stream based steps: Find a URL or static file, or embedded resource (classLoader)
        URL location = null;
        Toolkit toolkit = null;
        if (mediaComponent != null)
            toolkit = mediaComponent.getToolkit();
        else
            toolkit = Toolkit.getDefaultToolkit();
        // First let the toolkit load the resource by its URL.
        // If the call fails, fall back to reading the resource into memory below.
        try
        {
            // With a null loader this call throws, and the catch moves on to the in-memory read.
            URL resource = classLoader.getResource(filename);
            if (resource != null)
                return toolkit.getImage (resource);
        }catch (Exception e) { }
        try
        {
            byte[] imageArray = null;
            InputStream in = null;
            // The system loader is the fallback both when no loader is given and when the given
            // one lacks the resource.
            if (classLoader != null)
            {
                in = classLoader.getResourceAsStream (filename);
                if (in == null)
                    in = ClassLoader.getSystemResourceAsStream (filename);
            }
            if (in == null)
                in = ClassLoader.getSystemResourceAsStream (filename);
            if (in != null)
            {
                int offset = 0;
                int length = 0;
                int bytesRead = -1;
                // The buffer starts at 8192 bytes and doubles whenever it fills. A 20000-byte
                // resource grows 8192, 16384, 32768 and is then trimmed to 20000 bytes. Growing as
                // soon as it is full keeps the requested read length above zero.
                imageArray = new byte[8192];
                do
                {
                    try
                    {
                        length = imageArray.length - offset;
                        bytesRead = in.read(imageArray, offset, length);
                        if (bytesRead >= 0)
                        {
                            offset += bytesRead;
                            if (offset >= imageArray.length)
                            {
                                // The image array is full
                                // Extend the image array
                                byte[] image2 = new byte[imageArray.length * 2];
                                System.arraycopy(imageArray, 0, image2, 0, offset);
                                imageArray = image2;
                            }
                        }
                        continue;
                    }catch (Exception e)
                    {
                        // A read error ends the copy, and whatever was read so far is still turned
                        // into an image.
                        break;
                    }
                }while (bytesRead >= 0);
                try { in.close(); } catch (Exception e) { }
                // An empty resource creates no image and drops through to the URL lookups.
                if (offset > 0)
                {
                    if (imageArray.length > offset)
                    {
                        // The image array is larger than the image file, truncate it (may save some memory)
                        byte[] image2 = new byte[offset];
                        System.arraycopy(imageArray, 0, image2, 0, offset);
                        imageArray = image2;
                    }
                    // At this point, we put the gif or jpg image into the Component's toolkit, so that an image
                    // can be created for the entire component
                    return toolkit.createImage (imageArray);
                }
            }
        }catch (Exception e) { }
        // At this point, the image cannot be found as an embedded resource, so use the toolkit to
        // find the image as described by a URL, or as a disk file/BaseApp file.
        try
        {
            // This path runs inside an applet, or for any name containing "://". Any exception in
            // here is swallowed and leads to the toolkit fallback.
            if (Utilities.isApplet() || filename.indexOf("://") >= 0)
            {
                // Load the image through the applet, trying the absolute URL, or the
                // document base, the code base and finally the plain file name.
                try
                {
                    if (filename.indexOf("://") >= 0)
                    {
                        // absolute URL
                        location = new URL(filename);
                        Image img = Utilities.getApplet().getImage(location);
                        if (img != null)
                            return img;
                        // Throwing "Next" abandons this candidate. For an absolute URL that means
                        // the toolkit fallback below.
                        throw new Exception("Next");
                    }else
                    {
                        Image img;
                        // relative URL, first try the document, and if failed, use the applet's
                        // location.
                        try
                        {
                            // Relative names are resolved against the document base, then the code
                            // base, then tried as a URL on their own.
                            location = new URL (Utilities.getDocumentBase(), filename);
                            img = Utilities.getApplet().getImage(location);
                            if (img != null)
                                return img;
                            throw new Exception("Next");
                        }catch (Exception notFoundAtDocBase)
                        {
                            try
                            {
                                location = new URL (Utilities.getCodeBase(), filename);
                                img = Utilities.getApplet().getImage(location);
                                if (img == null)
                                    throw new Exception ("Next");
                            }catch (Exception notFoundAtCodeBase)
                            {
                                location = new URL(filename);
                                Image img2 = Utilities.getApplet().getImage(location);
                                if (img2 != null)
                                    return img2;
                                throw new Exception("Next");
                            }
                        }
                        // Reached only when the code base lookup produced an image.
                        return img;
                    }
                }catch (Exception e) { }
            }
        }catch (Exception e) { }
        // For the last ditch effort, just get this from the Toolkit
        return toolkit.getImage(filename);
    }

    private static final int[] remapColors = new int[]
    {
        0xFF000000,
        0xFF808080,
        0xFFC0C0C0,
        0xFFFFFFFF,
        0xFF0000FF,
        0xFFFF00FF
    };

    /**
    * Convert the overrides used for pens and brushs to system colors, returning the converted
    * value.
    */
    public static int remapColor (int source)
    {
        int dest = (source & 0xFFFFFF) | 0xFF000000;
        for (int i = 0; i < remapColors.length; i++)
        {
            if (dest == remapColors [i])
            {
                switch (dest)
                {
                case 0xFFFFFFFF:
                    return SystemColor.controlHighlight.getRGB();
                case 0xFFC0C0C0:
                    return SystemColor.control.getRGB();
                case 0xFF808080:
                    return SystemColor.controlShadow.getRGB();
                case 0xFF000000:
                    return SystemColor.controlText.getRGB();
                case 0xFF0000FF:
                    return SystemColor.textHighlight.getRGB();
                case 0xFFFF00FF:
                    return SystemColor.window.getRGB();
                }
            }
        }
        // A value that matches no entry is returned unchanged, alpha byte included.
        return source;
    }

    /**
    * The following values correspond to the RGB values used for the pseudo-colors.
    */
    public static final int BUTTON_TEXT          = 0xFF000000;
    public static final int BUTTON_SHADOW        = 0xFF808080;
    public static final int BUTTON_FACE          = 0xFFC0C0C0;
    public static final int BUTTON_HIGHLIGHT     = 0xFFFFFFFF;
    public static final int SELECTED_ITEM_BACKGROUND  = 0xFF0000FF;
    public static final int WINDOW_BACKGROUND    = 0xFFFF00FF;
}
