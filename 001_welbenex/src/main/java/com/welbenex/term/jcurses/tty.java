/*
 * Opens a terminal device for character I/O and exposes its termios attributes through the native
 * port library. The no-argument constructor takes the device name from util.getenv("TTY"), and
 * inittty falls back to TTYMPE when that name is null or empty. ioSet builds the Java reader and
 * writer, hands the raw streams to the superclass through setIO, and then opens a native
 * descriptor on the same device. When TTYMPE supplied the device, write and read use that native
 * descriptor instead of the Java streams. The stream-based constructors open no descriptor, so
 * get_attr and set_attr return false for them.
 */
package com.welbenex.term.jcurses;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;

/**
 * A <code>filePtr</code> for a TTY device, using the native port I/O library
 * for terminal attributes. It overrides the <code>read</code> and
 * <code>close</code> methods and adds <code>write</code>.
 *
 */
public class tty extends filePtr {

	/**
	 * One native library instance shared by every tty; it performs open, read, write, close and
	 * the termios get and set calls.
	 */
	private static jniportio nativeIo = new jniportio();
	/**
	 * -1 means no device was opened natively; get_attr and set_attr then return false and close
	 * defers to the superclass.
	 */
	private int fd = -1;
	private OutputStreamWriter osw = null;
	private InputStreamReader isr = null;
	/**
	 * Set only when the device name came from TTYMPE; it makes read and write use the native
	 * descriptor rather than the Java streams.
	 */
	private boolean ttympe = false;

	public static final boolean debugMode = false;

	/**
	 * Constructs a <code>tty</code> using the environment variable for the
	 * TTY device.
	 */
	public tty() {
		// util.getenv falls back to /dev/tty for TTY only when the native lookup is unavailable,
		// so ttyname can still be null here, and inittty then tries TTYMPE.
		String ttyname = util.getenv("TTY");
		if (ttyname == null && util.getenv("TTYMPE") == null
				&& util.getenv("FID") == null) {
			System.out.println("WARNING: TTY environment string not set in jcurses.properties.");
		}
		inittty(ttyname);
	}

	/**
	 * Constructs a <code>tty</code> using the given String as the name of the
	 * TTY device.
	 * 
	 * @param ttyname
	 *            the TTY device.
	 */
	public tty(String ttyname) {
		inittty(ttyname);
	}

	public tty(InputStream in) {
		super(in);
	}

	public tty(OutputStream out) {
		super(out);
	}

	public tty(InputStream in, OutputStream out) {
		super(in, out);
	}

	public tty(Object ttyFile) throws IOException {
		super(ttyFile);
	}

	private void inittty(String name) {
		// If TTYMPE is also null, ioSet(null, null) binds System.in and System.out and opens no
		// native descriptor.
		if (name == null || name.isEmpty()) {
			String ttympe = util.getenv("TTYMPE");
			if (ttympe != null) {
				this.ttympe = true;
			}
			ioSet(ttympe, ttympe);
		} else {
			ioSet(name, name);
		}
	}

	private void tcopen(String fname) {
		// The native open signals failure with -1, which is turned into an unchecked exception so
		// construction fails instead of leaving a tty without a descriptor.
		fd = nativeIo.open(fname);
		if (fd == -1) {
			throw new RuntimeException("ERROR: Could not open TTY: " + fname);
		}
	}

	private void ioSet(String in, String out) {
		OutputStream outstream = null;
		PushbackInputStream pb;
		// A null name means standard input; otherwise the named file is opened, and any failure is
		// rethrown unchecked with the device name.
		if (in == null) {
			pb = new PushbackInputStream(System.in);
			isr = new InputStreamReader(pb);
		} else {
			try {
				// The same PushbackInputStream is wrapped by the reader and passed to setIO, so
				// reads through either one consume one underlying stream.
				pb = new PushbackInputStream(new FileInputStream(in));
				isr = new InputStreamReader(pb);
			} catch (Exception e) {
				throw new RuntimeException("Error: Could not initialize tty '"
						+ in + "' for input.");
			}
		}
		if (out == null) {
			outstream = System.out;
			osw = new OutputStreamWriter(outstream);
		} else {
			try {
				FileOutputStream fos = new FileOutputStream(out);
				// Any value of BUFFEREDOUTPUT wraps the file in a 2064-byte buffer; write flushes
				// after each call, so output still reaches the device per write.
				if (util.getenv("BUFFEREDOUTPUT") != null) {
					outstream = new BufferedOutputStream(fos, 2064);
				} else {
					outstream = fos;
				}
				osw = new OutputStreamWriter(outstream);
			} catch (Exception e) {
				throw new RuntimeException("Error: Could not initialize tty '"
						+ out + "' for output.");
			}
		}
		setIO(pb, outstream);
		// The native descriptor opens on the output name when present, else on the input name;
		// inittty passes the same name for both, and with neither name fd stays -1.
		if (in != null || out != null) {
			String s = (out != null) ? out : in;
			tcopen(s);
		}
	}

