/*
 * Each CALL gets its own Context, linked to its caller's. Linking sets root to the first context
 * of the chain, and every registry lookup (programs, environment, externals, connections, modules)
 * goes through root, so the whole run unit sees one set. call resolves the program through
 * findProgram, which checks root.programs before it loads a class. It then runs the program
 * through whichever call interface it implements and copies RETURN-CODE and the RETURNING value
 * back. cancel removes a registry entry, so the next findProgram makes a fresh instance.
 */
package com.welbenex.ecs.exec;

import com.welbenex.debug.DataWatchPoint;
import com.welbenex.ecs.api.ICallTarget;
import com.welbenex.ecs.api.ICallTarget2;
import com.welbenex.ecs.api.ICancelTarget;
import com.welbenex.ecs.api.IDatatype;
import com.welbenex.ecs.api.IModule;
import com.welbenex.ecs.api.IProgramEnvironment;
import com.welbenex.ecs.api.ISpecialNames;
import com.welbenex.ecs.exception.EcProgramNotFound;
import com.welbenex.ecs.ezasoket.EzasoketContext;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The environment a COBOL program runs in: its name and program object, its RETURN-CODE and
 * special registers, the devices of DISPLAY and ACCEPT, and the registries of the run unit
 * (EXTERNAL files and entities, connections, modules), which all contexts linked to one root
 * share. A CALL makes a context for the called program (new Context(caller, name)) and runs
 * call(...) on it; the program finds it as the env of ICallTarget2.call.
 */
public class Context implements IProgramEnvironment, ISpecialNames {
	public String programName;
	public Object program;
	/**
	 * The caller's context, null for the first context of a run unit; findProgram uses its
	 * program's class to build candidate class names.
	 */
	protected Context parent;
	/**
	 * Set to this when there is no parent, so a standalone context keeps its registries in itself.
	 */
	private Context root;

	/**
	 * Made on the first getReturnCode call, not in the constructor.
	 */
	private Variable returnCode;
	/**
	 * Read and written only through getCC and setCC; it starts at CCE.
	 */
	private int cc = CCE;
	/**
	 * Slots 0 to 3 hold CURSOR, CRT STATUS, event status and screen control; special makes each
	 * one on first use.
	 */
	private final IDatatype[] specialNames = new IDatatype[4];
	/**
	 * The copy made by storeWatchPointInfo, null when nothing was watched then.
	 */
	private ArrayList<Variable> savedWatchPoints;

	/** Run-unit registries, used on the root context only; programs by class name, made on their first CALL, dropped by CANCEL. */
	private final ConcurrentHashMap<String, Object> programs = new ConcurrentHashMap<String, Object>();
	/**
	 * Keyed store behind get, put and remove; its lock also guards the lazy making of
	 * ezasoketContext.
	 */
	private final HashMap<Object, Object> environment = new HashMap<Object, Object>();
	/**
	 * EXTERNAL files sit under "FILE:" plus the upper-cased name, so names that differ only in
	 * case share one file.
	 */
	private final HashMap<String, Object> externals = new HashMap<String, Object>();
	private final HashMap<String, Object> jdbcConnections = new HashMap<String, Object>();
	private final HashMap<String, Object> jmsConnections = new HashMap<String, Object>();
	private final HashMap<String, IModule> modules = new HashMap<String, IModule>();
	private EzasoketContext ezasoketContext;

	public Context() {
		this(null, null, null);
	}

	/** A context linked to another, for the same program. */
	public Context(Context context) {
		this(context, context.programName, context.program);
	}

	public Context(String programName) {
		this(null, programName, null);
	}

	public Context(Context parent, String programName) {
		this(parent, programName, null);
	}

	public Context(Context parent, String programName, Object program) {
		link(parent, programName, program);
	}

	private void link(Context parent, String programName, Object program) {
		this.parent = parent;
		// Taking the parent's root, not the parent, keeps every context of a chain on the same
		// first context however deeply calls nest.
		this.root = parent == null ? this : parent.root;
		this.programName = programName;
		this.program = program;
	}

	/** Makes this context the one of the program, linked to the source context's run unit. */
	public void setupContext(Context source, String programName, Object program) {
		// Uses the constructor's linking, so an existing object can be bound again; its parent and
		// root both change.
		link(source, programName, program);
	}

	/**
	 * Both create methods return new objects; the second shares the given context's run unit, name
	 * and program.
	 */
	public Context create() {
		return new Context();
	}

	public Context create(Context contextToLinkTo) {
		return new Context(contextToLinkTo);
	}

