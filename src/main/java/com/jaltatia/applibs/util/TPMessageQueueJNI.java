/*
 * A bounded first-in first-out queue of message copies that several objects can share. The first
 * constructor registers a new queue under a pointer, and the second looks one up by that pointer.
 * All instances lock the same queue object. Sending wakes the condition mutexes registered with
 * setCondMutex.
 */
package com.jaltatia.applibs.util;

import java.util.ArrayDeque;

/** A message queue shared through its pointer, so both ends can hold one. */
public class TPMessageQueueJNI implements TPMessageQueue {
    /**
     * send() refuses a 65th message until one is taken out.
     */
    private static final int CAPACITY = 64;

    private static class Queue {
        final ArrayDeque<TPMessage> messages = new ArrayDeque<>();
        long[] condMutexes = new long[0];
    }

    private final long mPointer;
    private final Queue mQueue;

    public TPMessageQueueJNI() {
        mQueue = new Queue();
        mPointer = TPHandles.put(mQueue);
    }

    /**
     * The pointer holds the queue only weakly, so it resolves only while another instance still
     * holds it.
     */
    public TPMessageQueueJNI(long pointer) {
        mPointer = pointer;
        mQueue = (Queue) TPHandles.get(pointer);
    }

    public long getPointer() {
        return mPointer;
    }

    @Override
    public boolean send(TPMessage message) {
        long[] condMutexes;
        synchronized (mQueue) {
            if (mQueue.messages.size() >= CAPACITY) {
                return false;
            }
            // Stored as a copy so the caller can reuse or change its message after send returns.
            TPMessage copy = new TPMessageJNI();
            copy.copyFrom(message);
            mQueue.messages.add(copy);
            condMutexes = mQueue.condMutexes;
        }
        // Signalled after the queue lock is released, so a woken waiter can lock the queue at
        // once. Until setCondMutex is called the array is empty and nothing is signalled.
        for (long condMutex : condMutexes) {
            ((TPCondMutexJNI) TPHandles.get(condMutex)).condVarSafeSignal();
        }
        return true;
    }

    @Override
    public boolean recv(TPMessage message) {
        synchronized (mQueue) {
            TPMessage head = mQueue.messages.poll();
            if (head != null) {
                message.copyFrom(head);
            }
            return head != null;
        }
    }

    @Override
    public boolean peek(TPMessage message) {
        synchronized (mQueue) {
            TPMessage head = mQueue.messages.peek();
            if (head != null) {
                message.copyFrom(head);
            }
            return head != null;
        }
    }

    @Override
    public void setCondMutex(long condMutex4Data, long condMutex4Display) {
        synchronized (mQueue) {
            mQueue.condMutexes = new long[]{condMutex4Data, condMutex4Display};
        }
    }
}
