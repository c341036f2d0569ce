package com.dalmelia.md.ui.images;

import static com.dalmelia.utils.ResourcesUtils.id;
import static com.dalmelia.utils.ResourcesUtils.layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.dalmelia.mzg.core.utils.BitmapUtils;
import com.dalmelia.mzg.core.utils.FileUtils;
import com.dalmelia.viewlib.photoview.CutImageView;

import java.io.FileNotFoundException;
import java.util.UUID;

public class CutActivity extends Activity implements OnClickListener {
	private CutImageView cutImageView;
	private String picPath;
	private Bitmap croppedImage;
	private final String ASPECT_RATIO_X = "aspect_ratio_x";
	private final String ASPECT_RATIO_Y = "aspect_ratio_y";
	private int type = 1;
	private static final int ROTATE_NINETY_DEGREES = 90;

	private int mAspectRatioX;
	private int mAspectRatioY;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ASPECT_RATIO_X, mAspectRatioX);
		outState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
		mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The value is -1 when the extra is absent, which onStart treats as leaving the view's
		// default type in place.
		type = intent.getIntExtra("cutType", -1);
	}

	@Override
	protected void onStart() {
		super.onStart();
		setContentView(layout("activity_cut"));
		cutImageView = (CutImageView) findViewById(id("CutImageView"));
		View cutCloseIB = findViewById(id("cutCloseIB"));
		cutCloseIB.setOnClickListener(this);
		picPath = getIntent().getStringExtra("url");
		// BitmapUtils.getBitmapFromPath is given a plain filesystem path, so the URI scheme is
		// removed first.
		picPath = picPath.replace("file://", "");
		if (type != -1)
			cutImageView.setType(type);
		initView();
	}

	protected void initView() {
		try {
			Bitmap bitmap = BitmapUtils.getBitmapFromPath(picPath);
			// Height is checked against 500–1920 and width against 500–1080, and an image inside
			// both ranges is shown unscaled.
			if (bitmap.getHeight() < 500 || bitmap.getWidth() < 500
					|| bitmap.getHeight() > 1920 || bitmap.getWidth() > 1080) {
				// Uniform scale using the smaller of the height and width factors
				Matrix matrix = new Matrix();
				float scaleX = 1, scaleY = 1;
				float bheight = (float) bitmap.getHeight();
				float bwidth = (float) bitmap.getWidth();
				if (bheight < 500) {
					scaleX = 500.0f / bheight;
				}
				if (bheight > 1920) {
					scaleX = 1920.0f / bheight;
				}
				if (bwidth < 500) {
					scaleY = 500.0f / bwidth;
				}
				if (bwidth > 1080) {
					scaleY = 1080.0f / bwidth;
				}
				// Both factors end up as the smaller one, so the aspect ratio is kept. For
				// example, an image 2160 wide by 1000 high gives scaleY 0.5 and scaleX 1, so both
				// become 0.5 and the result is 1080 by 500.
				if (scaleY < scaleX) {
					scaleX = scaleY;
				}
				if (scaleX < scaleY) {
					scaleY = scaleX;
				}
				matrix.postScale(scaleY, scaleX);

				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				cutImageView.setImageBitmap(bitmap);
			}

			cutImageView.setImageBitmap(bitmap);
		} catch (FileNotFoundException e) {
			// When the file is missing, the user is told and the screen closes without setting a
			// result.
			e.printStackTrace();
			Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
			finish();
		}
		findViewById(id("btn_cut")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == id("btn_cut")) {

			croppedImage = cutImageView.getCutedBitmap();
			String url = BitmapUtils.saveBitmap2file(croppedImage,
					FileUtils.getCacheDir() + "cut_tmp" + UUID.randomUUID() + ".jpg");
			String path = "file://" + url;
			// An empty return from saveBitmap2file marks a failed save, and the screen stays open
			// so the user can try again.
			if (TextUtils.isEmpty(url)) {
				Toast.makeText(this, "图片截取失败", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("path", path);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		} else if (v.getId() == id("cutCloseIB")) {
			finish();
		}

	}
}
