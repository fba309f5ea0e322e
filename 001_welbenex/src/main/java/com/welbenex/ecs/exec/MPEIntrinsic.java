/*
 * Lets COBOL code call an intrinsic by name and get a value back. The constructor loads the
 * intrinsic's definition from a jar, or from a definition file that is opened once per source and
 * shared through a static table; if the name is not found it retries in lower case, then upper
 * case. callGiving copies each argument into the intrinsic according to the Java class the
 * definition declares, invokes it, copies by-reference arguments back, and turns the return value
 * into a runtime data object. Every call variant goes through callGiving, and the trace flag and
 * default jar name are read once when the class loads.
 */
package com.welbenex.ecs.exec;

import com.hp.mpe.IntrinsicFile;

import java.util.Hashtable;

public class MPEIntrinsic implements ICallableProgramGiving {

    /**
     * Maps each source string that does not end in ".jar" to its opened IntrinsicFile; it is
     * created on first use and shared by every instance, so later lookups in the same source skip
     * the open.
     */
    private static Hashtable<String, IntrinsicFile> intrinsicFiles = null;
    /**
     * Jar used when no source is given; the INTRINSICSJAR global parameter can replace it when the
     * class loads.
     */
    private static String defaultJar = "sysintr.jar";
    private static boolean traceMode = false;
    /**
     * Stays null if all three lookup attempts fail; callGiving then returns Numeric 0 without
     * invoking anything.
     */
    private com.hp.mpe.Intrinsic intrinsic;
    /**
     * Keeps the name exactly as passed, before quote replacement or case changes; trace output
     * shows this form.
     */
    private String name;
    /**
     * These class constants are compared by identity (==) against the parameter and return classes
     * the intrinsic reports, to choose each conversion.
     */
    private final static Class<Character> characterClass;
    private final static Class<Boolean> booleanClass;
    private final static Class<Short> shortClass;
    private final static Class<Integer> integerClass;
    private final static Class<Long> longClass;
    private final static Class<Float> floatClass;
    private final static Class<Double> doubleClass;
    private final static Class<Void> voidClass;
    private final static Class<byte[]> bytesClass;

    static {
        // Touches only traceMode and defaultJar, so it can run before the class constants are
        // assigned.
        setupIntrinsics();
        characterClass = Character.class;
        booleanClass = Boolean.class;
        shortClass = Short.class;
        integerClass = Integer.class;
        longClass = Long.class;
        floatClass = Float.class;
        doubleClass = Double.class;
        voidClass = Void.class;
        bytesClass = byte[].class;
    }

    private static void setupIntrinsics() {
        // get the trace mode...
        try {
            // Any failure while reading the parameter is ignored and tracing stays off.
            traceMode = RuntimeEnvironment.isGlobalParameter("MPETRACE");
        } catch (Throwable any) {
        }

        // any non-standard name for the sysintr.jar file...
        try {
            // A null value keeps the current default jar name.
            String value = RuntimeEnvironment.getGlobalParameter("INTRINSICSJAR");
            if (value != null) defaultJar = value;
        } catch (Throwable any) {
        }
    }

    /**
     * Each single quote becomes 't', so "A'B" is looked up as "AtB"; this happens before any case
     * retry.
     */
    private String convertName(String name) {
        // replace single quotes
        return name.replace('\'', 't');
    }


    public MPEIntrinsic(String name) {
        this(name, null);
    }

    /**
     * A source ending in ".jar" is read as a jar, any other non-null source as a definition file,
     * and a null source falls back to defaultJar.
     */
    public MPEIntrinsic(String name, String source) {
        this.name = name;

        IntrinsicFile ifile = null;
        name = convertName(name);
        // Tries at most three names: the converted name, then lower case, then upper case; "FOpen"
        // is tried as "FOpen", "fopen", "FOPEN". An exception in one attempt is ignored and the
        // next name is tried.
        for (int attempt = 0; attempt < 3; attempt++) {
            try {

                if (source != null) {
                    if (source.endsWith(".jar")) {
                        intrinsic = com.hp.mpe.Intrinsic.loadFromJar(source, name);

                    } else {

                        // A definition file opened by an earlier instance, or by an earlier
                        // attempt here, is reused instead of being opened again.
                        if (intrinsicFiles != null) {
                            ifile = intrinsicFiles.get(source);
                        }
                        if (ifile == null) {
                            // The new file is opened and cached under the raw source string before
                            // the lookup, so it stays cached even when the name is not found in
                            // it.
                            ifile = new IntrinsicFile(source);
                            if (ifile != null) {
                                ifile.open();
                                if (intrinsicFiles == null) {
                                    intrinsicFiles = new Hashtable<String, IntrinsicFile>();
                                }
                                intrinsicFiles.put(source, ifile);
                            }
                        }
                        if (ifile != null) {
                            intrinsic = ifile.loadDefinition(name);
                        }
                    }
                } else {
                    // With no source given, the name is looked up in the default jar.
                    intrinsic = com.hp.mpe.Intrinsic.loadFromJar(defaultJar, name);
                }
            } catch (Throwable even) {
            }

            // match?
            if (intrinsic != null) break;

            // no, try alternates...
            switch (attempt) {
                // Only the first two failed attempts change the name; after the third attempt the
                // loop ends.
                case 0:
                    name = name.toLowerCase();
                    break;
                case 1:
                    name = name.toUpperCase();
                    break;
            }
        }
        // set the trace mode globally...
        if (intrinsic != null)
            intrinsic.setTrace(traceMode);
    }

