/*
 * Requests tropical storm data from three endpoints (a storm list for a basin and year, one
 * storm's observed track, and one storm's forecast path) and decodes the compact text replies into
 * bean objects handed to a listener. Each public method fills a parameter map, adds BaseRequest's
 * base parameters, and wraps the HTTP call in an Action passed to execute; the reply's first
 * string is decoded in onSuccess. Replies are newline-separated: the first line is the status
 * code, "RS" and "RL" lines carry pipe-separated source and license lists, a "B" line carries the
 * update time and link, and method-specific prefixes carry the payload. Fields inside a record are
 * length-prefixed, with three hex digits giving the character count of the value that follows.
 * Only an OK or NO_DATA code reaches onSuccess; other codes, empty replies and transport failures
 * go to onError, and a null listener gets no callback.
 */
package com.qweather.sdk.air;

import android.content.Context;
import android.text.TextUtils;

import com.qweather.sdk.config.ApiConstants;
import com.qweather.sdk.bean.Basic;
import com.qweather.sdk.bean.Refer;
import com.qweather.sdk.bean.base.Basin;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.tropical.StormForecastBean;
import com.qweather.sdk.bean.tropical.StormListBean;
import com.qweather.sdk.bean.tropical.StormTrackBean;
import com.qweather.sdk.net.HttpClient;
import com.qweather.sdk.view.QWeather;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The interface about tropical storm
 */
public class TropicalStormLoader extends BaseRequest {

    /**
     * Only hands the context to BaseRequest; this class keeps no state of its own, so one instance
     * can serve any number of the fetch calls below.
     */
    public TropicalStormLoader(Context context) {
        super(context);
    }

