package com.welbenex.ecs.exec;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;
import java.util.Vector;

/**
 *  Title:        MediaAudio
 *  Description:
 *  Permits access to commands for playing audio clips.
 */

public class MediaAudio {

    /** Constant for a synchronous sound (no flag bits set). */
    public static final int SND_SYNC = 0x0000;

    /** Constant that indicates that the sound is to be played asynchronously. */
    public static final int SND_ASYNC = 0x0001;

    /** constant which indicates that the sound is to repeat until playSound
    is called again with the name parameter set to null. */
    public static final int SND_LOOP = 0x0008;

    /** Constant which indicates that the current sound is not to be stopped
    when another playSound call occurs. */
    public static final int SND_NOSTOP = 0x0010;

    /** Constant mask of the supported flag bits. */
    private final static int SND_MASK = 0x001f;

    /** Current clip we are playing, if any. */
    private static AudioClip currentAudioClip = null;

    /** Prior clips we are playing, if any. */
    private static Vector<AudioClip> priorAudioClips = new Vector<AudioClip>();

    /**
    Determine if the flags indicate an asynchronous (background) sound.
    */
    public static boolean isAsync(int status) {
        return (status & SND_ASYNC) != 0;
    }

    /**
    Determine if the flags indicate an endless loop sound.
    */
    public static boolean isLoop(int status) {
        return (status & SND_LOOP) != 0;
    }

    /**
    Determine if the flags indicate a noStop that prevents a running sound
    from being stopped.
    */
    public static boolean isNoStop(int status) {
        return (status & SND_NOSTOP) != 0;
    }

    /**
    Stop any sound that may be playing.
    */
    public final static void stop() {
        try {
            if (currentAudioClip != null) {
                currentAudioClip.stop();
            }
        } catch (Throwable any) {
        }
        try {
            // Clips kept by SND_NOSTOP are stopped too. The list is emptied only when stopping one
            // of them throws; after a clean pass the stopped clips stay listed.
            int length = priorAudioClips.size();
            for (int i = 0; i<length; i++) {
                AudioClip haltSound = (AudioClip)priorAudioClips.elementAt(i);
                haltSound.stop();
            }
        } catch (Throwable any) {
            priorAudioClips.setSize(0);
        }
    }

    /**
    Start playing an audio file.
    @param soundName file to be played; null stops the current clip.
    @param soundFlags Flags which control how sound will be played.
        Valid flags are combination of the following:
        SND_SYNC, SND_ASYNC, SND_LOOP, SND_NOSTOP.
    @return true if command was accepted.
    */
    public final static boolean playSound(
        String soundName,
        int soundFlags) {

        // Bits above SND_MASK are dropped: 0x0109 becomes 0x0009, asynchronous plus loop.
        soundFlags = (soundFlags & SND_MASK);

        // A null name with no current clip falls through; playSound12 then does nothing and the
        // call reports true.
        if (soundName == null && currentAudioClip != null) {
            currentAudioClip.stop();
            currentAudioClip = null;
            return true;
        }

        // we need a URL for the Java API to play sound....
        if (soundName != null &&
            soundName.indexOf("://") < 0) {

            // tailor the string based on application or applet calling.
            if (Utilities.isApplet()) {
                // In an applet the name is resolved against the document base; if that fails the
                // name goes on unchanged.
                try {
                    soundName =
                        new URL(Utilities.getDocumentBase(), soundName).toString();
                } catch (Throwable any) {
                }
            } else {
                // Outside an applet a bare name becomes a file: URL; names that already contain
                // "://" are left as they are.
                soundName = "file:" + soundName;
            }
        }

        try {
            // try the JDK 1.2 way first...
            playSound12(soundName, soundFlags);
            return true;

        } catch (Throwable T12) {

        }
        // try JDK 1.1 way of doing things...
        try {
            // playSound11 always ends by throwing, so reaching it makes playSound return false
            // even if a clip started in an applet.
            playSound11(soundName, soundFlags);
            return true;

        } catch (Throwable T11) {
            return false;
        }
    }


    /**
    Version runs under JDK 1.1.
    */
    public final static void playSound11(
        String soundName,
        int soundFlags) throws Throwable {

        // applet?
        if (Utilities.isApplet() && soundName != null) {

            if (currentAudioClip != null) {
                // There was a previously running sound or
                // a prior sound that the user cared about.

                // stop if not told otherwise...
                if (!isNoStop(soundFlags)) {
                    stop();

                } else {
                    // remember this sound...
                    priorAudioClips.addElement(currentAudioClip);
                }
                // Cleared before loading so a failure in getAudioClip leaves no stale clip as
                // current.
                currentAudioClip = null;
            }

            currentAudioClip =
                Utilities.getApplet().getAppletContext().getAudioClip(
                    new URL(soundName));

            // play the clip once or many times...
            if (isLoop(soundFlags)) {
                currentAudioClip.loop();
            } else {
                currentAudioClip.play();
            }
        }
        // always reported as a failure...
        throw new Exception("JDK 1.1 App: No Audio");
    }

    /**
    Version runs under JDK 1.2.
    */
    public final static void playSound12(
        String soundName,
        int soundFlags) throws Throwable {

        // applet?
        if (Utilities.isApplet()) {

            if (soundName != null) {
                if (currentAudioClip != null) {
                    // There was a previously running sound or
                    // a prior sound that the user cared about.

                    // stop if not told otherwise...
                    if (!isNoStop(soundFlags)) {
                        // stop() also halts every clip kept by earlier SND_NOSTOP calls, not only
                        // the current one.
                        stop();

                    } else {
                        // remember this sound...
                        priorAudioClips.addElement(currentAudioClip);
                    }
                    currentAudioClip = null;
                }
                currentAudioClip =
                    Utilities.getApplet().getAppletContext().getAudioClip(
                        new URL(soundName));

                // play the clip once or many times...
                if (isLoop(soundFlags)) {
                    currentAudioClip.loop();
                } else {
                    currentAudioClip.play();
                }
            }
        } else {
            // stand-alone application...
            if (soundName != null) {

                // There was a previously running sound or
                // a prior sound that the user cared about.

                if (currentAudioClip != null) {
                    // stop if not told otherwise...
                    if (!isNoStop(soundFlags)) {
                        stop();

                    } else {
                        // remember this sound...
                        priorAudioClips.addElement(currentAudioClip);
                    }
                    // Cleared before loading so a failure in newAudioClip leaves no stale clip as
                    // current.
                    currentAudioClip = null;
                }

                // JDK 1.2
                currentAudioClip = Applet.newAudioClip(new URL(soundName));

                // play the clip once or many times...
                if (isLoop(soundFlags)) {
                    currentAudioClip.loop();
                } else {
                    currentAudioClip.play();
                }
            }
        }
    }

    /**
    JDK 1.3 version; does nothing.
    */
    public final static void playSound13(
        String soundName,
        int soundFlags) throws Throwable {
    }
}
