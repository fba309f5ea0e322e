package com.welbenex.ecs.exec;

import java.awt.Color;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;

/**
 * This class allows ICO files to be read.  ICO files are the file format
 * used for Windows icon files.
 */

class MediaImageICO
{
    // Compression value for uncompressed bitmaps
    private static final int BI_RGB = 0;

    // Icon directory entries store each dimension in a single byte, so an icon
    // image is at most 256 pixels wide and 256 pixels high
    private static final int MAX_DIMENSION = 256;

    // Pixel values are stored in bytes, so a palette never needs more than 256 entries
    private static final int MAX_PALETTE = 256;

    /**
     * One entry per icon, in the order the images appear in the file rather than directory order,
     * so getImage selects by file position.
     */
    private IconImage[] iconImages = null;

    /**
     * Filled lazily by getMemoryImageSource, with one cached source per icon.
     */
    private MemoryImageSource[] mis = null;

    // Number of bytes read from the stream so far
    private int curPos = 0;

    /**
     * Every byte must be read through here so curPos stays equal to the stream position that seek
     * relies on.
     */
    private int read(InputStream is)
        throws IOException
    {
        curPos++;
        return is.read();
    }

    /**
     * Skips forward by reading. A position already passed is left alone, since the stream cannot
     * move back. Returns false if the stream ends first.
     */
    private boolean seek(InputStream is, int position)
        throws IOException
    {
        while (curPos < position)
        {
            if (read(is) < 0)
                return false;
        }
        return true;
    }

    /**
     * Constructor to load the icons in the file.  Use the getIconCount
     * method to determine the number of icons in the file.
     */
    MediaImageICO(InputStream is)
        throws IOException
    {
        this(is, 0);
    }

