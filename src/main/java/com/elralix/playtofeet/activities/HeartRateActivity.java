/*
 * Measures heart rate from camera preview frames and runs a timed recording session around the
 * readings. Each preview frame is copied and sent, with its millisecond timestamp, to the Pulse
 * object's handler. Results come back through ScreenHandler as PULSE_DATA (bpm and quality) or
 * FINGER_OFF messages, which drive doOnDataFromPulse and fingerOff on the main thread. The session
 * button switches between beginSession and endSession, which post through CustomService. Event-bus
 * subscribers then store the returned session id, post the end of the session, and open chart item
 * 65 after handing the collected readings to HeartRateChartActivity.
 */
package com.elralix.playtofeet.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.EndHeartRateSessionEvent;
import com.elralix.playtofeet.events.PostHeartRateMeasurementsEvent;
import com.elralix.playtofeet.events.StartHeartRateSessionEvent;
import com.elralix.playtofeet.models.Camera2Torch;
import com.elralix.playtofeet.models.HeartRate;
import com.elralix.playtofeet.models.HeartRateSession;
import com.elralix.playtofeet.models.Pulse;
import com.elralix.playtofeet.models.PulsePoint;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.events.ItemEvent;
import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.services.ItemService;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;
import edu.misania.tachl.mobileCMS.utils.DateUtils;
import edu.misania.tachl.mobileCMS.utils.NavigationHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;

public class HeartRateActivity extends ItemActivity implements SurfaceHolder.Callback,Camera.PreviewCallback,View.OnClickListener {

    private TextView timerTV, heartRateTV;
    /**
     * Session length in milliseconds: 300000 ms is 5 minutes. It sets the countdown end in
     * beginSession, and doOnDataFromPulse uses it for the half-way mark (150000 ms) and the
     * automatic end.
     */
    private static int SESSION_TIME = 300000;
    /**
     * Wall-clock time at which the countdown reaches 00:00, set in beginSession as now plus
     * SESSION_TIME.
     */
    private long finalTime;
    /**
     * Last positive bpm seen. A PulsePoint recorded on a call that reports no bpm carries this
     * earlier value.
     */
    private int lastPulse;
    private Button sessionBtn;
    /**
     * Set once per session when more than half of SESSION_TIME has passed since the first
     * PulsePoint; beginSession resets it.
     */
    private boolean firstEntry;
    /**
     * Gates the countdown text updates in onPreviewFrame; cleared on pause and whenever a session
     * ends.
     */
    private boolean timerActive;
    Toolbar toolbar;
    CustomService customService;
    ItemService itemService;
    CustomItem customItem;
    ContentFragment contentFragment;
    SettingsManager settingsManager;

    private HeartRateSession heartRateSession;
    private List<HeartRate> heartRates;
    private SharedPreferences settings;
    /**
     * Message codes. ScreenHandler acts only on PULSE_DATA and FINGER_OFF, and every other code
     * falls through to break; CAMERA_DATA and AVERAGE_CHANGE are sent to pulse.pulseHandler.
     */
    private final static int CLONE_ERROR= 111;
    private final static int FPS_DATA   = 113;
    private final static int CHKSUM     = 117;

    private final static int CAMERA_DATA= 213;
    private final static int PULSE_DATA = 214;
    private final static int FINGER_OFF = 215;
    private final static int AVERAGE_CHANGE= 237;
    private Camera camera;
    private Camera2Torch camera2Torch;
    private Pulse pulse;

    /**
     * While true, doOnDataFromPulse records readings, and key, long-press and accessibility events
     * are consumed before normal handling.
     */
    public  boolean sessionInProgress;
    /**
     * PulsePoints of the current session, cleared by beginSession; its first entry is the time
     * origin for the half-way and end-of-session checks.
     */
    private ArrayList<PulsePoint> trialData;
    /**
     * Counts FINGER_OFF messages. doOnDataFromPulse compares it with handledFingerOffCount to skip
     * recording on any call that follows a new finger-off.
     */
    private int fingerOffCount;
    private int handledFingerOffCount;
    private int progressCounter = 0;

