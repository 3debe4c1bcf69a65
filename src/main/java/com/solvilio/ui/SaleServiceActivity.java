/*
 * Lets the user pick an image for one of three upload slots, crop it to a square with the system
 * cropper, show it in that slot and write a PNG copy to external storage. Clicking a slot stores
 * its ImageView in iV_upload_photo, then selectImg shows a chooser. openCamera and openAlbum start
 * activities with request codes 1 and 2, and onActivityResult sends both results to
 * startPhotoZoom. The cropper's result comes back under PHOTO_REQUEST_CUT and goes to saveImg.
 * Every crop overwrites the same file, so only the latest image stays on disk.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvilio.solvilio.R;

import java.io.File;
import java.io.FileOutputStream;

public class SaleServiceActivity extends Activity {

	/**
	 * Set to true whenever the camera, the album or the cropper returns RESULT_OK.
	 */
	private boolean hasEidt = false;// 是否改过数据
	/**
	 * Set to true as soon as the cropper is launched, even if the user then cancels it.
	 */
	private boolean hasEditImg = false;// 是否改过图片

	private RelativeLayout layout_upload_photo1,//上传图片1
	layout_upload_photo2,//上传图片2
	layout_upload_photo3,//上传图片3
	layout_sale_service_arrow;//返回

	private ImageView iV_upload_photo1,//显示上传图片1
	iV_upload_photo2,//显示上传图片2
	iV_upload_photo3,//显示上传图片3
	iV_upload_photo;//点击的上传图片
	/**
	 * After saveImg both fields point to the same cropped-image path.
	 */
	private File img_cut,//截取的图片
	file_back;//图片返回
	/**
	 * Request code for the cropper; it must differ from 1 (camera) and 2 (album) so
	 * onActivityResult can tell the results apart.
	 */
	private int PHOTO_REQUEST_CUT = 17;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_service);
		initViewBindListener();
	}

	/**
	 * 初始化界面的控件
	 */
	private void initViewBindListener() {
		layout_upload_photo1 = (RelativeLayout) findViewById(R.id.layout_upload_photo1);
		layout_upload_photo2 = (RelativeLayout) findViewById(R.id.layout_upload_photo2);
		layout_upload_photo3 = (RelativeLayout) findViewById(R.id.layout_upload_photo3);
		
		iV_upload_photo1 = (ImageView) findViewById(R.id.iV_upload_photo1);
		iV_upload_photo2 = (ImageView) findViewById(R.id.iV_upload_photo2);
		iV_upload_photo3 = (ImageView) findViewById(R.id.iV_upload_photo3);
		// Default target, so a crop result has a non-null view to show in even before any slot is
		// clicked.
		iV_upload_photo = iV_upload_photo1;

		layout_sale_service_arrow = (RelativeLayout) findViewById(R.id.layout_sale_service_arrow);
		
		layout_upload_photo1.setOnClickListener(clickListener);// 上传图片添加点击事件
		layout_upload_photo2.setOnClickListener(clickListener);// 上传图片添加点击事件
		layout_upload_photo3.setOnClickListener(clickListener);// 上传图片添加点击事件
		layout_sale_service_arrow.setOnClickListener(clickListener);// 返回添加点击事件
	}

	/**
	 * 控件的点击事件处理
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			
			case R.id.layout_sale_service_arrow:
				// 返回上一个界面
				finish();
				break;
			case R.id.layout_upload_photo1:// 点击上传图片1	
			case R.id.layout_upload_photo2:// 点击上传图片2
			case R.id.layout_upload_photo3:// 点击上传图片3
				// Picks the ImageView that matches the clicked layout. For example, clicking
				// layout_upload_photo2 makes the later crop show in iV_upload_photo2; any other
				// view falls through to iV_upload_photo3.
				iV_upload_photo = view == layout_upload_photo1 ? iV_upload_photo1 : view == layout_upload_photo2 ? iV_upload_photo2 : iV_upload_photo3;
				selectImg();//选择图片
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * 选择图片
	 */
	private void selectImg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SaleServiceActivity.this);
		builder.setTitle("\u9009\u62e9");

		// 指定下拉列表的显示数据
		final String[] items = { "\u53d6\u6d88", "\u62cd\u7167", "\u4ece\u76f8\u518c\u9009\u62e9" };
		// 设置一个下拉的列表选择项
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// which is the index into items: 1 opens the camera and 2 the album; 0 reaches
				// default, so the dialog just closes.
				switch (which) {
				case 1:// 拍照
					openCamera();
					break;
				case 2:// 从相册中选择
					openAlbum();
					break;
				default:
					break;
				}

			}
		});
		builder.create().show();
	}

	/**
	 * 使用系统相机
	 */
	private void openCamera() {
		// The full-size photo is written here through EXTRA_OUTPUT, and onActivityResult rebuilds
		// the same path to find it, so both strings must change together.
		String path_Img = Environment.getExternalStorageDirectory().getPath()
				+ "/HeYiHome/" + "tmp.png";
		Intent intent_camera = new Intent();
		intent_camera
				.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent_camera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(path_Img)));
		startActivityForResult(intent_camera, 1);
	}

	/**
	 * 打开相册
	 */
	private void openAlbum() {
		Intent intent_album = new Intent("android.intent.action.PICK",
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent_album, 2);
	}

	/**
	 * 处理返回到结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// With EXTRA_OUTPUT set, the image is read from the fixed file rather than from data.
		if (requestCode == 1 && resultCode == RESULT_OK) {// 拍照后返回图片放入临时文件夹中
			hasEidt = true;
			String path_img = Environment.getExternalStorageDirectory()
					.getPath() + "/HeYiHome/" + "tmp.png";
			File file_tmpImg = new File(path_img);
			startPhotoZoom(Uri.fromFile(file_tmpImg));// 调用系统图片裁减器
		}
		// 选择图片
		if (requestCode == 2 && resultCode == RESULT_OK) {
			hasEidt = true;
			// The picked image's content Uri is handed straight to the cropper.
			Uri uri = data.getData();
			startPhotoZoom(uri);// 调用系统图片裁减器
		}
		// Because return-data is true, the cropped bitmap arrives in the result extras.
		if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
			hasEidt = true;
			saveImg(data);
		}
	}

	/**
	 * 系统图片裁剪器
	 */
	public void startPhotoZoom(Uri uri) {
		hasEditImg = true;
		// Relies on an installed app that handles this crop action.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 设置裁剪框的宽高比
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置裁剪图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// Makes the cropper return the bitmap under the "data" extra, which saveImg reads.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	@SuppressWarnings("resource")
	public void saveImg(Intent data) {
		Bundle bundle = data.getExtras();
		// 创建一个新的目录和文件
		String path_img_cut = Environment.getExternalStorageDirectory()
				.getPath() + "/HeYiHome/" + "tmp_cut1.png";
		file_back = new File(path_img_cut);
		// Any file left at this path is deleted first, so each save replaces the previous crop.
		img_cut = new File(path_img_cut);
		// 每次都要删除前面的临时文件
		if (img_cut.exists()) {
			img_cut.delete();
		}
		if (bundle != null) { // 如果返回数据
			Bitmap photo = bundle.getParcelable("data"); // 若返回数据不为null，保存至SDcard
			
			// If there is no bitmap, the slot shows the launcher icon as a placeholder.
			if(photo == null){
				iV_upload_photo.setImageResource(R.drawable.ic_launcher);	
			}else{
				iV_upload_photo.setImageBitmap(photo);
			}
		

			FileOutputStream fos = null;
			try {
				// 写文件
				img_cut.createNewFile();
				fos = new FileOutputStream(img_cut);
				// PNG is lossless, so Bitmap.compress ignores the quality value of 100.
				photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (Exception e) {
				e.getStackTrace();
			} finally {
				// Flushing and closing in finally releases the stream even when writing throws.
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
