package com.nordevo.crazysnapphoto.Utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.nordevo.crazysnapphoto.R;

import java.util.ArrayList;

/**
 * Shows the mirror thumbnails, one ImageView cell each. The marked position is drawn on the
 * primary colour, the others on a transparent background.
 */
public class HighlightAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> drawables;
    // Position 0 is marked at first, since the first mirror layout is the one shown on start.
    private int selected = 0;

    public HighlightAdapter(Context context, ArrayList<Integer> drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    // Marks the tapped position; the caller then calls notifyDataSetChanged to redraw the cells.
    public void background(int position) {
        selected = position;
    }

    @Override
    public int getCount() {
        return drawables.size();
    }

    @Override
    public Object getItem(int position) {
        return drawables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : newCell(context);
        cell.setImageResource(drawables.get(position));
        cell.setBackgroundColor(position == selected ? ContextCompat.getColor(context, R.color.colorPrimary) : Color.TRANSPARENT);
        return cell;
    }

    // A 70dp wide, full-height cell showing its image whole, with a 4dp border for the highlight.
    static ImageView newCell(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        ImageView cell = new ImageView(context);
        cell.setLayoutParams(new ViewGroup.LayoutParams((int) (70 * density), ViewGroup.LayoutParams.MATCH_PARENT));
        int pad = (int) (4 * density);
        cell.setPadding(pad, pad, pad, pad);
        cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return cell;
    }
}
