package shadows.jaltatia;

import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.applibs.util.TPHandles;
import com.jaltatia.applibs.util.TPMessage;
import com.jaltatia.applibs.util.TPMessageJNI;
import com.jaltatia.applibs.util.TPMessageQueueJNI;
import com.jaltatia.media.common.SyncInfo;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.rendercomponent.RenderComponent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native player engine behind {@code VMSSDKPlayer} and {@code TPMediaPlayer}: no stream
 * is fetched or decoded. Playing hands the player's render component frames of a plain grey picture
 * (320x180 I420, ten a second) over the message and frame queues the component reads: live, from the
 * device's recordings in {@link VmsStandIn} (playback, at the speed asked, over the gaps), or from a file
 * of such frames, which is what a record writes. With the sound on a 500 Hz tone (8 kHz 16-bit mono)
 * goes with them. The status is reported once the component has taken the program and the render mode
 * (1 loading, 2 playing, 3 paused, 0 stopped); while playing, the time of the frame the component took
 * last (asked of it through the render adapter), and each second the bytes handed out or, for talk,
 * sent. Snapshots and zooms are asked of the render component, which draws them. A talk player takes
 * the phone's audio frames and sends them while speaking; an encoder writes the data of the frames
 * of the queues it is given, raw, to its file.
 */
final class VmsPlayerEngine {
    static final int STATUS_STOPPED = 0;
    static final int STATUS_LOADING = 1;
    static final int STATUS_PLAYING = 2;
    static final int STATUS_PAUSED = 3;
    static final int ERROR = -1;
    static final int WIDTH = 320;
    static final int HEIGHT = 180;
    static final int FRAME_BYTES = WIDTH * HEIGHT * 3 / 2;
    static final int FRAME_INTERVAL_MS = 100;
    static final int AUDIO_RATE = 8000;

    private static final int MSG_SNAPSHOT = 1;
    private static final int MSG_PROGRAM = 15;
    private static final int MSG_RESPONSE = 16;
    private static final int MSG_FLUSH = 17;
    private static final int MSG_RENDER_MODE = 27;
    private static final int MSG_TOUCH = 34;
    private static final int MSG_DISPLAY_INFO = 37;
    private static final int MSG_DISPLAY_CONFIG = 68026438;
    private static final int MSG_GET_DISPLAY_PARAMS = 68026444;
    private static final int RESPONSE_SNAPSHOT = 5;
    private static final int RESPONSE_DISPLAY_PARAMS = 19;
    private static final int CONFIG_DISPLAY_MODE = 7;
    private static final int RENDER_PLAY = 1;
    private static final int RENDER_PAUSE = 2;
    private static final int RENDER_STOP = 4;
    private static final int PROGRAM_ID = 0;
    private static final int PTS_PER_MS = 90;
    private static final int AUDIO_SAMPLES = AUDIO_RATE * FRAME_INTERVAL_MS / 1000;
    private static final int BUSY_INTERVAL_MS = 10;
    private static final byte[] PICTURE = new byte[FRAME_BYTES];
    private static final byte[] TONE = new byte[AUDIO_SAMPLES * 2];