    public ScreenHandler screenHandler;

    public chksumClass intChkSumClass;
    public OutchksumClass outChkSumClass;

    static final String TAG = HeartRateActivity.class.getSimpleName();
    static final int REQUEST_CAMERA = 2;
    static final String[] VIDEO_PERMISSIONS = {
            Manifest.permission.CAMERA,
    };

    /**
     * Set in onCreate and returned by getInstance, which gives null until an instance has been
     * created.
     */
    private static HeartRateActivity heartRateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heartrate);

        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(null);

        setSupportActionBar(toolbar);

        // init creates itemService and settingsManager, which the instructions check at the end of
        // this method needs.
        init();

        heartRateActivity = this;

        // fps_med must exist before the first preview frame, since onPreviewFrame calls add on it
        // unconditionally.
        fps_med = new FPS_med();
        sessionInProgress = false;
        intChkSumClass = new chksumClass();
        outChkSumClass = new OutchksumClass();

        trialData = new ArrayList<>();

        sessionBtn = findViewById(R.id.btn_session);
        sessionBtn.setOnClickListener(this);

        heartRateTV = findViewById(R.id.tv_heartrate);
        timerTV = findViewById(R.id.tv_timer);

        // settings must be assigned before modifySettings reads the "averaging" preference from
        // it.
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        fingerOffCount = 0;
        handledFingerOffCount = 0;

        screenHandler = new ScreenHandler();

        // pulse must exist before modifySettings() runs, because that method posts to
        // pulse.pulseHandler. This sleep blocks the main thread for 100 ms.
        if (pulse == null) {
            pulse = new Pulse();

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        modifySettings();

        // See if we have permission to use the camera
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            // Permission not granted so request it
            ActivityCompat.requestPermissions(this, VIDEO_PERMISSIONS, REQUEST_CAMERA);
            // Returning here also skips the instructions check; onRequestPermissionsResult repeats
            // only the camera setup.
            return;
        } else {
            // Permission granted, create the camera
            if(hasCamera()){
                camera = Camera.open();
                SurfaceHolder surfaceHolder;
                SurfaceView surfaceView = findViewById(R.id.surfaceView);
                surfaceHolder = surfaceView.getHolder();
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                // Holder callbacks (surfaceCreated, surfaceChanged, surfaceDestroyed) configure,
                // start and release the camera opened above.
                surfaceHolder.setFixedSize(640, 480);
            }
        }
        // Display the modal dialog describing instructions for using the app, if they
        // havn't seen it already
        if (settingsManager.getHeartRateInstructions(this)) {
            // The flag is cleared before item 151 is requested, so the instructions are requested
            // once; the item comes back through onGetItem.
            settingsManager.setHeartRateInstructions(this, false);
            itemService.getItem(151);
        }
    }

    @Override
    protected void init() {
        super.init();

        customItem = (CustomItem) getIntent().getSerializableExtra("item");
        customService = new CustomService(this, getAppSettings());
        itemService = new ItemService(this, getAppSettings());
        settingsManager = new SettingsManager();
    }

    @Override
    protected void onPause(){
        // Cancel the timer when the user leaves this screen
        timerActive = false;
        // sessionInProgress is left unchanged, so a running session still records readings if
        // pulse results keep arriving.
        timerTV.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Make sure it's the video request
        if (requestCode == REQUEST_CAMERA) {
            // grantResults[0] belongs to CAMERA, the only permission in VIDEO_PERMISSIONS.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // Start camera preview
                if(hasCamera()) {
                    camera = Camera.open();
                    SurfaceHolder surfaceHolder;
                    SurfaceView surfaceView = findViewById(R.id.surfaceView);
                    surfaceHolder = surfaceView.getHolder();
                    surfaceHolder.addCallback(this);
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    surfaceHolder.setFixedSize(640, 480);
                    // The surface already exists, so surfaceCreated is not called back for it.
                    surfaceCreated(surfaceHolder);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_session:
                if (!sessionInProgress)
                    beginSession();
                else
                    endSession();
                break;
        }
    }

    /**
     * Item results requested through itemService; ids other than 65 and 151 are ignored.
     */
    @Subscribe
    public void onGetItem(ItemEvent event) {
        switch (event.getItem().getItemId()) {
            // Heart rate chart item
            case 65:
                NavigationHelper.startItemActivity(this, event.getItem());
                break;
            // Instructions dialog item
            case 151:
                NavigationHelper.startItemDialogFragment(this, event.getItem());
                break;
        }
    }

    /**
     * Session calls run in this order: beginSession posts the start, this event stores the id,
     * endSession posts the measurements, onPostHeartRateMeasurementsEvent posts the end, and
     * onEndSessionEvent opens the chart.
     */
    @Subscribe
    public void onStartSessionEvent(StartHeartRateSessionEvent event) {
        Log.d(TAG, "onStartSessionEvent");

        // heartRateSession is only created in beginSession, so this event must not
        // arrive before a session has begun. The stored id is what endSession posts
        // with.
        heartRateSession.setHeartRateSessionId(event.getSessionId());
    }

    @Subscribe
    public void onEndSessionEvent(EndHeartRateSessionEvent event) {
        Log.d(TAG, "onEndSessionEvent");

        // The list is passed by reference, not copied, so the chart activity's onDestroy clear()
        // also empties this activity's heartRates. beginSession replaces the list, so a new
        // session does not write into it.
        HeartRateChartActivity.heartRates = heartRates;
        itemService.getItem(65);
    }

    @Subscribe
    public void onPostHeartRateMeasurementsEvent(PostHeartRateMeasurementsEvent event) {
        Log.d(TAG, "onPostHeartRateMeasurementsEvent");

        // The end timestamps overwrite the start timestamps on the same session object before it
        // is posted.
        heartRateSession.setDateUTC(DateUtils.getCurrentDateTimeUTC());
        heartRateSession.setDateDTO(DateUtils.getCurrentDateTimeDTO());
        heartRateSession.setDateCTZ(TimeZone.getDefault().getID());
        customService.postEndHeartRateSession(heartRateSession);
    }

    public static HeartRateActivity getInstance() {
        return heartRateActivity;
    }

    public boolean hasCamera(){
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Formats milliseconds as mm:ss. For example 299500 ms gives 299 s, 0 hours, 4 minutes and 59
     * s, shown as "04:59". Hours are taken out of the total but not shown; the countdown never
     * exceeds 300000 ms, which is "05:00".
     */
    private String convertTime(long time){
        long secondsRemaining = time / 1000;
        long hours = secondsRemaining / 3600;
        secondsRemaining -= 3600 * hours;
        long minutes = secondsRemaining / 60;
        secondsRemaining -= 60 * minutes;

        String minuteDisplay = "";
        String secondDisplay = "";

        if(minutes < 10) minuteDisplay = "0" + minutes + ":";
        else minuteDisplay = minutes + ":";

        if(secondsRemaining < 10) secondDisplay = "0" + secondsRemaining;
        else secondDisplay = secondsRemaining + "";

        return minuteDisplay + secondDisplay;
    }

    /************************************************************
     Camera Preview related methods
     *************************************************************/

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // camera is null when permission was refused, no camera exists, or the camera was released
        // in onStop or surfaceDestroyed.
        if(camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Preview is started once before the parameters change and again after setParameters
        // applies the torch setting.
        camera.startPreview();
        Camera.Parameters param = camera.getParameters();

        List<String> flashModes = param.getSupportedFlashModes();
        getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // Torch mode keeps the flash LED lit for the whole preview rather than firing once per
        // capture.
        if(flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)){
            param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            Log.e("ERROR","PHONE SUPPORTS FLASH_MODE_TORCH");
        } else {
            Log.e("ERROR", "Phone doesn't support FLASH_MODE_TORCH");
        }

        // These extra parameter keys are set whether or not torch mode is supported.
        param.set("mot-led-flash", 100);
        param.set("mot-led-torch", 100);

        camera.setParameters(param);
        camera.startPreview();
        camera.autoFocus(new Camera.AutoFocusCallback(){
            @Override
            public void onAutoFocus(boolean b, Camera camera) {
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs before surfaceChanged; it sets the preview size and frame rate and registers the
        // frame callback that feeds pulse.
        if( camera == null )
            return;
        Camera.Parameters param = camera.getParameters();

        param.set("focus-mode","infinity");
        param.set("scene-mode","night");
        param.set("white-balance","auto");

        List<Camera.Size> sizes = param.getSupportedPreviewSizes();
        // Falls back to 176x144 when the camera reports no preview sizes.
        if(sizes.isEmpty()){
            param.setPreviewSize(176,144);
        } else {
            // Use the first supported preview size
            Camera.Size optimalSize = sizes.get(0);
            param.setPreviewSize(optimalSize.width, optimalSize.height);
        }
        // Requests 20 frames per second; fps_med records the frame times that actually arrive.
        param.setPreviewFrameRate(20);
        camera.setParameters(param);
        // Without this registration onPreviewFrame is never called, and pulse gets no frames.
        camera.setPreviewCallback(this);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(camera == null) return;

        Camera.Parameters param = camera.getParameters();
        // The flash is switched off before the camera is stopped and released.
        param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        Log.e("ERROR", "DESTORYING SURFACE, FLASH_MODE_OFF");
        camera.setParameters(param);
        camera.stopPreview();
        camera.setPreviewCallback(null);
        camera.release();
        // Nulling it makes surfaceChanged and onStop skip the released camera; onRestart opens a
        // new one.
        camera = null;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && camera2Torch != null) {
            camera2Torch.turnOffFlashLight();
        }
    }

    FPS_med fps_med;

    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        // Message arguments are ints, so the monotonic millisecond time is narrowed to int before
        // being sent as arg1.
        int timestamp_ms = (int) (System.nanoTime() / 1000000);
        // Calling update handler
        fps_med.add(timestamp_ms);
        // data.clone() gives the Pulse handler its own copy, since the frame is processed after
        // this callback returns.
        pulse.pulseHandler.obtainMessage(CAMERA_DATA,timestamp_ms, -1, data.clone()).sendToTarget();

        if(timerActive) {
            // A negative remainder is clamped so the countdown stops at "00:00".
            long millis = finalTime - System.currentTimeMillis();
            if (millis >= 0)
                timerTV.setText(convertTime(millis));
            else
                timerTV.setText(convertTime(0));
        }
    }

    /*** Called when a calculated heart rate is available
     * @param bpm
     */
    public void doOnDataFromPulse(int bpm, int quality){
        // A bpm of zero or less means no heart rate is available yet.
        if(bpm > 0){
            // Readings are kept only while a session runs, in the list that session posts.
            if(heartRates != null && sessionInProgress)
                heartRates.add(new HeartRate(bpm));

            heartRateTV.setText("Heart Rate: " + bpm);
            lastPulse = bpm;
        }else{
            // progressCounter alternates between blank text and "Acquiring" on successive calls
            // without a reading, making the label blink.
            String title = progressCounter++ %2 == 0 ? "         " : "Acquiring";
            heartRateTV.setText("Heart Rate: " + title);
        }

        if(sessionInProgress){
            if(handledFingerOffCount == fingerOffCount){

                System.out.println("Thank you: " + fingerOffCount);
                PulsePoint data = new PulsePoint();
                data.heartrate = lastPulse;
                data.quality = quality;
                data.timestamp = System.currentTimeMillis();
                trialData.add(data);

                // Elapsed time is measured from the first recorded PulsePoint, not from
                // beginSession.
                if(!firstEntry && (data.timestamp - trialData.get(0).timestamp) > (SESSION_TIME/2)){
                    System.out.println("got inside halfway mark");
                    firstEntry = true;
                }

                // After 300000 ms the session ends as End Session would end it.
                if((data.timestamp - trialData.get(0).timestamp) > SESSION_TIME){
                    long stopTime = System.currentTimeMillis();
                    System.out.println("Total time: " + (System.currentTimeMillis() - stopTime));
                    // Resets the same state endSession resets, then calls it so the collected
                    // readings are posted.
                    sessionBtn.setEnabled(true);
                    sessionInProgress = false;
                    timerActive = false;
                    timerTV.setVisibility(View.GONE);
                    endSession();
                }
            }
        }

        // Runs on every call, including outside a session, so finger-off events before a session
        // do not block its first reading.
        handledFingerOffCount = fingerOffCount;
    }

    /**
     * The search key is always consumed; any other key is consumed while a session runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent evt){
        if ( keyCode == KeyEvent.KEYCODE_SEARCH ) {
            return true;
        }
        if(sessionInProgress) return true;

        return super.onKeyDown(keyCode, evt);
    }

    /**
     * While a session runs, long presses are consumed before the default handling.
     */
    public boolean onKeyLongPress(int keyCode, KeyEvent evt){
        if(sessionInProgress) return true;
        return super.onKeyLongPress(keyCode, evt);
    }

    public void onPointerCaptureChanged(boolean b){}

    /**
     * While a session runs, accessibility events are not populated for dispatch.
     */
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent evt){
        if(sessionInProgress) return true;
        return super.dispatchPopulateAccessibilityEvent(evt);
    }

    /**
     * Returning true during a session stops every key from reaching the views and onKeyDown,
     * including back.
     */
    public boolean dispatchKeyEvent(KeyEvent evt){
        if(sessionInProgress) return true;
        return super.dispatchKeyEvent(evt);
    }

    /**
     * Starts a session: state for the button, timer, PulsePoint list and reading list is reset,
     * then the start is posted.
     */
    private void beginSession() {
        sessionBtn.setText("End Session");
        firstEntry = false;
        trialData.clear();
        sessionInProgress = true;
        timerTV.setVisibility(View.VISIBLE);
        timerActive = true;
        // The countdown end is fixed here, while the automatic end is measured from the first
        // PulsePoint, so the two can differ.
        finalTime = SESSION_TIME + System.currentTimeMillis();
        heartRates = new ArrayList<>();

        heartRateSession = new HeartRateSession();
        heartRateSession.setDateUTC(DateUtils.getCurrentDateTimeUTC());
        heartRateSession.setDateDTO(DateUtils.getCurrentDateTimeDTO());
        heartRateSession.setDateCTZ(TimeZone.getDefault().getID());
        // The server id for this session comes back through onStartSessionEvent.
        customService.postStartHeartRateSession(heartRateSession);
    }

    /**
     * Also called when the session time runs out in doOnDataFromPulse. It needs heartRateSession
     * from beginSession.
     */
    public void endSession() {
        sessionBtn.setText("Start Session");
        timerActive = false;
        timerTV.setVisibility(View.GONE);
        sessionInProgress = false;
        // Uses the id stored by onStartSessionEvent, together with every reading collected since
        // beginSession.
        customService.postHeartRateMeasurements(heartRateSession.getHeartRateSessionId(), heartRates);
    }

    /**
     * Only counts; doOnDataFromPulse acts on the change on its next call.
     */
    public void fingerOff(){
        fingerOffCount++;
    }

    /**
     * Created in onCreate on the main thread, so handleMessage runs there and can update views.
     */
    public class ScreenHandler extends Handler{

        public void handleMessage( Message msg){

            switch(msg.what){
            case CLONE_ERROR:
                break;
            case FPS_DATA:
                break;
            case PULSE_DATA:
                // arg1 carries bpm and arg2 carries quality.
                doOnDataFromPulse(msg.arg1, msg.arg2);
                break;
            case FINGER_OFF:
                fingerOff();
                break;
            case CHKSUM:
                break;
            default:
                break;
            }
        }
    }

    public class chksumClass{
        String s;
        int num;
        public void chksumClass()
        {
            s = " ";
            num = 0;
        }

        /**
         * Appends v to s only for the first 10 calls; num keeps counting after that.
         */
        public void add(int v){
            if(num<10){
                s = s + v +" ";
            }
            num++;
        }
    }

    public class OutchksumClass{
        String s;
        int num;
        public void chksumClass()
        {
            s = " ";
            num = 0;
        }
        /**
         * Same logic as chksumClass.add: the first 10 values are appended and num counts every
         * call.
         */
        public void add(int v){
            if(num<10){
                s = s + v +" ";
            }
            num++;
        }
    }

    /**
     * Groups frame timestamps into windows of about one second and builds a timing summary when a
     * window ends.
     */
    public class FPS_med{
        int fpsCount = 0;
        int fpsTime  = (int) System.currentTimeMillis();
        int timeData[] = new int[100]   ;
        public void add(int v ){
            // A timestamp less than 1000 ms after the window start (and not before it) is stored
            // in the window.
            if((v-fpsTime < 1000)&&(v-fpsTime>=0)){
                if(fpsCount==0)
                {
                    timeData[fpsCount] =v-fpsTime;
                }
                else
                {
                    timeData[fpsCount] =v;
                }

                fpsCount++;
            }else{
                // The first figure is frames per 10 seconds. For example, after a reset at 10000
                // with frames at 10050 and 10100, a frame at 11020 gives 10000*3/1020 = 29, gaps
                // "50 50", min 50, max 50 and Total 2.
                String txt;
                if(v-fpsTime!=0)
                    txt = String.valueOf((10000*fpsCount)/(v-fpsTime));
                else
                    txt = "-1";
                int max=0;
                int min=1000000;
                if(fpsCount>1)
                    for(int i=1;i<fpsCount;i++){
                        int n = timeData[i]-timeData[i-1];
                        txt = txt + " "+String.valueOf(n);
                        if(n>max)max =n;
                        if(n<min)min=n;
                    }
                txt = txt + "\n\rmin: "+String.valueOf(min)+" max: "+
                        String.valueOf(max)+
                        " Total: "+String.valueOf(fpsCount-1);

                // The timestamp that closed the window becomes the first entry of the next one.
                fpsCount =1;
                fpsTime = v;
                timeData[0] = v;

            }
        }
    }

    /**
     * Reads the "averaging" preference (default "4") and sends it to pulse as AVERAGE_CHANGE. A
     * non-numeric stored value makes Integer.valueOf throw NumberFormatException.
     */
    public void modifySettings(){

        String in_str=settings.getString("study_duration", "");

        //Initialize the app first time the user logs in
        if(in_str.equals(""))
        {
            String default_str=settings.getString("meditation_duration", "10");
            int meditation_min_time=Integer.valueOf(default_str).intValue();
        }
        else
        {
            int studyMeditationMinutes = Integer.valueOf(in_str).intValue();
            Log.d("DBG", "Found study duration at login");
        }

        in_str=settings.getString("averaging", "4");
        int averaging=Integer.valueOf(in_str).intValue();
        // pulse must already exist here, which is why onCreate creates it first.
        pulse.pulseHandler.obtainMessage(AVERAGE_CHANGE,averaging, -1, null).sendToTarget();
    }

    /**
     * Only logs when a broadcast is received.
     */
    public class ScreenUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("DBG", "UPDATE_MEDITATE called");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The camera released on stop is opened again for the surface that comes back.
        if (camera == null && hasCamera() && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            camera = Camera.open();
    }

    @Override
    public void onStop() {
        // The camera is nulled here and opened again in onRestart; pulse lives until onDestroy.
        if (camera != null) {
            // Because of the null check and the nulling, whichever of onStop and surfaceDestroyed
            // runs first releases the camera and the other skips it.
            camera.release();
            camera = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (pulse != null) {
            // Pulse is closed only when the activity is destroyed, so it keeps its state across
            // stop and restart.
            pulse.Close();
            pulse = null;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && camera2Torch != null) {
            camera2Torch.close();
        }
        super.onDestroy();
    }
}
