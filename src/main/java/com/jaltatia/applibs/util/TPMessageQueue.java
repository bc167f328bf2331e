package com.jaltatia.applibs.util;

public interface TPMessageQueue {
    /** Queues a copy of the message; false if the queue is full. */
    boolean send(TPMessage message);

    /** Takes the oldest message into {@code message}; false if there is none. */
    boolean recv(TPMessage message);

    /** Copies the oldest message into {@code message} and leaves it queued; false if there is none. */
    boolean peek(TPMessage message);

    /** The condition mutexes ({@link TPCondMutexJNI} pointers) signalled when a message arrives. */
    void setCondMutex(long condMutex4Data, long condMutex4Display);
}
