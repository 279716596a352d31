/*
 * Sends the OCR service's binder interface through transact and real Parcels in both directions.
 * The test calls the service stub through a proxy, and the stub answers through a callback proxy
 * that leads back to the client's callback stub. remote wraps each stub in a Binder that only
 * forwards transactions, so asInterface finds no local interface and must build a proxy. The
 * assertions show that every argument, return value and callback field survives marshalling.
 */
package com.jaldeno.phototextinput;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The OCR service's binder interface across a real Parcel, both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrBinderTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
    }

    /** The binder as another process sees it: no local interface, only transactions. */
    private static IBinder remote(Binder local) {
        // A new Binder has no attached interface, so queryLocalInterface on it finds nothing and
        // callers must go through transact.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void proxiesAndStubsAgree() throws Exception {
        // Seven slots hold process's six plain arguments and its callback.
        Object[] processed = new Object[7];
        Object[] called = new Object[3];
        IOCRServiceCallbackStub clientCallback = new IOCRServiceCallbackStub() {
            @Override
            public void onResult(int status, String text, String outputPath) {
                called[0] = status;
                called[1] = text;
                called[2] = outputPath;
            }
        };
        OCRServiceStub service = new OCRServiceStub() {
            @Override
            public int getPid() {
                return 4711;
            }

            @Override
            public int getProgress() {
                return 33;
            }

            @Override
            public void process(String fn, String lang, int x, int y, int w, int h, IOCRServiceCallback cb)
                    throws RemoteException {
                // process keeps its arguments and calls the callback before returning, so both can
                // be checked right after the call.
                Object[] args = { fn, lang, x, y, w, h, cb };
                System.arraycopy(args, 0, processed, 0, 7);
                cb.onResult(2, "HELLO 42", "/out/eng");
            }
        };

        IOCRService proxy = OCRServiceStub.asInterface(remote(service));
        // Because the binder has no local interface, asInterface must build a proxy.
        assertTrue(proxy instanceof IOCRServiceProxy);
        assertEquals(4711, proxy.getPid());
        assertEquals(33, proxy.getProgress());

        // The callback is wrapped the same way, so it too crosses the Parcel as a binder.
        proxy.process("/img.tmp", "eng deu", 10, 20, 300, 400,
                IOCRServiceCallbackStub.asInterface(remote(clientCallback)));
        assertArrayEquals(new Object[] { "/img.tmp", "eng deu", 10, 20, 300, 400 },
                java.util.Arrays.copyOf(processed, 6));
        // The service receives a callback proxy, not the client's stub, which proves the callback
        // was unmarshalled from a binder.
        assertTrue(processed[6] instanceof IOCRServiceCallbackProxy);
        // The status, the text and the output path all made the return trip through the callback's
        // Parcel.
        assertArrayEquals(new Object[] { 2, "HELLO 42", "/out/eng" }, called);
    }
}