	/**
	 * Passes value through as the second argument of the native tcsetattr; returns false when no
	 * descriptor is open or the call returns nonzero.
	 */
	public boolean set_attr(struct_termios tuarg, int value) {
		if (fd < 0) {
			return false;
		}
		int err = 0;
		if ((err = nativeIo.tcsetattr(fd, value, tuarg)) != 0) {
			return false;
		}
		return true;
	}

	/**
	 * Fills tuarg from the device through the native tcgetattr; returns false when there is no
	 * descriptor, tuarg is null, or the call returns nonzero.
	 */
	public boolean get_attr(struct_termios tuarg) {
		if (fd < 0) {
			return false;
		}
		if (tuarg == null) {
			return false;
		}
		int err = 0;
		if ((err = nativeIo.tcgetattr(fd, tuarg)) != 0) {
			return false;
		}
		return true;
	}

	public void write(String s) throws IOException {
		// In TTYMPE mode the string is encoded with the platform default charset and written
		// straight to the descriptor; otherwise it goes through the writer and is flushed, and any
		// failure is wrapped in IOException.
		if (ttympe) {
			byte[] b = s.getBytes();
			nativeIo.write(fd, b, b.length);
		} else {
			try {
				osw.write(s, 0, s.length());
				osw.flush();
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
	}

	/**
	 * Reads up to len bytes into b from off, taking the count from the active source: the native
	 * descriptor in TTYMPE mode, the superclass when no reader exists, else the reader. Reader
	 * chars keep only their low 8 bits, so U+00E9 (233) becomes byte -23.
	 */
	@Override
	public int read(byte b[], int off, int len) throws IOException {
		int nbytes = -1;
		if (ttympe) {
			// A negative count from the native read copies nothing and is returned unchanged.
			byte[] mybuf = new byte[len];
			nbytes = nativeIo.read(fd, mybuf, len);
			for (int i = 0; i < nbytes; i++) {
				b[off + i] = mybuf[i];
			}
		} else if (isr == null) {
			nbytes = super.read(b, off, len);
		} else {
			char[] cbuf = new char[len];
			nbytes = isr.read(cbuf, 0, len);
			for (int i = 0; i < nbytes; i++) {
				b[off + i] = (byte) cbuf[i];
			}
		}
		return nbytes;
	}

	@Override
	public void close() throws IOException {
		// Without a native descriptor, closing is left to the superclass; otherwise only the
		// native descriptor is closed.
		if (fd < 0) {
			super.close();
			return;
		}
		nativeIo.close(fd);
	}

	/**
	 * Prints the input, output, control and local flag groups of tu, one line each, naming every
	 * listed mask bit that is set, followed by the c_cc entries at indexes 1 to 19 as numbers.
	 */
	private void visualize(struct_termios tu) {
		System.out.println("jcurses:");
		int flagi = tu.c_iflag;
		if ((flagi & 1) != 0) {
			System.out.print("BRKINT ");
		}
		if ((flagi & 2) != 0) {
			System.out.print("ICRNL ");
		}
		if ((flagi & 4) != 0) {
			System.out.print("IGNBRK ");
		}
		if ((flagi & 8) != 0) {
			System.out.print("IGNCR ");
		}
		if ((flagi & 0x10) != 0) {
			System.out.print("IGNPAR ");
		}
		if ((flagi & 0x20) != 0) {
			System.out.print("INLCR ");
		}
		if ((flagi & 0x40) != 0) {
			System.out.print("INPCK ");
		}
		if ((flagi & 0x80) != 0) {
			System.out.print("ISTRIP ");
		}
		if ((flagi & 0x100) != 0) {
			System.out.print("IXOFF ");
		}
		if ((flagi & 0x200) != 0) {
			System.out.print("IXON ");
		}
		if ((flagi & 0x400) != 0) {
			System.out.print("PARMRK ");
		}
		System.out.print("\n");

		int flago = tu.c_oflag;
		if ((flago & 1) != 0) {
			System.out.print("OPOST ");
		}
		if ((flago & 2) != 0) {
			System.out.print("ONLCR ");
		}
		if ((flago & 8) != 0) {
			System.out.print("OCRNL ");
		}
		if ((flago & 0x10) != 0) {
			System.out.print("ONOCR ");
		}
		if ((flago & 0x20) != 0) {
			System.out.print("TAB3 ");
		}
		System.out.print("\n");

		int flagc = tu.c_cflag;
		if ((flagc & 1) != 0) {
			System.out.print("CLOCAL ");
		}
		if ((flagc & 2) != 0) {
			System.out.print("CREAD ");
		}
		if ((flagc & 0x18) != 0) {
			System.out.print("CSIZE ");
		}
		if ((flagc & 0) != 0) {
			System.out.print("CS5 ");
		}
		if ((flagc & 8) != 0) {
			System.out.print("CS6 ");
		}
		if ((flagc & 0x10) != 0) {
			System.out.print("CS7 ");
		}
		if ((flagc & 0x18) != 0) {
			System.out.print("CS8 ");
		}
		if ((flagc & 0x40) != 0) {
			System.out.print("CSTOPB ");
		}
		if ((flagc & 0x80) != 0) {
			System.out.print("HUPCL ");
		}
		if ((flagc & 0x100) != 0) {
			System.out.print("PARENB ");
		}
		if ((flagc & 0x200) != 0) {
			System.out.print("PARODD ");
		}
		System.out.print("\n");

		int flagl = tu.c_lflag;
		if ((flagl & 1) != 0) {
			System.out.print("ECHO ");
		}
		if ((flagl & 2) != 0) {
			System.out.print("ECHOE ");
		}
		if ((flagl & 4) != 0) {
			System.out.print("ECHOK ");
		}
		if ((flagl & 8) != 0) {
			System.out.print("ECHONL ");
		}
		if ((flagl & 0x10) != 0) {
			System.out.print("ICANON ");
		}
		if ((flagl & 0x20) != 0) {
			System.out.print("IEXTEN ");
		}
		if ((flagl & 0x40) != 0) {
			System.out.print("ISIG ");
		}
		if ((flagl & 0x80) != 0) {
			System.out.print("NOFLSH ");
		}
		if ((flagl & 0x100) != 0) {
			System.out.print("TOSTOP ");
		}
		System.out.print("\n");

		System.out.println("VDISCARD = " + (int) tu.c_cc[1]);
		System.out.println("VEOL = " + (int) tu.c_cc[2]);
		System.out.println("VEOL2 = " + (int) tu.c_cc[3]);
		System.out.println("VEOF = " + (int) tu.c_cc[4]);
		System.out.println("VERASE = " + (int) tu.c_cc[5]);
		System.out.println("VINTR = " + (int) tu.c_cc[6]);
		System.out.println("VKILL = " + (int) tu.c_cc[7]);
		System.out.println("VLNEXT = " + (int) tu.c_cc[8]);
		System.out.println("VMIN = " + (int) tu.c_cc[9]);
		System.out.println("VQUIT = " + (int) tu.c_cc[10]);
		System.out.println("VREPRINT = " + (int) tu.c_cc[11]);
		System.out.println("VSTART = " + (int) tu.c_cc[12]);
		System.out.println("VSTOP = " + (int) tu.c_cc[13]);
		System.out.println("VSUSP = " + (int) tu.c_cc[14]);
		System.out.println("VSWTC = " + (int) tu.c_cc[15]);
		System.out.println("VTIME = " + (int) tu.c_cc[16]);
		System.out.println("VWERASE = " + (int) tu.c_cc[17]);
		System.out.println("VDSUSP = " + (int) tu.c_cc[18]);
		System.out.println("VCTAB = " + (int) tu.c_cc[19]);
		System.out.println("--End of jcurses.");
	}

}
