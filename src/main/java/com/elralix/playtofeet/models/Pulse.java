/*
 * Each frame becomes one brightness sample, and addFrame tracks alternating peak and trough
 * searches on that signal. It records the time of each trough that is followed by a sufficient
 * rise, and getHeartRate turns the gaps between those times into beats per minute. For every
 * message, handleMessage clears dataToSend, addFrame may fill it through doOnPulse, and a
 * PULSE_DATA message goes out only when it was filled. A reading of 0 means no usable rate.
 */
package com.elralix.playtofeet.models;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elralix.playtofeet.activities.HeartRateActivity;

/**
 * Estimates heart rate from camera frames on its own looper thread. Frames arrive as CAMERA_DATA
 * messages, and readings go to HeartRateActivity's screenHandler as PULSE_DATA.
 */
public class Pulse implements Runnable {

    /**
     * Static and public, so every instance shares it, and AVERAGE_CHANGE messages change it at
     * runtime. It must stay at most AVERAGE_BEATS_NUMBER_MAX (16), the length of averageHR.
     */
    public static int AVERAGE_BEATS_NUMBER = 4;
    private static int AVERAGE_BEATS_NUMBER_MAX = 4 * 4;
    /**
     * getHeartRate returns 0 when its fastest rate exceeds its slowest by more than this factor.
     * For example, rates of 80 and 40 bpm give 2.0.
     */
    private static double validHRRatio = 1.9;
    private static final int CAMERA_DATA = 213;
    private static final int PULSE_DATA = 214;
    private static final int AVERAGE_CHANGE = 237;
    private static final int FINGER_OFF = 215;
    /**
     * CLOSE reuses FINGER_OFF's code 215, so a message with that code sent to pulseHandler stops
     * the looper.
     */
    private static final int CLOSE = FINGER_OFF;
    private static final int FPS_DATA = 113;
    private static final int CLONE_ERROR = 111;
    private static final int CHKSUM = 117;
    Looper looper;
    public PulseHandler pulseHandler;
    /**
     * This value also sizes timeline and timeHistory at construction, so changing it later does
     * not resize them.
     */
    int timelineDepth = 30;
    public int maxHeartRate = 200;
    public int minDiffSignalLevel = 100;
    public int minHeartRate = 35;
    private int highHistoryDepth = 200;
    DataToSend dataToSend = new DataToSend();
    int[] averageHR = new int[AVERAGE_BEATS_NUMBER_MAX];
    FPS fps = new FPS();
    int[] colorHistory = new int[10];
    int[] colorHistory2 = new int[10];
    int[] timeline = new int[timelineDepth];
    int[] timeHistory = new int[timelineDepth];
    int[] highHistory = new int[highHistoryDepth];  // times of detected beats
    int lookBack = 7;
    int hPos = 0, oldHPos = 0;
    int phPos = 0; // current position to write in high history
    /**
     * min and max hold the signal range found by addFrame's backward scan of the latest frame.
     */
    int min = 0, max = 1, lastHighTime = 0, highDiff = 0;
    /**
     * Mhigh and MhighTime are the current peak candidate; mhigh and mhighTime are the current
     * trough candidate. Zero in either value means the candidate is not yet seeded.
     */
    int MhighTime = 0, mhighTime = 0, mhigh = 0, Mhigh = 0;
    /**
     * true while searching for a peak and false while searching for a trough. A beat is recorded
     * only on the switch from trough search back to peak search.
     */
    boolean lookForMax = true;
    int requiredHighDelta = 20;  // percent of the signal range needed to switch between min and max detection
    /**
     * With minHeartRate 35 this is 60000/35 = 1714 ms.
     */
    private int timelineDurationForMinMax = 60000 / minHeartRate; // longest beat period at the min heart rate
    private int skipSection = 3;
    int maxVariability = 50;  // max delta bpm
    int maxTimeVariabilityDef = 200; // max delta ms
    int maxTimeVariability = maxTimeVariabilityDef; // max delta ms
    /**
     * 200*20/60 = 66 slots.
     */
    int maxCalculationWindow = (maxHeartRate * 20) / 60;   // beats in 20 seconds at the max heart rate
    /**
     * Beats stored since the last zero reading. getHeartRate needs at least AVERAGE_BEATS_NUMBER
     * of them.
     */
    int validHighHistoryValues = 0;
    int[] beatPeriods = new int[maxCalculationWindow];
    int[] beatPeriods2 = new int[maxCalculationWindow];
    private int maxCalculationDuration = 30000; /* in millis, 30 sec*/
    private int minValidBeats = 4;
    private int lastNumberOfBeats = 0;
    int lastphPos = 0;

    HeartRateActivity heartRateActivity;
    Thread thread;

