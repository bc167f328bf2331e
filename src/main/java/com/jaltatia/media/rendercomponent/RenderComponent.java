/*
 * Runs a render thread that repeatedly takes messages from two inbound queues (render engine and
 * player engine) and routes them to RenderProgram instances kept by program id. It drives every
 * active program once per pass, reports finished snapshots, and sends a reply for each received
 * message back on the matching outbound queue. When programs and queues are idle it blocks on two
 * native condition mutexes, which are also given to the inbound queues. The expected order is
 * construct, startThread, then release, which stops the loop before native state and programs are
 * torn down.
 */
package com.jaltatia.media.rendercomponent;

import android.content.Context;
import android.os.Looper;
import android.util.SparseArray;

import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.applibs.util.TPCondMutexJNI;
import com.jaltatia.applibs.util.TPMessage;
import com.jaltatia.applibs.util.TPMessageJNI;
import com.jaltatia.applibs.util.TPMessageQueue;
import com.jaltatia.foundation.TPLog;
import com.jaltatia.media.common.SnapshotInfo;
import com.jaltatia.media.common.SyncInfo;
import com.jaltatia.media.common.TPPlayerCommon;
import com.jaltatia.media.common.TPTextureVideoView;

public class RenderComponent extends Thread {
    public static final String TAG = RenderComponent.class.getSimpleName();
    /**
     * Used only as the initial capacity of the display-info array: 64 + 1 = 65 slots, which
     * SparseArray can still grow beyond.
     */
    private static final int TPPLAYER_MAX_PROGRAMS = 64;
    /**
     * Shared by all instances; each constructor takes the next number, and it is also passed to
     * every RenderProgram and printed in logs.
     */
    private static int mRenderComponentSeqNum;
    private final TPMessageQueue mMsgQueueFromRE;
    private final TPMessageQueue mMsgQueueToRE;
    private final TPMessageQueue mMsgQueueFromPE;
    private final TPMessageQueue mMsgQueueToPE;
    private final SparseArray<RenderProgram> mRenderPrograms;
    private final OnProgramChangeListener mProgramChangeListener;
    private final Context mContextForView;
    private final TPCondMutexJNI mCondMutex4Data;
    private final TPCondMutexJNI mCondMutex4Display;
    /**
     * Display info from the player engine keyed by program id, where key -1 acts as the fallback
     * for programs created later.
     */
    private final SparseArray<TPByteArrayJNI> mByteArray4DisplayInfo;
    private long mNativePointer;
    private int mMySeqNum = 0;

    static {
        System.loadLibrary("c++_shared");
        System.loadLibrary("avutil");
        System.loadLibrary("avcodec");
        System.loadLibrary("swscale");
        System.loadLibrary("swresample");
        System.loadLibrary("TPMediaKit");
    }

    public RenderComponent(TPMessageQueue msgQueueFromRE, TPMessageQueue msgQueueToRE, TPMessageQueue msgQueueFromPE, TPMessageQueue msgQueueToPE, OnProgramChangeListener programChangeListener, Context contextForView) {
        this.mNativePointer = this.constructNative();
        ++mRenderComponentSeqNum;
        // Keeps numbers in 1..10000: the instance after 10000 increments to 10001 and is reset to
        // 1.
        if(mRenderComponentSeqNum > 10000) {
            mRenderComponentSeqNum = 1;
        }

        this.mMySeqNum = mRenderComponentSeqNum;
        TPLog.d(TAG, "new a RenderComponent, my number is " + this.mMySeqNum + " native is " + this.mNativePointer);
        this.mMsgQueueFromRE = msgQueueFromRE;
        this.mMsgQueueToRE = msgQueueToRE;
        this.mMsgQueueFromPE = msgQueueFromPE;
        this.mMsgQueueToPE = msgQueueToPE;
        this.mCondMutex4Data = new TPCondMutexJNI();
        this.mCondMutex4Display = new TPCondMutexJNI();
        // Both inbound queues get the same two mutexes that run() waits on when it has nothing to
        // do.
        this.mMsgQueueFromRE.setCondMutex(this.mCondMutex4Data.getPointer(), this.mCondMutex4Display.getPointer());
        this.mMsgQueueFromPE.setCondMutex(this.mCondMutex4Data.getPointer(), this.mCondMutex4Display.getPointer());
        this.mProgramChangeListener = programChangeListener;
        this.mContextForView = contextForView;
        this.mRenderPrograms = new SparseArray<>();
        this.mByteArray4DisplayInfo = new SparseArray<>(TPPLAYER_MAX_PROGRAMS+1);
    }

