package com.melvanix.cropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.melvanix.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Square crop of the picture at the "image-path" extra. The square is as large as the picture's
 * shorter side and is dragged into place. Save writes the crop as a JPEG and returns RESULT_OK with
 * "image-path" (the new file) and "image-uri" (its media store Uri); Back returns RESULT_CANCELED
 * with no data.
 */
public class CropImage extends Activity implements View.OnClickListener {

	/**
	 * The longest side a decoded picture may have. It bounds both memory use and the saved crop's
	 * size.
	 */
	private static final int MAX_SIDE = 2048;

	private Bitmap mBitmap;
	private CropView mCropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		mBitmap = loadBitmap(getIntent().getStringExtra("image-path"));
		if (mBitmap == null) {
			Toast.makeText(this, R.string.crop_image_failed, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mCropView = new CropView(this, mBitmap);
		((FrameLayout) findViewById(R.id.crop_image_frame)).addView(mCropView);
		findViewById(R.id.crop_save).setOnClickListener(this);
		findViewById(R.id.crop_discard).setOnClickListener(this);
	}

	// Decodes the picture, halving it until its longer side is at most MAX_SIDE.
	private static Bitmap loadBitmap(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the size. An unreadable file leaves it at -1, so the loop ends at once and
		// the second decode returns null.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size, e.g. 5000x3000 goes 5000, 2500, 1250, so the size is 4 and the
		// result is 1250x750.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.crop_save) {
			save();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void save() {
		Rect crop = mCropView.getCropRect();
		// The square is in decoded-bitmap pixels, so the saved crop is at most MAX_SIDE square.
		Bitmap cropped = Bitmap.createBitmap(mBitmap, crop.left, crop.top, crop.width(), crop.height());
		File folder = new File(Environment.getExternalStorageDirectory(), "/melvanix/Images");
		// Its result is not checked. A missing folder shows up as a failed write in the catch.
		folder.mkdirs();
		File file = new File(folder, "crop" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.crop_image_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// The media store keeps its own copy, so the Uri also works where files may not be registered.
		String uri = MediaStore.Images.Media.insertImage(getContentResolver(), cropped, file.getName(), null);

		Intent result = new Intent();
		result.putExtra("image-path", file.getPath());
		// Falls back to a file Uri when the media store insert returns null.
		result.putExtra("image-uri", uri != null ? Uri.parse(uri) : Uri.fromFile(file));
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Shows the picture fitted to the view with a square frame over it that follows the finger.
	 */
	static class CropView extends View {

		private final Bitmap mBitmap;
		private final Paint mShade = new Paint();
		private final Paint mFrame = new Paint();
		// Where the picture is drawn, and the square in picture pixels
		private final RectF mImageRect = new RectF();
		private final Rect mCrop = new Rect();
		private float mLastX, mLastY;

		CropView(Context context, Bitmap bitmap) {
			super(context);
			mBitmap = bitmap;
			// Centred on the longer axis, e.g. 1250x750 gives a 750 square at x 250.
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			mCrop.set(0, 0, side, side);
			mCrop.offset((bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2);
			mShade.setColor(Color.argb(160, 0, 0, 0));
			mFrame.setColor(Color.WHITE);
			mFrame.setStyle(Paint.Style.STROKE);
			mFrame.setStrokeWidth(4);
		}

		Rect getCropRect() {
			return mCrop;
		}

		private float scale() {
			// View pixels per picture pixel, the same on both axes because the fit keeps the
			// aspect ratio. It is 0 before the first layout.
			return mImageRect.width() / mBitmap.getWidth();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// E.g. a 1080x1500 view and a 1250x750 picture: fit is 0.864, so the picture is drawn
			// 1080x648 starting 426 from the top.
			float fit = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
			float dw = mBitmap.getWidth() * fit, dh = mBitmap.getHeight() * fit;
			mImageRect.set((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(mBitmap, null, mImageRect, null);
			float s = scale();
			RectF frame = new RectF(mImageRect.left + mCrop.left * s, mImageRect.top + mCrop.top * s,
					mImageRect.left + mCrop.right * s, mImageRect.top + mCrop.bottom * s);
			// Four shaded bands around the frame: above, below, left and right.
			canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, frame.top, mShade);
			canvas.drawRect(mImageRect.left, frame.bottom, mImageRect.right, mImageRect.bottom, mShade);
			canvas.drawRect(mImageRect.left, frame.top, frame.left, frame.bottom, mShade);
			canvas.drawRect(frame.right, frame.top, mImageRect.right, frame.bottom, mShade);
			canvas.drawRect(frame, mFrame);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The scale check keeps a move before layout from dividing by zero.
			if (event.getAction() == MotionEvent.ACTION_MOVE && scale() > 0) {
				int dx = Math.round((event.getX() - mLastX) / scale());
				int dy = Math.round((event.getY() - mLastY) / scale());
				// Clamps so the square stays inside the picture, e.g. left 250 with dx -400 moves
				// only -250.
				dx = Math.max(-mCrop.left, Math.min(mBitmap.getWidth() - mCrop.right, dx));
				dy = Math.max(-mCrop.top, Math.min(mBitmap.getHeight() - mCrop.bottom, dy));
				mCrop.offset(dx, dy);
				invalidate();
			}
			// Updated on every event, including the first touch, so the first move is measured
			// from where the finger went down.
			mLastX = event.getX();
			mLastY = event.getY();
			return true;
		}
	}
}
