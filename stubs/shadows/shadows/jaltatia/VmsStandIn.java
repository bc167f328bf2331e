package shadows.jaltatia;

import com.jaltatia.vmsopensdk.bean.VMSSDKDevice;
import com.jaltatia.vmsopensdk.bean.VMSSDKLineCrossingRegionInfo;
import com.jaltatia.vmsopensdk.bean.VMSSDKProject;
import com.jaltatia.vmsopensdk.bean.VMSSDKRecordPlan;
import com.jaltatia.vmsopensdk.bean.VMSSDKRegion;
import com.jaltatia.vmsopensdk.bean.VMSSDKSmartDetectRegionInfo;
import com.jaltatia.vmsopensdk.openctx.VMSReqListener;
import com.jaltatia.vmsopensdk.openctx.VMSSDKResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

/**
 * Stand-in for the camera SDK's native VMS client: the server it would talk to is this class.
 * It holds the projects, regions and devices it is given ({@link #addProject}, {@link #addRegion},
 * {@link #addDevice}, {@link #addRecording}; {@link #reset} empties it), the cameras waiting to be added
 * and the Wi-Fi networks they can join ({@link #addNewCamera}, {@link #addWifi}), and the SDK contexts'
 * sessions. Login only records the server address and user; no connection is opened. Requests are
 * answered, in order, on each context's own thread, with the request ID the request call returned;
 * the sync forms wait for their answer there. Devices keep the settings they are given.
 */
public final class VmsStandIn {
    public static final int ERR_NO_SERVER = -1;
    public static final int ERR_NOT_LOGGED_IN = -2;
    public static final int ERR_NOT_FOUND = -3;
    public static final int ERR_NOT_SUPPORTED = -4;
    public static final int ERR_TIMEOUT = -5;

    static final class Project {
        final String id;
        final String parentId;
        final String name;

        Project(String id, String parentId, String name) {
            this.id = id;
            this.parentId = parentId;
            this.name = name;
        }
    }

    static final class Region {
        final String id;
        final String parentId;
        final String projectId;
        final String name;

        Region(String id, String parentId, String projectId, String name) {
            this.id = id;
            this.parentId = parentId;
            this.projectId = projectId;
            this.name = name;
        }
    }

    /** A detection's settings (intrusion or line crossing); alarm types are bits: 1 push, 2 SMS, 4 email, 8 FTP. */
    static final class Detection<R> {
        volatile boolean enabled;
        volatile int alarmTypes = 1;
        volatile int sensitivity = 50;
        volatile ArrayList<R> regions = new ArrayList<>();
        volatile ArrayList<VMSSDKRecordPlan> plans = new ArrayList<>();
        volatile int audioType;
        volatile int playTimes = 1;
    }

    static final class Device {
        final String id;
        volatile String regionId;
        volatile String name;
        final int type;
        final int status;
        final boolean ptz;
        final boolean zoom;
        final boolean audio;
        final Map<Integer, String> presets = new ConcurrentSkipListMap<>();
        volatile String motor = "";
        final Detection<VMSSDKSmartDetectRegionInfo> intrusion = new Detection<>();
        final Detection<VMSSDKLineCrossingRegionInfo> lineCrossing = new Detection<>();
        final List<long[]> recordings = new CopyOnWriteArrayList<>();
        volatile int flipType;
        volatile boolean alarming;

        Device(String id, String regionId, String name, int type, int status, boolean ptz, boolean zoom, boolean audio) {
            this.id = id;
            this.regionId = regionId;
            this.name = name;
            this.type = type;
            this.status = status;
            this.ptz = ptz;
            this.zoom = zoom;
            this.audio = audio;
        }

        VMSSDKDevice toSDK() {
            return new VMSSDKDevice(id, regionId, name, 0, new int[0], status);
        }
    }

    /** A camera on the LAN not yet added; {@code ssid} the Wi-Fi it joined, null while it waits for one. */
    static final class NewCamera {
        final String serial;
        final String ip;
        volatile String ssid;

        NewCamera(String serial, String ip) {
            this.serial = serial;
            this.ip = ip;
        }
    }

    /** The login state of one SDK context. */
    static final class Session {
        volatile String address;
        volatile int port;
        volatile String user;
        volatile boolean loggedIn;
        volatile String project;
        volatile boolean synced;
        final AtomicInteger requestIds = new AtomicInteger();
        final ExecutorService thread = Executors.newSingleThreadExecutor(runnable -> {
            Thread t = new Thread(runnable, "VMSSDK");
            t.setDaemon(true);
            return t;
        });
    }

