/*
 * Accepts socket connections, serves each on its own daemon thread, and keeps shared record-lock
 * tables for all of them under the server's monitor. A connection first names a file and an open
 * mode, then sends opcodes that take or drop locks; those that ask for an answer get 0 or 1. A
 * blocking lock waits on the monitor until another connection's release calls notifyAll or its
 * time runs out. Closing the listener, by a local shutdown handshake or by closing the status
 * window, ends the accept loop, closes every open connection and so releases their locks.
 */
package com.welbenex.ecs.exec;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The lock server of LockRecordNetwork: record locks shared by programs on several machines. A
 * connection sends the file name and the open mode, then int opcodes (see LockRecordNetwork). Locks
 * are kept per file name and per connection, and dropped when the connection ends. It listens on
 * 127.0.0.1, port LOCKPORT or 6586; a numeric parameter names another port, any other parameter
 * another address. fileserver serves its connections the same way.
 */
public class RecordServer {
	/** The file name of the handshake that stops the server; no file name holds a NUL. */
	static final String SHUTDOWN = "\0shutdown";
	private final String title;
	private final int defaultPort;
	private ServerSocket listener;
	/**
	 * Guarded by its own monitor, because the session threads and the status text both read it.
	 */
	private final Set<Socket> connections = new HashSet<Socket>();
	private JFrame frame;
	private JLabel label;
	/** Per file name, the holders of each lock: the key is the record for a write lock, -record for a read lock. */
	private final Map<String, Map<Long, Set<Socket>>> files = new HashMap<String, Map<Long, Set<Socket>>>();
	/** Per file name, the connection with exclusive use. */
	private final Map<String, Socket> exclusive = new HashMap<String, Socket>();

	RecordServer(String title, int defaultPort) {
		this.title = title;
		this.defaultPort = defaultPort;
	}

	/** Runs the server until a shutdown reaches it, or, with shutdown set, stops the running one. */
	public static void service(boolean shutdown, boolean visible, String[] params) {
		new RecordServer("RecordServer", port("LOCKPORT", 6586)).run(shutdown, visible, params);
	}

	static int port(String parameter, int port) {
		try {
			// Any failure reading or parsing the parameter gives the default port.
			return Integer.parseInt(RuntimeEnvironment.getGlobalParameter(parameter).trim());
		} catch (Exception e) {
			return port;
		}
	}

