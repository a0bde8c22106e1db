// Stand-in for the game's native C++ side, which is not rebuilt: Robolectric shadows every
// `native` method of the Java half (robolectric.properties lists these shadows) and each call is
// recorded here with its arguments, for a run to print and a test to read.
package nativegame;

import com.jaldenix.NLib.GCM.GCMInterface;
import com.jaldenix.NLib.KT.AppFree;
import com.jaldenix.NLib.Native;
import com.jaldenix.NLib.NativePopUp;
import com.jaldenix.NLib.PhotoGallery.LoadPhoto;
import com.jaldenix.NLib.SK.TStoreGameCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each shadow method stores its own name and arguments as one array in the shared synchronized
 * list CALLS and does no game work of its own; calls and last read that list back by name, and
 * dump renders it as one line per call, with byte and float arrays spelled out. Lone byte array
 * arguments are cast to Object so that varargs keeps each one as a single recorded argument, and
 * AppFree's result is recorded as "AppFree.result" so that it can be told apart by name.
 */
public class NativeGame {
    /** Each call as its name followed by its arguments. */
    public static final List<Object[]> CALLS = Collections.synchronizedList(new ArrayList<Object[]>());

    static void record(String name, Object... args) {
        Object[] call = new Object[args.length + 1];
        call[0] = name;
        System.arraycopy(args, 0, call, 1, args.length);
        CALLS.add(call);
    }

    /** The arguments of every call of that name, oldest first. */
    public static List<Object[]> calls(String name) {
        List<Object[]> found = new ArrayList<Object[]>();
        synchronized (CALLS) {
            for (Object[] call : CALLS) {
                if (call[0].equals(name)) {
                    found.add(Arrays.copyOfRange(call, 1, call.length));
                }
            }
        }
        return found;
    }

    /** The arguments of the latest call of that name, or null when there was none. */
    public static Object[] last(String name) {
        List<Object[]> found = calls(name);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public static String dump() {
        StringBuilder out = new StringBuilder();
        synchronized (CALLS) {
            for (Object[] call : CALLS) {
                out.append(call[0]).append('(');
                for (int i = 1; i < call.length; i++) {
                    Object arg = call[i];
                    if (arg instanceof byte[]) arg = Arrays.toString((byte[]) arg);
                    if (arg instanceof float[]) arg = Arrays.toString((float[]) arg);
                    out.append(i > 1 ? ", " : "").append(arg);
                }
                out.append(")\n");
            }
        }
        return out.toString();
    }

    @Implements(Native.class)
    public static class ShadowNative {
        @Implementation public static void touchesMove(int n, int i, float x, float y) { record("touchesMove", n, i, x, y); }
        @Implementation public static void touchesMoveArray(int n, float[] x, float[] y) { record("touchesMoveArray", n, x, y); }
        @Implementation public static void touchesEnd(int n, int i, float x, float y) { record("touchesEnd", n, i, x, y); }
        @Implementation public static void touchesCancel(int n, int i, float x, float y) { record("touchesCancel", n, i, x, y); }
        @Implementation public static void touchesCancelArray(int n, float[] x, float[] y) { record("touchesCancelArray", n, x, y); }
        @Implementation public static void touchesBegin(int n, int i, float x, float y) { record("touchesBegin", n, i, x, y); }
        @Implementation public static void contact(int index, String name, String number) { record("contact", index, name, number); }
        @Implementation public static void KStoUnicode(byte[] text) { record("KStoUnicode", (Object) text); }
        @Implementation public static void setFullpaths(String fullPath, String resPath) { record("setFullpaths", fullPath, resPath); }
        @Implementation public static void initialize(int width, int height) { record("initialize", width, height); }
        @Implementation public static void render() { record("render"); }
        @Implementation public static void finsh() { record("finsh"); }
        @Implementation public static void setVersion(int version) { record("setVersion", version); }
        @Implementation public static void keyBegin(int key) { record("keyBegin", key); }
        @Implementation public static void itemChargeComplete() { record("itemChargeComplete"); }
        @Implementation public static void itemChargeCancel(int error) { record("itemChargeCancel", error); }
        @Implementation public static void itemChargeError(int error) { record("itemChargeError", error); }
        @Implementation public static void inputText(int id, byte[] text) { record("inputText", id, text); }
        @Implementation public static void onPause() { record("onPause"); }
        @Implementation public static void onResume() { record("onResume"); }
        @Implementation public static void timerResume() { record("timerResume"); }
    }

    @Implements(NativePopUp.class)
    public static class ShadowNativePopUp {
        @Implementation public static void clickPopUpButton(int index) { record("clickPopUpButton", index); }
        @Implementation public static void nativeHidePregressBar() { record("nativeHidePregressBar"); }
    }

    @Implements(GCMInterface.class)
    public static class ShadowGCMInterface {
        @Implementation
        public static void pushOfflineMessage(int id, String title, String message, int year, int month, int day, int hour, int min, int sec) {
            record("pushOfflineMessage", id, title, message, year, month, day, hour, min, sec);
        }
        @Implementation public static void pushMessage(int id, String title, String message) { record("pushMessage", id, title, message); }
        @Implementation public static void registerResult(boolean ok) { record("registerResult", ok); }
    }

    @Implements(AppFree.class)
    public static class ShadowAppFree {
        @Implementation public static void result(boolean ret) { record("AppFree.result", ret); }
    }

    @Implements(LoadPhoto.class)
    public static class ShadowLoadPhoto {
        @Implementation public static void getPhotoResult(boolean success, boolean crop, String path) { record("getPhotoResult", success, crop, path); }
    }

    @Implements(TStoreGameCenter.class)
    public static class ShadowTStoreGameCenter {
        @Implementation public void resultLoginTstoreAuth(byte[] id, boolean success) { record("resultLoginTstoreAuth", id, success); }
        @Implementation public void downloadReceiver(byte[] data) { record("downloadReceiver", (Object) data); }
    }
}
