package com.jaltatia.media.common;

import com.jaltatia.media.jni.TPAVFrame;

/** {@hide} */
public interface TPAVFrameQueue {

    /**
     * 插入一个空数据包
     * @return 操作是否成功
     */
    boolean append();

    /**
     * 将一个数据包插入某个位置及之后的位置
     * @param position  某个位置
     * @return a null data pack at position
     */
    TPAVFrame appendPos(int position);

    /**
     * 最近最晚准备好的数据包的起始位置加1
     * @return 操作是否成功
     */
    boolean advance();

    /**
     * 最后准备好的数据包(ready)之后位置的最近起始可被单独取出的数据包的起始位置加1
     * @param lastFrame 要超越的数据包
     * @return 操作是否成功
     */
    boolean advanceAfter(TPAVFrame lastFrame);

    /**
     * reset队列初始状态
     * @return 操作是否成功
     */
    boolean reset();

    /**
     * 能够被直接获取到的数据包数量
     * @return 被直接获取的数据包数量
     */
    int numberFrames();

    /**
     * 当前队列的尺寸
     * @return 当前队列的尺寸
     */
    int getSize();

    /**
     * 获取第一个可用的数据包
     * @return 第一个可用的数据包
     */
    TPAVFrame firstFrame();

    /**
     * 获取第一个可被获取的数据包
     * @return 第一个可被获取的数据包
     */
    TPAVFrame firstReadyFrame();

    /**
     * 获取目前最近的可被获取的数据包
     * @return 目前最近的可被获取的数据包
     */
    TPAVFrame lastReadyFrame();

    /**
     * 从最近解码的一个数据包中获取一个序列号最近最大的数据包
     * @return 一个序列号最近最大的数据包
     */
    TPAVFrame latestConsumedFrame();

    /**
     * 唤醒在等待的消费者
     */
    void notifyConsumer();

    /**
     * 唤醒在等待的生产者
     */
    void notifyProducer();

    /**
     * 设置条件同步量
     * @param condMutex 条件同步量
     */
    void setCondMutex(long condMutex);

    /**
     * The address of the native queue object, used only for passing to native calls.
     */
    long getNativePointer();
}
