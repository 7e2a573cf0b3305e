/*
 * Full-screen activity that decodes QR codes, either live through ScanManager or from a gallery
 * image, and opens the scan-login screen when the decrypted text contains an expected marker.
 * onCreate keeps the screen on, sets the layout and status bar, then builds ScanManager from the
 * preview views. onResume and onPause forward to ScanManager. Decoded text arrives in scanResult,
 * where it is AES-decrypted and then either passed on in a Bundle before the activity finishes, or
 * rejected with a toast and a rescan. The buttons close the screen, toggle the torch, pick a
 * photo, or copy the shown website text to the clipboard.
 */
package com.dorlelin.clouddisk.scancode;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.gyf.immersionbar.ImmersionBar;
import com.jl.base.toast.ToastUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.login.ScanLoginFragment;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.scancode.zxing.ScanListener;
import com.dorlelin.clouddisk.scancode.zxing.ScanManager;
import com.dorlelin.clouddisk.scancode.zxing.decode.Utils;
import com.dorlelin.clouddisk.utils.AESUtil;
import com.dorlelin.clouddisk.utils.StringUtil;

public final class CommonScanActivity extends Activity implements ScanListener, View.OnClickListener {
	static final String TAG = "CommonScanActivity";

	private ImmersionBar mImmersionBar; //沉浸式状态栏

	SurfaceView scanPreview = null;
	View scanContainer;
	View scanCropView;
	ImageView scanLine;

	ImageView back_iv , light_iv , photo_iv, scan_image;
	TextView copy_tv , official_website_tv;

	ScanManager scanManager;

	/**
	 * Request code used both to launch the gallery picker and to recognise its result in
	 * onActivityResult.
	 */
	final int PHOTOREQUESTCODE = 1111;

	private int scanMode;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_scan_code);

		// 扫码模式
		scanMode = 512;
		initImmersionBar(); //初始化布局颜色
		initView();
	}

	/**
	 * 初始化布局颜色
	 */
	protected void initImmersionBar() {
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.fitsSystemWindows(false).statusBarDarkFont(true, 0.2f).init();
	}

	void initView() {
		scan_image = findViewById(R.id.scan_image);
		scanPreview = findViewById(R.id.capture_preview);
		scanContainer = findViewById(R.id.capture_container);
		scanCropView = findViewById(R.id.capture_crop_view);
		scanLine = findViewById(R.id.capture_scan_line);

		// ScanManager takes the preview, container, crop view and scan line looked up just above,
		// so those lookups must come first. onResume and onPause rely on scanManager having been
		// set here.
		scanManager = new ScanManager(this, scanPreview, scanContainer, scanCropView, scanLine, scanMode, this);

		back_iv = findViewById(R.id.scan_iv_back);
		light_iv = findViewById(R.id.scan_iv_light);
		photo_iv = findViewById(R.id.scan_iv_photo);
		copy_tv = findViewById(R.id.scan_tv_copy);
		official_website_tv = findViewById(R.id.scan_tv_oficial_website);

		back_iv.setOnClickListener(this);
		light_iv.setOnClickListener(this);
		photo_iv.setOnClickListener(this);
		// official_website_tv gets no listener; its text is only read when copy_tv is tapped.
		copy_tv.setOnClickListener(this);

	}

	@Override
   public void onResume() {
		super.onResume();
		// Forwarded after super so ScanManager follows the activity coming to the foreground;
		// onPause makes the matching call.
		scanManager.onResume();
   }

	@Override
	public void onPause() {
		super.onPause();
		scanManager.onPause();
	}

	@Override
	public void scanResult(Result rawResult, Bundle bundle) {
		// The raw QR text is decrypted with a fixed key before any check, and only a result
		// containing the marker string is accepted.
		String s = AESUtil.decrypt(rawResult.getText(), "AES_KEY_PLACEHOLDER");
		if (s.contains("com.aigyzn.sgai")){
			Bundle bundles = new Bundle();
			bundles.putString("Theme", "theme_immersion_black");
			bundles.putString("ScanResult", s);
			// The decrypted text travels as ScanResult together with a theme name. The scanner
			// then finishes, so going back from the login screen does not return to it.
			ActivityHelper.getInstance().startActivity(CommonScanActivity.this, bundles, new ScanLoginFragment());
			finish();
		}else {
			ToastUtil.showToast(CommonScanActivity.this, "请扫描速界二维码", true, false);
			// Any other decrypted text shows a toast and restarts scanning, so the user can try
			// again without leaving.
			scanManager.reScan();
		}
	}

	@Override
	public void scanError(Exception e) {
		Toast.makeText(CommonScanActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();

		// Every error message is shown, but only messages starting with 相机 (camera) also hide the
		// preview surface.
		if(e.getMessage()!=null&&e.getMessage().startsWith("相机")){
			scanPreview.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 调用系统的相册
	 * 选择相片
	 */
	public void showPictures(int pictureCode) {
		Intent innerIntent = new Intent(Intent.ACTION_PICK);
		String IMAGE_UNSPECIFIED = "image/*";
		innerIntent.setType(IMAGE_UNSPECIFIED); // 查看类型
		startActivityForResult(innerIntent, pictureCode);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// A cancelled pick, or any result other than RESULT_OK, is ignored.
		if (Activity.RESULT_OK == resultCode) {
			switch (reqCode) {
				case PHOTOREQUESTCODE:

					String[] proj = { MediaStore.Images.Media.DATA };
					// Queries the DATA column of the picked URI to get a file path that
					// ScanManager can decode.
					Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
					if (cursor.moveToFirst()) {
						// 获取所选图片的路径，取不到时从 Uri 解析
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						String path = cursor.getString(column_index);

						if (path == null) {
							path = Utils.getPath(getApplicationContext(), data.getData());
						}

						scanManager.scanningImage(path);
					}
					// The cursor is closed whether or not a row was found.
					cursor.close();

					break;

				default:
					break;
			}
		}

	}

	@Override
	public void onClick(View view) {
		if (view == back_iv) {
			finish();
		}else if (view == light_iv) {
			if (scanManager != null) {
				// The icon is chosen after switching, from the new isOpenLight state: on shows the
				// lit icon, off shows the plain one.
				scanManager.switchLight();
				if (scanManager.isOpenLight) {
					light_iv.setImageResource(R.drawable.icon_scan_light_on);
				}else {
					light_iv.setImageResource(R.drawable.icon_scan_light);
				}
			}
		}else if (view == photo_iv) {
			showPictures(PHOTOREQUESTCODE);
		}else if (view == copy_tv) {
			// Copies whatever text the website label currently shows.
			StringUtil.copyToClip(this, official_website_tv.getText().toString());
			ToastUtil.showToast(this, "已复制到剪切板", true, false);
		}
	}
}
