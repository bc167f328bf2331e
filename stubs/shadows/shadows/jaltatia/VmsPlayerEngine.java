package shadows.jaltatia;

import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.applibs.util.TPMessage;
import com.jaltatia.applibs.util.TPMessageJNI;
import com.jaltatia.applibs.util.TPMessageQueueJNI;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.vmsopensdk.VMSSDKPlayer;
import com.jaltatia.vmsopensdk.bean.VMSSDKDevice;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * Stand-in for the native player engine behind {@code VMSSDKPlayer}: no stream is fetched or decoded.
 * Playing hands the player's render component frames of a plain grey picture (320x180 I420, ten a
 * second) over the message and frame queues the component reads, and reports the status through the
 * player callback once the component has taken the program (1 loading, 2 playing, 0 stopped).
 * Snapshots are asked of the render component, which writes the file; a record writes the frames
 * handed out (raw I420) to its file. A talk player takes the phone's audio frames and drops them.
 */
final class VmsPlayerEngine {
    static final int STATUS_STOPPED = 0;
    static final int STATUS_LOADING = 1;
    static final int STATUS_PLAYING = 2;
    static final int ERROR = -1;

    private static final int MSG_SNAPSHOT = 1;
    private static final int MSG_PROGRAM = 15;
    private static final int MSG_RESPONSE = 16;
    private static final int MSG_RENDER_MODE = 27;
    private static final int RESPONSE_SNAPSHOT = 5;
    private static final int RENDER_PLAY = 1;
    private static final int RENDER_STOP = 4;
    private static final int PROGRAM_ID = 0;
    private static final int WIDTH = 320;
    private static final int HEIGHT = 180;
    private static final int FRAME_INTERVAL_MS = 100;
    private static final byte[] PICTURE = new byte[WIDTH * HEIGHT * 3 / 2];

    static {
        Arrays.fill(PICTURE, (byte) 0x80);
    }

    private static final Map<Long, VmsPlayerEngine> sEngines = new ConcurrentHashMap<>();
    private static final AtomicLong sHandles = new AtomicLong();

    final TPMessageQueueJNI toRenderFromRE = new TPMessageQueueJNI();
    final TPMessageQueueJNI fromRenderToRE = new TPMessageQueueJNI();
    final TPMessageQueueJNI toRenderFromPE = new TPMessageQueueJNI();
    final TPMessageQueueJNI fromRenderToPE = new TPMessageQueueJNI();
    final JNITPAVFrameQueue talkQueue = new JNITPAVFrameQueue();
    private final JNITPAVFrameQueue mVideoQueue = new JNITPAVFrameQueue();
    private final LinkedBlockingQueue<Runnable> mCommands = new LinkedBlockingQueue<>();
    private final Thread mThread;
    private volatile VMSSDKPlayer.PlayerCallback mCallback;
    private volatile int mStatus = STATUS_STOPPED;
    private long mFrameCount;
    private OutputStream mRecord;
    private String mRecordPath;
    private long mRecordStart;

    private VmsPlayerEngine(VMSSDKDevice device, int streamType) {
        talkQueue.allocAudioBuffers(8, 2048, 1);
        mThread = new Thread(this::run, "VMSSDKPlayer " + device.getID() + "/" + streamType);
        mThread.setDaemon(true);
        mThread.start();
    }

    static long create(VMSSDKDevice device, int streamType) {
        long handle = sHandles.incrementAndGet();
        sEngines.put(handle, new VmsPlayerEngine(device, streamType));
        return handle;
    }

    static VmsPlayerEngine of(long handle) {
        return sEngines.get(handle);
    }

    static void destroy(long handle) {
        VmsPlayerEngine engine = sEngines.remove(handle);
        if (engine != null) {
            engine.mThread.interrupt();
        }
    }

    void setCallback(VMSSDKPlayer.PlayerCallback callback) {
        mCallback = callback;
    }

    boolean isStopped() {
        return mStatus == STATUS_STOPPED;
    }

    void play() {
        mCommands.add(() -> {
            setStatus(STATUS_LOADING, 0);
            send(MSG_PROGRAM, 0, PROGRAM_ID, mVideoQueue.getNativePointer(), 0L, 0);
        });
    }

    void stop() {
        mCommands.add(() -> {
            stopRecord();
            if (mStatus != STATUS_STOPPED) {
                send(MSG_RENDER_MODE, 0, PROGRAM_ID, RENDER_STOP);
            }
        });
    }

