/*
 * The native half of com.welbenex.ecc.NativeCurses: each private static native method is the
 * ncurses call of the same name on the terminal of the process (standard input and output).
 * Built by the module's build into target/native/libncursesw.so.
 */
#include <jni.h>
#include <stdio.h>
#include <curses.h>

#define JNI(name) JNIEXPORT jint JNICALL Java_com_welbenex_ecc_NativeCurses_##name
#define MAX_SCREENS 16

/* Java keeps a screen as an int: its index here plus one. */
static SCREEN *screens[MAX_SCREENS];

JNI(nativeGetLines)(JNIEnv *env, jclass c) { return LINES; }
JNI(nativeGetColumns)(JNIEnv *env, jclass c) { return COLS; }

JNI(nativeInitScr)(JNIEnv *env, jclass c) {
	for (int i = 0; i < MAX_SCREENS; i++) {
		if (screens[i] == NULL) {
			screens[i] = newterm(NULL, stdout, stdin);
			return screens[i] == NULL ? 0 : i + 1;
		}
	}
	return 0;
}

JNI(nativeDelScreen)(JNIEnv *env, jclass c, jint screen) {
	if (screen < 1 || screen > MAX_SCREENS || screens[screen - 1] == NULL) return ERR;
	/* a screen in use is ended before it is freed */
	if (!isendwin()) endwin();
	delscreen(screens[screen - 1]);
	screens[screen - 1] = NULL;
	return OK;
}

JNI(nativeEndWin)(JNIEnv *env, jclass c) { return isendwin() ? OK : endwin(); }
JNI(nativeRaw)(JNIEnv *env, jclass c) { return raw(); }
JNI(nativeNoRaw)(JNIEnv *env, jclass c) { return noraw(); }
JNI(nativeNl)(JNIEnv *env, jclass c) { return nl(); }
JNI(nativeNoNl)(JNIEnv *env, jclass c) { return nonl(); }
JNI(nativeEcho)(JNIEnv *env, jclass c) { return echo(); }
JNI(nativeNoEcho)(JNIEnv *env, jclass c) { return noecho(); }
JNI(nativeCBreak)(JNIEnv *env, jclass c) { return cbreak(); }
JNI(nativeKeypad)(JNIEnv *env, jclass c, jboolean enable) { return keypad(stdscr, enable); }
JNI(nativeScrollOk)(JNIEnv *env, jclass c, jboolean enable) { return scrollok(stdscr, enable); }
JNI(nativeMove)(JNIEnv *env, jclass c, jshort y, jshort x) { return move(y, x); }
JNI(nativeRefresh)(JNIEnv *env, jclass c) { return refresh(); }
JNI(nativeScroll)(JNIEnv *env, jclass c) { return scroll(stdscr); }
JNI(nativeAddCh)(JNIEnv *env, jclass c, jint ch) { return addch((chtype) ch); }
JNI(nativeClrToEol)(JNIEnv *env, jclass c) { return clrtoeol(); }
JNI(nativeClrToBot)(JNIEnv *env, jclass c) { return clrtobot(); }
JNI(nativeBeep)(JNIEnv *env, jclass c) { return beep(); }
JNI(nativeAttrOff)(JNIEnv *env, jclass c, jint attrs) { return attroff(attrs); }
JNI(nativeAttrOn)(JNIEnv *env, jclass c, jint attrs) { return attron(attrs); }
JNI(nativeAttrSet)(JNIEnv *env, jclass c, jint attrs) { return attrset(attrs); }
JNI(nativeGetCh)(JNIEnv *env, jclass c) { return getch(); }
