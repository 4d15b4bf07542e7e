package com.my.peiyinapp.bl.rxbus;

/**
 * Recorder command on the RxBus tag "record": 1 start, 2 resume, 3 pause or stop, with the number
 * of PCM segments written so far.
 */
public class RecordEvent {

    public int type;
    public int pcmCount;

    public RecordEvent(int type, int pcmCount) {
        this.type = type;
        this.pcmCount = pcmCount;
    }
}
