// Stand-in for the PhotoPicker library's picking screen: lists the images under Pictures and
// DCIM, newest first, by file name; tapped paths are returned once the photo count is reached.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoPickerActivity extends Activity {

    private final List<File> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int photoCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoCount = getIntent().getIntExtra(PhotoPicker.EXTRA_PHOTO_COUNT, 1);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        if (photos.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有照片");
            setContentView(empty);
            return;
        }
        ListView list = new ListView(this);
        list.setAdapter(new PhotoAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(photos.get(position).getAbsolutePath());
            }
        });
        setContentView(list);
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                photos.add(file);
            }
        }
    }

    /**
     * Unlike the library's picker, a second tap does not deselect a photo and there is no done
     * button. The result goes back only once photoCount distinct paths are chosen, so leaving
     * earlier gives RESULT_CANCELED with no paths.
     */
    private void select(String path) {
        if (!selected.contains(path)) {
            selected.add(path);
        }
        if (selected.size() >= photoCount) {
            Intent data = new Intent();
            data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView != null ? (TextView) convertView : new TextView(PhotoPickerActivity.this);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setText(photos.get(position).getName());
            return row;
        }
    }
}