    /**
     * run() creates pulseHandler on the new thread, so the handler stays null until that thread
     * has started. Callers must wait for it before sending messages.
     */
    public Pulse() {
        heartRateActivity = HeartRateActivity.getInstance();
        thread = new Thread(this);
        thread.start();
    }

    /**
     * The sample is the negated luma sum, so a brighter frame gives a lower value. timestamp comes
     * from msg.arg1 and is compared against millisecond limits below.
     */
    private int addFrame(byte[] data, int timestamp) {
        int value = -analyze(data,skipSection);
        // timeline and timeHistory form a ring of 30 slots written at hPos, which wraps to 0 after
        // slot 29.
        timeline[hPos] = value;
        timeHistory[hPos] = timestamp;
        int calcHPos = hPos;
        if (hPos - lookBack < 0) {
            calcHPos = timeline.length - 1 + (calcHPos - lookBack);
        }
        oldHPos = hPos;
        hPos++;
        if (hPos >= timeline.length) {
            hPos = 0;
        }
        // min and max of the signal over the recent part of the timeline
        max = timeline[oldHPos];
        min = timeline[oldHPos];
        int startTime = timeHistory[oldHPos];

        // Walks backwards from the newest slot, wrapping j below 0 to the end. The resulting max -
        // min scales the requiredHighDelta threshold: a range of 1000 gives 1000*20/100 = 200.
        for (int i = 1, j = oldHPos ; i < timelineDepth; i++) {
            j--;
            if (j < 0) {
                j = j + timelineDepth;
            }
            if (timeline[j] > max) {
                max = timeline[j];
                if (timeline[j] < min) {
                    min = timeline[j];
                    if (timeHistory[j] - startTime > timelineDurationForMinMax) {
                        break;
                    }
                } else {
                    if (timeHistory[j] - startTime > timelineDurationForMinMax) {
                        break;
                    }
                }
            } else {
                if (timeline[j] < min) {
                    min = timeline[j];
                    if (timeHistory[j] - startTime > timelineDurationForMinMax) {
                        break;
                    }
                } else {
                    if (timeHistory[j] - startTime > timelineDurationForMinMax) {
                        break;
                    }
                }
            }

        }

        // When Mhigh is zero, it is seeded from this sample even if the sample is lower.
        if (value > Mhigh) {
            Mhigh = value;
            MhighTime = timestamp;
        } else {
            if ((Mhigh == 0) && (Mhigh == 0)) {
                Mhigh = value;
                MhighTime = timestamp;
            }
        }
        /**  Heart Rate detection algorithm <br><br>
         * **/
        if (value < mhigh) {     // new min detection
            // Each path in this branch returns, so the code after it runs only when the sample is
            // not a new minimum.
            mhigh = value;
            mhighTime = timestamp;
            if (lookForMax == false) {
                if (value <= (mhigh + (((max - min) * requiredHighDelta) / 100))) { //wait for new Max
                    // The limit is (1000/35)*60 = 28*60 = 1680 ms. Within it the sample returns
                    // with no reading; beyond it a zero reading is sent and the beat count
                    // restarts.
                    if ( (timestamp - lastHighTime) <= ((1000/(minHeartRate/1))*60)) { // checks if HR is < min setting
                        return (value);
                    }
                    // code below is when HR is too little to detect at the min HR setting
                    doOnPulse(0,0);
                    lastHighTime = timestamp;
                    validHighHistoryValues = 0;
                    return (value);
                } else {                  // if found a new max, add mhigh, calculate everything and reserve current Max.
                    // The beat time stored is mhighTime, when the lowest value occurred, not the
                    // current sample's time.
                    addToHighHistory(mhighTime);
                    doOnPulse(getHeartRate(),lastNumberOfBeats);
                    Mhigh = value;
                    MhighTime = timestamp;
                    lookForMax = true;
                }
            }
            if (value >= (Mhigh - (((max - min) * requiredHighDelta) / 100))) {
                // if long time without pulse  --> nullify
                if ((timestamp - lastHighTime) > ((1000/(minHeartRate/2))*60)) {
                    doOnPulse(0,0);
                    lastHighTime = timestamp;
                    validHighHistoryValues = 0;
                    return (value);
                }
            } else {
                // The sample fell more than the threshold below Mhigh, so the search turns to the
                // next trough.
                mhigh = value;
                mhighTime = timestamp;
                lookForMax = false;
                if ((timestamp - lastHighTime) > ((1000/(minHeartRate/2))*60)) {
                        doOnPulse(0,0);
                        lastHighTime = timestamp;
                        validHighHistoryValues = 0;
                        return (value);
                }
            }
            return (value);
        }

        // Seeds the trough candidate so the threshold test below has a starting point.
        if (mhigh == 0) {
            mhigh = value;
            mhighTime = timestamp;
        }
        // In trough search, a rise of more than 20 percent of the range above mhigh counts as a
        // beat. For example, with mhigh -5000 and a range of 1000, the sample must exceed -4800.
        if (lookForMax == false) {
            if (value <= (mhigh + (((max - min) * requiredHighDelta) / 100))) { // wait for new Max
                if ((timestamp - lastHighTime) > ((1000/(minHeartRate/2))*60)) {
                    doOnPulse(0,0);
                    lastHighTime = timestamp;
                    validHighHistoryValues = 0;
                    return (value);
                }
            } else {                  // a new max: store the beat and start looking for max
                addToHighHistory(mhighTime);
                doOnPulse(getHeartRate(),lastNumberOfBeats);
                Mhigh = value;
                MhighTime = timestamp;
                lookForMax = true;
                // lastHighTime now holds mhighTime, so this fires when that trough is over 3480 ms
                // old. The zero reading then replaces the rate set just above, since dataToSend
                // keeps only the last call.
                if ((timestamp - lastHighTime) > ((1000/(minHeartRate/2))*60)) {
                    doOnPulse(0,0);
                    lastHighTime = timestamp;
                    validHighHistoryValues = 0;
                    return (value);
                }
            }
        } else if (value >= (Mhigh - (((max - min) * requiredHighDelta) / 100))) { // wait to get below delta
            // Still in peak search. A gap past 3480 ms since the last beat sends a zero reading.
            if ((timestamp - lastHighTime) > ((1000/(minHeartRate/2))*60)) {
                doOnPulse(0,0);
                lastHighTime = timestamp;
                validHighHistoryValues = 0;
                return (value);
            }
            }else {
                mhigh = value;       // a new min has been found
                mhighTime = timestamp;
                lookForMax = false;
                if ((timestamp - lastHighTime) > ((1000/(minHeartRate/2))*60)) {
                    doOnPulse(0,0);
                    lastHighTime = timestamp;
                    validHighHistoryValues = 0;
                    return (value);
                }
            }

        return (value);
    }

