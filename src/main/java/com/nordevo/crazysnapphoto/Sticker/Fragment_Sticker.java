/*
 * Shows one page of the sticker picker as a grid and lets the user toggle entries on and off. Each
 * toggle changes the shared Utility.stickerValue count and reports the new count to the hosting
 * StickerEditActivity. The page index from the pager arguments picks which slice of
 * Utility.stickerArrayList the grid shows. Selection lives in the shared StickerData entries, not
 * in the grid, so other code reading that list sees the same state.
 */
package com.nordevo.crazysnapphoto.Sticker;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.nordevo.crazysnapphoto.R;
import com.nordevo.crazysnapphoto.StickerEditActivity;
import com.nordevo.crazysnapphoto.Utils.Utility;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

/**
 * One of the four sticker pages. Page N shows the 98 entries of Utility.stickerArrayList that
 * start at N * 98; a picked entry is drawn on a coloured background.
 */
public class Fragment_Sticker extends Fragment {
    private static final int PAGE_SIZE = 98;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        // FragmentPagerItem.getPosition reads the page index from the arguments; page 2, for
        // example, starts at entry 196.
        final int first = FragmentPagerItem.getPosition(getArguments()) * PAGE_SIZE;
        // 72dp in pixels: at a density of 3 this is 216 pixels, and the padding below is a tenth
        // of it, 21 pixels.
        final int cellSize = (int) (72 * getResources().getDisplayMetrics().density);
        final BaseAdapter adapter = new BaseAdapter() {
            public int getCount() {
                // Every page reports exactly PAGE_SIZE cells, so the list must hold at least (page
                // + 1) * 98 entries or getItem throws for the last cells.
                return PAGE_SIZE;
            }

            public Object getItem(int position) {
                return Utility.stickerArrayList.get(first + position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is already sized and padded, so only its image and background
                // are set again below.
                ImageView cell = (ImageView) convertView;
                if (cell == null) {
                    cell = new ImageView(getActivity());
                    cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellSize));
                    cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    cell.setPadding(cellSize / 10, cellSize / 10, cellSize / 10, cellSize / 10);
                }
                StickerData data = (StickerData) getItem(position);
                // The entry's name is turned into a drawable resource id each time the cell is
                // drawn; a name with no matching drawable gives id 0.
                cell.setImageResource(getResources().getIdentifier(data.getName(), "drawable", getActivity().getPackageName()));
                cell.setBackgroundColor(data.isSelected() ? getResources().getColor(R.color.colorPrimary) : Color.TRANSPARENT);
                return cell;
            }
        };
        GridView grid = (GridView) view.findViewById(R.id.stickerGrid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                StickerData data = (StickerData) adapter.getItem(position);
                // Flipping the shared entry and then adding or subtracting one keeps stickerValue
                // equal to the number of selected entries, as long as it started in step with
                // them.
                data.setSelected(!data.isSelected());
                Utility.stickerValue += data.isSelected() ? 1 : -1;
                ((StickerEditActivity) getActivity()).stickerCounting(String.valueOf(Utility.stickerValue));
                // Redraws this page's cells so the changed background shows.
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }
}