    static {
        Arrays.fill(PICTURE, (byte) 0x80);
        ByteBuffer tone = ByteBuffer.wrap(TONE).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < AUDIO_SAMPLES; i++) {
            tone.putShort((short) (8000 * Math.sin(2 * Math.PI * 500 * i / AUDIO_RATE)));
        }
    }

    /** The colours (ARGB) of a picture. */
    static int[] argb(byte[] picture) {
        int lumaSize = WIDTH * HEIGHT;
        int[] pixels = new int[lumaSize];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int chroma = lumaSize + (y / 2) * (WIDTH / 2) + x / 2;
                int c = 298 * ((picture[y * WIDTH + x] & 0xff) - 16) + 128;
                int u = (picture[chroma] & 0xff) - 128;
                int v = (picture[chroma + lumaSize / 4] & 0xff) - 128;
                pixels[y * WIDTH + x] = 0xff000000 | clamp(c + 409 * v >> 8) << 16 | clamp(c - 100 * u - 208 * v >> 8) << 8
                        | clamp(c + 516 * u >> 8);
            }
        }
        return pixels;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /** What the engine tells its player. */
    interface Listener {
        default void onStatus(int status, int errorCode) {
        }

        default void onTime(long utc, long relative) {
        }

        default void onSnapshot(int result, String path) {
        }

        default void onRecord(int status, int errorCode, String path) {
        }

        default void onRecordDuration(long duration) {
        }

        default void onStatistics(long bytes, double kilobytesPerSecond) {
        }

        default void onQuality(int quality) {
        }
    }

    /** Where frames come from; times in milliseconds, UTC ones for live and recordings, from the start for a file. */
    private abstract static class Source {
        long time;
        long frameTime;
        long start;

        /** The next frame's picture, its time in {@link #frameTime}, moving on by {@code step}; null at the end. */
        abstract byte[] next(long step) throws IOException;

        void close() {
        }
    }

    private static final class Live extends Source {
        Live() {
            start = System.currentTimeMillis();
        }

        @Override
        byte[] next(long step) {
            frameTime = System.currentTimeMillis();
            return PICTURE;
        }
    }

    /** The recordings' stretches from {@code begin} to {@code end}, the gaps left out. */
    private static final class Recordings extends Source {
        private final List<long[]> mRecordings;
        private final long mEnd;

        Recordings(List<long[]> recordings, long begin, long end) {
            mRecordings = recordings;
            mEnd = end;
            start = begin;
            time = begin;
        }

        @Override
        byte[] next(long step) {
            long next = Long.MAX_VALUE;
            for (long[] recording : mRecordings) {
                if (recording[1] > time) {
                    next = Math.min(next, Math.max(recording[0], time));
                }
            }
            if (next >= mEnd) {
                return null;
            }
            frameTime = next;
            time = next + step;
            return PICTURE;
        }
    }

    private static final class FileFrames extends Source {
        private final RandomAccessFile mFile;

        FileFrames(String path) throws IOException {
            mFile = new RandomAccessFile(path, "r");
        }

        @Override
        byte[] next(long step) throws IOException {
            long position = time / FRAME_INTERVAL_MS * FRAME_BYTES;
            if (position + FRAME_BYTES > mFile.length()) {
                return null;
            }
            byte[] picture = new byte[FRAME_BYTES];
            mFile.seek(position);
            mFile.readFully(picture);
            frameTime = time;
            time += step;
            return picture;
        }

        @Override
        void close() {
            try {
                mFile.close();
            } catch (IOException e) {
                // already gone
            }
        }
    }

    private static final Map<Long, VmsPlayerEngine> sEngines = new ConcurrentHashMap<>();
    private static final AtomicLong sHandles = new AtomicLong();

    final TPMessageQueueJNI toRenderFromRE = new TPMessageQueueJNI();
    final TPMessageQueueJNI fromRenderToRE = new TPMessageQueueJNI();
    final TPMessageQueueJNI toRenderFromPE = new TPMessageQueueJNI();
    final TPMessageQueueJNI fromRenderToPE = new TPMessageQueueJNI();
    final JNITPAVFrameQueue talkQueue = new JNITPAVFrameQueue();
    private final JNITPAVFrameQueue mVideoQueue = new JNITPAVFrameQueue();
    private final JNITPAVFrameQueue mAudioQueue = new JNITPAVFrameQueue();
    private final String mDeviceId;
    private final LinkedBlockingQueue<Runnable> mCommands = new LinkedBlockingQueue<>();
    private final Thread mThread;
    private volatile Listener mListener = new Listener() {
    };
    private volatile int mStatus = STATUS_STOPPED;
    private volatile long mTime;
    private volatile long mRelativeTime;
    private volatile boolean mZoomed;
    private RenderComponent mRenderComponent;
    private Source mSource;
    private String mFile;
    private long mStep = FRAME_INTERVAL_MS;
    private boolean mRepeat;
    private int mRepeatCount;
    private int mRepeated;
    private boolean mSound;
    private boolean mTalking;
    private boolean mSpeaking;
    private int mDisplayMode;
    private TPByteArrayJNI mDisplayParams = new TPByteArrayJNI(0);
    private OutputStream mRecord;
    private String mRecordPath;
    private long mRecordStart;
    private String mEncodePath;
    private OutputStream mEncoder;
    private final List<JNITPAVFrameQueue> mEncodeQueues = new ArrayList<>();
    private long mBytes;
    private long mBytesThisSecond;
    private long mNextFrame;
    private long mNextSecond;

    private VmsPlayerEngine(String deviceId, String name) {
        mDeviceId = deviceId;
        talkQueue.allocAudioBuffers(8, 2048, 1);
        mAudioQueue.allocAudioBuffers(8, AUDIO_SAMPLES, 1);
        mThread = new Thread(this::run, name);
        mThread.setDaemon(true);
        mThread.start();
    }

    /** An engine for the device's player ({@code deviceId} null for a player of files). */
    static long create(String deviceId, String name) {
        long handle = sHandles.incrementAndGet();
        sEngines.put(handle, new VmsPlayerEngine(deviceId, name));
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

    void setListener(Listener listener) {
        mListener = listener;
    }

    boolean isStopped() {
        return mStatus == STATUS_STOPPED;
    }

    int getStatus() {
        return mStatus;
    }

    /** The time of the frame the render component took last: UTC, and from the start. */
    long getTime() {
        return mTime;
    }

    long getRelativeTime() {
        return mRelativeTime;
    }

    boolean isZoomed() {
        return mZoomed;
    }

    /** Waits until the commands given so far are done. */
    void sync() {
        CountDownLatch done = new CountDownLatch(1);
        mCommands.add(done::countDown);
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void setRenderAdapter(long pointer) {
        mCommands.add(() -> mRenderComponent = (RenderComponent) TPHandles.get(pointer));
    }

    void setFile(String uri) {
        mCommands.add(() -> mFile = uri != null && uri.startsWith("file://") ? uri.substring(7) : uri);
    }

    /** Plays the file if one was set, else live; a player of files without one plays nothing. */
    void play() {
        mCommands.add(() -> {
            try {
                if (mFile == null && mDeviceId == null) {
                    throw new IOException("no file");
                }
                start(mFile == null ? new Live() : new FileFrames(mFile));
            } catch (IOException e) {
                setStatus(STATUS_STOPPED, ERROR);
            }
        });
    }

    /** Plays the device's recordings from {@code begin} to {@code end} at {@code speed / speedRate} times. */
    void playback(long begin, long end, int speed, int speedRate) {
        mCommands.add(() -> {
            VmsStandIn.Device device = VmsStandIn.findDevice(mDeviceId);
            setSpeedNow(speed, speedRate);
            start(new Recordings(device == null ? new ArrayList<>() : device.recordings, begin, end));
        });
    }

    private void start(Source source) {
        closeSource();
        mSource = source;
        mRepeated = 0;
        if (mStatus == STATUS_STOPPED) {
            setStatus(STATUS_LOADING, 0);
            send(toRenderFromRE, MSG_PROGRAM, 0, mDisplayMode, PROGRAM_ID, mVideoQueue.getNativePointer(),
                    mAudioQueue.getNativePointer(), mDisplayParams.size(), mDisplayParams);
        } else {
            send(MSG_FLUSH, 0, PROGRAM_ID);
        }
    }

    void pause() {
        mCommands.add(() -> {
            if (mStatus == STATUS_PLAYING) {
                send(MSG_RENDER_MODE, 0, PROGRAM_ID, RENDER_PAUSE);
            }
        });
    }

    void resume() {
        mCommands.add(() -> {
            if (mStatus == STATUS_PAUSED) {
                send(MSG_RENDER_MODE, 0, PROGRAM_ID, RENDER_PLAY);
            }
        });
    }

    void changeQuality(int quality) {
        mCommands.add(() -> mListener.onQuality(quality));
    }

    void stop() {
        mCommands.add(() -> {
            stopRecord();
            closeSource();
            if (mStatus != STATUS_STOPPED) {
                send(MSG_RENDER_MODE, 0, PROGRAM_ID, RENDER_STOP);
            }
        });
    }

    /** Goes on from the time (UTC for recordings, from the start for a file). */
    void seek(long time) {
        mCommands.add(() -> {
            if (mSource != null) {
                mSource.time = time;
                send(MSG_FLUSH, 0, PROGRAM_ID);
            }
        });
    }

    void setSpeed(int speed, int speedRate) {
        mCommands.add(() -> setSpeedNow(speed, speedRate));
    }

    private void setSpeedNow(int speed, int speedRate) {
        mStep = FRAME_INTERVAL_MS * Math.max(speed, 1) / Math.max(speedRate, 1);
    }

    /** Plays the file again at its end, {@code count} times (0: for ever). */
    void setRepeat(boolean repeat, int count) {
        mCommands.add(() -> {
            mRepeat = repeat;
            mRepeatCount = count;
        });
    }

    void sound(boolean on) {
        mCommands.add(() -> mSound = on);
    }

    void speak(boolean on) {
        mCommands.add(() -> mSpeaking = on);
    }

    /** Talk: the connection to the camera's speaker is up (2) or down (0). */
    void talk(boolean on) {
        mCommands.add(() -> {
            mTalking = on;
            setStatus(on ? STATUS_PLAYING : STATUS_STOPPED, 0);
        });
    }

    void snapshot(String path) {
        mCommands.add(() -> {
            if (mStatus != STATUS_PLAYING) {
                mListener.onSnapshot(ERROR, path);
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
                mListener.onRecord(1, 0, path);
            } catch (IOException e) {
                mListener.onRecord(0, ERROR, path);
            }
        });
    }

    void stopRecordLater() {
        mCommands.add(this::stopRecord);
    }

    /** A touch on the picture, as the render component takes it: 5 one finger, 6 two, 7 a double click. */
    void touch(int kind, Object... values) {
        mCommands.add(() -> {
            Object[] message = new Object[values.length + 1];
            message[0] = PROGRAM_ID;
            System.arraycopy(values, 0, message, 1, values.length);
            send(MSG_TOUCH, kind, message);
            send(MSG_GET_DISPLAY_PARAMS, 0, PROGRAM_ID);
        });
    }

    void setDisplayMode(int mode) {
        mCommands.add(() -> send(MSG_DISPLAY_CONFIG, CONFIG_DISPLAY_MODE, PROGRAM_ID, mode));
    }

    /** The display mode and parameters a program starts with. */
    void setInitialDisplay(int mode, TPByteArrayJNI params) {
        mCommands.add(() -> {
            mDisplayMode = mode;
            mDisplayParams = params;
        });
    }

    /** Lens and mounting data for the render component's programs. */
    void setDisplayInfo(TPByteArrayJNI info) {
        mCommands.add(() -> send(toRenderFromPE, MSG_DISPLAY_INFO, 0, 0, -1, info.size(), info));
    }

    void setEncodeFile(String uri) {
        mCommands.add(() -> mEncodePath = uri != null && uri.startsWith("file://") ? uri.substring(7) : uri);
    }

    void setEncodeQueues(long... queues) {
        mCommands.add(() -> {
            mEncodeQueues.clear();
            for (long queue : queues) {
                if (queue != 0) {
                    mEncodeQueues.add(new JNITPAVFrameQueue(queue));
                }
            }
        });
    }

    void encode(boolean start) {
        mCommands.add(() -> {
            closeEncoder();
            if (start && mEncodePath != null) {
                try {
                    mEncoder = new FileOutputStream(mEncodePath);
                } catch (IOException e) {
                    mEncoder = null;
                }
            }
        });
    }

    private void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                long now = System.currentTimeMillis();
                long wait = mTalking || mEncoder != null ? Math.min(BUSY_INTERVAL_MS, mNextFrame - now) : mNextFrame - now;
                Runnable command = mCommands.poll(Math.max(1, wait), TimeUnit.MILLISECONDS);
                if (command != null) {
                    command.run();
                }
                TPMessage response = new TPMessageJNI();
                while (fromRenderToRE.recv(response)) {
                    onResponse(response);
                }
                while (fromRenderToPE.recv(response)) {
                    // display info taken
                }
                takeTalk();
                encodeFrames();
                now = System.currentTimeMillis();
                if (now >= mNextFrame) {
                    mNextFrame = now + FRAME_INTERVAL_MS;
                    if (mStatus == STATUS_PLAYING && mSource != null) {
                        handOutFrame();
                        reportTime();
                    }
                }
                if (now >= mNextSecond) {
                    mNextSecond = now + 1000;
                    if (mStatus == STATUS_PLAYING) {
                        mListener.onStatistics(mBytes, mBytesThisSecond / 1024.0);
                    }
                    mBytesThisSecond = 0;
                }
            }
        } catch (InterruptedException e) {
            // released
        }
        stopRecord();
        closeEncoder();
        closeSource();
    }

    private void onResponse(TPMessage response) {
        TPByteArray data = response.array();
        if (response.getID() == MSG_PROGRAM) {
            send(MSG_RENDER_MODE, 0, PROGRAM_ID, RENDER_PLAY);
        } else if (response.getID() == MSG_RENDER_MODE) {
            data.seek(4);
            int mode = data.getInt();
            setStatus(mode == RENDER_PLAY ? STATUS_PLAYING : mode == RENDER_PAUSE ? STATUS_PAUSED : STATUS_STOPPED, 0);
        } else if (response.getID() == MSG_RESPONSE && response.getParam0() == RESPONSE_SNAPSHOT) {
            data.seek(4);
            int result = data.getInt();
            String path = data.getString();
            mListener.onSnapshot(result, path);
        } else if (response.getID() == MSG_RESPONSE && response.getParam0() == RESPONSE_DISPLAY_PARAMS) {
            data.seek(8);
            mZoomed = data.getFloat() > 1f;
        }
    }

    private void handOutFrame() {
        byte[] picture;
        try {
            picture = mSource.next(mStep);
            if (picture == null && mRepeat && (mRepeatCount == 0 || ++mRepeated < mRepeatCount)) {
                mSource.time = 0;
                picture = mSource.next(mStep);
            }
        } catch (IOException e) {
            picture = null;
        }
        if (picture == null) {
            stopRecord();
            closeSource();
            send(MSG_RENDER_MODE, 0, PROGRAM_ID, RENDER_STOP);
            return;
        }
        long relative = mSource.frameTime - mSource.start;
        TPAVFrame frame = mVideoQueue.appendPos(0);
        if (frame != null) {
            frame.format = 10;
            frame.width = WIDTH;
            frame.height = HEIGHT;
            frame.linesize = WIDTH;
            frame.ptsTimeScale = 90000;
            frame.pts = relative * PTS_PER_MS;
            frame.utc = mSource.frameTime;
            frame.videoStream = ByteBuffer.wrap(picture).asReadOnlyBuffer();
            mVideoQueue.append();
            mVideoQueue.notifyConsumer();
            count(picture.length);
        }
        TPAVFrame audio = mSound ? mAudioQueue.appendPos(0) : null;
        if (audio != null) {
            audio.format = 20;
            audio.samplingFrequency = AUDIO_RATE;
            audio.numberOfBits = 16;
            audio.numberOfChannels = 1;
            audio.numberSamples = AUDIO_SAMPLES;
            audio.linesize = TONE.length;
            audio.ptsTimeScale = 90000;
            audio.pts = relative * PTS_PER_MS;
            audio.audioStream.clear();
            audio.audioStream.put(TONE);
            audio.syncToNative();
            mAudioQueue.append();
            mAudioQueue.notifyConsumer();
            count(TONE.length);
        }
        if (mRecord != null) {
            try {
                mRecord.write(picture);
                mListener.onRecordDuration(System.currentTimeMillis() - mRecordStart);
            } catch (IOException e) {
                stopRecord();
            }
        }
    }

    /** Reports the time of the frame the render component took last, when it changed. */
    private void reportTime() {
        SyncInfo sync = mRenderComponent == null ? null : mRenderComponent.onGetSyncInfo(PROGRAM_ID);
        if (sync != null && sync.getVideoUTC() >= 0 && sync.getVideoUTC() != mTime) {
            mTime = sync.getVideoUTC();
            mRelativeTime = sync.getVideoPTS() / PTS_PER_MS;
            mListener.onTime(mTime, mRelativeTime);
        }
    }

    /** Sends the phone's audio to the camera while speaking; drops it otherwise. */
    private void takeTalk() {
        TPAVFrame frame;
        while ((frame = talkQueue.firstReadyFrame()) != null) {
            if (mSpeaking && frame.audioStream != null) {
                count(frame.audioStream.remaining());
            }
            talkQueue.advance();
            talkQueue.notifyProducer();
        }
    }

    private void encodeFrames() {
        for (JNITPAVFrameQueue queue : mEncodeQueues) {
            TPAVFrame frame;
            while ((frame = queue.firstReadyFrame()) != null) {
                ByteBuffer data = (frame.audioStream != null ? frame.audioStream : frame.videoStream).duplicate();
                byte[] bytes = new byte[data.remaining()];
                data.get(bytes);
                try {
                    if (mEncoder != null) {
                        mEncoder.write(bytes);
                    }
                } catch (IOException e) {
                    closeEncoder();
                }
                queue.advance();
                queue.notifyProducer();
            }
        }
    }

    private void count(long bytes) {
        mBytes += bytes;
        mBytesThisSecond += bytes;
    }

    private void closeSource() {
        if (mSource != null) {
            mSource.close();
            mSource = null;
        }
    }

    private void closeEncoder() {
        if (mEncoder != null) {
            try {
                mEncoder.close();
            } catch (IOException e) {
                // nothing more to write
            }
            mEncoder = null;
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
            mListener.onRecord(0, error, mRecordPath);
        }
    }

    private void setStatus(int status, int errorCode) {
        if (status != mStatus || errorCode != 0) {
            mStatus = status;
            mListener.onStatus(status, errorCode);
        }
    }

    private void send(int id, int param0, Object... values) {
        send(toRenderFromRE, id, param0, 0, values);
    }

    /** Sends the render component a message whose data is the values in order (int, long, string or bytes). */
    private static void send(TPMessageQueueJNI queue, int id, int param0, int param1, Object... values) {
        int length = 0;
        for (Object value : values) {
            length += value instanceof Long ? 8 : value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8).length + 1
                    : value instanceof TPByteArrayJNI ? ((TPByteArrayJNI) value).size() : 4;
        }
        TPMessage message = new TPMessageJNI();
        message.setID(id);
        message.setParam0(param0);
        message.setParam1(param1);
        message.setDataLength(length);
        TPByteArrayJNI data = (TPByteArrayJNI) message.array();
        for (Object value : values) {
            if (value instanceof Long) {
                data.putLong((Long) value);
            } else if (value instanceof String) {
                data.putString((String) value);
            } else if (value instanceof TPByteArrayJNI) {
                data.putObject(((TPByteArrayJNI) value).getBufferPointer(), ((TPByteArrayJNI) value).size());
            } else {
                data.putInt((Integer) value);
            }
        }
        queue.send(message);
    }
}