	/**
	 * CALL progName USING parameters: finds the program class (nativeProgName, the name with '-'
	 * turned into '_', as it is or in upper case: alone, contained in the caller's class, or in
	 * the caller's package), makes its instance on the first CALL of the run unit and reuses it
	 * later, and runs it with this context. setup[0] tells the program that this is its first
	 * call (its WORKING-STORAGE is to be set up); the debugger's watchpoints for the program are
	 * set then too. The called program's RETURN-CODE is moved into returnCode (the caller's).
	 * When returning is the index of an argument, the RETURNING value is moved into it as well. A
	 * program that cannot be found raises EC-PROGRAM-NOT-FOUND; a checked exception of the
	 * program unwinds the call stack as UnwindException. nativeSigName, the signature of a
	 * native entry, is not used: programs are Java classes.
	 */
	public Object call(String progName, String nativeProgName, int returning, String[][] nativeSigName, parameterList parameters, Object returnCode) {
		if (LogSetup.IS_LOGGING) LogSetup.LOGGER.info("CALL " + progName + " from " + (parent == null ? "the run unit" : parent.programName));
		LogFile.log(LogFile.LOG_INFO, "CALL", progName, null);
		boolean[] setup = new boolean[1];
		// nativeProgName is already the name with dashes turned into underscores; without it, the
		// COBOL name is tried as it is.
		Object target = findProgram(nativeProgName == null ? progName : nativeProgName, setup);
		// A target that names another program is replaced by a CALL of that name, with the same
		// arguments and the dashes turned into underscores; the recursion ends at a target that
		// does not redirect.
		if (target instanceof ICallableProgramGiving && ((ICallableProgramGiving) target).redirectCall() != null) {
			String redirect = ((ICallableProgramGiving) target).redirectCall();
			return call(redirect, redirect.replace('-', '_'), returning, nativeSigName, parameters, returnCode);
		}
		// findProgram returns null for a name that resolves to no class, and null is an instance
		// of no interface, so it also ends up here.
		if (!(target instanceof ICallTarget2 || target instanceof ICallTarget || target instanceof ICallableProgramGiving)) {
			EcProgramNotFound notFound = new EcProgramNotFound();
			notFound.setExceptionObject(progName);
			throw notFound;
		}
		// The context is bound to the called program before it runs; a context linked to this one
		// then resolves names against that program's class in findProgram.
		this.programName = progName;
		this.program = target;
		// Watchpoints are attached only when this call made the instance: the first CALL in the
		// run unit, or the first after a CANCEL.
		if (setup[0]) watch(target, progName);
		// The argument array serves the first two interfaces; callGiving gets the parameterList
		// itself.
		Object[] args = parameters == null ? new Object[0] : parameters.toObjectArray();
		Object result;
		// The interfaces are tried in this order, so a class that implements several runs through
		// ICallTarget2. Unchecked exceptions and errors pass through unchanged; only checked ones
		// are wrapped, with the original kept as the cause.
		try {
			if (target instanceof ICallTarget2) result = ((ICallTarget2) target).call(this, setup, args);
			else if (target instanceof ICallTarget) result = ((ICallTarget) target).call(setup, args);
			else result = ((ICallableProgramGiving) target).callGiving(parameters);
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Throwable t) {
			throw new UnwindException(progName + ": " + t, t);
		}
		// The move is skipped when the caller passed this context's own register, which already
		// holds the value; getReturnCode makes the register, holding 0, if the program never set
		// it.
		if (returnCode instanceof Variable && returnCode != this.returnCode) {
			((Variable) returnCode).move(getReturnCode());
		}
		// RETURNING is copied only when the index is in range, the argument is a data item and the
		// program's result is one; otherwise the result is only returned.
		if (returning >= 0 && returning < args.length && args[returning] instanceof Variable && result instanceof Variable) {
			((Variable) args[returning]).move((Variable) result);
		}
		return result;
	}

	/**
	 * Returns the instance already registered, or a new one, for the first candidate class name
	 * that resolves, else null; setup[0] ends true only when this call made the instance.
	 */
	private Object findProgram(String name, boolean[] setup) {
		ArrayList<String> names = new ArrayList<String>();
		// Example for name prog_a and caller class pkg.Main: the candidates are prog_a,
		// pkg.Main$prog_a, pkg.prog_a, then the same three for PROG_A; without a caller program,
		// only the two bare names.
		Class<?> caller = parent != null && parent.program != null ? parent.program.getClass() : null;
		for (String n : new String[] { name, name.toUpperCase() }) {
			names.add(n);
			if (caller != null) {
				names.add(caller.getName() + "$" + n);
				names.add(caller.getPackage().getName() + "." + n);
			}
		}
		// Instances already made win over loading, checked in candidate order, so a program called
		// again keeps its state.
		for (String className : names) {
			Object loaded = root.programs.get(className);
			if (loaded != null) return loaded;
		}
		// The first class that loads and has a no-argument constructor is used; a failure for one
		// candidate just moves on to the next.
		for (String className : names) {
			try {
				Class<?> c = Class.forName(className, true, Utilities.getClassLoader());
				Object made = c.getDeclaredConstructor().newInstance();
				// putIfAbsent makes concurrent first CALLs agree on one instance: the losing
				// thread drops the object it made and gets setup false.
				Object known = root.programs.putIfAbsent(className, made);
				setup[0] = known == null;
				return known == null ? made : known;
			} catch (ReflectiveOperationException | LinkageError notThis) {
			}
		}
		return null;
	}