    /**
     * This method loads the icons from a file.
     */
    MediaImageICO(InputStream is, int iconIndex)
        throws IOException
    {
        int i;        // Loop variable
        IconDirEntry[] ide;
        int numImages = 0;
        numImages = readHeader(is);
        // A count of zero, or the negative value a truncated header produces, is rejected before
        // any array is sized from it.
        if (numImages < 1)
            throw new IOException ("No icons present");
        iconImages = new IconImage[numImages];
        ide = new IconDirEntry[numImages];
        for (i = 0; i < ide.length; i++)
        {
            ide[i] = new IconDirEntry();
            readIDE(is, ide[i]);
            // Offsets and sizes are read as signed 32-bit values, so anything at or above
            // 0x80000000 arrives negative and is rejected here.
            if (ide[i].imageOffset < 0 || ide[i].bytesInRes < 0)
                throw new IOException ("Unexpected format");
        }
        // The offsets in the file can be in any order, so sort the IDE's based on
        // their order in the file, since the stream can only be read forward.
        IconDirEntry swap = null;
        int length = ide.length;
        // Exchange sort by ascending offset. After it, index i means the i-th image in the file.
        for (i = 0; i < length - 1; i++)
        {
            for (int j = i + 1; j < length; j++)
            {
                if (ide[i].imageOffset > ide[j].imageOffset)
                {
                    swap = ide[i];
                    ide[i] = ide[j];
                    ide[j] = swap;
                }
            }
        }
        mis = new MemoryImageSource [ide.length];
        for (i = 0; i < ide.length; i++)
        {
            iconImages[i] = new IconImage();
            iconImages[i].bmiHeader = new BitmapInfo();
            iconImages[i].numBytes = ide[i].bytesInRes;
            // The directory and any bytes up to this offset are consumed and discarded.
            seek(is, ide[i].imageOffset);
            iconImages[i].bmiHeader = new BitmapInfo();
            readBMIHeader(is, iconImages[i].bmiHeader);
            AdjustIconImagePointers(iconImages[i]);
            int width = iconImages[i].width;
            int height = iconImages[i].height;
            int bitCount = iconImages[i].bmiHeader.bitCount;
            Color[] cmap = null;
            int cmaplen, ix;
            Color alpha = null;
            int alphaRGB = SystemColor.control.getRGB();
            try
            {
                // Build a fully transparent color through reflection
                Class<Color> colorClass = Color.class;
                Constructor<Color> constructor = colorClass.getConstructor (new Class[]
                {
                    Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE
                });
                Integer zero = new Integer(0);
                alpha = constructor.newInstance(new Object[] { zero, zero, zero, zero});
            }catch (Throwable e) { }
            // When alpha is null, masked pixels keep their color data instead of becoming
            // transparent.
            if (alpha != null)
                alphaRGB = alpha.getRGB();

            if (bitCount != 24 && bitCount != 32)
            {
                // Palette length is clrUsed when set, otherwise 2 to the bit count, so a 4-bit
                // image with clrUsed 0 gets 16 entries. Counts above what the bit depth can index
                // are rejected.
                cmaplen = iconImages[i].bmiHeader.clrUsed != 0 ? iconImages[i].bmiHeader.clrUsed
                    : (1 << bitCount);
                if (cmaplen < 0 || cmaplen > (bitCount <= 8 ? (1 << bitCount) : MAX_PALETTE))
                    throw new IOException ("Unexpected format");
                cmap = new Color [cmaplen + 1];
                int b, g, r;
                for (ix = 0; ix < cmaplen; ix++)
                {
                    b = read(is);
                    g = read(is);
                    r = read(is);
                    read(is);
                    cmap[ix] = new Color (r, g, b);
                }
                // cmap holds cmaplen + 1 entries, so a pixel index equal to the palette length
                // maps to this grey.
                cmap [ix] = new Color (127, 127, 127);    // extra entry past the palette
            }
            // 24-bit and 32-bit data keep three bytes per pixel, so a 16 x 16 icon uses 768 bytes. Other
            // depths store one palette index per pixel, 256 bytes.
            int limit = (bitCount == 24 || bitCount == 32) ? width * height * 3 : width * height;
            byte[] map = new byte [limit];
            byte[] mapAlpha = new byte [limit];
            switch (bitCount)
            {
            case 1:
                readIcon1(is, map, width, height, mapAlpha);
                break;
            case 4:
                readIcon4(is, map, width, height, iconImages[i].bmiHeader.compression, mapAlpha);
                break;
            case 8:
                readIcon8(is, map, width, height, iconImages[i].bmiHeader.compression, mapAlpha);
                break;
            case 32:
                readIcon32(is, map, width, height, mapAlpha);
                break;
            default:
                readIcon24(is, map, width, height, mapAlpha);
                break;
            }
            int[] image = new int [width * height];
            iconImages[i].bits = image;
            int[] baseImage = iconImages[i].bits;
            if (bitCount == 24 || bitCount == 32)
            {
                for (ix = 0; ix < baseImage.length; ix++)
                {
                    // A set mask bit replaces the pixel with the transparent color, whatever its
                    // color data.
                    if (mapAlpha [ix] != 0 && alpha != null)
                        baseImage [ix] = alphaRGB;
                    else
                    {
                        baseImage [ix] = 0xFF000000 | ((map [3 * ix] & 0xFF) << 16) |
                            ((map [(3 * ix) + 1] & 0xFF) << 8) |
                            (map [(3 * ix) + 2] & 0xFF);
                    }
                }
            }else
            {
                for (ix = 0; ix < baseImage.length; ix++)
                {
                    if (mapAlpha [ix] != 0 && alpha != null)
                        baseImage [ix] = alphaRGB;
                    else
                    {
                        // The & 0xFF keeps palette indexes 128 to 255 from turning negative.
                        baseImage[ix] = cmap[(int)(map[ix] & 0xFF)].getRGB();
                        baseImage[ix] = MediaImage.remapColor(baseImage[ix]);
                    }
                }
            }
        }
    }

    class IconImage
    {
        int width;
        int height;
        int colors;
        int[] bits = null;
        int numBytes;
        BitmapInfo bmiHeader;
    }

    class BitmapInfo
    {
        int size;
        int width;
        int height;
        short planes;
        short bitCount;
        int compression;
        int sizeImage;
        int xPelsPerMeter;
        int yPelsPerMeter;
        int clrUsed;
        int clrImportant;
    }

    class IconDirEntry
    {
        byte width;
        byte height;
        byte colorCount;
        byte reserved;
        short planes;
        short bitCount;
        int bytesInRes;
        int imageOffset;
    }

    /**
     * Returns the number of icons loaded.
     */
    int getIconCount()
    {
        return iconImages.length;
    }

    /**
     * An index outside the loaded icons ends in the caught exception and gives null. Scanlines are
     * width ints apart with no padding.
     */
    MemoryImageSource getMemoryImageSource(int i)
    {
        try
        {
            if (mis[i] == null)
                mis[i] = new MemoryImageSource(iconImages [i].width,
                    iconImages [i].height,
                    iconImages [i].bits, 0, iconImages [i].width);
            return mis[i];
        }catch (Exception noSuchIcon) { return null; }
    }