    /**
     * Obtain tropical storm list
     *
     * @param year     Year
     * @param basin    basin
     * @param listener Listening callback
     */
    public void fetchStormList(final String year, final Basin basin,
                               final QWeather.OnResultTropicalStormListListener listener) {
        // The parameter map and the HTTP call are built inside run rather than at call time, so
        // when and where this work happens is decided by BaseRequest's execute.
        execute(new Action() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                // The query value is basin.name(); because this runs inside run, a null basin
                // throws NullPointerException when the action runs, not when fetchStormList is
                // called.
                params.put("basin", basin.name());
                // The year string is sent exactly as given, with no format or range check; a null
                // year is put into the map as a null value.
                params.put("year", year);
                // Asks the endpoint for a gzip reply; the same flag is set by all three fetch
                // methods.
                params.put("gzip", "y");
                // Base parameters from BaseRequest are added into the same map after the
                // endpoint-specific keys, so the request carries both sets.
                addBaseParams(params);
                // The endpoint path is appended to ApiConstants.BASE_URL, and the result arrives
                // through the ResultCallback2 below as a list of strings.
                HttpClient.getInstance().request(ApiConstants.BASE_URL + "tropical/storm-list", params, new ResultCallback2<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // Transport-level failures are passed to the listener unchanged, without
                        // wrapping.
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(List<String> sData) {
                        // Only the first string of the result is decoded; any further elements are
                        // ignored, and a null or empty list falls through to the "data is empty"
                        // error at the end.
                        if (sData != null && sData.size() > 0) {
                            String data = sData.get(0);
                            // String.split drops trailing empty strings, so a reply ending in
                            // newlines yields no empty final lines; lines are then handled
                            // strictly in order.
                            String[] results = data.split("\n");
                            // A fresh bean, Basic, reference lists and storm list are made for
                            // each reply, so nothing carries over between calls on the same
                            // loader.
                            StormListBean dataObject = new StormListBean();
                            Basic basic = new Basic();
                            List<String> sourcesList = new ArrayList<>();
                            List<String> licenseList = new ArrayList<>();
                            List<StormListBean.StormBean> stormList = new ArrayList<>();
                            for (int i = 0; i < results.length; i++) {
                                String line = results[i];
                                // The first line is always taken as the status code, whatever it
                                // starts with, and is converted by Code.toEnum; it is never tested
                                // against the prefixes below.
                                if (i == 0) {
                                    dataObject.setCode(Code.toEnum(line));
                                } else if (line.startsWith("RS")) {
                                    String sourceStr = line.substring(2);
                                    sourcesList.addAll(Arrays.asList(sourceStr.split("\\|")));
                                } else if (line.startsWith("RL")) {
                                    String licenseStr = line.substring(2);
                                    licenseList.addAll(Arrays.asList(licenseStr.split("\\|")));
                                } else if (line.startsWith("B")) {
                                    String basicStr = line.substring(1);
                                    // The B payload holds exactly two length-prefixed fields in
                                    // fixed order, update time then link; extra characters after
                                    // the second field are ignored.
                                    for (int j = 0; j < 2; j++) {
                                        // Once the payload is used up, "000" stands in, which
                                        // reads as a zero-length value, so missing trailing fields
                                        // come out as null instead of throwing.
                                        if (TextUtils.isEmpty(basicStr)) {
                                            basicStr = "000";
                                        }
                                        // The first three characters are a hex count, so "00C"
                                        // means the next 12 characters form the value; the largest
                                        // count, "FFF", allows 4095 characters.
                                        int length = Integer.valueOf(basicStr.substring(0, 3), 16);
                                        String item = "";
                                        if (length > 0) {
                                            // The value occupies the characters right after the
                                            // three-digit count; a count larger than what remains
                                            // makes substring throw
                                            // StringIndexOutOfBoundsException, and a non-hex count
                                            // makes valueOf throw NumberFormatException.
                                            item = basicStr.substring(3, length + 3);
                                        }
                                        // Empty values are normalised to null, so a setter never
                                        // receives an empty string from this decoder.
                                        if (TextUtils.isEmpty(item)) {
                                            item = null;
                                        }
                                        // Drops the count and the value just read, leaving the
                                        // next field at the front; for "005abcde000" the first
                                        // pass yields "abcde" and leaves "000", whose value then
                                        // becomes null.
                                        basicStr = basicStr.substring(length + 3);
                                        // The loop index alone decides which setter gets the
                                        // value, so field order in the payload is significant.
                                        switch (j) {
                                            case 0:
                                                basic.setUpdateTime(item);
                                                break;
                                            case 1:
                                                basic.setFxLink(item);
                                                break;
                                        }
                                    }
                                } else if (line.startsWith("SL")) {
                                    String stormListStr = line.substring(2);
                                    // An SL line with nothing after the prefix yields no storms,
                                    // because the empty check avoids the single empty element that
                                    // split would return.
                                    String[] stormArr = TextUtils.isEmpty(stormListStr) ? new String[0] : stormListStr.split("\\|");
                                    for (int j = 0; j < stormArr.length; j++) {
                                        StormListBean.StormBean storm = new StormListBean.StormBean();
                                        String stormStr = stormArr[j];
                                        // Each storm entry holds five fields in order: id, name,
                                        // basin, year, active. For "003abc000002xy" the id is
                                        // "abc", the name is null (count zero), the basin is "xy",
                                        // and year and active are null because the entry is
                                        // exhausted.
                                        for (int k = 0; k < 5; k++) {
                                            if (TextUtils.isEmpty(stormStr)) {
                                                stormStr = "000";
                                            }
                                            int length = Integer.valueOf(stormStr.substring(0, 3), 16);
                                            String item = "";
                                            if (length > 0) {
                                                item = stormStr.substring(3, length + 3);
                                            }
                                            if (TextUtils.isEmpty(item)) {
                                                item = null;
                                            }
                                            stormStr = stormStr.substring(length + 3);
                                            switch (k) {
                                                case 0:
                                                    storm.setId(item);
                                                    break;
                                                case 1:
                                                    storm.setName(item);
                                                    break;
                                                case 2:
                                                    storm.setBasin(item);
                                                    break;
                                                case 3:
                                                    storm.setYear(item);
                                                    break;
                                                case 4:
                                                    storm.setActive(item);
                                                    break;
                                            }

                                        }
                                        // A storm is added even when all five fields came out
                                        // null, so the list length always equals the number of
                                        // pipe-separated entries.
                                        stormList.add(storm);
                                    }
                                }
                            }
                            // Refer is assembled only after the loop, so it holds every RS and RL
                            // entry wherever those lines appeared in the reply.
                            Refer refer = new Refer();
                            refer.setSourcesList(sourcesList);
                            refer.setLicenseList(licenseList);
                            dataObject.setBasic(basic);
                            dataObject.setRefer(refer);
                            dataObject.setStormList(stormList);
                            if (listener != null) {
                                // NO_DATA counts as success, so the listener may receive a bean
                                // with an empty storm list and null basic fields instead of an
                                // error.
                                if (dataObject.getCode() == Code.OK || dataObject.getCode() == Code.NO_DATA) {
                                    listener.onSuccess(dataObject);
                                } else {
                                    // Any other status code becomes a RuntimeException whose
                                    // message ends with that code; the decoded bean is discarded
                                    // in this case.
                                    listener.onError(new RuntimeException("Tropical list data is empty, " + dataObject.getCode()));
                                }
                            }
                        } else if (listener != null) {
                            // A null or empty result list is reported as an error, distinct from
                            // the code-based error above by having no code in its message.
                            listener.onError(new RuntimeException("Tropical list data is empty"));
                        }
                    }
                });
            }
        });
    }

    /**
     * get Storm track information
     *
     * @param stormId  Tropical cyclone ID
     * @param listener Listening response data
     */
    public void fetchStormTrack(final String stormId,
                                final QWeather.OnResultTropicalStormTrackListener listener) {
        // Same request-and-decode pattern as fetchStormList, with a different endpoint and a
        // richer reply made of a current-position record and a list of past track points.
        execute(new Action() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                // The storm id is sent under the key "stormid" exactly as given; nothing here
                // checks it.
                params.put("stormid", stormId);
                params.put("gzip", "y");
                addBaseParams(params);
                HttpClient.getInstance().request(ApiConstants.BASE_URL + "tropical/storm-track", params, new ResultCallback2<String>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(List<String> sData) {
                        if (sData != null && sData.size() > 0) {
                            String data = sData.get(0);
                            String[] results = data.split("\n");
                            // Bean and collections are created fresh per reply, so each listener
                            // call gets its own objects.
                            StormTrackBean dataObject = new StormTrackBean();
                            Basic basic = new Basic();
                            List<String> sourcesList = new ArrayList<>();
                            List<String> licenseList = new ArrayList<>();
                            // The current-position bean is created before parsing and is attached
                            // even when no SDN line arrives, in which case all of its fields stay
                            // unset.
                            StormTrackBean.StormTrackNowBean now = new StormTrackBean.StormTrackNowBean();
                            List<StormTrackBean.StormTrackBaseBean> track = new ArrayList<>();
                            for (int i = 0; i < results.length; i++) {
                                String line = results[i];
                                if (i == 0) {
                                    // As in the list reply, the first line is always read as the
                                    // status code.
                                    dataObject.setCode(Code.toEnum(line));
                                } else if (line.startsWith("RS")) {
                                    String sourceStr = line.substring(2);
                                    sourcesList.addAll(Arrays.asList(sourceStr.split("\\|")));
                                } else if (line.startsWith("RL")) {
                                    String licenseStr = line.substring(2);
                                    licenseList.addAll(Arrays.asList(licenseStr.split("\\|")));
                                } else if (line.startsWith("B")) {
                                    String basicStr = line.substring(1);
                                    for (int j = 0; j < 2; j++) {
                                        if (TextUtils.isEmpty(basicStr)) {
                                            basicStr = "000";
                                        }
                                        int length = Integer.valueOf(basicStr.substring(0, 3), 16);
                                        String item = "";
                                        if (length > 0) {
                                            item = basicStr.substring(3, length + 3);
                                        }
                                        if (TextUtils.isEmpty(item)) {
                                            item = null;
                                        }
                                        basicStr = basicStr.substring(length + 3);
                                        switch (j) {
                                            case 0:
                                                basic.setUpdateTime(item);
                                                break;
                                            case 1:
                                                basic.setFxLink(item);
                                                break;
                                        }
                                    }
                                } else if (line.startsWith("SDA")) {
                                    // The SDA payload is stored verbatim, without a length prefix
                                    // or any decoding, so whatever follows the three-letter prefix
                                    // becomes the active flag.
                                    dataObject.setIsActive(line.substring(3));
                                } else if (line.startsWith("SDN")) {
                                    String nowStr = line.substring(3);
                                    // The SDN payload is split on "@": the first segment is the
                                    // position record and each later segment is one wind-radius
                                    // group with its own prefix.
                                    String[] arr = nowStr.split("@");
                                    // The guard matters when the payload consists only of "@"
                                    // characters, for which split returns an empty array; an empty
                                    // payload gives one empty segment, and its nine fields all
                                    // decode to null.
                                    if (arr.length > 0) {
                                        String basicData = arr[0];
                                        // The position record holds nine fields in order: publish
                                        // time, latitude, longitude, type, pressure, wind speed,
                                        // move speed, move direction, move360.
                                        for (int j = 0; j < 9; j++) {
                                            if (TextUtils.isEmpty(basicData)) {
                                                basicData = "000";
                                            }
                                            int length = Integer.valueOf(basicData.substring(0, 3), 16);
                                            String item = "";
                                            if (length > 0) {
                                                item = basicData.substring(3, length + 3);
                                            }
                                            if (TextUtils.isEmpty(item)) {
                                                item = null;
                                            }
                                            basicData = basicData.substring(length + 3);
                                            switch (j) {
                                                case 0:
                                                    now.setPubTime(item);
                                                    break;
                                                case 1:
                                                    now.setLat(item);
                                                    break;
                                                case 2:
                                                    now.setLon(item);
                                                    break;
                                                case 3:
                                                    now.setType(item);
                                                    break;
                                                case 4:
                                                    now.setPressure(item);
                                                    break;
                                                case 5:
                                                    now.setWindSpeed(item);
                                                    break;
                                                case 6:
                                                    now.setMoveSpeed(item);
                                                    break;
                                                case 7:
                                                    now.setMoveDir(item);
                                                    break;
                                                case 8:
                                                    now.setMove360(item);
                                                    break;
                                            }
                                        }
                                    }
                                    // Segments after the first are scanned one by one; segments
                                    // whose prefix matches none of the three checks below leave
                                    // the bean unchanged.
                                    for (int j = 1; j < arr.length; j++) {
                                        String radius = arr[j];
                                        // An SDNR30 segment drops its six-character prefix, then
                                        // holds four length-prefixed radius fields in order NE,
                                        // SE, SW, NW.
                                        if (radius.startsWith("SDNR30")) {
                                            radius = radius.substring(6);
                                            StormTrackBean.StormTrackWindBean windBean = new StormTrackBean.StormTrackWindBean();
                                            // For "002120000015" the NE radius is "12", SE is null
                                            // (count zero), SW is "5", and NW is null because the
                                            // segment is exhausted.
                                            for (int k = 0; k < 4; k++) {
                                                if (TextUtils.isEmpty(radius)) {
                                                    radius = "000";
                                                }
                                                int length = Integer.valueOf(radius.substring(0, 3), 16);
                                                String item = "";
                                                if (length > 0) {
                                                    item = radius.substring(3, length + 3);
                                                }
                                                if (TextUtils.isEmpty(item)) {
                                                    item = null;
                                                }
                                                radius = radius.substring(length + 3);
                                                switch (k) {
                                                    case 0:
                                                        windBean.setNeRadius(item);
                                                        break;
                                                    case 1:
                                                        windBean.setSeRadius(item);
                                                        break;
                                                    case 2:
                                                        windBean.setSwRadius(item);
                                                        break;
                                                    case 3:
                                                        windBean.setNwRadius(item);
                                                        break;
                                                }
                                            }
                                            // A later segment with the same prefix would replace
                                            // this group, since each match builds a new wind bean.
                                            now.setWindRadius30(windBean);
                                        }
                                        // This is a separate if, tested against radius as it
                                        // stands after the SDNR30 block above, which shortens
                                        // radius when that block runs.
                                        if (radius.startsWith("SDNR50")) {
                                            radius = radius.substring(6);
                                            StormTrackBean.StormTrackWindBean windBean = new StormTrackBean.StormTrackWindBean();
                                            // Same four-field layout and decoding as the SDNR30
                                            // group, with NE, SE, SW, NW in that order.
                                            for (int k = 0; k < 4; k++) {
                                                if (TextUtils.isEmpty(radius)) {
                                                    radius = "000";
                                                }
                                                int length = Integer.valueOf(radius.substring(0, 3), 16);
                                                String item = "";
                                                if (length > 0) {
                                                    item = radius.substring(3, length + 3);
                                                }
                                                if (TextUtils.isEmpty(item)) {
                                                    item = null;
                                                }
                                                radius = radius.substring(length + 3);
                                                switch (k) {
                                                    case 0:
                                                        windBean.setNeRadius(item);
                                                        break;
                                                    case 1:
                                                        windBean.setSeRadius(item);
                                                        break;
                                                    case 2:
                                                        windBean.setSwRadius(item);
                                                        break;
                                                    case 3:
                                                        windBean.setNwRadius(item);
                                                        break;
                                                }
                                            }
                                            // Stored as the current position's second wind-radius
                                            // group, independent of whether the first group was
                                            // present.
                                            now.setWindRadius50(windBean);
                                        }
                                        // Also a separate if, tested against radius as left by the
                                        // two blocks above.
                                        if (radius.startsWith("SDNR64")) {
                                            radius = radius.substring(6);
                                            StormTrackBean.StormTrackWindBean windBean = new StormTrackBean.StormTrackWindBean();
                                            // Same four-field radius decoding as the two preceding
                                            // groups.
                                            for (int k = 0; k < 4; k++) {
                                                if (TextUtils.isEmpty(radius)) {
                                                    radius = "000";
                                                }
                                                int length = Integer.valueOf(radius.substring(0, 3), 16);
                                                String item = "";
                                                if (length > 0) {
                                                    item = radius.substring(3, length + 3);
                                                }
                                                if (TextUtils.isEmpty(item)) {
                                                    item = null;
                                                }
                                                radius = radius.substring(length + 3);
                                                switch (k) {
                                                    case 0:
                                                        windBean.setNeRadius(item);
                                                        break;
                                                    case 1:
                                                        windBean.setSeRadius(item);
                                                        break;
                                                    case 2:
                                                        windBean.setSwRadius(item);
                                                        break;
                                                    case 3:
                                                        windBean.setNwRadius(item);
                                                        break;
                                                }
                                            }
                                            // Stored as the third wind-radius group on the current
                                            // position.
                                            now.setWindRadius64(windBean);
                                        }
                                    }
                                } else if (line.startsWith("SDT")) {
                                    String str = line.substring(3);
                                    // The SDT payload is a pipe-separated list of track points; an
                                    // empty payload yields no points instead of one empty entry.
                                    String[] arr = TextUtils.isEmpty(str) ? new String[0] : str.split("\\|");
                                    for (int j = 0; j < arr.length; j++) {
                                        String station = arr[j];
                                        // Each point is split on "@" like the SDN payload: the
                                        // first segment is the point record and later segments are
                                        // radius groups.
                                        String[] stationData = station.split("@");
                                        String basicData = stationData[0];
                                        StormTrackBean.StormTrackBaseBean baseBean = new StormTrackBean.StormTrackBaseBean();
                                        // Same nine-field layout as the current position, except
                                        // the first field is stored as the point's time rather
                                        // than a publish time.
                                        for (int k = 0; k < 9; k++) {
                                            if (TextUtils.isEmpty(basicData)) {
                                                basicData = "000";
                                            }
                                            int length = Integer.valueOf(basicData.substring(0, 3), 16);
                                            String item = "";
                                            if (length > 0) {
                                                item = basicData.substring(3, length + 3);
                                            }
                                            if (TextUtils.isEmpty(item)) {
                                                item = null;
                                            }
                                            basicData = basicData.substring(length + 3);
                                            switch (k) {
                                                case 0:
                                                    baseBean.setTime(item);
                                                    break;
                                                case 1:
                                                    baseBean.setLat(item);
                                                    break;
                                                case 2:
                                                    baseBean.setLon(item);
                                                    break;
                                                case 3:
                                                    baseBean.setType(item);
                                                    break;
                                                case 4:
                                                    baseBean.setPressure(item);
                                                    break;
                                                case 5:
                                                    baseBean.setWindSpeed(item);
                                                    break;
                                                case 6:
                                                    baseBean.setMoveSpeed(item);
                                                    break;
                                                case 7:
                                                    baseBean.setMoveDir(item);
                                                    break;
                                                case 8:
                                                    baseBean.setMove360(item);
                                                    break;
                                            }
                                        }
                                        // Unlike the SDN segments, these checks form an else-if
                                        // chain, so each segment is decoded as at most one radius
                                        // group, chosen by its original prefix.
                                        for (int k = 1; k < stationData.length; k++) {
                                            String radius = stationData[k];
                                            // SDTR30, SDTR50 and SDTR64 segments share the SDN
                                            // layout: a six-character prefix followed by four
                                            // length-prefixed radii in NE, SE, SW, NW order.
                                            if (radius.startsWith("SDTR30")) {
                                                radius = radius.substring(6);
                                                StormTrackBean.StormTrackWindBean windBean = new StormTrackBean.StormTrackWindBean();
                                                // The inner index is l because k is already in use
                                                // for the segment loop; the four passes fill the
                                                // same four directions as in the SDN groups.
                                                for (int l = 0; l < 4; l++) {
                                                    if (TextUtils.isEmpty(radius)) {
                                                        radius = "000";
                                                    }
                                                    int length = Integer.valueOf(radius.substring(0, 3), 16);
                                                    String item = "";
                                                    if (length > 0) {
                                                        item = radius.substring(3, length + 3);
                                                    }
                                                    if (TextUtils.isEmpty(item)) {
                                                        item = null;
                                                    }
                                                    radius = radius.substring(length + 3);
                                                    switch (l) {
                                                        case 0:
                                                            windBean.setNeRadius(item);
                                                            break;
                                                        case 1:
                                                            windBean.setSeRadius(item);
                                                            break;
                                                        case 2:
                                                            windBean.setSwRadius(item);
                                                            break;
                                                        case 3:
                                                            windBean.setNwRadius(item);
                                                            break;
                                                    }
                                                }
                                                // Attaches this group to the current track point; a
                                                // repeated SDTR30 segment in the same point would
                                                // replace it.
                                                baseBean.setWindRadius30(windBean);
                                            } else if (radius.startsWith("SDTR50")) {
                                                radius = radius.substring(6);
                                                StormTrackBean.StormTrackWindBean windBean = new StormTrackBean.StormTrackWindBean();
                                                // Decoding matches the SDTR30 branch; only the
                                                // setter used afterwards differs.
                                                for (int l = 0; l < 4; l++) {
                                                    if (TextUtils.isEmpty(radius)) {
                                                        radius = "000";
                                                    }
                                                    int length = Integer.valueOf(radius.substring(0, 3), 16);
                                                    String item = "";
                                                    if (length > 0) {
                                                        item = radius.substring(3, length + 3);
                                                    }
                                                    if (TextUtils.isEmpty(item)) {
                                                        item = null;
                                                    }
                                                    radius = radius.substring(length + 3);
                                                    switch (l) {
                                                        case 0:
                                                            windBean.setNeRadius(item);
                                                            break;
                                                        case 1:
                                                            windBean.setSeRadius(item);
                                                            break;
                                                        case 2:
                                                            windBean.setSwRadius(item);
                                                            break;
                                                        case 3:
                                                            windBean.setNwRadius(item);
                                                            break;
                                                    }
                                                }
                                                // Stored as the point's second radius group.
                                                baseBean.setWindRadius50(windBean);
                                            } else if (radius.startsWith("SDTR64")) {
                                                radius = radius.substring(6);
                                                StormTrackBean.StormTrackWindBean windBean = new StormTrackBean.StormTrackWindBean();
                                                // Same decoding again, for the third group.
                                                for (int l = 0; l < 4; l++) {
                                                    if (TextUtils.isEmpty(radius)) {
                                                        radius = "000";
                                                    }
                                                    int length = Integer.valueOf(radius.substring(0, 3), 16);
                                                    String item = "";
                                                    if (length > 0) {
                                                        item = radius.substring(3, length + 3);
                                                    }
                                                    if (TextUtils.isEmpty(item)) {
                                                        item = null;
                                                    }
                                                    radius = radius.substring(length + 3);
                                                    switch (l) {
                                                        case 0:
                                                            windBean.setNeRadius(item);
                                                            break;
                                                        case 1:
                                                            windBean.setSeRadius(item);
                                                            break;
                                                        case 2:
                                                            windBean.setSwRadius(item);
                                                            break;
                                                        case 3:
                                                            windBean.setNwRadius(item);
                                                            break;
                                                    }
                                                }
                                                // Stored as the point's third radius group; segments
                                                // with any other prefix fall through all three
                                                // branches and are ignored.
                                                baseBean.setWindRadius64(windBean);
                                            }
                                        }
                                        // Points are appended in the order they appear on the
                                        // line, so the track list keeps the reply's order, and a
                                        // point is added even if every field is null.
                                        track.add(baseBean);
                                    }
                                }
                            }
                            // Reference lists are gathered only after the loop, so they include
                            // all RS and RL lines regardless of position.
                            Refer refer = new Refer();
                            refer.setSourcesList(sourcesList);
                            refer.setLicenseList(licenseList);
                            // The current position, track list, basic info and references are
                            // attached together before the status decides which callback runs.
                            dataObject.setNow(now);
                            dataObject.setTrackList(track);
                            dataObject.setBasic(basic);
                            dataObject.setRefer(refer);
                            if (listener != null) {
                                // NO_DATA is treated as success, so the listener may get a bean
                                // whose track list is empty and whose current position is unset.
                                if (dataObject.getCode() == Code.OK || dataObject.getCode() == Code.NO_DATA) {
                                    listener.onSuccess(dataObject);
                                } else {
                                    // Other codes become a RuntimeException naming the code, and
                                    // the decoded bean is dropped.
                                    listener.onError(new RuntimeException("Tropical track data is empty, " + dataObject.getCode()));
                                }
                            }
                        } else if (listener != null) {
                            // An empty or null result list yields an error without a code.
                            listener.onError(new RuntimeException("Tropical track data is empty"));
                        }
                    }
                });
            }
        });
    }

    /**
     * get Storm track forecast information
     *
     * @param stormId  Tropical cyclone ID
     * @param listener Listening response data
     */
    public void fetchStormForecast(final String stormId,
                                   final QWeather.OnResultTropicalStormForecastListener listener) {
        // Same pattern again for the forecast endpoint; the reply carries a single SDF line of
        // forecast points besides the shared header lines.
        execute(new Action() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                // The storm id goes under the same "stormid" key used by fetchStormTrack.
                params.put("stormid", stormId);
                params.put("gzip", "y");
                addBaseParams(params);
                HttpClient.getInstance().request(ApiConstants.BASE_URL + "tropical/storm-forecast", params, new ResultCallback2<String>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(List<String> sData) {
                        if (sData != null && sData.size() > 0) {
                            String data = sData.get(0);
                            String[] results = data.split("\n");
                            // Each reply gets a new bean and new lists.
                            StormForecastBean dataObject = new StormForecastBean();
                            Basic basic = new Basic();
                            List<String> sourcesList = new ArrayList<>();
                            List<String> licenseList = new ArrayList<>();
                            List<StormForecastBean.StormForecastBaseBean> forecast = new ArrayList<>();
                            for (int i = 0; i < results.length; i++) {
                                String line = results[i];
                                if (i == 0) {
                                    // The first line is read as the status code, as in the other
                                    // two methods.
                                    dataObject.setCode(Code.toEnum(line));
                                } else if (line.startsWith("RS")) {
                                    String sourceStr = line.substring(2);
                                    sourcesList.addAll(Arrays.asList(sourceStr.split("\\|")));
                                } else if (line.startsWith("RL")) {
                                    String licenseStr = line.substring(2);
                                    licenseList.addAll(Arrays.asList(licenseStr.split("\\|")));
                                } else if (line.startsWith("B")) {
                                    String basicStr = line.substring(1);
                                    for (int j = 0; j < 2; j++) {
                                        if (TextUtils.isEmpty(basicStr)) {
                                            basicStr = "000";
                                        }
                                        int length = Integer.valueOf(basicStr.substring(0, 3), 16);
                                        String item = "";
                                        if (length > 0) {
                                            item = basicStr.substring(3, length + 3);
                                        }
                                        if (TextUtils.isEmpty(item)) {
                                            item = null;
                                        }
                                        basicStr = basicStr.substring(length + 3);
                                        switch (j) {
                                            case 0:
                                                basic.setUpdateTime(item);
                                                break;
                                            case 1:
                                                basic.setFxLink(item);
                                                break;
                                        }
                                    }
                                } else if (line.startsWith("SDF")) {
                                    String str = line.substring(3);
                                    // An empty SDF payload leaves the forecast list empty;
                                    // checking before splitting avoids one all-null point coming
                                    // from the single empty element that split would return.
                                    if (!TextUtils.isEmpty(str)) {
                                        String[] arr = str.split("\\|");
                                        for (int j = 0; j < arr.length; j++) {
                                            StormForecastBean.StormForecastBaseBean forecastBaseBean = new StormForecastBean.StormForecastBaseBean();
                                            String forecastStr = arr[j];
                                            // Each forecast point holds nine fields: forecast
                                            // time, latitude, longitude, type, pressure, wind
                                            // speed, move speed, move direction, move360; forecast
                                            // points carry no wind-radius groups.
                                            for (int k = 0; k < 9; k++) {
                                                if (TextUtils.isEmpty(forecastStr)) {
                                                    forecastStr = "000";
                                                }
                                                // Same three-hex-digit count as elsewhere; for
                                                // "001A" the count is 1 and the value is "A", and an
                                                // overlong count throws
                                                // StringIndexOutOfBoundsException.
                                                int length = Integer.valueOf(forecastStr.substring(0, 3), 16);
                                                String item = "";
                                                if (length > 0) {
                                                    item = forecastStr.substring(3, length + 3);
                                                }
                                                if (TextUtils.isEmpty(item)) {
                                                    item = null;
                                                }
                                                forecastStr = forecastStr.substring(length + 3);
                                                switch (k) {
                                                    case 0:
                                                        forecastBaseBean.setFxTime(item);
                                                        break;
                                                    case 1:
                                                        forecastBaseBean.setLat(item);
                                                        break;
                                                    case 2:
                                                        forecastBaseBean.setLon(item);
                                                        break;
                                                    case 3:
                                                        forecastBaseBean.setType(item);
                                                        break;
                                                    case 4:
                                                        forecastBaseBean.setPressure(item);
                                                        break;
                                                    case 5:
                                                        forecastBaseBean.setWindSpeed(item);
                                                        break;
                                                    case 6:
                                                        forecastBaseBean.setMoveSpeed(item);
                                                        break;
                                                    case 7:
                                                        forecastBaseBean.setMoveDir(item);
                                                        break;
                                                    case 8:
                                                        forecastBaseBean.setMove360(item);
                                                        break;
                                                }
                                            }
                                            // Points are kept in reply order, and a point with all
                                            // nine fields null is still added.
                                            forecast.add(forecastBaseBean);
                                        }
                                    }
                                }
                            }
                            // References and the forecast list are attached after all lines are
                            // read, so their contents don't depend on line order.
                            Refer refer = new Refer();
                            refer.setSourcesList(sourcesList);
                            refer.setLicenseList(licenseList);
                            dataObject.setForecastList(forecast);
                            dataObject.setBasic(basic);
                            dataObject.setRefer(refer);
                            if (listener != null) {
                                // NO_DATA counts as success here too, which can yield an empty
                                // forecast list.
                                if (dataObject.getCode() == Code.OK || dataObject.getCode() == Code.NO_DATA) {
                                    listener.onSuccess(dataObject);
                                } else {
                                    // Any other code becomes a RuntimeException carrying the code.
                                    listener.onError(new RuntimeException("Tropical forecast data is empty, " + dataObject.getCode()));
                                }
                            }
                        } else if (listener != null) {
                            // The no-data error for a null or empty result list, with no code in
                            // its message.
                            listener.onError(new RuntimeException("Tropical forecast data is empty"));
                        }
                    }
                });
            }
        });
    }

}
