package com.my.peiyinapp.bl.rxbus;

/**
 * One frame of recorded samples on the RxBus tag "record", used to draw the wave.
 */
public class AudioDataEvent {

    private final short[] data;
    private final int length;

    public AudioDataEvent(short[] data, int length) {
        this.data = data;
        this.length = length;
    }

    public short[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }
}
