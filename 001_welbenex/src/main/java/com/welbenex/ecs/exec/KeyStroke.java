/*
 * Holds process-wide keyboard settings and a key-code-to-action table for the key stroke
 * processor, all as static state shared by every caller. setKeyboard parses whitespace-separated
 * NAME=value settings into the static flags and ranges. setKeyStroke parses one definition string
 * into a KeyStrokeAction and passes each key name in it to defineKeyStroke, which turns the name
 * into an AWT key code plus modifier mask and stores it through setKeyStrokeAction. At input time
 * the getKeyStrokeAction overloads turn an AWT KeyEvent or a terminal KeyValue into the same code
 * and mask and read the matching table back. Definitions must be loaded before lookups can
 * resolve, and a later definition for the same key and modifier replaces the earlier one.
 */
package com.welbenex.ecs.exec;

import com.welbenex.term.KeyValue;

import java.awt.event.KeyEvent;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * KeyStroke class to manage key maps and characteristics of the key stroke
 * processor for the custom code.
 */
public class KeyStroke {
    /**
     * Whether or not sent data that is detected as a number should be checked for valid
     * number values.
     */
    public static boolean checkNumber = true;
    /**
     * Whether or not the cursor will be placed past the end of an field.
     */
    public static boolean cursorPastEnd = false;
    /**
     * Whether or not implied decimal points are assumed.
     */
    public static boolean impliedDecimal = false;
    /**
     * Whether or not RM-2 default handling is used.
     */
    public static boolean rm2DefaultHandling = false;
    /**
     * Whether or not to use the screen value as the default.
     */
    public static boolean screenDefault = false;

    /**
     * Values for keyboardCase; setKeyboard picks one from the first letter of a CASE= value after
     * uppercasing, so CASE=UPPER, CASE=U and CASE=up all give CASE_UPPER.
     */
    public static final int CASE_BOTH = 0;
    public static final int CASE_UPPER = 1;
    public static final int CASE_LOWER = 2;
    /**
     * The case setting of the keyboard.
     */
    public static int keyboardCase = CASE_BOTH;
    /**
     * The auto-return setting.
     */
    public static int autoReturn = 0;
    /**
     * Starting range of data keys.
     */
    public static int dataRangeLow = 1;
    /**
     * Ending range of data keys.
     */
    public static int dataRangeHigh = 65535;
    /**
     * Starting range of exception keys.
     */
    public static int exceptionRangeLow = 1;
    /**
     * Ending range of exception keys.
     */
    public static int exceptionRangeHigh = 31;

    /**
     * Inclusive test against the bounds set by DATA-RANGE. At the defaults every code from 1 to
     * 65535 is data and 0 is not, and the data and exception ranges overlap, so a code such as 13
     * passes both tests; the two tests are not exclusive.
     */
    public static boolean isData(int keyCode) {
        return (keyCode >= dataRangeLow && keyCode <= dataRangeHigh);
    }

    /**
     * Inclusive test against the EXCEPTION-RANGE bounds, 1 to 31 by default; if setKeyboard stores
     * a low bound above the high bound, no code matches.
     */
    public static boolean isException(int keyCode) {
        return (keyCode >= exceptionRangeLow && keyCode <= exceptionRangeHigh);
    }

