/*
 * Bound service that runs recognition. onBind hands out an OcrBinder, whose process calls are
 * posted to handler and run as OcrTask against one static engine. onCreate must run before any
 * request, because it creates the handler and initialises the engine.
 */
package com.jaldeno.phototextinput;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class OcrService extends Service {
    
    /**
     * Static, so every instance of the service in the process shares this engine, which OcrBinder
     * and OcrTask read directly.
     */
    static OcrEngine engine = new OcrEngine();
    
    private final OCRServiceStub binder = new OcrBinder(this);
    Handler handler;
    
    @Override
    public void onCreate() {
        Log.d("@@@@@@@", "\n\n\n@@@@@@@@@@ OCRService.onCreate() @@@@@@@@@@@@@ this=" + this);
        super.onCreate();
        // Created in onCreate on the main thread, so posted tasks run on the main looper one after
        // another.
        handler = new Handler();
        engine.init(this);
    }
    
    @Override
    public void onDestroy() {
        Log.d("@@@@@@@", "\n\n\n@@@@@@@@@@ OCRService.onDestroy() @@@@@@@@@@@@@ this=" + this);
        super.onDestroy();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("@@@@@@@", "\n\n\n@@@@@@@@@@ OCRService.onBind() @@@@@@@@@@@@@ this=" + this + " mBinder=" + binder);
        return binder;
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.i("ocrSrv", "\n\n~~~ onLowMemory ~~~\n\n");
    }
}