	/**
	 * The debugger's watchpoints for the program (DataWatchPoint.getWatchpoints) watch the data
	 * items of that name among the program's fields.
	 */
	private static void watch(Object program, String progName) {
		for (String watchpoint : DataWatchPoint.getWatchpoints(progName)) {
			// The item name is the part of the watchpoint entry before the first colon; the rest
			// is not used here.
			String itemName = watchpoint.substring(0, watchpoint.indexOf(':'));
			for (Field field : program.getClass().getDeclaredFields()) {
				// Only fields typed as Variable or a subclass are read; other fields, and fields
				// that cannot be read, are skipped.
				if (!Variable.class.isAssignableFrom(field.getType())) continue;
				try {
					field.setAccessible(true);
					Variable item = (Variable) field.get(program);
					if (item != null && itemName.equalsIgnoreCase(item.getName())) DataWatchPoint.setWatchpointMap(item);
				} catch (ReflectiveOperationException | RuntimeException notReadable) {
				}
			}
		}
	}

	/** CANCEL progName: the program's next CALL starts it afresh. */
	public void cancel(String progName) {
		// Example: CANCEL "prog-a" drops prog_a, pkg.PROG_A and pkg.Main$Prog_A alike, since the
		// match ignores case and also accepts a package or outer-class prefix.
		String name = progName.replace('-', '_');
		for (String className : root.programs.keySet()) {
			if (className.equalsIgnoreCase(name) || className.toUpperCase().endsWith("." + name.toUpperCase()) || className.toUpperCase().endsWith("$" + name.toUpperCase())) {
				// Removing while iterating is allowed, as the ConcurrentHashMap key set is weakly
				// consistent; the instance's own cancel hook runs after it leaves the registry.
				Object target = root.programs.remove(className);
				if (target instanceof ICancelTarget) ((ICancelTarget) target).cancel();
				else if (target instanceof ICallableProgramGiving) ((ICallableProgramGiving) target).cancel();
			}
		}
	}

	/** The program's RETURN-CODE register, PIC S9(9) BINARY. */
	public synchronized Variable getReturnCode() {
		// Synchronized, so two threads asking at once share one register; it is signed trailing, 4
		// bytes, no places and 9 digits, and starts at 0 from its zeroed buffer.
		if (returnCode == null) {
			returnCode = new Binary();
			returnCode.dynamicType(IDatatype.TYPE_CLASS_BINARY | IDatatype.TYPE_SIGN_TRAIL, new byte[4], 0, 4, 0, 0, 9);
		}
		return returnCode;
	}

	/** The shared copy of an EXTERNAL file of that name; the first file to ask becomes it. */
	public Object getExternalFile(Object file, String name) {
		synchronized (root.externals) {
			// The lock makes the check and the insert one step across threads; a file that asks
			// later gets the first file back instead of itself.
			Object known = root.externals.putIfAbsent("FILE:" + name.toUpperCase(), file);
			return known == null ? file : known;
		}
	}

	/** The character that separates directories in file names. */
	public static char getGlobalFileCharacter() {
		return File.separatorChar;
	}

	/** Keeps the watched items of the calling program while the called one runs (debugger). */
	public void storeWatchPointInfo() {
		// Called before the called program runs: the list is copied, so changes to the live map do
		// not reach what restoreWatchPointInfo puts back later.
		savedWatchPoints = DataWatchPoint.watchPointMap == null ? null : new ArrayList<Variable>(DataWatchPoint.watchPointMap);
	}

	public void restoreWatchPointInfo() {
		DataWatchPoint.watchPointMap = savedWatchPoints;
	}

	/** An object the run unit keeps under that name (put); null when there is none. */
	public Object getObject(String objectName) {
		return get(objectName);
	}

	/** ACCEPT FROM ENVIRONMENT: the global parameter. */
	public String getParameter(String parameterName) {
		return RuntimeEnvironment.getGlobalParameter(parameterName);
	}

	public void setParameter(String parameterName, String parameterValue) {
		RuntimeEnvironment.setGlobalParameter(parameterName, parameterValue);
	}

