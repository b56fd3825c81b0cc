/*
 * Stand-in for the SUNMI inner printer AIDL service (woyou.aidlservice.jiuiv5, device service, not
 * served). Stub is a working local service object that keeps everything it is sent in SENT; a run
 * or a test can register it for the printer intent. asInterface returns the local service held by
 * the binder, or null when the binder holds none (no printer service here).
 */
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface IWoyouService extends IInterface {
    String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

    void printText(String text, ICallback callback) throws RemoteException;

    void setAlignment(int alignment, ICallback callback) throws RemoteException;

    void setFontName(String typeface, ICallback callback) throws RemoteException;

    void setFontSize(float fontsize, ICallback callback) throws RemoteException;

    void lineWrap(int n, ICallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException;

    void printQRCode(String data, int modulesize, int errorlevel, ICallback callback) throws RemoteException;

    void cutPaper(ICallback callback) throws RemoteException;

    class Stub extends Binder implements IWoyouService {
        public static final List<String> SENT = Collections.synchronizedList(new ArrayList<>());

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The generated AIDL Stub wraps a binder that has no local IWoyouService in a Stub.Proxy,
         * which forwards calls to the remote service; this one gives null instead. It also has no
         * onTransact, so calls from another process are never served.
         */
        public static IWoyouService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWoyouService ? (IWoyouService) local : null;
        }

        @Override
        public IBinder asBinder() { return this; }

        /**
         * Every call here reports success at once through onRunResult(true), whatever it was sent.
         */
        private static void done(ICallback callback) throws RemoteException {
            if (callback != null) callback.onRunResult(true);
        }

        @Override
        public void printText(String text, ICallback callback) throws RemoteException { SENT.add(text); done(callback); }

        @Override
        public void setAlignment(int alignment, ICallback callback) throws RemoteException { SENT.add("[align " + alignment + "]"); done(callback); }

        @Override
        public void setFontName(String typeface, ICallback callback) throws RemoteException { SENT.add("[font " + typeface + "]"); done(callback); }

        @Override
        public void setFontSize(float fontsize, ICallback callback) throws RemoteException { SENT.add("[size " + fontsize + "]"); done(callback); }

        @Override
        public void lineWrap(int n, ICallback callback) throws RemoteException { SENT.add("[wrap " + n + "]"); done(callback); }

        @Override
        public void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException {
            SENT.add("[bitmap " + (bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight()) + "]");
            done(callback);
        }

        @Override
        public void printQRCode(String data, int modulesize, int errorlevel, ICallback callback) throws RemoteException { SENT.add("[qr " + data + "]"); done(callback); }

        @Override
        public void cutPaper(ICallback callback) throws RemoteException { SENT.add("[cut]"); done(callback); }
    }
}
