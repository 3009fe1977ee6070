package com.vs.pm.engine.photoeditor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.vs.pm.engine.base.BitmapManager;
import com.vs.pm.engine.base.PhotoEditorBaseBaseActivity;

/**
 * Grid adapter over the saved images' paths. Each cell shows the reduced copy the bitmap
 * manager keeps.
 */
public class LazyAdapter extends BaseAdapter {
    private PhotoEditorBaseBaseActivity activity;
    private String[] data;

    /**
     * @param items image paths; null when there are none, and may end in null slots
     */
    public LazyAdapter(PhotoEditorBaseBaseActivity activity, String[] items) {
        this.activity = activity;
        data = items;
    }

    @Override
    public int getCount() {
        int count = 0;
        while (data != null && count < data.length && data[count] != null)
            count++;
        return count;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(getBitmapManager().getBitmapM(data[position]));
        return image;
    }

    /**
     * Frees the reduced copies; the cells must not be drawn afterwards.
     */
    public void removeAllBitmaps() {
        getBitmapManager().clearStorage();
    }

    private BitmapManager getBitmapManager() {
        return activity.getApp().getBitmapManager();
    }
}