	/** SET ENVIRONMENT name TO value. */
	public void setEnvironment(String name, String value) {
		setParameter(name, value);
	}

	/** IDENTIFIED BY of a screen item: only a servlet request has identified fields. */
	public void setIdentifiedBy(Variable item, String option) {
	}

	public void setIdentifiedBy(Variable item, String option, String defaultValue) {
	}

	/** DISPLAY/ACCEPT UPON CONSOLE or CRT, and AT a position: the screen, whose ACCEPTs set this program's CRT STATUS. */
	public IO console() {
		// The device's CRT STATUS is set to this context's register on every call, so screen
		// ACCEPTs report to the program that asked for the console.
		XOpenScreen screen = (XOpenScreen) IO.allocateIO("CONSOLE");
		screen.crtStatus = (Variable) getCrtStatus();
		return screen;
	}

	public IO system() {
		return IO.system();
	}

	public IO syserr() {
		return IO.syserr();
	}

	public IO printer() {
		return IO.printer();
	}

	/** The device in use, the screen when none is. */
	public IO current() {
		IO io = IO.getCurrentIONoCreate();
		// Returns the device IO already has; only when there is none does it fall back to console,
		// which also binds CRT STATUS.
		return io != null ? io : console();
	}

	public IO servlet() {
		return defaultio();
	}

	public IO session() {
		return defaultio();
	}

	/** Plain DISPLAY and ACCEPT: SYSOUT and SYSIN. */
	public IO defaultio() {
		return system();
	}

	private IDatatype special(int index, int length) {
		synchronized (specialNames) {
			// Each buffer is zero bytes of the given length; the lock keeps two threads from
			// making two items for one slot.
			if (specialNames[index] == null) specialNames[index] = new Variable(new byte[length]);
			return specialNames[index];
		}
	}

	/** CURSOR: line and column, 3 digits each. */
	public IDatatype getCursor() {
		return special(0, 6);
	}

	/** CRT STATUS: 3 characters. */
	public IDatatype getCrtStatus() {
		return special(1, 3);
	}

	public IDatatype getEventStatus() {
		return special(2, 40);
	}

	public IDatatype getScreenControl() {
		return special(3, 40);
	}

	public int getCC() {
		return cc;
	}

	public void setCC(int returnValue) {
		cc = returnValue;
	}

	/** A plain context runs outside any transaction monitor. */
	public boolean isExecutingInTransactionEnvironment() {
		return false;
	}

	public Object getJDBCConnection(String url) {
		// Connections are kept per URL on the root, so every program of the run unit shares one; a
		// URL never set gives null.
		synchronized (root.jdbcConnections) {
			return root.jdbcConnections.get(url);
		}
	}

	public void setJDBCConnection(String url, Object value) {
		synchronized (root.jdbcConnections) {
			// Replaces any connection already kept for the URL; the old one is not closed here.
			root.jdbcConnections.put(url, value);
		}
	}

	public Object getJMSConnection(String url) {
		synchronized (root.jmsConnections) {
			return root.jmsConnections.get(url);
		}
	}

	public void setJMSConnection(String url, Object value) {
		synchronized (root.jmsConnections) {
			root.jmsConnections.put(url, value);
		}
	}

	/** The EXTERNAL entity of that id, shared by the run unit (put under that id); null when there is none. */
	public Object getExternal(String id) {
		return get(id);
	}

	/** The module of that class name, made once for the run unit; null when there is no such module. */
	public IModule getModule(String id) {
		synchronized (root.modules) {
			IModule module = root.modules.get(id);
			// A class that cannot be loaded, made or cast is not remembered, so each later request
			// tries again and gets null again.
			if (module == null) {
				try {
					module = (IModule) Class.forName(id, true, Utilities.getClassLoader()).getDeclaredConstructor().newInstance();
					root.modules.put(id, module);
				} catch (ReflectiveOperationException | ClassCastException | LinkageError notAModule) {
				}
			}
			return module;
		}
	}

	public EzasoketContext getEzasoketContext() {
		synchronized (root.environment) {
			// Made lazily under the environment lock, the same lock that get, put and remove take.
			if (root.ezasoketContext == null) root.ezasoketContext = new EzasoketContext();
			return root.ezasoketContext;
		}
	}

	public Object get(Object key) {
		synchronized (root.environment) {
			return root.environment.get(key);
		}
	}

	public Object put(Object key, Object value) {
		synchronized (root.environment) {
			// Returns the value the key held before, or null when it held none.
			return root.environment.put(key, value);
		}
	}

	public Object remove(Object key) {
		synchronized (root.environment) {
			return root.environment.remove(key);
		}
	}
}
