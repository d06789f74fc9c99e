// Stand-in for the multi-image-selector library (me.nereo): an activity that lists the device's
// images (MediaStore, or else the image files under the DCIM and Pictures folders), lets the user
// tick up to EXTRA_SELECT_COUNT of them (or take one with the camera) and returns the chosen file
// paths in EXTRA_RESULT as an ArrayList<String>.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Images are shown as plain file-path rows in a ListView. The library instead shows a grid of
 * thumbnails that can be filtered by folder.
 */
public class MultiImageSelectorActivity extends Activity {

	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_RESULT = "select_result";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	public static final int MODE_MULTI = 1;

	private static final int REQUEST_CAMERA = 100;

	private ArrayList<String> images = new ArrayList<String>();
	private ListView listView;
	private Button doneBtn;
	private int maxCount;
	private boolean multi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择图片");
		Intent intent = getIntent();
		maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
		multi = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI;
		ArrayList<String> selected = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);

		loadImages();
		if (selected != null) {
			for (String path : selected) {
				if (!images.contains(path)) {
					images.add(0, path);
				}
			}
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		if (intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
			Button cameraBtn = new Button(this);
			cameraBtn.setText("拍摄照片");
			cameraBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No EXTRA_OUTPUT file is passed, so the camera app returns only a small
					// thumbnail bitmap in the "data" extra. The library passes a temporary file
					// and returns that full-size picture.
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
				}
			});
			root.addView(cameraBtn);
		}
		doneBtn = new Button(this);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(checkedPaths());
			}
		});
		root.addView(doneBtn);
		listView = new ListView(this);
		listView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(this,
				multi ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice,
				images));
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);

		if (selected != null) {
			for (String path : selected) {
				listView.setItemChecked(images.indexOf(path), true);
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!multi) {
					ArrayList<String> one = new ArrayList<String>();
					one.add(images.get(position));
					finishWith(one);
					return;
				}
				if (listView.isItemChecked(position) && checkedPaths().size() > maxCount) {
					listView.setItemChecked(position, false);
					Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
				}
				updateDone();
			}
		});
		updateDone();
	}

	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
			cursor.close();
		}
		if (images.isEmpty()) {
			addFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
			addFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		}
	}

	private void addFolder(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				addFolder(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				images.add(file.getAbsolutePath());
			}
		}
	}

	private ArrayList<String> checkedPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < images.size(); i++) {
			if (checked.get(i)) {
				paths.add(images.get(i));
			}
		}
		return paths;
	}

	private void updateDone() {
		doneBtn.setText("完成(" + checkedPaths().size() + "/" + maxCount + ")");
	}

	private void finishWith(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, paths);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * The camera's picture is saved as a file and returned with the ticked ones (within the limit).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			File file = new File(getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			ArrayList<String> paths = multi ? checkedPaths() : new ArrayList<String>();
			if (paths.size() < maxCount) {
				paths.add(file.getAbsolutePath());
			}
			finishWith(paths);
		}
	}
}
