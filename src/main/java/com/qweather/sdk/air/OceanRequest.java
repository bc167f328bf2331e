/*
 * Requests tide and ocean-current data for a location and date and decodes the service's
 * line-based text reply into a TideBean or CurrentsBean for a listener. Each method builds a
 * parameter map with location, date and gzip, adds shared entries through addBaseParams, and
 * issues the HTTP call inside an Action passed to execute. The callback reads a status code from
 * the first line and dispatches each later line by its tag. "RS" and "RL" carry plain '|' lists;
 * "B", "TF" and "TH" carry fields that each begin with a three-hex-digit length. The bean is
 * delivered on OK or NO_DATA; otherwise an error carrying the status goes to onError.
 */
package com.qweather.sdk.air;

import android.content.Context;
import android.text.TextUtils;

import com.qweather.sdk.bean.Basic;
import com.qweather.sdk.bean.Refer;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.ocean.CurrentsBean;
import com.qweather.sdk.bean.ocean.TideBean;
import com.qweather.sdk.config.ApiConstants;
import com.qweather.sdk.net.HttpClient;
import com.qweather.sdk.view.QWeather;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Both methods share the same request, parse and delivery steps; they differ in endpoint path,
 * fields per entry and the beans built.
 */
public class OceanRequest extends BaseRequest {
    /**
     * The Context is passed straight to BaseRequest.
     */
    public OceanRequest(Context context) {
        super(context);
    }

