/*
 * A stand-in for the QR scanner screen com.dtr.zxing.activity.CaptureActivity (a zxing sample
 * module that is not served). There is no camera here: the "frame" is an image file named by the
 * extra "image_path" or, failing that, the system property "scan.image". The code in it is
 * decoded with the zxing core and answered in the form each caller reads: with the extra
 * QRcode="Verfition", RESULT_CANCELED and "core_result"; otherwise RESULT_OK and "result".
 * Nothing readable gives RESULT_CANCELED with no data.
 */
package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

	/**
	 * Shows no view and finishes within onCreate, unlike the zxing sample's scanner, which keeps a
	 * camera preview open until a code is decoded or the user backs out.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("image_path");
		if (path == null) {
			path = System.getProperty("scan.image");
		}
		String text = path == null ? null : decode(path);
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else if ("Verfition".equals(getIntent().getStringExtra("QRcode"))) {
			setResult(RESULT_CANCELED, new Intent().putExtra("core_result", text));
		} else {
			setResult(RESULT_OK, new Intent().putExtra("result", text));
		}
		finish();
	}

	private static String decode(String path) {
		Bitmap bmp;
		try (InputStream in = new FileInputStream(path)) {
			bmp = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
		if (bmp == null) {
			return null;
		}
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		for (DecodeHintType hint : new DecodeHintType[]{null, DecodeHintType.TRY_HARDER, DecodeHintType.PURE_BARCODE}) {
			if (hint != null) hints.put(hint, Boolean.TRUE);
			try {
				return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(w, h, pixels))), hints).getText();
			} catch (Exception e) {
				// not found this way: the next hint
			}
		}
		return null;
	}
}
