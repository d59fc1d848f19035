package com.nordevo.crazysnapphoto.Utils;

/**
 * One entry of the frame list: the thumbnail shown in the list (sframeN) and the frame drawn
 * over the photo (tframeN).
 */
public class FrameModel {
    private final int thumbnail;
    private final int frame;

    public FrameModel(int thumbnail, int frame) {
        this.thumbnail = thumbnail;
        this.frame = frame;
    }

    public int getThumbId() {
        return thumbnail;
    }

    public int getFrmId() {
        return frame;
    }
}
