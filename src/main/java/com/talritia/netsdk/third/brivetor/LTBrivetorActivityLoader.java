/*
 * Works as a pass-through Activity. On creation it launches BrivetorActivity with the request from
 * dz.h().f(). It then turns the returned result code into a callback, toast or log, and finishes
 * itself.
 */
package com.talritia.netsdk.third.brivetor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.brivetor.android.sdk.BrivetorActivity;
import com.unity3d.player.ext.dz;

/**
 * Loader Activity for brivetor processing.
 */
@SuppressLint("NewApi")
public class LTBrivetorActivityLoader extends Activity {
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.v(this.getClass().getSimpleName(), "onActivityResult");
		switch (resultCode) {
		// Code 770 calls onSuccess only when dz.h().e() is non-null; otherwise the result is
		// dropped silently.
		case 770: // completed
			if (dz.h().e() != null)
				dz.h().e().onSuccess();
			break;
		case 772: // error
			// A null intent on error skips the toast, the log and the onFaild call entirely.
			if (intent != null) {
				String description = intent
						.getStringExtra("description");
				Toast.makeText(LTBrivetorActivityLoader.this,
						"Request Error " + description, Toast.LENGTH_SHORT)
						.show();
				Log.v(this.getClass().getSimpleName(), "RESULT_ERROR"
						+ description);
				if (dz.h().e() != null)
					dz.h().e().onFaild();
			}
			break;
		// Cancellation shows a toast but calls no callback; unlisted codes simply reach finish().
		case 771: // canceled
			Toast.makeText(LTBrivetorActivityLoader.this, "Request Canceled",
					Toast.LENGTH_SHORT).show();
			Log.v(this.getClass().getSimpleName(), "RESULT_CANCELED");
			break;
		}

		super.onActivityResult(requestCode, resultCode, intent);
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, BrivetorActivity.class);
		intent.putExtra("request", dz.h().f());
		startActivityForResult(intent, 0);
	}
}
