package com.belnetro.shangpinhealth.user.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Picks a picture for the calling activity. The results come back to its onActivityResult with
 * request code 1 for the camera (the shot is written to getCameraFile(), i.e. "file/new.png" on
 * external storage), 2 for the gallery (the Uri in data.getData()) and 3 for a crop started with
 * startCrop (written to getPhotoCropFile()).
 */
public class PictureSelect {
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CROP = 3;

	private static PictureSelect instance;
	private File cameraFile;
	private File photoCropFile;

	private PictureSelect() {
		File dir = new File(Environment.getExternalStorageDirectory(), "file");
		cameraFile = new File(dir, "new.png");
		photoCropFile = new File(dir, "crop.png");
	}

	public static PictureSelect getInstance(Activity activity) {
		if (instance == null) {
			instance = new PictureSelect();
		}
		return instance;
	}

	/**
	 * Asks camera or gallery, then starts the chosen one.
	 */
	public void initDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("选择图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							cameraFile.getParentFile().mkdirs();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
							activity.startActivityForResult(intent, REQUEST_CAMERA);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType("image/*");
							activity.startActivityForResult(intent, REQUEST_GALLERY);
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * Square crop of the picture at uri, 300 x 300, into getPhotoCropFile().
	 */
	public void startCrop(Activity activity, Uri uri) {
		photoCropFile.getParentFile().mkdirs();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoCropFile));
		intent.putExtra("outputFormat", "PNG");
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	public File getCameraFile() {
		return cameraFile;
	}

	public File getPhotoCropFile() {
		return photoCropFile;
	}
}