    /**
     * Fetches tide data for location on date; unlike the history requests, no language or unit is
     * sent. listener may be null, in which case the reply is parsed and then dropped.
     */
    public void getOceanTide(final String location,final String date,final QWeather.OnResultOceanTideListener listener){
        execute(new Action() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("location", location);
                params.put("date", date);
                params.put("gzip", "y");
                addBaseParams(params);
                // The path is appended to ApiConstants.BASE_URL directly, with no separator added
                // here.
                HttpClient.getInstance().request(ApiConstants.BASE_URL + "ocean/tide", params, new ResultCallback2<String>() {
                    @Override
                    public void onSuccess(List<String> responses) {
                        // With a null or empty response list nothing is parsed and the listener is
                        // not called.
                        if (responses != null && responses.size() > 0) {
                            String response = responses.get(0);
                            // Only the first response string is decoded; split drops trailing
                            // empty lines.
                            String[] items = response.split("\n");
                            TideBean tideBean = new TideBean();
                            Basic basic = new Basic();
                            List<String> sourceList = new ArrayList<>();
                            List<String> licenseList = new ArrayList<>();
                            // tideTable collects "TF" entries and tideHourlyList collects "TH"
                            // entries; both start empty, so missing tags leave empty lists on the
                            // bean.
                            List<TideBean.TideTableBase> tideTable = new ArrayList<>();
                            List<TideBean.TideHourlyBase> tideHourlyList = new ArrayList<>();
                            // first line is the status code; each field of a tagged line starts with its length as three hex digits
                            for (int i = 0; i < items.length; i++) {
                                String itemString = items[i];
                                // continue keeps the status line out of the tag checks, and each
                                // tag branch also ends with continue, so every line is handled by
                                // at most one branch.
                                if (i == 0) {
                                    tideBean.setCode(Code.toEnum(itemString));
                                    continue;
                                }

                                // Source names follow the tag as plain '|'-separated text with no
                                // length prefixes; split takes a regex, hence the escaped pipe.
                                if (itemString.startsWith("RS")) {
                                    sourceList.addAll(Arrays.asList(itemString.substring(2).split("\\|")));
                                    continue;
                                }

                                // Licence entries, read the same way as sources.
                                if (itemString.startsWith("RL")) {
                                    licenseList.addAll(Arrays.asList(itemString.substring(2).split("\\|")));
                                    continue;
                                }

                                // Basic line: two length-prefixed fields, update time then link;
                                // for "B005abcde000" updateTime becomes "abcde" and fxLink null.
                                if (itemString.startsWith("B")) {
                                    itemString = itemString.substring(1);
                                    for (int j = 0; j < 2; j++) {
                                        // Padding a used-up line with "000" reads as a zero-length
                                        // field, so a line that stops after the update time leaves
                                        // fxLink null instead of throwing.
                                        if(TextUtils.isEmpty(itemString)){
                                            itemString = "000";
                                        }
                                        // "00C" means 12 characters and 0xFFF = 4095 is the
                                        // largest field; a non-hex prefix throws
                                        // NumberFormatException, and a length past the line end
                                        // makes the substring below throw.
                                        int length = Integer.valueOf(itemString.substring(0, 3), 16);
                                        String temp = "";
                                        if (length > 0) {
                                            temp = itemString.substring(3, length + 3);
                                        }
                                        // Empty values become null, so absent fields read as null
                                        // on the bean.
                                        if (TextUtils.isEmpty(temp)) {
                                            temp = null;
                                        }
                                        // Advance past this field so the next pass starts at the
                                        // next length prefix.
                                        itemString = itemString.substring(3 + length);
                                        if (j == 0) {
                                            basic.setUpdateTime(temp);
                                        }
                                        if (j == 1) {
                                            basic.setFxLink(temp);
                                        }
                                    }

                                    continue;
                                }

                                // Tide table line: '|'-separated entries, each with three fields,
                                // fxTime, height and type, turned into one TideTableBase.
                                if (itemString.startsWith("TF")) {
                                    String[] f_items = itemString.substring(2).split("\\|");
                                    for (int i1 = 0; i1 < f_items.length; i1++) {
                                        TideBean.TideTableBase tideTableBase = new TideBean.TideTableBase();
                                        String f_item = f_items[i1];
                                        // Fields are read by position; an entry with fewer than
                                        // three fields gets null for the rest through the "000"
                                        // padding.
                                        for (int j = 0; j < 3; j++) {
                                            if(TextUtils.isEmpty(f_item)){
                                                f_item = "000";
                                            }
                                            int length = Integer.valueOf(f_item.substring(0, 3), 16);
                                            String temp = "";
                                            if (length > 0) {
                                                temp = f_item.substring(3, length + 3);
                                            }
                                            if (TextUtils.isEmpty(temp)) {
                                                temp = null;
                                            }
                                            f_item = f_item.substring(3 + length);
                                            // Position alone picks the setter, so the case order
                                            // must follow the service's field order.
                                            switch (j) {
                                                case 0:
                                                    tideTableBase.setFxTime(temp);
                                                    break;
                                                case 1:
                                                    tideTableBase.setHeight(temp);
                                                    break;
                                                case 2:
                                                    tideTableBase.setType(temp);
                                                    break;
                                            }
                                        }
                                        // Entries keep their order within the line; several "TF"
                                        // lines append to the same list.
                                        tideTable.add(tideTableBase);
                                    }
                                    continue;
                                }


                                // Hourly tide line: '|'-separated entries of two fields each,
                                // fxTime then height.
                                if (itemString.startsWith("TH")) {
                                    String[] h_items = itemString.substring(2).split("\\|");
                                    for (int k = 0; k < h_items.length; k++) {
                                        TideBean.TideHourlyBase tideHourlyBase = new TideBean.TideHourlyBase();
                                        String h_item = h_items[k];
                                        for (int j = 0; j < 2; j++) {
                                            if(TextUtils.isEmpty(h_item)){
                                                h_item = "000";
                                            }
                                            int length = Integer.valueOf(h_item.substring(0, 3), 16);
                                            String temp = "";
                                            if (length > 0) {
                                                temp = h_item.substring(3, length + 3);
                                            }
                                            if (TextUtils.isEmpty(temp)) {
                                                temp = null;
                                            }
                                            h_item = h_item.substring(3 + length);
                                            switch (j) {
                                                case 0:
                                                    tideHourlyBase.setFxTime(temp);
                                                    break;
                                                case 1:
                                                    tideHourlyBase.setHeight(temp);
                                                    break;
                                            }
                                        }
                                        // One TideHourlyBase per entry, appended in reply order.
                                        tideHourlyList.add(tideHourlyBase);
                                    }

                                    continue;
                                }

                            }

                            // Refer is built only after the loop, so "RS" and "RL" lines count
                            // wherever they appear.
                            Refer refer = new Refer();
                            refer.setSourcesList(sourceList);
                            refer.setLicenseList(licenseList);
                            tideBean.setTideHourlyList(tideHourlyList);
                            tideBean.setTideTable(tideTable);
                            tideBean.setBasic(basic);
                            tideBean.setRefer(refer);
                            if (listener != null) {
                                // NO_DATA counts as success, so onSuccess may receive empty lists;
                                // any other status becomes a RuntimeException whose message
                                // carries it.
                                if (tideBean.getCode() == Code.OK || tideBean.getCode() == Code.NO_DATA) {
                                    listener.onSuccess(tideBean);
                                } else {
                                    listener.onError(new RuntimeException("Ocean tide data is empty, "+ tideBean.getCode()));
                                }
                            }
                        }

                    }

                    // HTTP-level failures reach the listener unchanged, with no bean.
                    @Override
                    public void onError(Throwable throwable) {
                        if (listener != null) {
                            listener.onError(throwable);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches ocean-current data for location on date, with the same parameters and delivery rules
     * as getOceanTide; the reply uses the same tags but with a different field layout per entry.
     */
    public void getOceanCurrents(final String location, final String date, final QWeather.OnResultOceanCurrentsListener listener) {
        execute(new Action() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("location", location);
                params.put("date", date);
                params.put("gzip", "y");
                addBaseParams(params);
                // Same base URL as the tide request, with "ocean/currents" appended directly.
                HttpClient.getInstance().request(ApiConstants.BASE_URL + "ocean/currents", params, new ResultCallback2<String>() {
                    @Override
                    public void onSuccess(List<String> responses) {
                        if (responses != null && responses.size() > 0) {
                            String response = responses.get(0);
                            String[] items = response.split("\n");
                            CurrentsBean currentsBean = new CurrentsBean();
                            Basic basic = new Basic();
                            List<String> sourceList = new ArrayList<>();
                            List<String> licenseList = new ArrayList<>();
                            // tableList receives "TF" entries and hourlyList receives "TH"
                            // entries; both stay empty if their tag is missing.
                            List<CurrentsBean.CurrentsTableBase> tableList = new ArrayList<>();
                            List<CurrentsBean.CurrentsHourlyBase> hourlyList = new ArrayList<>();
                            // first line is the status code; each field of a tagged line starts with its length as three hex digits
                            for (int i = 0; i < items.length; i++) {
                                String itemString = items[i];
                                // As in the tide parser, continue in each branch confines every
                                // line to one handler and keeps the status line out of the tag
                                // checks.
                                if (i == 0) {
                                    currentsBean.setCode(Code.toEnum(itemString));
                                    continue;
                                }

                                if (itemString.startsWith("RS")) {
                                    sourceList.addAll(Arrays.asList(itemString.substring(2).split("\\|")));
                                    continue;
                                }

                                if (itemString.startsWith("RL")) {
                                    licenseList.addAll(Arrays.asList(itemString.substring(2).split("\\|")));
                                    continue;
                                }

                                // Basic line with update time then link, decoded exactly as in the
                                // tide reply.
                                if (itemString.startsWith("B")) {
                                    itemString = itemString.substring(1);
                                    for (int j = 0; j < 2; j++) {
                                        if(TextUtils.isEmpty(itemString)){
                                            itemString = "000";
                                        }
                                        int length = Integer.valueOf(itemString.substring(0, 3), 16);
                                        String temp = "";
                                        if (length > 0) {
                                            temp = itemString.substring(3, length + 3);
                                        }
                                        if (TextUtils.isEmpty(temp)) {
                                            temp = null;
                                        }
                                        itemString = itemString.substring(3 + length);
                                        if (j == 0) {
                                            basic.setUpdateTime(temp);
                                        }
                                        if (j == 1) {
                                            basic.setFxLink(temp);
                                        }
                                    }

                                    continue;
                                }

                                // Current table line: '|'-separated entries of three fields each,
                                // fxTime, speedMax and dir360.
                                if (itemString.startsWith("TF")) {
                                    String[] f_items = itemString.substring(2).split("\\|");
                                    for (int i1 = 0; i1 < f_items.length; i1++) {
                                        CurrentsBean.CurrentsTableBase currentsTableBase = new CurrentsBean.CurrentsTableBase();
                                        String f_item = f_items[i1];
                                        // Missing trailing fields in an entry are padded as
                                        // zero-length and stored as null.
                                        for (int j = 0; j < 3; j++) {
                                            if(TextUtils.isEmpty(f_item)){
                                                f_item = "000";
                                            }
                                            int length = Integer.valueOf(f_item.substring(0, 3), 16);
                                            String temp = "";
                                            if (length > 0) {
                                                temp = f_item.substring(3, length + 3);
                                            }
                                            if (TextUtils.isEmpty(temp)) {
                                                temp = null;
                                            }
                                            f_item = f_item.substring(3 + length);
                                            switch (j) {
                                                case 0:
                                                    currentsTableBase.setFxTime(temp);
                                                    break;
                                                case 1:
                                                    currentsTableBase.setSpeedMax(temp);
                                                    break;
                                                case 2:
                                                    currentsTableBase.setDir360(temp);
                                                    break;
                                            }
                                        }
                                        // Entries are appended in order; repeated "TF" lines
                                        // extend the same list.
                                        tableList.add(currentsTableBase);
                                    }
                                    continue;
                                }


                                // Hourly currents line: unlike hourly tide entries, each entry
                                // here has three fields, fxTime, speed and dir360.
                                if (itemString.startsWith("TH")) {
                                    String[] h_items = itemString.substring(2).split("\\|");
                                    for (int k = 0; k < h_items.length; k++) {
                                        CurrentsBean.CurrentsHourlyBase currentsHourlyBase = new CurrentsBean.CurrentsHourlyBase();
                                        String h_item = h_items[k];
                                        // The loop count of three must match the fields per entry;
                                        // with two, the dir360 value would be left unread.
                                        for (int j = 0; j < 3; j++) {
                                            if(TextUtils.isEmpty(h_item)){
                                                h_item = "000";
                                            }
                                            int length = Integer.valueOf(h_item.substring(0, 3), 16);
                                            String temp = "";
                                            if (length > 0) {
                                                temp = h_item.substring(3, length + 3);
                                            }
                                            if (TextUtils.isEmpty(temp)) {
                                                temp = null;
                                            }
                                            h_item = h_item.substring(3 + length);
                                            switch (j) {
                                                case 0:
                                                    currentsHourlyBase.setFxTime(temp);
                                                    break;
                                                case 1:
                                                    currentsHourlyBase.setSpeed(temp);
                                                    break;
                                                case 2:
                                                    currentsHourlyBase.setDir360(temp);
                                                    break;
                                            }
                                        }
                                        // One CurrentsHourlyBase per entry, in reply order.
                                        hourlyList.add(currentsHourlyBase);
                                    }

                                    continue;
                                }

                            }

                            // Source and licence lists are attached after parsing, wherever their
                            // lines appeared.
                            Refer refer = new Refer();
                            refer.setSourcesList(sourceList);
                            refer.setLicenseList(licenseList);
                            currentsBean.setHourlyList(hourlyList);
                            currentsBean.setTableList(tableList);
                            currentsBean.setBasic(basic);
                            currentsBean.setRefer(refer);
                            if (listener != null) {
                                // Same rule as for tides: OK or NO_DATA delivers the bean, and any
                                // other status becomes an error carrying it.
                                if (currentsBean.getCode() == Code.OK || currentsBean.getCode() == Code.NO_DATA) {
                                    listener.onSuccess(currentsBean);
                                } else {
                                    listener.onError(new RuntimeException("Ocean currents data is empty, "+  currentsBean.getCode()));
                                }
                            }
                        }

                    }

                    // Transport failures skip parsing and go straight to the listener.
                    @Override
                    public void onError(Throwable throwable) {
                        if (listener != null) {
                            listener.onError(throwable);
                        }
                    }
                });
            }
        });
    }

}
