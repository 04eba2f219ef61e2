/*
 * Keeps fisheye lens parameters for each device serial number in memory and mirrors them to a JSON
 * file. init stores the file path and loads the file on a new thread. setFishFrame stores a frame
 * and, when the frame is new or differs from the stored one, rewrites the file from the whole map
 * on another new thread. load and save both lock the synchronized map itself, so they never
 * interleave with each other or with single map calls. Each record holds the serial under "sn", a
 * numeric "type" that tells software frames from hardware frames, and the fields for that type.
 */
package com.sydevia.utils;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FishEyeParamsCache {

    /**
     * These are the numbers written to and read from the "type" key. If they change, records saved
     * under the old numbers load as null and are skipped.
     */
    private static final int FISHEYE_HARDWARE = 1;
    private static final int FISHEYE_SOFTWARE = 2;

    // 存入文件的路径
    private String mFilePath = null;
    // 按设备序列号缓存的鱼眼参数; each call on it takes the lock that load and save hold
    private Map<String, SDK_FishEyeFrame> mFishFrameMap = Collections.synchronizedMap(new HashMap<String, SDK_FishEyeFrame>());

    private static FishEyeParamsCache mInstance = null;

    private FishEyeParamsCache() {

    }

    public static FishEyeParamsCache getInstance() {
        if (null == mInstance) {
            mInstance = new FishEyeParamsCache();
        }

        return mInstance;
    }

    /**
     * The load runs asynchronously, so getFishFrame can return null for a serial that is in the
     * file until the load finishes. Records loaded later overwrite entries already set for the
     * same serial.
     */
    public void init(String path) {
        mFilePath = path;
        new Thread() {
            public void run() {
                load();
            }
        }.start();
    }

    /**
     * A null serial returns null without reaching the map.
     */
    public SDK_FishEyeFrame getFishFrame(String devSN) {
        if (null == devSN) {
            return null;
        }

        return mFishFrameMap.get(devSN);
    }

    /**
     * Writes only when the serial has no entry or the new frame is not equal to the stored one, so
     * repeating an equal frame costs no file write. Each write starts its own thread. Two quick
     * changes start two saves, which run one after the other because of the map lock, and each
     * save writes the whole map.
     */
    public void setFishFrame(String devSN, SDK_FishEyeFrame sp) {

        SDK_FishEyeFrame oldSp = getFishFrame(devSN);
        if (null != oldSp) {
            if (!oldSp.equals(sp)) {
                mFishFrameMap.put(devSN, sp);
                new Thread() {
                    public void run() {
                        save();
                    }
                }.start();

            }
        } else {
            mFishFrameMap.put(devSN, sp);
            new Thread() {
                public void run() {
                    save();
                }
            }.start();
        }
    }

    /**
     * Reads the file as text, parses it as a JSON array and puts each usable record into the map.
     * Any exception, such as a missing file or malformed JSON, is printed and ends the loop.
     * Records put before the exception stay in the map.
     */
    private void load() {
        synchronized (mFishFrameMap) {
            try {
                String cacheText = new String(new FileUtils().readSDFile(mFilePath));
                JSONArray jsonArray = new JSONArray(cacheText);
                for( int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    // optString returns an empty string when "sn" is missing, so the length check
                    // below drops such records, as it drops any whose type toParam cannot convert.
                    String sn = jsonObj.optString("sn");
                    SDK_FishEyeFrame frame = toParam(jsonObj);
                    if( null != sn && sn.length() > 0 && null != frame ) {
                        mFishFrameMap.put(sn, frame);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A synchronized map must be locked by hand while its keySet is iterated. Holding the same
     * lock also makes a put from setFishFrame wait until the snapshot is built.
     */
    private void save() {
        synchronized (mFishFrameMap) {
            try {
                Set<String> devSns = mFishFrameMap.keySet();
                JSONArray jsonArray = new JSONArray();
                for (String sn : devSns) {
                    // A record that fails to convert is left out, so the file can hold fewer
                    // entries than the map.
                    JSONObject jsonObj = toJsonObj(sn, mFishFrameMap.get(sn));
                    if (null != jsonObj) {
                        jsonArray.put(jsonObj);
                    }
                }

                FileUtils fu = new FileUtils();
                fu.writeSDFile(mFilePath, jsonArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes "sn" and, for a software or hardware frame, "type" plus that type's fields. A frame
     * of neither class gets only "sn", and toParam later reads such a record back as null because
     * getInt("type") throws. Any JSON exception returns null.
     */
    private JSONObject toJsonObj(String devSN, SDK_FishEyeFrame param) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("sn", devSN);
            if (param instanceof SDK_FishEyeFrameSW) {
                SDK_FishEyeFrameSW ps = (SDK_FishEyeFrameSW)param;
                object.put("type", FISHEYE_SOFTWARE);
                object.put("st_0_version", ps.st_0_version);
                object.put("st_1_lensType", ps.st_1_lensType);
                object.put("st_2_centerOffsetX", ps.st_2_centerOffsetX);
                object.put("st_3_centerOffsetY", ps.st_3_centerOffsetY);
                object.put("st_4_radius", ps.st_4_radius);
                object.put("st_5_imageWidth", ps.st_5_imageWidth);
                object.put("st_6_imageHeight", ps.st_6_imageHeight);
                object.put("st_7_viewAngle", ps.st_7_viewAngle);
                object.put("st_8_viewMode", ps.st_8_viewMode);
            } else if (param instanceof SDK_FishEyeFrameHW) {
                SDK_FishEyeFrameHW ph = (SDK_FishEyeFrameHW) param;
                object.put("type", FISHEYE_HARDWARE);
                object.put("st_0_secene", ph.st_0_secene);
            }
        } catch (Exception e) {
            object = null;
        }

        return object;
    }

    /**
     * Reverses toJsonObj by narrowing the stored ints back to byte or short with casts. A value
     * outside the range wraps, so 200 cast to byte gives -56. A missing key or an unknown type
     * returns null.
     */
    private SDK_FishEyeFrame toParam(JSONObject jsonObj) {
        try {
            int type = jsonObj.getInt("type");
            if (type == FISHEYE_HARDWARE) {
                SDK_FishEyeFrameHW hw = new SDK_FishEyeFrameHW();
                hw.st_0_secene = (byte) jsonObj.getInt("st_0_secene");
                return hw;
            } else if (type == FISHEYE_SOFTWARE) {
                SDK_FishEyeFrameSW ps = new SDK_FishEyeFrameSW();
                ps.st_0_version = (byte) jsonObj.getInt("st_0_version");
                ps.st_1_lensType= (byte) jsonObj.getInt("st_1_lensType");
                ps.st_2_centerOffsetX= (short) jsonObj.getInt("st_2_centerOffsetX");
                ps.st_3_centerOffsetY= (short) jsonObj.getInt("st_3_centerOffsetY");
                ps.st_4_radius = (short) jsonObj.getInt("st_4_radius");
                ps.st_5_imageWidth= (short) jsonObj.getInt("st_5_imageWidth");
                ps.st_6_imageHeight  = (short) jsonObj.getInt("st_6_imageHeight");
                ps.st_7_viewAngle = (byte) jsonObj.getInt("st_7_viewAngle");
                ps.st_8_viewMode = (byte) jsonObj.getInt("st_8_viewMode");
                return ps;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

}
