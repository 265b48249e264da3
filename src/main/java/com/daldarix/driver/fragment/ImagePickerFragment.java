/*
 * Shows a two-button dialog that gets an image from the camera or the gallery, can pass it through
 * a crop activity, and hands the image's file path to a ResultHandler. Each button starts an
 * external activity for result, and onActivityResult picks the resulting Uri by request code. The
 * camera and crop steps write into temp files made by createTempImage, and their Uris are kept in
 * fields so the result step can find them. With enableCrop set, every picked or captured image
 * makes a second round trip through the crop activity before handleCallback turns it into a path.
 */
package com.daldarix.driver.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.daldarix.driver.R;
import com.daldarix.driver.constant.ActionCode;
import com.daldarix.driver.util.AppUtil;
import com.daldarix.driver.util.FileUtil;

import java.io.File;

public class ImagePickerFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * The CODE_TAKE_PHOTO result is read from this field, not from the returned Intent, so it must
	 * be set before the camera starts.
	 */
	private Uri cameraCaptureUri;
	private Uri cropImagedUri;
	private boolean enableCrop;
	private ResultHandler resultHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() must be non-null here; a missing key means no crop step.
		enableCrop = getArguments().getBoolean("enableCrop", false);
		
		AppUtil.checkPermission(getActivity(), Manifest.permission.CAMERA);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.dialog_image_picker, container);

		view.findViewById(R.id.dialog_image_picker_take).setOnClickListener(
				this);
		view.findViewById(R.id.dialog_image_picker_choose).setOnClickListener(
				this);

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_image_picker_take:
			intentTakePhoto(v);
			break;
		case R.id.dialog_image_picker_choose:
			intentChooseFile(v);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("resultCode", "" + resultCode);
		Uri uri = null;
		// Every case but crop only sets uri for the shared step below; crop either finishes the
		// flow or leaves uri null.
		switch (requestCode) {
		case ActionCode.CODE_SELECT_IMAGE:
			if (data != null) {
				uri = data.getData();
			}
			break;
		case ActionCode.CODE_TAKE_PHOTO:
			uri = cameraCaptureUri;
			break;
		// The early return keeps a cropped image from being cropped again; a cancelled crop
		// reaches no handler.
		case ActionCode.CODE_CROP_IMAGE:
			if (resultHandler != null) {
				if(resultCode==Activity.RESULT_OK)
					handleCallback(cropImagedUri);
				
				return;
			}
			break;
		}
		// A cancelled capture or pick, or a selection Intent without data, stops here with no
		// callback.
		if (uri != null && resultCode==Activity.RESULT_OK) {
			if (enableCrop) {
				intentCrop(uri);
			} else if (resultHandler != null) {
				handleCallback(uri);
			}
		}
	}

	/**
	 * Callers check resultHandler first; FileUtil turns the content or file Uri into a filesystem
	 * path for onSuccess.
	 */
	private void handleCallback(Uri uri) {
		AppUtil.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
		
		String realPath = FileUtil.getPath(getActivity(), uri);
		resultHandler.onSuccess(realPath);
	}

	private void intentTakePhoto(View view) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File imageFile = createTempImage("capture");
		if (imageFile != null) {
			cameraCaptureUri = Uri.fromFile(imageFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraCaptureUri);
			startActivityForResult(intent, ActionCode.CODE_TAKE_PHOTO);
		}
	}

	/**
	 * Returns null if the file can't be made, since any exception is caught and printed; both
	 * callers then skip starting their activity.
	 */
	private File createTempImage(String prefix) {
		File dir = FileUtil.getFileDir(getActivity(),
				Environment.DIRECTORY_DCIM);
		File imageFile = null;
		try {
			dir.mkdirs();
			// createTempFile puts a generated part between prefix and suffix, giving names like
			// capture12345.jpg in the DCIM folder.
			imageFile = File.createTempFile(prefix, ".jpg", dir);
			imageFile.setWritable(true);
			// ownerOnly is false, so the file is readable by every user, not only this app.
			imageFile.setReadable(true, false);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return imageFile;
	}

	private void intentCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		File imageFile = createTempImage("crop");
		// As in intentTakePhoto, no crop is started if the temp file can't be created.
		if (imageFile == null) return;
		cropImagedUri = Uri.fromFile(imageFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImagedUri);
		startActivityForResult(intent, ActionCode.CODE_CROP_IMAGE);
	}

	private void intentChooseFile(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, ActionCode.CODE_SELECT_IMAGE);
	}

	/**
	 * Must be set before a result arrives; without it, results are dropped, though a crop can
	 * still be started.
	 */
	public void setResultHandler(ResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public static interface ResultHandler {
		public void onSuccess(String path);
	}
}
