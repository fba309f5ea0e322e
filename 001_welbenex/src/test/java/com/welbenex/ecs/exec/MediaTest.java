/*
 * Tests colour lookup, look-and-feel selection, image loading, sound playback and the beep against
 * files written into a temporary directory. The image tests build PNG, BMP and ICO files by hand,
 * and pixel() packs width and top-left colour into one int so one assertion shows which image was
 * chosen and that it decoded.
 */
package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welbenex.ChildJvm;

class MediaTest {
	@TempDir
	File dir;

	@Test
	void colorsComeFromHexTriplesNamesAndTheRgbFile() throws Exception {
		File rgb = new File(dir, "rgb.txt");
		Files.writeString(rgb.toPath(), "# test colours\n1 2 3 deep-test colour\n248 248 255\t\tghost white\n");
		RuntimeEnvironment.setGlobalParameter("RGB.TXT", rgb.getPath());
		RuntimeEnvironment.setGlobalParameter("CORPORATE", "10 20 30");
		assertEquals(new Color(0xff, 0x88, 0x0), ColorProvider.getColor("#f80"));
		// Each component is scaled and truncated: 255 * 0.5 = 127.5 gives 127, 0x80 = 128 gives
		// 64.
		assertEquals(new Color(127, 64, 0), ColorProvider.getColor("#FF8000", 0.5));
		assertEquals(new Color(134, 150, 95), ColorProvider.getColor("(134, 150, 95)"));
		assertEquals(new Color(0, 0, 128), ColorProvider.getColor(" navy "));
		// Case is ignored and underscore matches hyphen, so this finds the deep-test line of the
		// rgb file; navy above is not in that file.
		assertEquals(new Color(1, 2, 3), ColorProvider.getColor("Deep_Test Colour"));
		assertEquals(new Color(10, 20, 30), ColorProvider.getColor("corporate"));
		assertEquals(new Color(248, 248, 255), ColorProvider.getColor("ghost white"));
		assertEquals(null, ColorProvider.getColor("no such colour"));
	}

	@Test
	void lookAndFeelFollowsTheUiParameter() {
		RuntimeEnvironment.setGlobalParameter("UI", "motif");
		try {
			LNF.setNativeLookAndFeel();
			// The short name motif is replaced in the UI parameter by the full Motif class name.
			assertEquals("com.sun.java.swing.plaf.motif.MotifLookAndFeel", RuntimeEnvironment.getGlobalParameter("UI"));
			assertEquals("Motif", UIManager.getLookAndFeel().getID());
		} finally {
			RuntimeEnvironment.setGlobalParameter("UI", null);
			LNF.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		}
	}

	/** A 24-bit icon image of w by w pixels in one colour, as an ICO file stores it. */
	private static byte[] dib(int w, int rgb) {
		int row = (w * 3 + 3) & ~3;
		ByteBuffer b = ByteBuffer.allocate(40 + w * row + w * 4).order(ByteOrder.LITTLE_ENDIAN);
		// A 40-byte bitmap header whose height is twice the width, as an icon holds its colour
		// rows followed by a mask of the same height; the trailing w*4 bytes are that mask, left
		// zero.
		b.putInt(40).putInt(w).putInt(2 * w).putShort((short) 1).putShort((short) 24);
		b.position(40);
		for (int i = 0; i < w * w; i++) {
			b.put((byte) rgb).put((byte) (rgb >> 8)).put((byte) (rgb >> 16));
			if (i % w == w - 1) b.position(b.position() + row - w * 3);
		}
		return b.array();
	}

	/** The width and the colour of the top left pixel of img. */
	private static int pixel(Image img) throws InterruptedException {
		int[] px = new int[1];
		new PixelGrabber(img, 0, 0, 1, 1, px, 0, 1).grabPixels();
		// E.g. a 3-pixel-wide image with corner 0x336699 gives 0x3336699.
		return new ImageIcon(img).getIconWidth() * 0x1000000 + (px[0] & 0xffffff);
	}

	@Test
	void imagesLoadFromPngBmpAndIcoWithAnIndex() throws Exception {
		BufferedImage src = new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB);
		src.setRGB(0, 0, 0x336699);
		ImageIO.write(src, "png", new File(dir, "a.png"));
		ImageIO.write(src, "bmp", new File(dir, "b.BMP"));
		byte[] small = dib(4, 0xff0000), big = dib(8, 0x0000ff);
		ByteBuffer ico = ByteBuffer.allocate(6 + 32 + small.length + big.length).order(ByteOrder.LITTLE_ENDIAN);
		// Header of two images, then 16-byte entries of width, height, planes, bit count, byte
		// length and offset; the first image starts at 6 + 2 * 16 = 38.
		ico.putShort((short) 0).putShort((short) 1).putShort((short) 2);
		ico.put((byte) 4).put((byte) 4).putShort((short) 0).putShort((short) 1).putShort((short) 24).putInt(small.length).putInt(38);
		ico.put((byte) 8).put((byte) 8).putShort((short) 0).putShort((short) 1).putShort((short) 24).putInt(big.length).putInt(38 + small.length);
		ico.put(small).put(big);
		Files.write(new File(dir, "c.ico").toPath(), ico.array());

