package com.nordevo.crazysnapphoto.Sticker;

// One entry of the sticker pages: the drawable's name and whether the user picked it.
public class StickerData {
    private final String name;
    private boolean selected;

    public StickerData(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
