/*
 * Stand-in for the Pix image picker (the library is not served; camera and gallery are the
 * device's): a plain activity that lists the image files in the device's Pictures and DCIM
 * folders and returns the tapped one's path under IMAGE_RESULTS, with the options' request code.
 */
package com.fxn.pix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;

public class Pix extends AppCompatActivity {

    public static final String IMAGE_RESULTS = "image_results";

    public static void start(FragmentActivity context, Options options) {
        Intent intent = new Intent(context, Pix.class).putExtra("options", options);
        context.startActivityForResult(intent, options.requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Options options = (Options) getIntent().getSerializableExtra("options");
        if (options != null) setRequestedOrientation(options.screenOrientation);

        final ArrayList<String> images = new ArrayList<>();
        // Unlike Pix, which shows a camera and the gallery, this stub lists files directly in
        // Pictures and DCIM.
        for (String folder : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            File[] files = Environment.getExternalStoragePublicDirectory(folder).listFiles();
            if (files == null) continue;
            for (File file : files)
                if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) images.add(file.getPath());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, images));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> chosen = new ArrayList<>();
            chosen.add(images.get(position));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(IMAGE_RESULTS, chosen));
            finish();
        });
        setContentView(list);
    }
}