    /**
     * Each call creates a new Image, and all of them share one cached source per index.
     */
    Image getImage(int i)
    {
        MemoryImageSource mis = getMemoryImageSource(i);
        if (mis == null)
            return null;
        return Toolkit.getDefaultToolkit().createImage(mis);
    }

    private static void AdjustIconImagePointers (IconImage image)
        throws IOException
    {
        // For a 32 x 32 icon the header height is 64, halved here to 32. Sizes outside 0 to
        // MAX_DIMENSION and bit counts outside 1 to 32 are rejected.
        image.width = image.bmiHeader.width;
        // The header height covers both the color image and the mask
        image.height = image.bmiHeader.height / 2;
        if (image.width < 0 || image.width > MAX_DIMENSION
            || image.height < 0 || image.height > MAX_DIMENSION)
            throw new IOException ("Unexpected format");
        if (image.bmiHeader.bitCount < 1 || image.bmiHeader.bitCount > 32)
            throw new IOException ("Unexpected format");
        image.colors = 1 << image.bmiHeader.bitCount;
    }

    /**
     * The icon header.
     * @return The number of images in the file.
     */
    private int readHeader(InputStream is)
        throws IOException
    {
        // Reserved must be NULL
        if (readInt16(is) != 0)
            throw new IOException ("Unexpected format");
        // Resource header must be 1 for icons
        if (readInt16(is) != 1)
            throw new IOException ("Unexpected format");
        // Usually 1
        return readInt16(is);
    }

    /**
     * Little-endian, so bytes 0x10 0x02 give 0x0210, which is 528.
     */
    private int readInt16(InputStream is)
        throws IOException
    {
        return read(is) |
               (read(is) << 8);
    }

    private int readInt32(InputStream is)
        throws IOException
    {
        return read(is) |
               (read(is) << 8) |
               (read(is) << 16) |
               (read(is) << 24);
    }

    /**
     * Reads an icon directory entry into the given object.
     */
    private void readIDE(InputStream is, IconDirEntry ide)
        throws IOException
    {
        // Icon width in pixels
        ide.width = (byte)read(is);
        // Icon height in pixels
        ide.height = (byte)read(is);
        // Number of colors in the cicon (0 means more than 256 colors)
        ide.colorCount = (byte)read(is);
        // Reserved must be zero
        ide.reserved = (byte)read(is);
        // Color planes
        ide.planes = (short)readInt16(is);
        // Bits per pixel
        ide.bitCount = (short)readInt16(is);
        // Size in bytes of the image, including initial bitmap info
        // header
        ide.bytesInRes = readInt32(is);
        // Offset from beginning of file to image data
        ide.imageOffset = readInt32(is);
    }

    private void readBMIHeader(InputStream is, BitmapInfo bmi)
        throws IOException
    {
        bmi.size = readInt32(is);
        bmi.width = readInt32(is);
        bmi.height = readInt32(is);
        bmi.planes = (short)readInt16(is);
        bmi.bitCount = (short)readInt16(is);
        bmi.compression = readInt32(is);
        bmi.sizeImage = readInt32(is);
        bmi.xPelsPerMeter = readInt32(is);
        bmi.yPelsPerMeter = readInt32(is);
        bmi.clrUsed = readInt32(is);
        bmi.clrImportant = readInt32(is);
    }

    /**
     * Used to create a transparency mask.
     *
     * Reads the 1 bit per pixel "and" mask that follows the color image, with rows
     * padded to double word boundaries, and sets mapAlpha to 1 for each transparent pixel.
     */
    private void readAndBitmap(InputStream is, byte[] map, int w, int h, byte[] mapAlpha)
        throws IOException
    {
        // Mask rows are padded to 32 bits, so a 5-pixel row still takes 4 bytes, and its 27
        // padding bits are read and ignored.
        int padw = (w + 0x1F) / 0x20 * 0x20;
        int j = 0;
        int c = 0;
        // Rows are stored bottom-up, so the first row read fills the last row of mapAlpha.
        for (int i = h-1; i >= 0; i--)
        {
            int bitnum = 0;
            j = 0;
            while (j < padw)
            {
                if ((bitnum & 7) == 0)
                {
                    c = read(is);
                    bitnum = 0;
                }
                if (j < w)
                {
                    // The high bit is the leftmost pixel, and a set bit marks the pixel
                    // transparent.
                    mapAlpha[(i * w) + j] = (byte)((c & 0x80) != 0 ? 1 : 0);
                    c <<= 1;
                }
                j++;
                bitnum++;
            }
        }
    }

