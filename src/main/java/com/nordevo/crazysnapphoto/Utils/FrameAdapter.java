/*
 * Adapts a list of FrameModel entries for a list or grid, showing each entry's thumbnail. Cells
 * come from HighlightAdapter.newCell, so they have the same size and padding as the mirror strip.
 */
package com.nordevo.crazysnapphoto.Utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the thumbnail of each frame in an ImageView cell.
 */
public class FrameAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<FrameModel> frames;

    public FrameAdapter(Context context, ArrayList<FrameModel> frames) {
        this.context = context;
        this.frames = frames;
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int position) {
        return frames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is not an ImageView is replaced by a new cell; no background is set
        // here, so frame cells are never highlighted.
        ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : HighlightAdapter.newCell(context);
        cell.setImageResource(frames.get(position).getThumbId());
        return cell;
    }
}