    /** A request the stand-in refuses, with its error code. */
    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code) {
            this.code = code;
        }
    }

    static final List<Project> projects = new CopyOnWriteArrayList<>();
    static final List<Region> regions = new CopyOnWriteArrayList<>();
    static final List<Device> devices = new CopyOnWriteArrayList<>();
    static final List<NewCamera> newCameras = new CopyOnWriteArrayList<>();
    /** The Wi-Fi networks the cameras can join: SSID to password ("" for an open network). */
    static final Map<String, String> wifis = new ConcurrentSkipListMap<>();
    private static final Map<Long, Session> sessions = new ConcurrentHashMap<>();
    private static final AtomicLong sessionHandles = new AtomicLong();

    private VmsStandIn() {
    }

    /** Forgets the projects, regions and devices, and logs every context out. */
    public static void reset() {
        projects.clear();
        regions.clear();
        devices.clear();
        newCameras.clear();
        wifis.clear();
        for (Session session : sessions.values()) {
            session.loggedIn = false;
        }
    }

    /** A project; {@code parentId} null for a root project. */
    public static void addProject(String id, String parentId, String name) {
        projects.add(new Project(id, parentId, name));
    }

    /** A region of a project; {@code parentId} null for a root region. */
    public static void addRegion(String id, String parentId, String projectId, String name) {
        regions.add(new Region(id, parentId, projectId, name));
    }

    /**
     * A device in a region. {@code type} is what device-type filters match (0 camera, 1 recorder),
     * {@code status} a {@code TPSDKCommon.DevState}; {@code ptz}, {@code zoom} (its PTZ zooms) and {@code audio} are its capabilities.
     */
    public static void addDevice(String id, String regionId, String name, int type, int status, boolean ptz, boolean zoom, boolean audio) {
        devices.add(new Device(id, regionId, name, type, status, ptz, zoom, audio));
    }

    /** A recording on the device, from {@code startTime} to {@code endTime} (UTC milliseconds). */
    public static void addRecording(String deviceId, long startTime, long endTime) {
        device(deviceId).recordings.add(new long[]{startTime, endTime});
    }

    /** A camera waiting to be added: it answers smart config and its soft AP, and ONVIF discovery once on a Wi-Fi. */
    public static void addNewCamera(String serial, String ip) {
        newCameras.add(new NewCamera(serial, ip));
    }

    /** A Wi-Fi network the new cameras can see; an empty password for an open one. */
    public static void addWifi(String ssid, String password) {
        wifis.put(ssid, password);
    }

    /** The device's motor: its last move, "pan tilt zoom" as asked, then "moving" or "stopped"; empty if never moved. */
    public static String motor(String deviceId) {
        return device(deviceId).motor;
    }

    static long newSession() {
        long handle = sessionHandles.incrementAndGet();
        sessions.put(handle, new Session());
        return handle;
    }

    static Session session(long handle) {
        return sessions.get(handle);
    }

    static void endSession(long handle) {
        Session session = sessions.remove(handle);
        if (session != null) {
            session.thread.shutdown();
        }
    }

    static Device device(String id) {
        Device device = findDevice(id);
        if (device == null) {
            throw new Refused(ERR_NOT_FOUND);
        }
        return device;
    }

    /** The device, or null if there is none of that ID. */
    static Device findDevice(String id) {
        for (Device device : devices) {
            if (device.id.equals(id)) {
                return device;
            }
        }
        return null;
    }

    static Region region(String id) {
        for (Region region : regions) {
            if (region.id.equals(id)) {
                return region;
            }
        }
        throw new Refused(ERR_NOT_FOUND);
    }

    static boolean inRegion(String regionId, String ancestorId) {
        for (String id = regionId; id != null; ) {
            if (id.equals(ancestorId)) {
                return true;
            }
            String parent = null;
            for (Region region : regions) {
                if (region.id.equals(id)) {
                    parent = region.parentId;
                }
            }
            id = parent;
        }
        return false;
    }

    static int level(String regionId) {
        int level = 0;
        while (regionId != null && level < regions.size()) {
            String parent = null;
            for (Region region : regions) {
                if (region.id.equals(regionId)) {
                    parent = region.parentId;
                }
            }
            regionId = parent;
            level++;
        }
        return level;
    }

    static List<VMSSDKProject> projectsUnder(String parentId) {
        List<VMSSDKProject> result = new ArrayList<>();
        for (Project project : projects) {
            if (Objects.equals(project.parentId, parentId)) {
                boolean hasChildren = false;
                for (Project other : projects) {
                    hasChildren |= project.id.equals(other.parentId);
                }
                result.add(new VMSSDKProject(project.id, project.parentId, project.name, result.size(),
                        parentId == null ? 0 : 1, hasChildren, false, 0));
            }
        }
        return result;
    }

    static List<VMSSDKRegion> regionsUnder(Session session, String projectId, String parentId) {
        List<VMSSDKRegion> result = new ArrayList<>();
        for (Region region : regions) {
            if (Objects.equals(region.parentId, parentId) && (projectId == null || projectId.equals(region.projectId))) {
                boolean hasChildren = false;
                for (Region other : regions) {
                    hasChildren |= region.id.equals(other.parentId);
                }
                result.add(new VMSSDKRegion(region.id, region.parentId, region.name, region.projectId, result.size(),
                        level(region.parentId), hasChildren, 0, "", session.address));
            }
        }
        return result;
    }

    /**
     * Issues a request of a context: returns its ID, and answers the listener with the answer's
     * data, or with the error code a {@link Refused} carries (not logged in: {@link #ERR_NOT_LOGGED_IN}).
     */
    static <T> int request(long handle, boolean needsLogin, final VMSReqListener<T> listener, final Function<Session, T> answer) {
        final Session session = session(handle);
        final int id = session.requestIds.incrementAndGet();
        session.thread.execute(() -> {
            VMSSDKResponse<T> response = answer(session, id, needsLogin, answer);
            if (listener != null) {
                listener.callBack(response);
            }
        });
        return id;
    }

    /** A request's sync form: the answer, once the context's thread has given it. */
    static <T> VMSSDKResponse<T> call(long handle, boolean needsLogin, Function<Session, T> answer) {
        Session session = session(handle);
        int id = session.requestIds.incrementAndGet();
        try {
            return session.thread.submit(() -> answer(session, id, needsLogin, answer)).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> VMSSDKResponse<T> answer(Session session, int id, boolean needsLogin, Function<Session, T> answer) {
        try {
            if (needsLogin && !session.loggedIn) {
                throw new Refused(ERR_NOT_LOGGED_IN);
            }
            return new VMSSDKResponse<>(id, 0, answer.apply(session));
        } catch (Refused refused) {
            return new VMSSDKResponse<>(id, refused.code, null);
        }
    }
}
