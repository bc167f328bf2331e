package com.jaltatia.applibs.util;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/** A mutex with one condition variable, reachable through its pointer. */
public class TPCondMutexJNI {
    private final ReentrantLock mLock = new ReentrantLock();
    private final Condition mCondition = mLock.newCondition();
    private final long mPointer = TPHandles.put(this);

    public long getPointer() {
        return mPointer;
    }

    public void condLock() {
        mLock.lock();
    }

    public void condUnlock() {
        mLock.unlock();
    }

    /** Waits for a signal; the caller holds the lock. */
    public void condVarWait() {
        try {
            mCondition.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Signals the waiters, taking the lock for it. */
    public void condVarSafeSignal() {
        mLock.lock();
        try {
            mCondition.signalAll();
        } finally {
            mLock.unlock();
        }
    }
}