    /**
     * Reads only the first character, in either case: n, f or 0 mean false and t, y or 1 mean
     * true, so "Yes" is true and "false" is false. Any other first character returns defaultValue,
     * and so does an empty or null string, because charAt or the null dereference throws into the
     * empty catch.
     */
    private static boolean isValue(String value, boolean defaultValue) {
        try {
            char c = value.charAt(0);
            switch (c) {
                case 'n':
                case 'N':
                case 'f':
                case 'F':
                case '0':
                    return false;
                case 't':
                case 'T':
                case 'y':
                case 'Y':
                case '1':
                    return true;
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Uses false as the fallback, so an unrecognised value such as "2" switches an option off.
     */
    private static boolean isValue(String value) {
        return isValue(value, false);
    }

    /**
     * Applies keyboard options from whitespace-separated tokens such as "CASE=UPPER
     * AUTO-RETURN=1". The tokenizer splits on spaces, tabs and line breaks, so a value cannot
     * contain them. Tokens without '=' and unknown names are skipped, and options not mentioned
     * keep their current values, so repeated calls accumulate.
     */
    public static void setKeyboard(String keyboard) {
        StringTokenizer st = new StringTokenizer(keyboard);
        while (st.hasMoreTokens()) {
            String value = st.nextToken();
            if (value != null) {
                // Uppercasing the whole token makes both names and values case-insensitive, which
                // is why the equals tests and the first-letter CASE checks work for input like
                // "case=lower".
                value = value.trim().toUpperCase();
                // Only the first '=' splits the token, so everything after it, including any
                // further '=', becomes the value.
                int cmdIndex = value.indexOf('=');
                if (cmdIndex >= 0) {
                    String command = value.substring(0, cmdIndex);
                    value = value.substring(cmdIndex + 1);
                    if (command.equals("AUTO-RETURN")) {
                        autoReturn = ConvertData.parseInt(value);
                    } else if (command.equals("CASE")) {
                        // Only the first letter decides; a value starting with any other letter
                        // leaves keyboardCase unchanged.
                        if (value.startsWith("B")) {
                            keyboardCase = CASE_BOTH;
                        } else if (value.startsWith("U")) {
                            keyboardCase = CASE_UPPER;
                        } else if (value.startsWith("L")) {
                            keyboardCase = CASE_LOWER;
                        }
                    } else if (command.equals("DATA-RANGE")) {
                        // DATA-RANGE=low,high sets both bounds in one token, e.g.
                        // DATA-RANGE=32,126 gives dataRangeLow 32 and dataRangeHigh 126; without a
                        // comma the token is ignored and both bounds stay as they were.
                        int comma = value.indexOf(',');
                        if (comma >= 0) {
                            dataRangeLow = ConvertData.parseInt(value.substring(0, comma));
                            dataRangeHigh = ConvertData.parseInt(value.substring(comma + 1));
                        }
                    } else if (command.equals("EXCEPTION-RANGE")) {
                        // Same low,high form as DATA-RANGE, e.g. EXCEPTION-RANGE=1,26 sets
                        // exceptionRangeLow 1 and exceptionRangeHigh 26.
                        int comma = value.indexOf(',');
                        if (comma >= 0) {
                            exceptionRangeLow = ConvertData.parseInt(value.substring(0, comma));
                            exceptionRangeHigh = ConvertData.parseInt(value.substring(comma + 1));
                        }
                    } else if (command.equals("CHECK-NUMBERS")) {
                        // CHECK-NUMBERS falls back to true on an unrecognised value, matching the
                        // field's default, while the flags below fall back to false.
                        checkNumber = isValue(value, true);
                    } else if (command.equals("CURSOR-PAST-END")) {
                        cursorPastEnd = isValue(value);
                    } else if (command.equals("IMPLIED-DECIMAL")) {
                        impliedDecimal = isValue(value);
                    } else if (command.equals("RM-2-DEFAULT-HANDLING")) {
                        rm2DefaultHandling = isValue(value);
                    } else if (command.equals("SCREEN-DEFAULT")) {
                        screenDefault = isValue(value);
                    }
                }
            }
        }
    }

    /**
     * Vector of key stroke actions with no modifiers.
     */
    private static Vector<KeyStrokeAction> keyStrokes = new Vector<KeyStrokeAction>();
    /**
     * Vector of key stroke actions with a meta modifier.
     */
    private static Vector<KeyStrokeAction> keyMeta = new Vector<KeyStrokeAction>();
    /**
     * Vector of key stroke actions with a control modifier.
     */
    private static Vector<KeyStrokeAction> keyControl = new Vector<KeyStrokeAction>();
    /**
     * Vector of key stroke actions with a alt modifier.
     */
    private static Vector<KeyStrokeAction> keyAlt = new Vector<KeyStrokeAction>();
    /**
     * Vector of key stroke actions with a shift modifier.
     */
    private static Vector<KeyStrokeAction> keyShift = new Vector<KeyStrokeAction>();

    /**
     * Sets a key stroke action with a specific key code and modifier
     *
     * @param keyCode The integral key code of the key stroke.
     * @param mask    The modifier for the key stroke.
     * @param action  The action to execute when the key stroke is pressed. If null, any
     *                existing key stroke action with the key code and modifier will be converted to a null keystroke action.
     */
    public static void setKeyStrokeAction(int keyCode, int mask, KeyStrokeAction action) {
        // Exactly one table is chosen per call, tested in the order none, meta, control, alt,
        // shift, so a combined mask is filed under its highest-ranked modifier: control plus shift
        // on F1 lands in keyControl and cannot be told apart from control F1. A nonzero mask with
        // none of the four bits, such as BUTTON1_MASK alone, stores nothing.
        if (mask == 0) {
            // setSize pads the new slots with null, so every code below the table size can be read
            // back, and codes never set read as no action.
            if (keyCode >= (keyStrokes.size()))
                keyStrokes.setSize(keyCode + 1);
            // Replaces any earlier action for the same code and modifier; a null action leaves a
            // null entry, which lookups report the same way as an undefined key.
            keyStrokes.setElementAt(action, keyCode);
        } else if ((mask & java.awt.event.InputEvent.META_MASK) != 0) {
            if (keyCode >= (keyMeta.size()))
                keyMeta.setSize(keyCode + 1);
            keyMeta.setElementAt(action, keyCode);
        } else if ((mask & java.awt.event.InputEvent.CTRL_MASK) != 0) {
            if (keyCode >= (keyControl.size()))
                keyControl.setSize(keyCode + 1);
            keyControl.setElementAt(action, keyCode);
        } else if ((mask & java.awt.event.InputEvent.ALT_MASK) != 0) {
            if (keyCode >= (keyAlt.size()))
                keyAlt.setSize(keyCode + 1);
            keyAlt.setElementAt(action, keyCode);
        } else if ((mask & java.awt.event.InputEvent.SHIFT_MASK) != 0) {
            if (keyCode >= (keyShift.size()))
                keyShift.setSize(keyCode + 1);
            keyShift.setElementAt(action, keyCode);
        }
    }

    /**
     * Returns the key stroke action associated with a key stroke.
     *
     * @param evt The AWT key event which holds the information about the key stroke.
     */
    public static KeyStrokeAction getKeyStrokeAction(KeyEvent evt) {
        // KeyEvent.getModifiers returns the older InputEvent mask bits, which are the bits the
        // table lookup tests.
        return getKeyStrokeAction(evt.getKeyCode(), evt.getModifiers());
    }

    /**
     * Returns the key stroke action associated with a key stroke.
     *
     * @param kv    The key value which holds the information about the key stroke.
     */
    public static KeyStrokeAction getKeyStrokeAction(KeyValue kv) {
        // Rebuilds an AWT mask from the terminal's modifier bits, so terminal input and Swing key
        // events share one set of tables. No bit maps to META_MASK, so keyMeta is never reached
        // from this overload. Example: modifier 3 gives SHIFT_MASK plus CTRL_MASK, which the
        // lookup files under control.
        int mods = 0;
        // key value modifier bits: 1 shift, 2 control, 8 alt
        if ((kv.getKeyModifier() & 1) != 0) {
            mods |= java.awt.event.InputEvent.SHIFT_MASK;
        }
        if ((kv.getKeyModifier() & 2) != 0) {
            mods |= java.awt.event.InputEvent.CTRL_MASK;
        }
        if ((kv.getKeyModifier() & 8) != 0) {
            mods |= java.awt.event.InputEvent.ALT_MASK;
        }
        return getKeyStrokeAction(kv.getKeyCode(), mods);
    }

    /**
     * Returns the key stroke action associated with a key stroke.
     *
     * @param keyCode The AWT key code of the key stroke.
     * @param mask    The modifier for the key stroke.
     */
    public static KeyStrokeAction getKeyStrokeAction(int keyCode, int mask) {
        // Mirrors the table choice in setKeyStrokeAction, so a stroke is found only under the same
        // single modifier it was stored with. A code at or beyond the chosen table's size, or a
        // nonzero mask with none of the four bits, returns null.
        if (mask == 0) {
            if (keyCode < (keyStrokes.size()))
                return (keyStrokes.elementAt(keyCode));
        } else if ((mask & java.awt.event.InputEvent.META_MASK) != 0) {
            if (keyCode < (keyMeta.size()))
                return (keyMeta.elementAt(keyCode));
        } else if ((mask & java.awt.event.InputEvent.CTRL_MASK) != 0) {
            if (keyCode < (keyControl.size()))
                return (keyControl.elementAt(keyCode));
        } else if ((mask & java.awt.event.InputEvent.ALT_MASK) != 0) {
            if (keyCode < (keyAlt.size()))
                return (keyAlt.elementAt(keyCode));
        } else if ((mask & java.awt.event.InputEvent.SHIFT_MASK) != 0) {
            if (keyCode < (keyShift.size()))
                return (keyShift.elementAt(keyCode));
        }
        return (null);
    }

    /**
     * Defines the id for a specific key stroke.
     *
     * @param key    The key stroke id of the key stroke.
     * @param action The key stroke action.
     */
    public static void defineKeyStroke(String key, KeyStrokeAction action) {
        // Translates a key name into a code and a mask. Lowercase prefixes, each followed by one
        // space, are stripped only in the order shift, control, ctrl, meta, alt, button1, button2,
        // button3: "shift alt k1" yields shift plus alt on F1 (filed under alt), but "alt shift
        // k1" leaves "shift k1", which no named branch matches and which falls to the numeric
        // parse.
        int keyCode = 0;
        int mask = 0;
        // A null name binds nothing.
        if (key == null)
            return;
        if (key.startsWith("shift ")) {
            mask |= java.awt.event.InputEvent.SHIFT_MASK;
            key = key.substring(6);
        }
        if (key.startsWith("control ")) {
            mask |= java.awt.event.InputEvent.CTRL_MASK;
            key = key.substring(8);
        }
        if (key.startsWith("ctrl ")) {
            mask |= java.awt.event.InputEvent.CTRL_MASK;
            key = key.substring(5);
        }
        if (key.startsWith("meta ")) {
            mask |= java.awt.event.InputEvent.META_MASK;
            key = key.substring(5);
        }
        if (key.startsWith("alt ")) {
            mask |= java.awt.event.InputEvent.ALT_MASK;
            key = key.substring(4);
        }
        if (key.startsWith("button1 ")) {
            mask |= java.awt.event.InputEvent.BUTTON1_MASK;
            key = key.substring(8);
        }
        // In AWT BUTTON2_MASK and BUTTON3_MASK have the same values as ALT_MASK and META_MASK, so
        // these two prefixes set the same bits as alt and meta.
        if (key.startsWith("button2 ")) {
            mask |= java.awt.event.InputEvent.ALT_MASK;
            key = key.substring(8);
        }
        if (key.startsWith("button3 ")) {
            mask |= java.awt.event.InputEvent.META_MASK;
            key = key.substring(8);
        }
        // Of the Z names only ZB binds, to Backspace; every other Z name returns without binding.
        if (key.startsWith("Z")) {
            if (key.equals("ZB")) {
                keyCode = java.awt.event.KeyEvent.VK_BACK_SPACE;
            } else if (key.equals("ZK")) {
                return;
            } else {
                return;
            }
        } else if (key.startsWith("^")) {
            // Caret names give control codes by offset from '@': "^A" is 65 - 64 = 1 and "^Z" is
            // 26. A character below '@' goes negative and is lifted by 32, so "^?" gives 63 - 64 +
            // 32 = 31. Lowercase letters are not folded, so "^a" gives 97 - 64 = 33. The name
            // needs a character after the caret, or charAt throws.
            keyCode = key.charAt(1) - '@';
            if (keyCode < 0) {
                keyCode += ' ';
            }
            // Ctrl-M maps to enter
            if (keyCode == 13) {
                // VK_ENTER is the line feed value 10, so ^M is stored at 10 rather than 13 and
                // matches the code AWT reports for the Enter key.
                keyCode = java.awt.event.KeyEvent.VK_ENTER;
            }
            // Every caret name also carries CTRL_MASK on top of any prefix bits, so "^A" is stored
            // in the control table at code 1.
            mask |= java.awt.event.InputEvent.CTRL_MASK;
        } else if (key.startsWith("k")) {
            // Lowercase k names: k1 to k9 and k10 to k12 are F1 to F12 and k0 is also F10; kd, kh,
            // kl and ku are plain cursor keys, kE is control End, kN and kP are the page keys, and
            // a few letters pair with alt or shift. An unknown k name binds nothing.
            if (key.equals("k1")) {
                keyCode = java.awt.event.KeyEvent.VK_F1;
            } else if (key.equals("k2")) {
                keyCode = java.awt.event.KeyEvent.VK_F2;
            } else if (key.equals("k3")) {
                keyCode = java.awt.event.KeyEvent.VK_F3;
            } else if (key.equals("k4")) {
                keyCode = java.awt.event.KeyEvent.VK_F4;
            } else if (key.equals("k5")) {
                keyCode = java.awt.event.KeyEvent.VK_F5;
            } else if (key.equals("k6")) {
                keyCode = java.awt.event.KeyEvent.VK_F6;
            } else if (key.equals("k7")) {
                keyCode = java.awt.event.KeyEvent.VK_F7;
            } else if (key.equals("k8")) {
                keyCode = java.awt.event.KeyEvent.VK_F8;
            } else if (key.equals("k9")) {
                keyCode = java.awt.event.KeyEvent.VK_F9;
            } else if (key.equals("k0")) {
                keyCode = java.awt.event.KeyEvent.VK_F10;
            } else if (key.equals("k10")) {
                keyCode = java.awt.event.KeyEvent.VK_F10;
            } else if (key.equals("k11")) {
                keyCode = java.awt.event.KeyEvent.VK_F11;
            } else if (key.equals("k12")) {
                keyCode = java.awt.event.KeyEvent.VK_F12;
            } else if (key.equals("kd")) {
                keyCode = java.awt.event.KeyEvent.VK_DOWN;
            } else if (key.equals("kh")) {
                keyCode = java.awt.event.KeyEvent.VK_HOME;
            } else if (key.equals("kl")) {
                keyCode = java.awt.event.KeyEvent.VK_LEFT;
            } else if (key.equals("ku")) {
                keyCode = java.awt.event.KeyEvent.VK_UP;
            } else if (key.equals("kA")) {
                keyCode = java.awt.event.KeyEvent.VK_I;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("kB")) {
                keyCode = java.awt.event.KeyEvent.VK_TAB;
                mask |= java.awt.event.InputEvent.SHIFT_MASK;
            } else if (key.equals("kE")) {
                keyCode = java.awt.event.KeyEvent.VK_END;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("kL")) {
                keyCode = java.awt.event.KeyEvent.VK_K;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("kN")) {
                keyCode = java.awt.event.KeyEvent.VK_PAGE_DOWN;
            } else if (key.equals("kP")) {
                keyCode = java.awt.event.KeyEvent.VK_PAGE_UP;
            } else {
                return;
            }
        } else if (key.startsWith("K")) {
            // Uppercase K names: K1 to K12, plus K0 for F10, are shifted function keys; the rest
            // map to alt letters, control cursor keys, or plain End, Insert and Delete. KT and Ku
            // both give control Up, so defining either replaces the other's binding.
            if (key.equals("K1")) {
                keyCode = java.awt.event.KeyEvent.VK_F1;
                mask |= java.awt.event.InputEvent.SHIFT_MASK;
            } else if (key.equals("K2")) {
                keyCode = java.awt.event.KeyEvent.VK_F2;
                mask |= java.awt.event.InputEvent.SHIFT_MASK;
            } else if (key.equals("K3")) {
                keyCode = java.awt.event.KeyEvent.VK_F3;
                mask |= java.awt.event.InputEvent.SHIFT_MASK;
            } else if (key.equals("K4")) {
                keyCode = java.awt.event.KeyEvent.VK_F4;
                mask |= java.awt.event.InputEvent.SHIFT_MASK;
            } else if (key.equals("K5")) {
                keyCode = java.awt.event.KeyEvent.VK_F5;
                mask |= java.awt.event.InputEvent.SHIFT_MASK;
            } else if (key.equals("K6")) {
                keyCode = java.awt.event.KeyEvent.VK_F6;
                mask |= java.awt.event.InputEvent.SHIFT_MASK;
            } else if (key.equals("K7")) {
                keyCode = java.awt.event.KeyEvent.VK_F7;
                mask |= java.awt.event.InputEvent.SHIFT_MASK;
            } else if (key.equals("K8")) {
                keyCode = java.awt.event.KeyEvent.VK_F8;
                mask |= java.awt.event.InputEvent.SHIFT_MASK;
            } else if (key.equals("K9")) {
                keyCode = java.awt.event.KeyEvent.VK_F9;
                mask |= java.awt.event.InputEvent.SHIFT_MASK;
            } else if (key.equals("K0")) {
                keyCode = java.awt.event.KeyEvent.VK_F10;
                mask |= java.awt.event.InputEvent.SHIFT_MASK;
            } else if (key.equals("K10")) {
                keyCode = java.awt.event.KeyEvent.VK_F10;
                mask |= java.awt.event.InputEvent.SHIFT_MASK;
            } else if (key.equals("K11")) {
                keyCode = java.awt.event.KeyEvent.VK_F11;
                mask |= java.awt.event.InputEvent.SHIFT_MASK;
            } else if (key.equals("K12")) {
                keyCode = java.awt.event.KeyEvent.VK_F12;
                mask |= java.awt.event.InputEvent.SHIFT_MASK;
            } else if (key.equals("Kc")) {
                keyCode = java.awt.event.KeyEvent.VK_X;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("Kd")) {
                keyCode = java.awt.event.KeyEvent.VK_DOWN;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("Kl")) {
                keyCode = java.awt.event.KeyEvent.VK_LEFT;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("Kr")) {
                keyCode = java.awt.event.KeyEvent.VK_RIGHT;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("Ku")) {
                keyCode = java.awt.event.KeyEvent.VK_UP;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("Kx")) {
                keyCode = java.awt.event.KeyEvent.VK_E;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("KA")) {
                keyCode = java.awt.event.KeyEvent.VK_A;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("KB")) {
                keyCode = java.awt.event.KeyEvent.VK_PAGE_DOWN;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("KC")) {
                keyCode = java.awt.event.KeyEvent.VK_HOME;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("KD")) {
                keyCode = java.awt.event.KeyEvent.VK_D;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("KE")) {
                keyCode = java.awt.event.KeyEvent.VK_END;
            } else if (key.equals("KF")) {
                keyCode = java.awt.event.KeyEvent.VK_F;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("KI")) {
                keyCode = java.awt.event.KeyEvent.VK_INSERT;
            } else if (key.equals("KL")) {
                keyCode = java.awt.event.KeyEvent.VK_L;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("KM")) {
                keyCode = java.awt.event.KeyEvent.VK_M;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("KP")) {
                keyCode = java.awt.event.KeyEvent.VK_P;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("KR")) {
                keyCode = java.awt.event.KeyEvent.VK_R;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("KS")) {
                keyCode = java.awt.event.KeyEvent.VK_S;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("KT")) {
                keyCode = java.awt.event.KeyEvent.VK_UP;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("KV")) {
                keyCode = java.awt.event.KeyEvent.VK_V;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("KX")) {
                keyCode = java.awt.event.KeyEvent.VK_DELETE;
            } else if (key.equals("K?")) {
                keyCode = java.awt.event.KeyEvent.VK_H;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            }
        } else if (key.startsWith("U")) {
            // U names are function keys with alt, in the same pattern as the K and C groups: U1 is
            // alt F1, and both U0 and U10 are alt F10.
            if (key.equals("U1")) {
                keyCode = java.awt.event.KeyEvent.VK_F1;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("U2")) {
                keyCode = java.awt.event.KeyEvent.VK_F2;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("U3")) {
                keyCode = java.awt.event.KeyEvent.VK_F3;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("U4")) {
                keyCode = java.awt.event.KeyEvent.VK_F4;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("U5")) {
                keyCode = java.awt.event.KeyEvent.VK_F5;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("U6")) {
                keyCode = java.awt.event.KeyEvent.VK_F6;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("U7")) {
                keyCode = java.awt.event.KeyEvent.VK_F7;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("U8")) {
                keyCode = java.awt.event.KeyEvent.VK_F8;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("U9")) {
                keyCode = java.awt.event.KeyEvent.VK_F9;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("U0")) {
                keyCode = java.awt.event.KeyEvent.VK_F10;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("U10")) {
                keyCode = java.awt.event.KeyEvent.VK_F10;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("U11")) {
                keyCode = java.awt.event.KeyEvent.VK_F11;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("U12")) {
                keyCode = java.awt.event.KeyEvent.VK_F12;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            }
        } else if (key.startsWith("A")) {
            // A names bind alt with digits and a few symbols; "A-" uses the keypad minus code
            // VK_SUBTRACT, not the main-row minus.
            if (key.equals("A1")) {
                keyCode = java.awt.event.KeyEvent.VK_1;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("A2")) {
                keyCode = java.awt.event.KeyEvent.VK_2;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("A3")) {
                keyCode = java.awt.event.KeyEvent.VK_3;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("A4")) {
                keyCode = java.awt.event.KeyEvent.VK_4;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("A5")) {
                keyCode = java.awt.event.KeyEvent.VK_5;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("A6")) {
                keyCode = java.awt.event.KeyEvent.VK_6;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("A7")) {
                keyCode = java.awt.event.KeyEvent.VK_7;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("A8")) {
                keyCode = java.awt.event.KeyEvent.VK_8;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("A9")) {
                keyCode = java.awt.event.KeyEvent.VK_9;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("A0")) {
                keyCode = java.awt.event.KeyEvent.VK_0;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("A-")) {
                keyCode = java.awt.event.KeyEvent.VK_SUBTRACT;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else if (key.equals("A=")) {
                keyCode = java.awt.event.KeyEvent.VK_EQUALS;
                mask |= java.awt.event.InputEvent.ALT_MASK;
            } else {
                // Any other A name uses its second character's value as the code with alt, so "AQ"
                // gives 81, the value of VK_Q. The name needs a second character, or charAt
                // throws.
                keyCode = key.charAt(1);
                mask |= java.awt.event.InputEvent.ALT_MASK;
            }
        } else if (key.startsWith("C")) {
            // C names are function keys with control: C1 is control F1, and both C0 and C10 are
            // control F10.
            if (key.equals("C1")) {
                keyCode = java.awt.event.KeyEvent.VK_F1;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("C2")) {
                keyCode = java.awt.event.KeyEvent.VK_F2;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("C3")) {
                keyCode = java.awt.event.KeyEvent.VK_F3;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("C4")) {
                keyCode = java.awt.event.KeyEvent.VK_F4;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("C5")) {
                keyCode = java.awt.event.KeyEvent.VK_F5;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("C6")) {
                keyCode = java.awt.event.KeyEvent.VK_F6;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("C7")) {
                keyCode = java.awt.event.KeyEvent.VK_F7;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("C8")) {
                keyCode = java.awt.event.KeyEvent.VK_F8;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("C9")) {
                keyCode = java.awt.event.KeyEvent.VK_F9;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("C0")) {
                keyCode = java.awt.event.KeyEvent.VK_F10;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("C10")) {
                keyCode = java.awt.event.KeyEvent.VK_F10;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("C11")) {
                keyCode = java.awt.event.KeyEvent.VK_F11;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            } else if (key.equals("C12")) {
                keyCode = java.awt.event.KeyEvent.VK_F12;
                mask |= java.awt.event.InputEvent.CTRL_MASK;
            }
        } else if (key.startsWith("M")) {
            // M names are accepted but bind nothing.
            return;
        } else {
            // Anything else is read as a numeric key code carrying only the prefix bits, e.g. "27"
            // binds code 27 unmodified and "shift 65" binds shift at 65.
            keyCode = ConvertData.parseInt(key);
        }
        // Codes outside 0 to 255 are dropped, which keeps each table at no more than 256 entries.
        if (keyCode < 0)
            return;
        if (keyCode > 255)
            return;
        setKeyStrokeAction(keyCode, mask, action);
    }

    /**
     * Sets the content for a specific key stroke.
     *
     * @param keyStroke The context of the key stroke.
     *                  Tokens without '=' name the keys the action is defined for; NULL clears the action.
     *                  The following commands set values of the action:
     *                  <table border=10>
     *                  <tr><th>Value</th><th>Attributes<th>Definition</th>
     *                  <tr><td>AT-END</td><td>true, false</td><td>The action, if terminated, will return a -1.</td></tr>
     *                  <tr><td>EDIT</td><td>HOME, END, UP, DOWN, LEFT, RIGHT, NEXT, PREVIOUS, TOGGLE-INSERT, BACKSPACE, DELETE, FIRST, LAST, ERASE-ALL, ERASE-FIELD, ERASE-EOS, ERASE-TO-END</td><td>The built-in activity to perform.</td></tr>
     *                  <tr><td>HOT-KEY</td><td>COMMAND</td><td>The hot key value.</td></tr>
     *                  <tr><td>INVALID</td><td>true, false</td><td>Tells the key code processor that the action is invalid.</td></tr>
     *                  <tr><td>TERMINATE</td><td>number</td><td>The termination value.</td></tr>
     *                  <tr><td>DATA</td><td>number</td><td>The value to be sent as the actual data</td></tr>
     *                  <tr><td>EXCEPTION</td><td>number</td><td>The exception value.</td></tr>
     *                  </table>
     */
    public static void setKeyStroke(String keyStroke) {
        // One action object is built per call and every key name token binds that same object, so
        // attributes reach all named keys whatever their position: "k1 k2 TERMINATE=5" binds F1
        // and F2 to one action whose termination is 5, and "TERMINATE=5 k1 k2" gives the same
        // result.
        KeyStrokeAction action = new KeyStrokeAction();
        StringTokenizer st = new StringTokenizer(keyStroke);
        while (st.hasMoreTokens()) {
            String value = st.nextToken();
            if (value != null) {
                int cmdIndex = value.indexOf('=');
                if (cmdIndex < 0) {
                    // NULL replaces the working action with null. Key names after it are bound to
                    // null, which clears them, and attribute tokens after it are ignored; keys
                    // named before it keep the original object.
                    if (value.equalsIgnoreCase("NULL")) {
                        action = null;
                    } else {
                        defineKeyStroke(value, action);
                    }
                } else {
                    String command = value.substring(0, cmdIndex);
                    value = value.substring(cmdIndex + 1);
                    // Only the attribute name is uppercased; the value keeps its case, which the
                    // edit tests in KeyStrokeAction accept because they compare
                    // case-insensitively.
                    command = command.toUpperCase();
                    if (command.equals("AT-END")) {
                        if (action != null) {
                            action.setAtEnd(isValue(value));
                        }
                    } else if (command.equals("DATA")) {
                        if (action != null) {
                            // DATA, EXCEPTION and TERMINATE values go through
                            // ConvertData.parseInt; an attribute name not in this chain is
                            // ignored.
                            action.setData(ConvertData.parseInt(value));
                        }
                    } else if (command.equals("EDIT")) {
                        if (action != null) {
                            action.setEdit(value);
                        }
                    } else if (command.equals("EXCEPTION")) {
                        if (action != null) {
                            action.setException(ConvertData.parseInt(value));
                        }
                    } else if (command.equals("HOT-KEY")) {
                        if (action != null) {
                            action.setHotKey(value);
                        }
                    } else if (command.equals("INVALID")) {
                        if (action != null) {
                            action.setInvalid(isValue(value));
                        }
                    } else if (command.equals("TERMINATE")) {
                        if (action != null) {
                            action.setTermination(ConvertData.parseInt(value));
                        }
                    }
                }
            }
        }
    }

    public static void setMenuItem(String menuItem) {
    }


} // end of KeyStroke