	void run(boolean shutdown, boolean visible, String[] params) {
		String host = "127.0.0.1";
		int port = defaultPort;
		// Parameters are read in order, and the last number or address given wins.
		for (String param : params) {
			try {
				port = Integer.parseInt(param.trim());
			} catch (NumberFormatException e) {
				host = param.trim();
			}
		}
		if (shutdown) {
			stop(host, port);
			return;
		}
		try {
			// Allows a backlog of 50 pending connections and binds only to host.
			listener = new ServerSocket(port, 50, InetAddress.getByName(host));
		} catch (IOException e) {
			System.err.println(title + " cannot listen on " + host + ":" + port + ": " + e);
			return;
		}
		System.out.println(title + " listening on " + host + ":" + port);
		if (visible && !GraphicsEnvironment.isHeadless()) SwingUtilities.invokeLater(this::show);
		try {
			while (true) {
				Socket socket = listener.accept();
				Thread thread = new Thread(() -> session(socket), title + " " + socket.getRemoteSocketAddress());
				// Daemon threads, so an open connection never keeps the process alive after run
				// returns.
				thread.setDaemon(true);
				thread.start();
			}
		} catch (IOException closed) {
			// a shutdown closed the listener
		}
		synchronized (connections) {
			for (Socket socket : connections) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
		// after show, which may still be queued
		SwingUtilities.invokeLater(() -> {
			if (frame != null) frame.dispose();
		});
		System.out.println(title + " stopped");
	}

	/** Sends the shutdown handshake and waits for the server's answer. */
	private void stop(String host, int port) {
		try (Socket socket = new Socket(host, port)) {
			DataOutputStream os = new DataOutputStream(socket.getOutputStream());
			os.writeUTF(SHUTDOWN);
			// The mode is sent only because every handshake carries one.
			os.writeInt(0);
			os.flush();
			// A refusal closes the connection without a reply, so readInt ends in EOFException and
			// the message below is printed.
			if (new DataInputStream(socket.getInputStream()).readInt() != 1) throw new IOException("refused");
			System.out.println(title + " on " + host + ":" + port + " stops");
		} catch (IOException e) {
			System.err.println("No " + title + " stopped on " + host + ":" + port + ": " + e);
		}
	}

	private void show() {
		frame = new JFrame(title);
		label = new JLabel(status() + "    ");
		frame.add(label);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				try {
					// Closing the window stops the server the same way a shutdown does, through
					// the exception in the accept loop.
					listener.close();
				} catch (IOException ex) {
				}
			}
		});
		frame.pack();
		frame.setVisible(true);
	}

	private String status() {
		synchronized (connections) {
			return " " + title + " on " + listener.getInetAddress().getHostAddress() + ":" + listener.getLocalPort() + ": " + connections.size() + " connection(s)";
		}
	}

	private void update() {
		if (label == null) return;
		String text = status();
		SwingUtilities.invokeLater(() -> label.setText(text));
	}

	private void session(Socket socket) {
		synchronized (connections) {
			connections.add(socket);
		}
		update();
		try (socket) {
			// Small requests and answers go out at once rather than being held back to be batched.
			socket.setTcpNoDelay(true);
			DataInputStream is = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			DataOutputStream os = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			String filename = is.readUTF();
			int mode = is.readInt();
			// A connection from another address that sends the shutdown name is simply closed.
			if (!filename.equals(SHUTDOWN)) {
				serve(filename, mode, socket, is, os);
			} else if (socket.getInetAddress().equals(socket.getLocalAddress())) {
				// only from the server's own machine
				os.writeInt(1);
				os.flush();
				listener.close();
			}
		} catch (IOException e) {
			// the connection ended
		} finally {
			synchronized (connections) {
				connections.remove(socket);
			}
			update();
		}
	}

	/** Answers the requests of one connection until it ends; its locks go with it. */
	protected void serve(String filename, int mode, Socket owner, DataInputStream is, DataOutputStream os) throws IOException {
		// without mode bit 0x10000 a connection keeps one record lock, as LockRecordChannel does
		boolean single = (mode & FileConstants.MODE_MULTIPLE_LOCKS) == 0;
		try {
			while (true) {
				int op = is.readInt();
				// Only lock, unlock and blocking lock carry a record; the blocking lock then sends
				// its wait in milliseconds, which becomes a deadline here: 500 gives now plus 500.
				long record = op == 3 || op == 4 || op == 6 ? is.readLong() : 0;
				long limit = op == 6 ? System.currentTimeMillis() + is.readLong() : 0;
				// Every table access and every wait happens on the server's one monitor, which all
				// connections share.
				synchronized (this) {
					switch (op) {
					case 1:
						os.writeInt(exclusive(filename, owner) ? 1 : 0);
						break;
					case 2:
						// remove with a value drops the entry only if this connection holds it;
						// opcodes 2, 4 and 5 send no answer.
						exclusive.remove(filename, owner);
						notifyAll();
						break;
					case 3:
						os.writeInt(lock(filename, owner, record, single) ? 1 : 0);
						break;
					case 4:
						Set<Socket> holders = records(filename).get(record);
						// The record's set is removed once it is empty, so the tables hold only
						// current locks.
						if (holders != null && holders.remove(owner) && holders.isEmpty()) records(filename).remove(record);
						notifyAll();
						break;
					case 5:
						unlockAll(filename, owner);
						break;
					case 6:
						boolean locked;
						long left;
						// wait releases the monitor so that other sessions can unlock in the
						// meantime; each notifyAll wakes this loop to retry until it gets the lock
						// or the deadline passes.
						while (!(locked = lock(filename, owner, record, single)) && (left = limit - System.currentTimeMillis()) > 0) {
							try {
								wait(left);
							} catch (InterruptedException e) {
								// An interrupt sends back the current result, normally 0.
								break;
							}
						}
						os.writeInt(locked ? 1 : 0);
						break;
					default:
						// 0 ends the session
						return;
					}
				}
				os.flush();
			}
		} finally {
			synchronized (this) {
				// Runs however the session ends, a read error included, so a dropped connection
				// never leaves locks behind.
				unlockAll(filename, owner);
			}
		}
	}

	private Map<Long, Set<Socket>> records(String filename) {
		return files.computeIfAbsent(filename, f -> new HashMap<Long, Set<Socket>>());
	}

	private static boolean others(Set<Socket> holders, Socket owner) {
		// True when some connection other than owner is in the set; an owner that holds the lock
		// alone does not block itself.
		return holders != null && (holders.size() > 1 || !holders.contains(owner));
	}

	/** key: the record for a write lock, -record for a read lock; only writes exclude each other. */
	private boolean lock(String filename, Socket owner, long key, boolean single) {
		Socket user = exclusive.get(filename);
		if (user != null && user != owner) return false;
		Map<Long, Set<Socket>> records = records(filename);
		// A read lock at -5 is blocked only by other writers at 5, while a write lock at 5 is
		// blocked by other writers at 5 and by other readers at -5.
		if (others(records.get(Math.abs(key)), owner) || key > 0 && others(records.get(-key), owner)) return false;
		// In single mode the connection's previous lock is dropped first; notifyAll runs only when
		// that left a set empty.
		if (single && records.values().removeIf(holders -> holders.remove(owner) && holders.isEmpty())) notifyAll();
		records.computeIfAbsent(key, k -> new HashSet<Socket>()).add(owner);
		return true;
	}

	/** Exclusive use, while no other connection holds the file or one of its records. */
	private boolean exclusive(String filename, Socket owner) {
		Socket user = exclusive.get(filename);
		if (user != null && user != owner) return false;
		for (Set<Socket> holders : records(filename).values()) {
			if (others(holders, owner)) return false;
		}
		exclusive.put(filename, owner);
		return true;
	}

	private void unlockAll(String filename, Socket owner) {
		exclusive.remove(filename, owner);
		records(filename).values().removeIf(holders -> holders.remove(owner) && holders.isEmpty());
		// Dropping the file entry once no records remain keeps files from growing with every name
		// ever opened.
		if (records(filename).isEmpty()) files.remove(filename);
		notifyAll();
	}
}