		assertEquals(0x3336699, pixel(MediaImage.getImage(new File(dir, "a.png").getPath())));
		assertEquals(0x3336699, pixel(MediaImage.getImage(new File(dir, "b.BMP").getPath())));
		assertEquals(0x4ff0000, pixel(MediaImage.getImage(new File(dir, "c.ico").getPath())));
		// Without a prefix the first image, 4 wide and red, is loaded; the 2: prefix picks the
		// second, 8 wide and blue.
		assertEquals(0x80000ff, pixel(MediaImage.getImage("2:" + new File(dir, "c.ico").getPath())));
	}

	@Test
	void aThirtyTwoBitIconLoadsOpaque() throws Exception {
		ByteBuffer ico = ByteBuffer.allocate(22 + 40 + 4 * 4 * 4 + 4 * 4).order(ByteOrder.LITTLE_ENDIAN);
		ico.putShort((short) 0).putShort((short) 1).putShort((short) 1);
		// The single entry puts the image at 6 + 16 = 22: a 40-byte header, 4x4 four-byte pixels
		// and a 16-byte mask.
		ico.put((byte) 4).put((byte) 4).putShort((short) 0).putShort((short) 1).putShort((short) 32).putInt(40 + 64 + 16).putInt(22);
		ico.putInt(40).putInt(4).putInt(8).putShort((short) 1).putShort((short) 32).position(62);
		// Written little-endian, each pixel is the bytes blue, green, red and a full alpha, which
		// must survive loading.
		for (int i = 0; i < 16; i++) ico.putInt(0xff336699);
		File file = new File(dir, "d.ico");
		Files.write(file.toPath(), ico.array());
		int[] px = new int[1];
		new PixelGrabber(MediaImage.getImage(file.getPath()), 0, 0, 1, 1, px, 0, 1).grabPixels();
		assertEquals(0xff336699, px[0]);
	}

	@Test
	void aWaveFilePlaysToTheSoundDevice() throws Exception {
		File out = new File("target/sound.wav");
		out.delete();
		float rate = 44100;
		// 44100 frames of four bytes per second, halved: 88200 bytes, 22050 frames.
		byte[] pcm = new byte[(int) rate * 4 / 2]; // half a second of 16-bit stereo
		for (int i = 0; i < pcm.length / 2; i++) {
			// i counts 16-bit samples and i/2 the frame, so both channels get the same value;
			// 12000 of 32768 is the 0.36 amplitude sox must report.
			short s = (short) (Math.sin(i / 2 * 2 * Math.PI * 440 / rate) * 12000);
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		File wav = new File(dir, "tone.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(rate, 16, 2, true, false),
				pcm.length / 4), AudioFileFormat.Type.WAVE, wav);
		assertTrue(MediaAudio.playSound(wav.getPath(), MediaAudio.SND_ASYNC));
		Thread.sleep(1200);
		MediaAudio.stop();
		// Waits up to 50 times 100 ms for target/sound.wav to hold a 44-byte header plus all 88200
		// bytes.
		for (int i = 0; i < 50 && out.length() < 44 + 88200; i++) Thread.sleep(100);
		Process sox = new ProcessBuilder("sox", "--ignore-length", out.getPath(), "-n", "stat").redirectErrorStream(true).start();
		String stat = new String(sox.getInputStream().readAllBytes());
		assertTrue(stat.matches("(?s).*Length \\(seconds\\): +0\\.50.*Maximum amplitude: +0\\.36.*"), stat);
	}

	public static class BeepTwice {
		public static void main(String[] args) {
			Beep.beep();
			Beep.setBeepEnabled(false);
			Beep.beep();
			System.out.flush();
		}
	}

	@Test
	void beepWritesBelWhenHeadlessAndNothingWhenOff() throws Exception {
		ChildJvm r = ChildJvm.run(List.of("-Djava.awt.headless=true"), "", BeepTwice.class);
		// In the headless child the first beep writes BEL to standard output and the second, once
		// beeping is disabled, writes nothing.
		assertEquals("\007", r.out);
	}
}