    private void readIcon1(InputStream is, byte[] map, int w, int h, byte[] mapAlpha)
        throws IOException
    {
        // Same 32-bit row padding as the mask. Each bit is a palette index of 0 or 1.
        int padw = (w + 0x1F) / 0x20 * 0x20;
        int j = 0;

        int bitnum = 0;
        int c = 0;
        for (int i = h - 1; i >= 0; i--)
        {
            bitnum = 0;
            j = 0;
            while (j < padw)
            {
                if ((bitnum & 7) == 0)
                {
                    c = read(is);
                    bitnum = 0;
                }
                if (j < w)
                {
                    map [(i * w) + j] = (byte)((c & 0x80) != 0 ? 1 : 0);
                    c <<= 1;
                }
                j++;
                bitnum++;
            }
        }
        // The AND mask follows the color rows directly, so it must be read right after them.
        readAndBitmap(is, map, w, h, mapAlpha);
    }

    private void readIcon4(InputStream is, byte[] map, int w, int h, int comp, byte[] mapAlpha)
        throws IOException
    {
        int c = 0;
        // Pad to double word boundaries;
        if (comp == BI_RGB)
        {
            // padw counts nibbles, and 8 nibbles are 4 bytes, so a 5-pixel row reads 4 bytes. The
            // high nibble is the left pixel.
            int padw = ((w + 7) / 8) * 8;
            int nybnum = 0;
            int j = 0;
            for (int i = h - 1; i >= 0; i--)
            {
                nybnum = 0;
                j = 0;
                while (j < padw)
                {
                    if ((nybnum & 1) == 0)
                    {
                        c = read(is);
                        nybnum = 0;
                    }
                    if (j < w)
                    {
                        map[(i * w) + j] = (byte)((c & 0xf0) >>> 4);
                        c = (c << 4);
                    }
                    j++;
                    nybnum++;
                }
            }
        }else
        {
            // Any compressed image fails the whole file, since the exception leaves the
            // constructor.
            throw new IOException ("Compression is not supported");
        }
        readAndBitmap(is, map, w, h, mapAlpha);
    }

    private void readIcon8(InputStream is, byte[] map, int w, int h, int comp, byte[] mapAlpha)
        throws IOException
    {
        // Pad to double word boundaries;
        if (comp == BI_RGB)
        {
            // One byte per pixel, with rows rounded up to 4 bytes, so a 5-pixel row reads 8 bytes.
            int padw = ((w + 3)/4) * 4;
            for (int i = h - 1; i >= 0; i--)
            {
                for (int j = 0; j < padw; j++)
                {
                    int c = read(is);
                    if (j < w)
                        map[i * w + j] = (byte)c;
                }
            }
        }else
        {
            throw new IOException ("Compression is not supported");
        }
        readAndBitmap(is, map, w, h, mapAlpha);
    }

    private void readIcon24(InputStream is, byte[] map, int w, int h, byte[] mapAlpha)
        throws IOException
    {
        int offset = 0;
        // Pad to double word boundaries;
        int padb = (4 - ((w * 3) % 4)) & 0x03;
        // padb is the bytes needed to reach a 4-byte boundary. A 5-pixel row is 15 bytes, so 1
        // padding byte follows it.
        for (int i = h - 1; i >= 0; i--)
        {
            int j;
            for (j = 0; j < w; j++)
            {
                // Pixels are stored blue, green, red and are kept in map as red, green, blue.
                int b = read(is);
                int g = read(is);
                int r = read(is);
                offset = 3 * (j + i * w);
                map[offset] = (byte)r;
                map[offset + 1] = (byte)g;
                map[offset + 2] = (byte)b;
            }
            for (j = 0; j < padb; j++)
                is.read();
        }
        readAndBitmap(is, map, w, h, mapAlpha);
    }

    private void readIcon32(InputStream is, byte[] map, int w, int h, byte[] mapAlpha)
        throws IOException
    {
        // Pixels are stored blue, green, red, alpha with no row padding; the alpha byte is skipped.
        for (int i = h - 1; i >= 0; i--)
        {
            for (int j = 0; j < w; j++)
            {
                int offset = 3 * (j + i * w);
                map[offset + 2] = (byte)read(is);
                map[offset + 1] = (byte)read(is);
                map[offset] = (byte)read(is);
                read(is);
            }
        }
        readAndBitmap(is, map, w, h, mapAlpha);
    }
}