    // records the time of a detected beat
    void addToHighHistory(int time) {
        // getHeartRate starts walking back from lastphPos, the slot just written. phPos then wraps
        // after 200 slots.
        lastphPos = phPos ;
        highHistory[phPos] = time;
        phPos++;
        if (phPos >= highHistoryDepth) {
            phPos = 0;
        }
        validHighHistoryValues++;
        lastHighTime = time;
    }

    /**
     * Sums every step-th byte of the first two thirds of the frame; addFrame passes 3. The rest of
     * the frame is read as byte pairs for the finger test. For every frame that fails that test, a
     * FINGER_OFF message is posted to the activity from the pulse thread.
     */
    public int analyze(byte[] data,int step) {
        int Y;
        int UV = 0;
        // For a 640x480 frame of 460800 bytes this is 307200, the size of the luma plane.
        int halfLength = data.length * 2 / 3;
        int totalY = 0;
        int totalUV = 0;
        int totalU = 0;
        int avgUV =  0;
        // luma part of the frame
        for (int index = 0; index < halfLength; index += step) {
            Y = (0xff & data[index]); // Y
            totalY += Y;
        }
        // interleaved chroma part of the frame
        for (int index2 = halfLength; index2 < data.length; index2 += 2) {
            UV = (0xff & data[index2 + 1]) - 128;
            avgUV = (0xff & data[index2]) - 128;
            totalUV += avgUV;
            totalU += UV;
        }
        // The chroma is tested over the whole frame: first bytes at or below 128 on average, or
        // second bytes at or above 128 on average, report the finger as off.
        if (totalUV <= 0 || totalU >= 0) {
            heartRateActivity.screenHandler.sendEmptyMessage(FINGER_OFF);
        }

        return totalY;
    }

    /**
     * Returns 0 until enough beats are stored. It then takes AVERAGE_BEATS_NUMBER intervals
     * backwards from lastphPos, drops one fastest and one slowest, and averages the rest. For
     * periods 800, 750, 820 and 780 ms the rates are 75, 80, 73 and 76, so 750 and 820 are dropped
     * and 60000*2/1580 = 75.
     */
    private int getHeartRate() {
        int diff = 0, diffSum = 0,
                min = 1000, minIndex = -1, max = 0, maxIndex = -1;
        double mult = 1 / validHRRatio;
        if (validHighHistoryValues < AVERAGE_BEATS_NUMBER) return 0;
        int ph = lastphPos;
        int pos = lastphPos;
        for (int i = 0; i < AVERAGE_BEATS_NUMBER; i++) {
            pos = --pos < 0 ? highHistoryDepth + pos : pos;
            diff = highHistory[ph] - highHistory[pos];
            // A non-positive interval makes the whole result 0 instead of a negative or unbounded
            // rate.
            if (diff <= 0) return 0;
            averageHR[i] = 60000 / diff;
            if (max < averageHR[i]) {
                max = averageHR[i];
                maxIndex = i;
            }

            if (min > averageHR[i]) {
                min = averageHR[i];
                minIndex = i;
            }
            beatPeriods[i] = diff;
            ph = pos;
        }
        // Equals (max/min)/1.9. Above 1 the spread is too wide and 0 is returned.
        double MinOverMax =  mult * max/min;
        if (MinOverMax > 1) return 0;
        diffSum=0;int NoIndexCount = 0;
        // When all rates are equal, maxIndex and minIndex are both 0, so only one interval is
        // skipped. Four periods of 800 ms give 60000*3/2400 = 75.
        for (int s, i = 0; i < AVERAGE_BEATS_NUMBER; i++) {
            s = i;
            if ((i != maxIndex) && (i != minIndex)) { // skip the fastest and the slowest beat
                diffSum = diffSum + beatPeriods[s];
                NoIndexCount += 1;
            }
        }
        return (60000 * NoIndexCount / diffSum);
    }

