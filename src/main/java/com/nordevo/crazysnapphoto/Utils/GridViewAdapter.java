package com.nordevo.crazysnapphoto.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.nordevo.crazysnapphoto.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Catalog grid of BackActivity: each cell shows the entry's image, loaded from its URL with
 * Volley, and its name. images and names are indexed by the same position.
 */
public class GridViewAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> images;
    private final ArrayList<String> names;
    private final RequestQueue queue;
    // Images already loaded, by URL, so scrolling back does not fetch them again.
    private final Map<String, Bitmap> loaded = new HashMap<>();

    public GridViewAdapter(Context context, ArrayList<String> images, ArrayList<String> names) {
        this.context = context;
        this.images = images;
        this.names = names;
        this.queue = Volley.newRequestQueue(context);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_grid_entry, parent, false);
        ((TextView) cell.findViewById(R.id.item_name)).setText(names.get(position));
        final ImageView image = (ImageView) cell.findViewById(R.id.item_image);
        final String url = images.get(position);
        // The tag tells a reused cell which URL it shows now, so a late answer for its old entry
        // is dropped.
        image.setTag(url);
        image.setImageBitmap(loaded.get(url));
        if (!loaded.containsKey(url)) {
            queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    loaded.put(url, bitmap);
                    if (url.equals(image.getTag())) {
                        image.setImageBitmap(bitmap);
                    }
                }
            }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }));
        }
        return cell;
    }
}
