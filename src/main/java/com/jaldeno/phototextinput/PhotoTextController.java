/*
 * Coordinates the camera text input panel as one shared instance that builds each helper and hands
 * it a reference to itself. inflate builds the layout and binds the helpers' views. onStartInput
 * opens the camera with retries and holds language setup and the restored mode until unpacking
 * ends, and onFinishInput releases the camera. The button handlers branch on the mode from
 * UiModeManager: in preview modes they focus, capture or stop, and otherwise they deliver or
 * cancel pendingText through the ResultCallback. Helpers read and write plain fields here, such as
 * pendingText, ocrRunning and inputStarted, directly.
 */
package com.jaldeno.phototextinput;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PhotoTextController implements PanelView {
	protected ResultCallback callbacks;

    static final String TAG = "PhotoText";

	static private PhotoTextController sInstance;

    /**
     * Set when a capture begins; setUiMode clears it on every call, including the switch to
     * OCR_PROGRESS.
     */
    boolean ocrRunning;
    protected Context context;
    TextView outputText;
    TextView titleText;
    TextView hintText;
    TextView subtitleText;
    /**
     * True only between a successful onStartInput and onFinishInput; SurfaceCallback reports a new
     * surface only while it is set.
     */
    boolean inputStarted;
    SurfaceHolder surfaceHolder;
    
	private SurfaceView cameraPreview;
    /**
     * Recognized text waiting for OK or cancel; it is emptied after it is delivered or accepted
     * for purchase.
     */
    String pendingText;
    /**
     * showing current ui
     */
    UiModeManager uiModeManager;
    PreviewStateManager previewStateManager;
    CameraManager cameraManager;
    private UnexpectedTerminationGuard terminationGuard;
    OverlayController overlay;
    ProgressText progressText;
    ViewStateManager viewStateManager;
    /**
     * Starts true; OverlayController hides the output text in overlay modes only while this is
     * set.
     */
    boolean textVisible;
    private SurfaceHolder.Callback surfaceCallback;
    ViewfinderWorkaround viewfinderWorkaround;
    SightOverlay sightOverlay;
    View.OnTouchListener touchListener;
    ImageProcessor imageProcessor;
	private InstallGate installGate;
    OcrController recognitionController;
    LanguagePersistence languagePersistence;
    LanguageChooser languageChooser;

    LanguageFilter languageFilter;
    TempImageFile tempImageFile;

	/**
	 * The helpers are built before context and callbacks are assigned, so a helper constructor
	 * that read either would see null; the helper constructors here only store the controller.
	 */
	private PhotoTextController(Context context, ResultCallback callback) {
        this.textVisible = true;
        this.inputStarted = false;
        this.pendingText = "";
        this.pendingLanguage = "none";
        this.languageFilter = new LanguageFilter(this);
        this.uiModeManager = new UiModeManager(this);
        this.previewStateManager = new PreviewStateManager(this);
        this.cameraManager = new CameraManager(this);
        this.terminationGuard = new UnexpectedTerminationGuard(this);
        this.overlay = new OverlayController(this);
        this.progressText = new ProgressText(this);
        this.viewStateManager = new ViewStateManager(this);
        this.surfaceCallback = new SurfaceCallback(this);
        this.viewfinderWorkaround = new ViewfinderWorkaround(this);
        this.sightOverlay = new SightOverlay(this);
        this.touchListener = new PreviewTouchListener(this);
        this.ocrRunning = false;
        this.imageProcessor = new ImageProcessor(this);
        this.installGate = new InstallGate(this);
        this.recognitionController = new OcrController(this);
        this.languagePersistence = new LanguagePersistence(this);
        this.tempImageFile = new TempImageFile(this);
        this.languageChooser = new LanguageChooser(this);
        this.titleViews = new TitleViews(this);
        this.flashlightController = new FlashlightController(this);
		this.context = context;
		this.callbacks = callback;
    }

    /*************************
     * singleton and shortcut to data
     */
	public static synchronized PhotoTextController getInstance(Context c, ResultCallback msgHandler) {
		// Later calls keep the instance and all its state, and replace only the context and the
		// callback.
		if (sInstance == null)
			sInstance = new PhotoTextController(c, msgHandler);
		else {
			sInstance.context = c;
			sInstance.callbacks = msgHandler;
		}
		return sInstance;
	}

    
    @Override
    public void onButtonPhoto(View view) {

        Log.d("~~~~~~", "~~~~~~~~~~~ ButtonPhoto ~~~~~~~~~~ " + uiModeManager.getUiMode());
        uiModeManager.setKeyCode(0);

        switch (uiModeManager.getUiMode()) {
        case PREVIEW:
        case UNPACKING_DONE:
			// Capture needs a finished preview autofocus and no capture already under way. The
			// sight is measured and saved before the capture focus starts, and that focus callback
			// takes the picture.
			if(!ocrRunning && cameraManager.isFocusReady()) {
                Log.d("~~~~", "~~~~~~~~~~~ OCR ~~~~~~~~~~~`");
				ocrRunning = true;
                sightOverlay.measureSight();
                sightOverlay.sightPrefs.saveSightSize();
                cameraManager.focusForCapture();
			} else {
				Log.d("~~~~", 
                                 "~~~~~~~~~~~ OCR already running:"+
                                 ocrRunning + 
                                 "  surface exists:" +
                                 previewStateManager.surfaceCreatedFlag + 
                                 "  preview ready (1st AF done):" + cameraManager.isFocusReady() + " ~~~~~~~~~~~`");
			}
			break;
                
        case  OCR_PROGRESS:
            Log.d("~~~~", "~~~~~~~~~~~ do nothing");
            break;
        case  UNPACKING:
            Log.d("~~~~", "~~~~~~~~~~~ do nothing");
            break;
            
        // Any other mode, such as RESULT_READY or DONE, goes back to the live preview.
        default:
                Log.d("~~~~", "~~~~~~~~~~~ preview again");
			uiModeManager.setUiMode(UiMode.PREVIEW);
			break;
		}

		// Runs for every mode, so a press always hides the restriction notice.
		languageChooser.setRestrictionVisible(false);
    }

	@Override
	public void onButtonOk(View view) {
        Log.d("~~~~~~", "~~~~~~~~~~~ ButtonOk ~~~~~~~~~~ " + uiModeManager.getUiMode());
        uiModeManager.setKeyCode(0);

		switch (uiModeManager.getUiMode()) {
        case  OCR_PROGRESS:
            break;
        case  UNPACKING:
            break;
			
        case PREVIEW:
        case UNPACKING_DONE:
			// In preview modes OK only reruns autofocus, which clears focusReady until the focus
			// completes.
			cameraManager.refocus();
			break;

		default:
			// For a restricted language, true from onPurchaseRequired consumes the text and ends
			// the session. False keeps the text and shows the restriction notice, so OK can be
			// pressed again.
			if(languageFilter.isRestricted(pendingLanguage)) {
				if(callbacks.onPurchaseRequired(pendingText, pendingLanguage)) {
					pendingText = "";
					uiModeManager.setDoneMode();
				} else {
					languageChooser.setRestrictionVisible(true);
				}
				return;
			}
			callbacks.onResult(pendingText, pendingLanguage);
			pendingText = "";
			uiModeManager.setDoneMode();
			break;
		}
	}

	@Override
	public void onButtonCancel(View view) {
        Log.d("~~~~~~", "~~~~~~~~~~~ ButtonCancel ~~~~~~~~~~ " + uiModeManager.getUiMode());
        uiModeManager.setKeyCode(0);
        Log.d("~~~~~~", "~~~~~~~~~~~ ButtonCancel ~~~~~~~~~~");

		switch (uiModeManager.getUiMode()) {
		case PREVIEW:
        case UNPACKING_DONE:
			// pause camera
			// show final text
			uiModeManager.setUiMode(UiMode.RESULT_READY);
			cameraManager.stopPreview();

			// Text with no letter, such as "" or "12 -", counts as nothing to keep. The caller is
			// told of the cancel while the panel stays in RESULT_READY.
			if(!containsLetter(pendingText)) {
				callbacks.onCancel();
			}
			break;
        case  OCR_PROGRESS:
            // Cancel during recognition ends the whole process, and nothing after this line runs.
            System.exit(0);
            break;

		default:
			callbacks.onCancel();
			uiModeManager.setDoneMode();
			break;	
		}
		languageChooser.setRestrictionVisible(false);
	}	

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        // Each button handler resets this to 0. The back key lets canShowPreview
        // leave RESULT_READY.
        uiModeManager.setKeyCode( keyCode);
        // always pass through event
        return false;
	}

    /**
     * Returns true at the first character that Character.isLetter accepts. Digits, spaces and
     * punctuation do not count, so "" and "42." give false and "a1" gives true. A null text throws
     * NullPointerException.
     */
    static boolean containsLetter(String text) {
       boolean result = false;
       int len = text.length();
       for(int i = 0; i < len; i++) {
          if(Character.isLetter(text.charAt(i))) {
              result = true;
              break;
          }
       }
       return result;
    }
    
	@Override
	public void onButtonLanguage(View view) {
        Log.d("~~~~~~", "~~~~~~~~~~~` language ~~~~~~~~~~");
        languageChooser.onLanguageButtonClick();
	}
	
	@Override
	public void onButtonLight(View view) {
        Log.d("~~~~~~", "~~~~~~~~~~~` light ~~~~~~~~~~");
        flashlightController.onButtonLight();
	}

    String pendingLanguage;
    @Override
    public void onFinishInput(boolean finishingInput) {
        Log.d("$$$$$$$$$$$$", "\n\n$$$$$$$$$$$$$$$$$$$ PhotoText.doFinishInputView(" + finishingInput + ") $$$$$$$$$$$$$$$$$$$$$$$$");
        // Clearing this makes SurfaceCallback ignore surfaces created from now on.
        inputStarted = false;

        // The flashlight is released and the sight size saved while the camera is still open;
        // releaseCamera then stops the preview and the orientation events.
        flashlightController.onCameraReleased();
        sightOverlay.sightPrefs.saveSightSizeIfPreview();
        cameraManager.releaseCamera();
        terminationGuard.uninstall();
    }

    @Override
    public void onStartInput(EditorInfo editInfo, boolean restarting) {
        Log.d("$$$$$$$$$$$$", "\n\n$$$$$$$$$$$$$$$$$$$ PhotoText.onStartInputView("+editInfo+", "+restarting+") $$$$$$$$$$$$$$$$$$$$$$$$");

        // remember current UI mode
        UiMode savedMode = (uiModeManager.canShowPreview()? UiMode.PREVIEW: uiModeManager.getUiMode());
        // UNPACKING marks the camera as wanted for PreviewStateManager and lasts until
        // InstallationRunnable applies savedMode.
        uiModeManager.setUiMode(UiMode.UNPACKING);

        // Open camera immediately, retrying for a while
        int waitTimeMs = 2000;
        // The loop runs while attemptNumber * 300 < 2000, so attempts 0 to 6 give seven tries with
        // a 300 ms sleep after each failure, about 2.1 s at most. The calling thread is blocked
        // meanwhile.
        for(int attemptNumber = 0; attemptNumber * 300 < waitTimeMs; attemptNumber++) {
            if (cameraManager.openCamera())
                break;
            Log.e(TAG, "could not open camera, waiting...");
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "one more (#" + (attemptNumber + 1) + ") attempt to open the camera...");
        }
		// On failure the panel shows NO_CAMERA_ERROR and inputStarted stays false, so no preview
		// surface is reported.
		if(cameraManager.hasCameraFailed()) {
			uiModeManager.setUiMode(UiMode.NO_CAMERA_ERROR);
		} else {
            flashlightController.initState();
            inputStarted = true;
			outputText.setText(pendingText);
            
            terminationGuard.install();
            recognitionController.init(context);

            // Language setup and the saved mode wait until unpacking ends; savedMode was taken
            // before UNPACKING replaced the current mode.
            installGate.runAfterInstallation( new InstallationRunnable(this, savedMode) );
		}
    }

    @Override
    public View inflate(LayoutInflater layoutInflater) {
        Log.d("$$$$$$$$$$$$", "\n\n$$$$$$$$$$$$$$$$$$$ PhotoText.onCreateInputView  $$$$$$$$$$$$$$$$$$$$$$$$##\n\n");
        View inputLayout = layoutInflater.inflate(R.layout.ocrview, null);
        cameraPreview = (SurfaceView)inputLayout.findViewById(R.id.camera_preview);
        outputText = (TextView)inputLayout.findViewById(R.id.output_text);
        surfaceHolder = cameraPreview.getHolder();
        // SurfaceCallback passes surface creation and loss on to PreviewStateManager.
        surfaceHolder.addCallback(surfaceCallback);
        // Older Android versions need push-buffer surfaces for a legacy camera preview.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        installGate.createHandler(inputLayout);
        installGate.startUnpacking();
        
        viewStateManager.bindViews(inputLayout);
        overlay.bindView(inputLayout);

        sightOverlay.bindViews( inputLayout );

        // now for the titles
        Typeface font = Typeface.createFromAsset(context.getAssets(), "customfont.ttf");
        // One font loaded from assets is shared by the language chooser and the titles.
        languageChooser.bindViews(inputLayout, font);
        titleViews.bindViews(inputLayout, font);

        // Touches anywhere on the layout reach PreviewTouchListener, which forwards them to the
        // sight only in preview modes.
        inputLayout.setOnTouchListener(touchListener);

        // Selects the stored language before unpacking ends. InstallationRunnable selects it again
        // after reloading the list, then applies the caller's languages.
        languageChooser.indexOfLanguage(languagePersistence.loadLanguage());

        flashlightController.bindViews(inputLayout);

        return inputLayout;
    }

    //********* Language data ************//
    /** The caller's languages, applied again once the list is reloaded; null or none keeps it. */
    String[] requestedLanguages;

    /**
     * @param values array of language display names
     */
    @Override
    public void setLanguages(String... values) {
        requestedLanguages = values;
        languageChooser.setLanguages(values);
    }

    TitleViews titleViews;
    /**
     * Flashlight helper, told when the camera opens, the preview stops, the camera is released and
     * the mode changes.
     */
    InputViewCallbacks flashlightController;
}