    public int max() {
        return (max);
    }

    public int min() {
        return (min);
    }

    @Override
    public void run() {
        // Looper.loop blocks until the looper quits, so the thread lives until Close(). A
        // Throwable that escapes is logged and ends the thread.
        try {
            Looper.prepare();
            pulseHandler = new PulseHandler();
            Looper.loop();
        } catch (Throwable t) {
            Log.e("halted due to an error:",  t.toString());
        }
    }

    /**
     * Quitting the looper ends run() and drops messages still queued. When reached through CLOSE,
     * this runs on the pulse thread.
     */
    public void Close() {
        pulseHandler.removeCallbacks(thread);
        Looper looper = pulseHandler.getLooper();
        looper.quit();
    }

    /**
     * Only stores the reading. handleMessage posts it after addFrame returns, so within one
     * message the last call wins.
     */
    public void doOnPulse(int number, int howValid) {
        dataToSend.setDataToSend(number, howValid, true);
    }


    public class PulseHandler extends Handler {

        /**
         * An error while one message is handled is logged and that message dropped, so the thread
         * goes on with the next frames.
         */
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (RuntimeException e) {
                Log.e("dropped a message due to an error:", e.toString());
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so that a message which produced no reading posts no PULSE_DATA.
            dataToSend.Clear();
            switch (msg.what) {
                case AVERAGE_CHANGE:
                    // Because the field is static, arg1 takes effect for every instance. It must
                    // be at most 16.
                    AVERAGE_BEATS_NUMBER = msg.arg1;
                    break;
                case CAMERA_DATA:
                    // The frame counter uses wall-clock time cast to int, while addFrame uses the
                    // sender's timestamp from arg1.
                    fps.add((int) System.currentTimeMillis());
                    addFrame((byte[]) msg.obj, msg.arg1);
                    break;
                case CLOSE:
                    Close();
                    break;
                case CHKSUM:
                default:
                    break;
            }
            if (dataToSend.valid) {
                heartRateActivity.screenHandler.obtainMessage(PULSE_DATA, dataToSend.pulse, dataToSend.quality).sendToTarget();
               }
        }

    }

    /**
     * Counts frames in a window that starts at fpsTime. A frame 1000 ms or more after the start,
     * or before it, reports FPS_DATA and opens a new window that counts itself as 1.
     */
    public class FPS {
        int fpsTime = (int) System.currentTimeMillis();
        int fps = 0;

        public void add(int timestamp) {
            if (timestamp - fpsTime < 1000 && timestamp - fpsTime >= 0) {

                fps++;
            } else {
                if ((timestamp - fpsTime != 0)) {
                    // The rate is sent in tenths of a frame per second: 30 frames over 1000 ms
                    // give 10000*30/1000 = 300.
                    heartRateActivity.screenHandler.obtainMessage(FPS_DATA, 10000 * fps / (timestamp - fpsTime), 0).sendToTarget();
                } else {
                    heartRateActivity.screenHandler.obtainMessage(FPS_DATA, -1, 0).sendToTarget();
                }
                fps = 1;
                fpsTime = timestamp;
            }
        }
    }


    /**
     * A single pending reading reused across messages. valid tells handleMessage whether to post
     * it.
     */
    public class DataToSend {


        public int pulse;
        public int quality;
        public boolean valid;

        public DataToSend() {
            pulse = 0;
            quality = 0;
            valid = false;
        }

        public DataToSend(int pulse_val, int quality_param, boolean valid_param) {
            pulse = pulse_val;
            quality = quality_param;
            valid = valid_param;

        }

        public void setDataToSend(int pulse_val, int quality_param, boolean valid_param) {
            pulse = pulse_val;
            quality = quality_param;
            valid = valid_param;
        }

        public void Clear() {
            pulse = 0;
            quality = 0;
            valid = false;
        }
    }
}
