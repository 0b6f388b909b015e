/*
 * Connects a WebView page to the robot. Methods marked @JavascriptInterface are called by page
 * script and turn its requests into DataController commands or native dialogs. Answers flow back
 * through DataController.DeviceInfoCallback and BaseDialog.onSaveParamsListener, which call page
 * functions with loadUrl("javascript:..."). The registered sensor list, two detection flags and
 * the single open dialog are shared between these two directions. attach must run while connected
 * for device callbacks to arrive, and detach clears the callback.
 */
package com.gardenix.dallero.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.gardenix.dallero.activity.ConnectActivity;
import com.gardenix.dallero.dialog.BaseDialog;
import com.gardenix.dallero.dialog.BaseMoveDialog;
import com.gardenix.dallero.dialog.ColorDialog;
import com.gardenix.dallero.dialog.DetectDialog;
import com.gardenix.dallero.dialog.ENDialog;
import com.gardenix.dallero.dialog.EyeColorDialog;
import com.gardenix.dallero.dialog.MoveDialog;
import com.gardenix.dallero.dialog.RepeatDialog;
import com.gardenix.dallero.dialog.RotateDialog;
import com.gardenix.dallero.dialog.THDialog;
import com.gardenix.dallero.dialog.VarDialog;
import com.gardenix.dallero.dialog.VoiceDialog;
import com.gardenix.dallero.dialog.WaitDialog;
import com.gardenix.dallero.model.JsSensor;
import com.gardenix.dallero.model.SensorData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallero.odevble.bluetooth.OdevBleClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewManager implements BaseDialog.onSaveParamsListener, DataController.DeviceInfoCallback {
    //客户端和webView的互动交给这个类来管理


    private Context mContext;
    private WebView mWebView;
    /**
     * Holds the open dialog, or null. showDialog does nothing while this is set, and both listener
     * callbacks clear it, so only one dialog exists at a time.
     */
    private BaseDialog mDialog;
    private Gson mGson;
    /**
     * These two flags are armed by isBtnPressDown and isObstacle and cleared only by stop(). While
     * a flag is set, every matching device event calls into the page again.
     */
    private boolean isBtnDetecting;
    private boolean isObDetecting;
    /**
     * These type strings are matched against SensorData.getType() in registerSensor and against
     * the type passed to onUpdateSensor.
     */
    public final static String SENSOR_TYPE_FLAME = "flame";
    public final static String SENSOR_TYPE_GAS = "gas";
    public final static String SENSOR_TYPE_HIR = "hir";
    public final static String SENSOR_TYPE_HMI = "hmi";
    public final static String SENSOR_TYPE_LIGHT = "light";
    public final static String SENSOR_TYPE_SOUND = "sound";
    public final static String SENSOR_TYPE_TEMP = "temp";

    /**
     * Holds the last list given to registerSensor and is null until then. stop() does not clear
     * it, so later sensor updates still reach the blocks it lists.
     */
    private ArrayList<SensorData> mSensorDatas;
    private OnViewListener mOnViewListener;

    /**
     * The context must be an Activity, since several methods cast it to post work onto the UI
     * thread.
     */
    public WebViewManager(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
        mGson = new Gson();
    }

    private long connectTime;

    /**
     * Registers for device events only if the BLE client reports a connection at this moment.
     * Otherwise no sensor, button or obstacle callback reaches this object.
     */
    public void attach() {
        if (OdevBleClient.getInstance().isConnected()){
            DataController.getInstance().setDeviceInfoCallback(this);
        }
    }

    public void setOnViewListener(OnViewListener onViewListener) {
        mOnViewListener = onViewListener;
    }


    /**
     * Bridge calls run on a WebView background thread, so page calls and activity starts are
     * posted to the UI thread.
     */
    @JavascriptInterface
    public void checkConnection() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If connected, the page is told through connectSuccess(); otherwise
                // ConnectActivity opens and the page gets no reply from here.
                if (OdevBleClient.getInstance().isConnected()) {
                    mWebView.loadUrl("javascript:connectSuccess()");
                } else {
                    mContext.startActivity(new Intent(mContext, ConnectActivity.class));
                }
            }
        });
    }

    @JavascriptInterface
    public void setWheel(int distance, int speed) {
        // A DataController stop request precedes each wheel command, as in setWheelSpeed.
        DataController.getInstance().stop();
        // The product is computed as an int before dividing by 2.0f, and the cast truncates toward
        // zero. For example, distance 3 and speed 25 give 75 / 2.0 = 37.5, sent as 37.
        int d = (int) (distance * speed / 2.0f);
        // Distance is sent as a magnitude while speed keeps its sign. For example, distance 3 and
        // speed -50 give d = -75, which is sent as 75 with speed -50.
        DataController.getInstance().setWheel(Math.abs(d), speed);
    }

    @JavascriptInterface
    public void turn(int degress) {
        DataController.getInstance().rotate(degress);
    }

    @JavascriptInterface
    public void setWheelSpeed(int leftSpeed, int rightSpeed) {
        DataController.getInstance().stop();
        DataController.getInstance().move(leftSpeed, rightSpeed);
    }

    @JavascriptInterface
    public void setLightType(int type, int colorH) {
        DataController.getInstance().led(type, colorH);
    }

    @JavascriptInterface
    public void lightUp(String str, int colorH) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Commas are dropped and every other character is kept, so "1,0,1" becomes "101"
            // before being passed with the color to coustomLed.
            if (c == ',') {

            } else {
                stringBuffer.append(c);
            }
        }
        DataController.getInstance().coustomLed(stringBuffer.toString(), colorH);
    }


    @JavascriptInterface
    public void registerSensor(String jsonStr) {
        Log.e("kestrel", "registerSensor: " + jsonStr);
        // Replaces any earlier list with the parsed JSON array.
        mSensorDatas = mGson.fromJson(jsonStr, new TypeToken<ArrayList<SensorData>>() {
        }.getType());
        for (SensorData sensorData : mSensorDatas) {
            // Each entry sets the port for its type, and unknown types are skipped. If a type
            // appears twice, its setter is called twice and the later entry's port is passed last.
            switch (sensorData.getType()) {
                case SENSOR_TYPE_FLAME:
                    DataController.getInstance().setBlazePortIndex(Integer.valueOf(sensorData.getPort()));
                    break;
                case SENSOR_TYPE_GAS:
                    DataController.getInstance().setGasPortIndex(Integer.valueOf(sensorData.getPort()));
                    break;
                case SENSOR_TYPE_HIR:
                    DataController.getInstance().setInfraredPortIndex(Integer.valueOf(sensorData.getPort()));
                    break;
                case SENSOR_TYPE_HMI:
                    DataController.getInstance().setDampnessPortIndex(Integer.valueOf(sensorData.getPort()));
                    break;
                case SENSOR_TYPE_LIGHT:
                    DataController.getInstance().setLightPortIndex(Integer.valueOf(sensorData.getPort()));
                    break;
                case SENSOR_TYPE_SOUND:
                    DataController.getInstance().setVoicePortIndex(Integer.valueOf(sensorData.getPort()));
                    break;
                case SENSOR_TYPE_TEMP:
                    DataController.getInstance().setTemperaturePortIndex(Integer.valueOf(sensorData.getPort()));
                    break;
            }
        }
    }

    @JavascriptInterface
    public void stop() {
        // Disarms both detections and sets all seven sensor port indexes to -1 before stopping the
        // wheels.
        isBtnDetecting = false;
        isObDetecting = false;
        try {
            DataController.getInstance().setBlazePortIndex(-1);
            DataController.getInstance().setGasPortIndex(-1);
            DataController.getInstance().setInfraredPortIndex(-1);
            DataController.getInstance().setDampnessPortIndex(-1);
            DataController.getInstance().setLightPortIndex(-1);
            DataController.getInstance().setVoicePortIndex(-1);
            DataController.getInstance().setTemperaturePortIndex(-1);
            // Sends three stop requests 100 ms apart, blocking the calling bridge thread for about
            // 200 ms. An interrupt during a sleep skips the stops still left.
            DataController.getInstance().stop();
            Thread.sleep(100);
            DataController.getInstance().stop();
            Thread.sleep(100);
            DataController.getInstance().stop();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void isBtnPressDown() {
        isBtnDetecting = true;
    }

    @JavascriptInterface
    public void isObstacle() {
        isObDetecting = true;
    }

    @JavascriptInterface
    public void playVoice(int note, int beat) {
        DataController.getInstance().voice(note, beat);
    }

    @JavascriptInterface
    public void showDialog(int id, String blockId, String[] params) {
        // Block ids map to dialog classes, and ids 32, 33 and 40 all use DetectDialog. The dialog
        // receives the id, block id and current params, and reports back through onSaveParams or
        // onSaveNoParams.
        if (mDialog == null) {
            switch (id) {
                case 2:
                case 3:
                    mDialog = new MoveDialog(mContext, id);
                    break;
                case 4:
                case 5:
                    mDialog = new RotateDialog(mContext, id);
                    break;
                case 7:
                    mDialog = new BaseMoveDialog(mContext, id);
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                    mDialog = new ColorDialog(mContext, id);
                    break;
                case 14:
                    mDialog = new WaitDialog(mContext, id);
                    break;
                case 15:
                    mDialog = new RepeatDialog(mContext, id);
                    break;
                case 16:
                case 17:
                case 18:
                    mDialog = new VarDialog(mContext, id);
                    break;
                case 19:
                    mDialog = new VoiceDialog(mContext, id);
                    break;
                case 30:
                case 31:
                case 34:
                    mDialog = new ENDialog(mContext, id);
                    break;
                case 32:
                case 33:
                    mDialog = new DetectDialog(mContext, id);
                    break;
                case 35:
                    mDialog = new THDialog(mContext, id);
                    break;
                case 40:
                    mDialog = new DetectDialog(mContext, id);
                    break;
                case 8:
                    mDialog = new EyeColorDialog(mContext, id);
                    break;
            }
            mDialog.setParams(id, blockId, params);
            mDialog.setOnSaveParamsListener(this);
            mDialog.show();
        }
    }

    @JavascriptInterface
    public void giveXml(String xml, int mode) {
        // Runs the listener on the bridge thread that called it, unlike back(), which posts to the
        // UI thread. setOnViewListener must have been called first; the same holds for giveState.
        mOnViewListener.onSave(xml, mode);
    }

    @JavascriptInterface
    public void giveState(int state) {
        mOnViewListener.onState(state);
    }

    @JavascriptInterface
    public void back() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOnViewListener.onBack();
            }
        });
    }

    @Override
    public void onSaveParams(int id, String blockId, String[] params) {
        // Clears mDialog first so the next showDialog can open a dialog.
        mDialog = null;
        final JSONObject jObject = new JSONObject();
        try {
            // Params become a JSON object with keys params0, params1 and so on. For example, id 2,
            // block "b1" and params {"10","50"} load javascript:returnDialogParam('2', 'b1',
            // {"params0":"10","params1":"50"}).
            for (int i = 0; i < params.length; i++) {
                jObject.put("params" + i, params[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:returnDialogParam(" +
                        "'" + id + "', " +
                        "'" + blockId + "', " +
                        jObject + ")");
            }
        });
    }

    @Override
    public void onSaveNoParams() {
        // Clears mDialog without calling into the page.
        mDialog = null;
    }


    @Override
    public void onEncObstacle() {
        // DataController calls this on obstacle events, but it reaches the page only while
        // isObstacle has armed detection; onEncBtndown works the same way with isBtnPressDown.
        if (isObDetecting) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:doWhenObstacle()");
                }
            });
        }
    }

    @Override
    public void onEncBtndown() {
        if (isBtnDetecting) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:btnPressDown()");
                }
            });
        }
    }


    @Override
    public void onUpdateSensor(String type, String value) {
        // Nothing is sent before registerSensor has run.
        if (mSensorDatas != null) {
            ArrayList<JsSensor> jsSensors = new ArrayList<>();
            // Builds one JsSensor carrying the new value for each registered block of this type.
            // If none match, the page still receives "[]".
            for (SensorData sensorData : mSensorDatas) {
                if (sensorData.getType().equals(type)) {
                    JsSensor jsSensor = new JsSensor();
                    jsSensor.setData(value);
                    jsSensor.setBid(sensorData.getBid());
                    jsSensors.add(jsSensor);
                }
            }
            final String values = mGson.toJson(jsSensors);
            Log.e("kestrel", "onUpdateSensor: " + "type = " + type + ", value = " + values);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The JSON text is passed to updateSensor as a single-quoted string argument.
                    mWebView.loadUrl("javascript:updateSensor('" + values + "')");
                }
            });
        }
    }

    @JavascriptInterface
    public void displaySEG(String value, String port) {
        Log.e("kestrel", "displaySEG: " + value);
        // Both strings are parsed as decimal integers before reaching DataController.show.
        DataController.getInstance().show(Integer.valueOf(port), Integer.valueOf(value));
    }

    public void detach() {
        // Clears the device callback unconditionally, even if attach never set it.
        DataController.getInstance().setDeviceInfoCallback(null);
    }

    /**
     * Implemented by the host screen. onSave and onState are called on the bridge thread, and
     * onBack on the UI thread.
     */
    public interface OnViewListener {
        void onSave(String xml, int mode);

        void onState(int state);

        void onBack();
    }

}
