/*
 * Holds a storm's track: isActive, the latest position in now, and earlier positions in trackList.
 * Both position classes extend StormPositionBean, and each holds three StormTrackWindBean values:
 * windRadius30, windRadius50 and windRadius64. The two classes differ only in their time field,
 * pubTime for now and time for track entries. They share no class for the wind fields, so code
 * that reads radii from both must handle each type.
 */
package com.qweather.sdk.bean.tropical;

import com.qweather.sdk.bean.BaseBean;

import java.util.List;

public class StormTrackBean extends BaseBean {
    /**
     * A string, not a boolean, so it is tested by comparing its text.
     */
    private String isActive;
    /**
     * A single object. Any of its wind radius fields may be null if it was not set, so check
     * before reading the ne, se, sw or nw values.
     */
    private StormTrackNowBean now;
    private List<StormTrackBaseBean> trackList;

    public String getIsActive() { return isActive; }
    public void setIsActive(String isActive) { this.isActive = isActive; }
    public StormTrackNowBean getNow() { return now; }
    public void setNow(StormTrackNowBean now) { this.now = now; }
    public List<StormTrackBaseBean> getTrackList() { return trackList; }
    public void setTrackList(List<StormTrackBaseBean> trackList) { this.trackList = trackList; }

    /**
     * Its three wind radius fields duplicate those of StormTrackBaseBean rather than sharing a
     * parent, so a change to them in one class has to be repeated in the other.
     */
    public static class StormTrackNowBean extends StormPositionBean {
        private String pubTime;
        private StormTrackWindBean windRadius30;
        private StormTrackWindBean windRadius50;
        private StormTrackWindBean windRadius64;

        public String getPubTime() { return pubTime; }
        public void setPubTime(String pubTime) { this.pubTime = pubTime; }
        public StormTrackWindBean getWindRadius30() { return windRadius30; }
        public void setWindRadius30(StormTrackWindBean windRadius30) { this.windRadius30 = windRadius30; }
        public StormTrackWindBean getWindRadius50() { return windRadius50; }
        public void setWindRadius50(StormTrackWindBean windRadius50) { this.windRadius50 = windRadius50; }
        public StormTrackWindBean getWindRadius64() { return windRadius64; }
        public void setWindRadius64(StormTrackWindBean windRadius64) { this.windRadius64 = windRadius64; }
    }

    public static class StormTrackBaseBean extends StormPositionBean {
        private String time;
        private StormTrackWindBean windRadius30;
        private StormTrackWindBean windRadius50;
        private StormTrackWindBean windRadius64;

        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public StormTrackWindBean getWindRadius30() { return windRadius30; }
        public void setWindRadius30(StormTrackWindBean windRadius30) { this.windRadius30 = windRadius30; }
        public StormTrackWindBean getWindRadius50() { return windRadius50; }
        public void setWindRadius50(StormTrackWindBean windRadius50) { this.windRadius50 = windRadius50; }
        public StormTrackWindBean getWindRadius64() { return windRadius64; }
        public void setWindRadius64(StormTrackWindBean windRadius64) { this.windRadius64 = windRadius64; }
    }

    /**
     * Four radius strings, one each for ne, se, sw and nw. A separate instance is kept for each of
     * the 30, 50 and 64 fields above.
     */
    public static class StormTrackWindBean {
        private String neRadius;
        private String seRadius;
        private String swRadius;
        private String nwRadius;

        public String getNeRadius() { return neRadius; }
        public void setNeRadius(String neRadius) { this.neRadius = neRadius; }
        public String getSeRadius() { return seRadius; }
        public void setSeRadius(String seRadius) { this.seRadius = seRadius; }
        public String getSwRadius() { return swRadius; }
        public void setSwRadius(String swRadius) { this.swRadius = swRadius; }
        public String getNwRadius() { return nwRadius; }
        public void setNwRadius(String nwRadius) { this.nwRadius = nwRadius; }
    }
}
