package com.nordevo.crazysnapphoto.Sticker;

import android.graphics.Paint;

import java.lang.reflect.Field;
import java.util.List;

/** Lets the editor's tests read what a TextStickerView holds and how a text sticker is painted. */
public final class StickerViewPeek {
    private StickerViewPeek() {
    }

    public static List<Sticker> stickers(TextStickerView view) {
        return view.stickers;
    }

    public static Paint paint(TextSticker sticker) throws Exception {
        Field paint = TextSticker.class.getDeclaredField("paint");
        paint.setAccessible(true);
        return (Paint) paint.get(sticker);
    }
}
