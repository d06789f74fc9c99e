/*
 * Shared steps for the health and family tests. start loads the health fixture, signs its user in
 * and opens MainActivity on the My page. wheel and date drive the choice dialog and the birthday
 * popup. photosOnThePhone and addPhotos fill the gallery folder and answer the multi-image picker,
 * using a depth-first view search. The wheel and date helpers find their widgets by dialog and
 * child position, so they rely on those layouts.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.Run;
import com.belnetro.shangpinhealth.user.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hong.specialEffects.wheel.WheelView;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** The health tests' start (standin/health.json, user 周健 on the My tab), the wheel dialog and the photo picker. */
public final class HealthTab {
	private HealthTab() {
	}

	public static MainActivity start() throws Exception {
		Run.standIn("standin/health.json");
		Run.login("13900000111", "pass1111");
		// MainActivity is built with the extra check set to 4. The wait on the My page name text
		// being filled marks the user's data as loaded.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("check", 4)).setup().get();
		Run.until(() -> ((TextView) main.findViewById(R.id.spdoctor_mypage_nametv)).getText().length() > 0);
		return main;
	}

	/** Waits for WheelUtil's dialog, turns its wheel to the item at index and confirms. */
	public static void wheel(final Dialog before, int index) throws Exception {
		// The wait accepts only a dialog other than before that contains a wheel. Passing null
		// accepts the first such dialog, and passing the last dialog makes the call wait for a new
		// one.
		Run.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.wheel) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wheel)).setCurrentItem(index);
		dialog.findViewById(R.id.submit).performClick();
	}

	/** In SelectBirthday's popup shown last: turns the year, month and day wheels and confirms. */
	public static void date(int year, int month, int day) {
		// Child 1 of the popup's content holds the year, month and day wheels in that order. Each
		// index is zero-based from 1900, January and day 1, so 2012, 9, 15 becomes 112, 8 and 14.
		// Child 2 of child 0 is the confirm button.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup wheels = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(1);
		((WheelView) wheels.getChildAt(0)).setCurrentItem(year - 1900);
		((WheelView) wheels.getChildAt(1)).setCurrentItem(month - 1);
		((WheelView) wheels.getChildAt(2)).setCurrentItem(day - 1);
		((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(2).performClick();	// 确定
	}

	/** Pictures in the phone's gallery folder. */
	public static void photosOnThePhone(int count) throws Exception {
		// Each of the count PNGs is four screens wide and 4 pixels high, named check0.png,
		// check1.png and so on.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		for (int i = 0; i < count; i++) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, "check" + i + ".png"))) {
				// a panorama: four screens wide, a few pixels high
				Bitmap.createBitmap(4 * Run.screen().getWidth(), 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/** Taps the grid's add tile, ticks the first pictures in the picker and hands its answer back. */
	public static void addPhotos(Activity form, int ticks) throws Exception {
		final GridView grid = (GridView) form.findViewById(R.id.gridView);
		Run.until(() -> grid.getChildCount() > 0);
		// The add tile is the grid's last child. Its started intent builds the picker activity
		// directly, the first ticks rows are clicked once each, and the picker's result goes back
		// on the same request.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.image).performClick();
		Intent request = shadowOf(form).getNextStartedActivity();
		MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, request).setup().get();
		final ListView list = (ListView) find(picker.getWindow().getDecorView(), ListView.class);
		Run.until(() -> list.getChildCount() >= ticks);
		for (int i = 0; i < ticks; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
		}
		find(picker.getWindow().getDecorView(), Button.class).performClick();	// 完成
		shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static View find(View v, Class<?> cls) {
		// The search is depth-first in child order and returns the first match of the class, or
		// null. Buttons whose text starts with the capture label are skipped, so the Button search
		// reaches the done button.
		if (cls.isInstance(v) && !(v instanceof Button && ((Button) v).getText().toString().startsWith("拍摄"))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