    /**
     * Returns Numeric 0 when lookup failed, when invoke returns null, or when the return class is
     * null or Void. Returns null when the return class matches no branch or when any Throwable
     * escapes.
     */
    public Object callGiving(parameterList param) {

        try {
            // catch failed lookups...
            if (intrinsic == null)
                return new Numeric(0);

            if (traceMode) {
                System.out.println("");
                System.out.println("Elastic COBOL MPE Intrinsic Call: '" + name + "'");
            }

            if (traceMode) {
                if (param != null)
                    System.out.println(" Elastic COBOL: " + param.size() + " parameters.");
                else
                    System.out.println(" Elastic COBOL: no parameters");
            }
            // load input parameters into the intrinsic...
            if (param != null) {
                // Index i names the same argument in the COBOL parameter list and in the intrinsic
                // definition.
                for (int i = 0; i < param.size(); i++) {

                    // omitted parameters are not loaded.
                    if (param.isOmitted(i))
                        continue;

                    // The declared class chooses the getter: Short uses getShort, byte[] uses
                    // getArgument. An argument whose class matches no branch is never set, and
                    // neither is a Void one.
                    Class<?> operand = intrinsic.getParameterClass(i);

                    if (traceMode)
                        System.out.println(" Elastic COBOL: IN param expected: " + operand);

                    // Each primitive is boxed before it is passed, so the intrinsic gets an object
                    // of the exact declared wrapper class.
                    if (operand == shortClass) {
                        // get it as a short
                        short value = param.getShort(i);
                        if (traceMode)
                            System.out.println(" Elastic COBOL: IN param short '" + value + "'");
                        // use object version so we can pass ValueClass parm
                        intrinsic.setParameter(i, new Short(value));

                    } else if (operand == characterClass) {
                        // get it as a char
                        char value = param.getChar(i);
                        if (traceMode)
                            System.out.println(" Elastic COBOL: IN param char '" + (int) value + "'");
                        // use object version so we can pass ValueClass parm
                        intrinsic.setParameter(i, new Character(value));

                    } else if (operand == booleanClass) {
                        // get it as a boolean
                        boolean value = param.getBoolean(i);
                        if (traceMode)
                            System.out.println(" Elastic COBOL: IN param boolean '" + value + "'");
                        // use object version so we can pass ValueClass parm
                        intrinsic.setParameter(i, new Boolean(value));

                    } else if (operand == integerClass) {
                        // get it as an Integer
                        int value = param.getInt(i);
                        if (traceMode)
                            System.out.println(" Elastic COBOL: IN param int '" + value + "'");
                        // use object version so we can pass ValueClass parm
                        intrinsic.setParameter(i, new Integer(value));

                    } else if (operand == floatClass) {
                        // get it as a Float
                        float value = param.getFloat(i);
                        if (traceMode)
                            System.out.println(" Elastic COBOL: IN param float '" + value + "'");
                        // use object version so we can pass ValueClass parm
                        intrinsic.setParameter(i, new Float(value));

                    } else if (operand == doubleClass) {
                        // get it as a Double
                        double value = param.getDouble(i);
                        if (traceMode)
                            System.out.println(" Elastic COBOL: IN param double '" + value + "'");
                        // use object version so we can pass ValueClass parm
                        intrinsic.setParameter(i, new Double(value));

                    } else if (operand == longClass) {
                        // get it as a Long
                        long value = param.getLong(i);
                        if (traceMode)
                            System.out.println(" Elastic COBOL: IN param long '" + value + "'");
                        // use object version so we can pass ValueClass parm
                        intrinsic.setParameter(i, new Long(value));

                    } else if (operand == voidClass) {
                        // no input is required...

                    } else if (operand == bytesClass) {
                        // get it as a byte array
                        byte[] value = param.getArgument(i);
                        // Trace output decodes the bytes with the platform default charset.
                        if (traceMode)
                            System.out.println(" Elastic COBOL: IN param bytes '" + new String(value) + "'");
                        intrinsic.setParameter(i, value);
                    }
                }
            }

            // call the intrinsic...
            Object invokeResult = intrinsic.invoke();

            // retrieve output parameters
            if (param != null) {
                if (traceMode)
                    System.out.println(" Elastic COBOL: Intrinsic Finished, result=" + invokeResult);
                // Runs only after invoke, and only for by-reference arguments. Each argument has
                // its own try, so a failed cast on one (for example a value that is not a Short)
                // skips that argument and the rest are still copied back.
                for (int i = 0; i < param.size(); i++) {

                    // protect against any mismatched value class code
                    // in intrinsic definition file...
                    try {
                        // if it is not by reference, it can't be written into...
                        if (!param.isByReference(i))
                            continue;

                        if (traceMode)
                            System.out.println(" Elastic COBOL: OUT convention="+
                                intrinsic.getParameter(i).getHowPassed());

                        // get the parameter so that its
                        // class level ValueClass is used to type it.
                        Object result = intrinsic.getParameter(i).getParmValue();

                        // The same declared class used for input decides how the value is unboxed
                        // and written back.
                        Class<?> operand = intrinsic.getParameterClass(i);
                        if (traceMode) System.out.println(" Elastic COBOL: OUT class="+operand
                        +", data='"+result+"'");

                        if (operand == shortClass) {
                            short value = ((Short) result).shortValue();
                            if (traceMode)
                                System.out.println(" Elastic COBOL: OUT param short=" + value);
                            param.setParameter(i, value);

                        } else if (operand == characterClass) {
                            char value = ((Character) result).charValue();
                            if (traceMode)
                                System.out.println(" Elastic COBOL: OUT param char=" + (int)value);
                            param.setParameter(i, value);

                        } else if (operand == booleanClass) {
                            boolean value = ((Boolean) result).booleanValue();
                            if (traceMode)
                                System.out.println(" Elastic COBOL: OUT param boolean=" + value);
                            param.setParameter(i, value);

                        } else if (operand == integerClass) {
                            int value = ((Integer) result).intValue();
                            if (traceMode)
                                System.out.println(" Elastic COBOL: OUT param int=" + value);
                            param.setParameter(i, value);

                        } else if (operand == floatClass) {
                            float value = ((Float) result).floatValue();
                            if (traceMode)
                                System.out.println(" Elastic COBOL: OUT param float=" + value);
                            param.setParameter(i, value);

                        } else if (operand == doubleClass) {
                            double value = ((Double) result).doubleValue();
                            if (traceMode)
                                System.out.println(" Elastic COBOL: OUT param double=" + value);
                            param.setParameter(i, value);

                        } else if (operand == longClass) {
                            long value = ((Long) result).longValue();
                            if (traceMode)
                                System.out.println(" Elastic COBOL: OUT param long=" + value);
                            param.setParameter(i, value);

                        } else if (operand == voidClass) {
                            // no output parameters permitted...
                        } else if (operand == bytesClass) {
                            // Byte arrays go back through setArgumentValue, while primitives use
                            // setParameter.
                            byte[] value = (byte[]) result;
                            if (traceMode)
                                System.out.println(" Elastic COBOL: OUT param bytes='" + new String(value) + "'");
                            param.setArgumentValue(i, value);
                        }
                    } catch (Throwable even) {
                    }
                }
            }

            // result this value...
            if (invokeResult == null) {
                // A null result gives Numeric 0 before the return class is even checked.
                return new Numeric(0);
            }

            // what is the return type?
            Class<?> operand = intrinsic.getReturnClass();
            if (traceMode) {
                System.out.println(" Elastic COBOL: return type class=" + operand);
                if (invokeResult != null)
                    System.out.println(" Elastic COBOL: invokeResult.getClass()=" + invokeResult.getClass());
            }

            // copy the result so it is "fixed" Cobol data
            if (operand == null)
                return new Numeric(0);

            // Return mapping: short, int and boolean become Numeric (boolean as 1 or 0), char a
            // one-character Variable, float Comp1, double Comp2, long a java.lang.Long, and byte[]
            // a String decoded with the platform default charset.
            if (operand == shortClass)
                return new Numeric(((Short) invokeResult).shortValue());

            else if (operand == characterClass) {
                return new Variable(String.valueOf(((Character) invokeResult).charValue()));
            } else if (operand == booleanClass) {
                // boolean returned as 1 or 0.
                return new Numeric(((Boolean) invokeResult).booleanValue() ? 1 : 0);

            } else if (operand == integerClass) {
                return new Numeric(((Integer) invokeResult).intValue());

            } else if (operand == floatClass) {
                return new Comp1(((Float) invokeResult).floatValue());

            } else if (operand == doubleClass) {
                return new Comp2(((Double) invokeResult).doubleValue());

            } else if (operand == longClass) {
                // The caller gets a plain java.lang.Long here, not a runtime numeric object.
                return new Long(((Long) invokeResult).longValue());

            } else if (operand == voidClass)
                return new Numeric(0);

            else if (operand == bytesClass) {
                // return the bytes as a string
                return new String((byte[]) invokeResult);
            }
            // unknown return type.
            return null;

        } catch (Throwable trouble) {
            // stop the processing of this fellow.
            return null;
        }
    }

    /**
     * Each variant passes null parameters, or the given list, to callGiving; the call forms throw
     * the result away.
     */
    public Object callGiving() {
        return callGiving(null);
    }

    public void call() {
        callGiving(null);
    }

    public void call(parameterList param) {
        callGiving(param);
    }

    /**
     * Holds no state to release, so cancel does nothing; redirectCall always returns null.
     */
    public void cancel() {
    }

    public String redirectCall() {
        return null;
    }

}