    void snapshot(String path) {
        mCommands.add(() -> {
            if (mStatus != STATUS_PLAYING) {
                callback(c -> c.onSnapshot(ERROR, path));
            } else {
                send(MSG_SNAPSHOT, 0, PROGRAM_ID, path, 1);
            }
        });
    }

    void startRecord(String path) {
        mCommands.add(() -> {
            try {
                if (mStatus != STATUS_PLAYING) {
                    throw new IOException("not playing");
                }
                mRecord = new FileOutputStream(path);
                mRecordPath = path;
                mRecordStart = System.currentTimeMillis();
                callback(c -> c.onRecordStatusChange(1, 0, path));
            } catch (IOException e) {
                callback(c -> c.onRecordStatusChange(0, ERROR, path));
            }
        });
    }

    void stopRecordLater() {
        mCommands.add(this::stopRecord);
    }

    /** Talk: the connection to the camera's speaker is up (2) or down (0). */
    void talk(boolean on) {
        mCommands.add(() -> setStatus(on ? STATUS_PLAYING : STATUS_STOPPED, 0));
    }

    private void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Runnable command = mCommands.poll(FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
                if (command != null) {
                    command.run();
                }
                TPMessage response = new TPMessageJNI();
                while (fromRenderToRE.recv(response)) {
                    onResponse(response);
                }
                if (mStatus == STATUS_PLAYING) {
                    handOutFrame();
                }
                while (talkQueue.advance()) {
                    // sent to the camera
                }
            }
        } catch (InterruptedException e) {
            // released
        }
        stopRecord();
    }

    private void onResponse(TPMessage response) {
        TPByteArray data = response.array();
        if (response.getID() == MSG_PROGRAM) {
            send(MSG_RENDER_MODE, 0, PROGRAM_ID, RENDER_PLAY);
        } else if (response.getID() == MSG_RENDER_MODE) {
            data.seek(4);
            int mode = data.getInt();
            setStatus(mode == RENDER_PLAY ? STATUS_PLAYING : STATUS_STOPPED, 0);
        } else if (response.getID() == MSG_RESPONSE && response.getParam0() == RESPONSE_SNAPSHOT) {
            data.seek(4);
            int result = data.getInt();
            String path = data.getString();
            callback(c -> c.onSnapshot(result, path));
        }
    }

    private void handOutFrame() {
        TPAVFrame frame = mVideoQueue.appendPos(0);
        if (frame != null) {
            frame.format = 10;
            frame.width = WIDTH;
            frame.height = HEIGHT;
            frame.linesize = WIDTH;
            frame.ptsTimeScale = 90000;
            frame.pts = mFrameCount++ * 90000 * FRAME_INTERVAL_MS / 1000;
            frame.utc = System.currentTimeMillis();
            frame.videoStream = ByteBuffer.wrap(PICTURE).asReadOnlyBuffer();
            mVideoQueue.append();
            mVideoQueue.notifyConsumer();
        }
        if (mRecord != null) {
            try {
                mRecord.write(PICTURE);
                long duration = System.currentTimeMillis() - mRecordStart;
                callback(c -> c.onRecordDurationUpdate(duration));
            } catch (IOException e) {
                stopRecord();
            }
        }
    }

    private void stopRecord() {
        if (mRecord != null) {
            int error = 0;
            try {
                mRecord.close();
            } catch (IOException e) {
                error = ERROR;
            }
            mRecord = null;
            int result = error;
            String path = mRecordPath;
            callback(c -> c.onRecordStatusChange(0, result, path));
        }
    }

    private void setStatus(int status, int errorCode) {
        mStatus = status;
        callback(c -> c.onPlayStatusChange(status, errorCode));
    }

    private void callback(Consumer<VMSSDKPlayer.PlayerCallback> call) {
        VMSSDKPlayer.PlayerCallback callback = mCallback;
        if (callback != null) {
            call.accept(callback);
        }
    }

    /** Sends the render component a message whose data is the values in order (int, long or string). */
    private void send(int id, int param0, Object... values) {
        int length = 0;
        for (Object value : values) {
            length += value instanceof Long ? 8 : value instanceof String
                    ? ((String) value).getBytes(StandardCharsets.UTF_8).length + 1 : 4;
        }
        TPMessage message = new TPMessageJNI();
        message.setID(id);
        message.setParam0(param0);
        message.setDataLength(length);
        TPByteArray data = message.array();
        for (Object value : values) {
            if (value instanceof Long) {
                data.putLong((Long) value);
            } else if (value instanceof String) {
                data.putString((String) value);
            } else {
                data.putInt((Integer) value);
            }
        }
        toRenderFromRE.send(message);
    }
}
