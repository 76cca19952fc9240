package com.zenverex.ota.ota.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.ota.BaseActivity;
import com.zenverex.ota.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Local firmware picker: lists the .zip files in the public folder named by "mDirectoryName" and
 * returns the chosen file's path under EXTRA_FILENAME.
 */
public class FileActivity extends BaseActivity {
    public static final String EXTRA_FILENAME = "ti.android.ble.devicemonitor.FILENAME";

    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        String directoryName = getIntent().getStringExtra("mDirectoryName");
        File directory = Environment.getExternalStoragePublicDirectory(
                directoryName != null ? directoryName : Environment.DIRECTORY_DOWNLOADS);
        File[] found = directory.listFiles((dir, name) -> name.toLowerCase().endsWith(".zip"));
        if (found != null) {
            Arrays.sort(found);
            files.addAll(Arrays.asList(found));
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        TextView emptyText = findViewById(R.id.tv_file_empty);
        emptyText.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        ListView listView = findViewById(R.id.lv_files);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra(EXTRA_FILENAME, files.get(position).getAbsolutePath());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