    public TPByteArrayJNI getDisplayParams(int programId) {
        RenderProgram ptrRp = this.mRenderPrograms.get(programId);
        // Returns null when no program exists for the id.
        return ptrRp!=null?ptrRp.getDisplayParams():null;
    }

    public long getRenderAdapter() {
        return this.mNativePointer;
    }

    /**
     * Frees the native object and zeroes the pointer; this runs separately from release, which
     * calls deinitNative on the same pointer first.
     */
    protected void finalize() throws Throwable {
        TPLog.d(TAG, "RenderComponent:"+mMySeqNum+" finalize native:"+this.mNativePointer);
        this.finalizeNative(this.mNativePointer);
        this.mNativePointer = 0L;
        super.finalize();
    }

    public void run() {
        Looper looper = Looper.myLooper();
        // Looper.prepare throws if the thread already has a looper, so it is prepared only when
        // missing.
        if(null == looper) {
            Looper.prepare();
            LogD(this.mMySeqNum, -1, "Looper is prepared");
        }

        int programId = -1;
        // One message object is reused for both inbound queues; paFromRE is its payload view and
        // msgToRE the reply, built as a copy of each request.
        TPMessage msgFromRE = new TPMessageJNI();
        TPByteArray paFromRE = msgFromRE.array();
        TPMessage msgToRE = new TPMessageJNI();

        while(!Thread.interrupted()) {
            boolean nothingToSend;
            int i;
            // recv reports whether a message was taken; the pass goes on either way.
            boolean recvFromRE = this.mMsgQueueFromRE.recv(msgFromRE);
            if(recvFromRE) {
                msgToRE.copyFrom(msgFromRE);
                paFromRE.flush();
                // Every inbound payload starts with a 4-byte program id.
                programId = paFromRE.getInt();
                LogD(this.mMySeqNum, programId, "receive message from RenderEngine, ID = " + msgFromRE.getID());
                // A negative id is broadcast: before each program's dispatch the payload is
                // rewound to offset 4, just past the id, because dispatch consumes it.
                if(programId < 0) {
                    for(i = 0; i < this.mRenderPrograms.size(); ++i) {
                        paFromRE.seek(4);
                        this.dispatchMessage(msgFromRE, paFromRE, msgToRE, this.mRenderPrograms.keyAt(i));
                    }
                } else {
                    this.dispatchMessage(msgFromRE, paFromRE, msgToRE, programId);
                }
            }

            // Each pass runs execute(null) on every active program, then checks it for a finished
            // snapshot.
            for(i = 0; i < this.mRenderPrograms.size(); ++i) {
                int key = this.mRenderPrograms.keyAt(i);
                RenderProgram rp = this.mRenderPrograms.valueAt(i);
                if(this.mRenderPrograms.valueAt(i).isActive()) {
                    this.mRenderPrograms.valueAt(i).execute(null);
                }

                // report a finished snapshot back to the RenderEngine
                if(rp != null) {
                    SnapshotInfo si = rp.getVideoOutSnapshotInfo();
                    if(si != null && si.isSnapshotFinish()) {
                        TPMessage msg = new TPMessageJNI();
                        msg.setID(TPPlayerCommon.TPPLAYER_MSG_EXTRA_INFO);
                        msg.setParam0(TPPlayerCommon.TPPLAYER_PARAM_EXTRAINFO_SNAPSHOT_RESULT);
                        msg.setParamL(si.getSnapshotExtraInfo());
                        // Two 4-byte ints (program key and result) give 8, plus the URI length and
                        // one more byte; a 20-character URI gives 8 + 20 + 1 = 29.
                        msg.setDataLength(8 + si.getSnapshotUri().length() + 1);
                        TPByteArray ba = msg.array();
                        ba.seek(0);
                        ba.putInt(key);
                        ba.putInt(si.getSnapshotResult());
                        ba.putString(si.getSnapshotUri());

                        // Retries every 1 ms until the queue accepts; an interrupt only restores
                        // the flag, so the outer loop ends after this pass.
                        while(!this.mMsgQueueToRE.send(msg)) {
                            LogD(this.mMySeqNum, i, "send response message to PlayerEngine failed, try again");

                            try {
                                Thread.sleep(1L);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                        }

                        // Clearing the flag keeps the same snapshot from being reported again on
                        // the next pass.
                        si.setSnapshotFinish(false);
                    }
                }
            }

            // The render engine reply goes out only after programs have run, and it must be sent
            // before the player-engine block below overwrites msgToRE.
            if(recvFromRE) {
                while(!this.mMsgQueueToRE.send(msgToRE)) {
                    LogD(this.mMySeqNum, programId, "send response message to RenderEngine failed, try again");

                    try {
                        Thread.sleep(1L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }

            if(true == this.mMsgQueueFromPE.recv(msgFromRE)) {
                msgToRE.copyFrom(msgFromRE);
                paFromRE.flush();
                programId = paFromRE.getInt();
                LogD(this.mMySeqNum, programId, "receive message from PlayerEngine, ID = " + msgFromRE.getID());
                // Display info is stored rather than executed; any other message goes to one
                // program.
                if(msgFromRE.getID() != TPPlayerCommon.TPPLAYER_MSG_SET_DISPLAY_INFO) {
                    RenderProgram rp = null;
                    if(programId < 0) {
                        // A negative id picks the program at index 0, which in a SparseArray is
                        // the smallest key.
                        rp = this.mRenderPrograms.size() > 0 ? this.mRenderPrograms.valueAt(0) : null;
                    } else {
                        rp = this.mRenderPrograms.get(programId);
                    }

                    if(rp != null && rp.isActive() == true) {
                        TPMessage response = rp.execute(msgFromRE);
                        // Only CONFIG_DISPLAY copies the program's param0 into the reply; other
                        // replies echo the request.
                        if(msgFromRE.getID() == TPPlayerCommon.TPPLAYER_MSG_CONFIG_DISPLAY && response != null) {
                            msgToRE.setParam0(response.getParam0());
                        }
                    }
                } else {
                    // keep the display info for programs created later
                    int length = paFromRE.getInt();
                    TPByteArrayJNI displayInfo = new TPByteArrayJNI(length);
                    ((TPByteArrayJNI)paFromRE).getObject(displayInfo.getBufferPointer(), length);
                    this.mByteArray4DisplayInfo.put(programId, displayInfo);
                    msgToRE.setParam0(0);
                }

                while(!this.mMsgQueueToPE.send(msgToRE)) {
                    LogD(this.mMySeqNum, programId, "send response message to PlayerEngine failed, try again");

                    try {
                        Thread.sleep(1L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }

            // Waits on the data mutex only if every active program's queue is idle and neither
            // inbound queue has a pending message; with no active programs nothingToSend stays
            // true.
            this.mCondMutex4Data.condLock();
            nothingToSend = true;

            for(int index = 0; index < this.mRenderPrograms.size(); ++index) {
                RenderProgram rp = this.mRenderPrograms.valueAt(index);
                if(rp != null && rp.isActive()) {
                    nothingToSend &= rp.isQueueIdle();
                }
            }

            if(nothingToSend && this.isMsgIdle()) {
                this.mCondMutex4Data.condVarWait();
            }

            this.mCondMutex4Data.condUnlock();
            // nothingToSend is false only when some active program had a busy queue, so the loop
            // below always checks at least one program before waiting for display.
            if(nothingToSend == false) {
                boolean renderBusy = true;
                this.mCondMutex4Display.condLock();

                for(int index = 0; index < this.mRenderPrograms.size(); ++index) {
                    RenderProgram rp = this.mRenderPrograms.valueAt(index);
                    if(rp != null && rp.isActive()) {
                        renderBusy &= rp.isRenderBusy();
                    }
                }

                if(renderBusy && this.isMsgIdle()) {
                    this.mCondMutex4Display.condVarWait();
                }

                this.mCondMutex4Display.condUnlock();
            }

            // The 1 ms sleep bounds spinning on passes where neither wait is taken.
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

    }

    /**
     * PROGRAM_INFO with param0 0 starts an existing program or creates one, and param0 2 forwards
     * it to an existing active program; any other param0 is ignored. Its payload after the id is
     * video pointer, audio pointer, a size, then size bytes. Other message ids go to the program
     * only while it is active.
     */
    private void dispatchMessage(TPMessage msgFromRE, TPByteArray paFromRE, TPMessage msgToRE, int programId) {
        RenderProgram ptrRp = this.mRenderPrograms.get(programId);
        if(msgFromRE.getID() == TPPlayerCommon.TPPLAYER_MSG_PROGRAM_INFO) {
            if(msgFromRE.getParam0() == 0 || msgFromRE.getParam0() == 2) {
                LogD(this.mMySeqNum, programId, "ProgramInfo param0 = " + msgFromRE.getParam0() + ", param1 = " + msgFromRE.getParam1());
                long videoPtr = paFromRE.getLong();
                long audioPtr = paFromRE.getLong();
                LogD(this.mMySeqNum, programId, "#### video: " + videoPtr + ", audio = " + audioPtr);
                int size = paFromRE.getInt();
                TPByteArrayJNI buffer = new TPByteArrayJNI(size);
                ((TPByteArrayJNI)paFromRE).getObject(buffer.getBufferPointer(), size);
                RenderProgram newProgram;
                if(msgFromRE.getParam0() == 0) {
                    if(ptrRp != null) {
                        // A known id reuses its RenderProgram through start instead of replacing
                        // it.
                        ptrRp.start(this.mContextForView, videoPtr, audioPtr, this.mMySeqNum, programId, msgFromRE.getParam1(), buffer);
                    } else {
                        newProgram = new RenderProgram(this.mContextForView, videoPtr, audioPtr, this.mMySeqNum, programId, msgFromRE.getParam1(), buffer, this.mCondMutex4Data, this.mCondMutex4Display);
                        // program-specific display info first, then the one stored under -1
                        TPByteArrayJNI displayInfo = this.mByteArray4DisplayInfo.get(programId);
                        if(displayInfo != null) {
                            newProgram.setDisplayInfo(displayInfo);
                        } else {
                            displayInfo = this.mByteArray4DisplayInfo.get(-1);
                            if(displayInfo != null) {
                                newProgram.setDisplayInfo(displayInfo);
                            }
                        }

                        this.mRenderPrograms.put(programId, newProgram);
                        ptrRp = newProgram;
                    }
                } else if(msgFromRE.getParam0() == 2 && ptrRp != null && ptrRp.isActive() == true) {
                    ptrRp.execute(msgFromRE);
                }

                // Fires for both param0 0 and 2 whenever a video pointer is present, so the
                // listener can be told about the same program more than once.
                if(videoPtr != 0L && ptrRp != null) {
                    this.mProgramChangeListener.onProgramAdd(ptrRp.getView(), programId, this);
                }
            }
        } else if(ptrRp != null && ptrRp.isActive() == true) {
            TPMessage response = ptrRp.execute(msgFromRE);
            if(msgFromRE.getID() == TPPlayerCommon.TPPLAYER_MSG_SET_RENDERMODE) {
                // The render mode is the int right after the program id; either stop mode stops
                // the program after it has executed the message.
                paFromRE.seek(4);
                int stopType = paFromRE.getInt();
                if(stopType == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_STOP || stopType == TPPlayerCommon.TPPLAYER_PARAM_RENDERMODE_STOP_UTIL_FINISH) {
                    LogD(this.mMySeqNum, programId, "stop a Render Program");
                    ptrRp.stop();
                }
            }

            // Only an EXTRA_INFO response replaces the reply; otherwise the reply stays a copy of
            // the request.
            if(response.getID() == TPPlayerCommon.TPPLAYER_MSG_EXTRA_INFO) {
                msgToRE.copyFrom(response);
            }
        }

    }

    public void startThread() {
        super.start();
    }

    /**
     * Interrupting and then signalling both condition variables wakes a loop blocked in
     * condVarWait so it sees the interrupt. Native deinit and program release happen only after
     * the thread has exited, so the loop never touches released programs. The outer while runs
     * once.
     */
    public void release() {
        LogD(this.mMySeqNum, -1, "begin releasing RenderComponent");
        this.interrupt();
        this.mCondMutex4Data.condVarSafeSignal();
        this.mCondMutex4Display.condVarSafeSignal();

        while(true) {
            while(this.isAlive()) {
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                    // An interrupt of the calling thread is only logged, and waiting continues.
                    LogD(this.mMySeqNum, -1, "" + e);
                }
            }

            this.deinitNative(this.mNativePointer);
            this.releaseRp();
            LogD(this.mMySeqNum, -1, "end releasing RenderComponent");
            return;
        }
    }

    public static void LogD(int renderComponentNum, int programId, String msg) {
        TPLog.d(TAG, "SeqNum: " + renderComponentNum + ", ProgramId: " + programId + ", " + msg);
    }

    /**
     * Peeks into throwaway messages; true only when both inbound queues are empty.
     */
    private boolean isMsgIdle() {
        TPMessageJNI msgTmpPe = new TPMessageJNI();
        TPMessageJNI msgTmpRe = new TPMessageJNI();
        return !this.mMsgQueueFromPE.peek(msgTmpPe) && !this.mMsgQueueFromRE.peek(msgTmpRe);
    }

    /**
     * Like isMsgIdle, but also false while any active program reports it is not idle.
     */
    private boolean isIdle() {
        TPMessageJNI msgTmpPe = new TPMessageJNI();
        TPMessageJNI msgTmpRe = new TPMessageJNI();
        if(!this.mMsgQueueFromPE.peek(msgTmpPe) && !this.mMsgQueueFromRE.peek(msgTmpRe)) {
            for(int i = 0; i < this.mRenderPrograms.size(); ++i) {
                RenderProgram rp = this.mRenderPrograms.valueAt(i);
                if(rp != null && rp.isActive() && rp.isIdle() == false) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public SyncInfo onGetSyncInfo(int pid) {
        RenderProgram ptrRp = this.mRenderPrograms.get(pid);
        // Returns null when no program exists for the id.
        return ptrRp == null?null:ptrRp.getSyncInfo();
    }

    /**
     * Releases each non-null program and then empties the map, so later lookups by id return null.
     */
    private void releaseRp() {
        for(int i = 0; i < this.mRenderPrograms.size(); ++i) {
            if(this.mRenderPrograms.valueAt(i) != null) {
                this.mRenderPrograms.valueAt(i).release();
            }
        }

        this.mRenderPrograms.clear();
    }

    private native long constructNative();

    private native void finalizeNative(long nativePointer);

    private native void deinitNative(long nativePointer);

    /**
     * onProgramAdd is called on the render thread from dispatchMessage, with the program's view
     * and this component.
     */
    public interface OnProgramChangeListener {
        void onProgramAdd(TPTextureVideoView view, int programId, RenderComponent renderComponent);
    }
}
