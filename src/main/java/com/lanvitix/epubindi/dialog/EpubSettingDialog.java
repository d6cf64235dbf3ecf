/*
 * Popup for choosing a reading font size and one of four font families, stored per user and per
 * book. The constructor inflates the views and wires every listener. setUp must supply userId and
 * bookId before the dialog is shown; otherwise each preference key is built with the text "null".
 * When shown, the dialog places itself below the settings button, reloads the saved size and
 * family, and highlights the current family. Each change is written to preferences first and then
 * reported through OnSettingsChangeListener.
 */
package com.lanvitix.epubindi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.lanvitix.epubindi.EpubConfigs;
import com.lanvitix.epubindi.R;
import com.lanvitix.util.Utils;

public class EpubSettingDialog extends Dialog {
	/**
	 * Size bounds and step. Starting from 100, decrease gives 60 and then stops, because 20 < 40.
	 * Increase climbs to 580 and stops, because 620 > 600.
	 */
	public static final int FONT_SIZE_MIN = 40;
	public static final int FONT_SIZE_MAX = 600;
	public static final int FONT_SIZE_STEP = 40;
	public static final String FONT_DEFAULT = "";
	public static final String FONT_TAHOMA = "Tahoma";
	public static final String FONT_CORDIA = "Cordia";
	public static final String FONT_SUPERMARKET = "Supermarket";
	private View decFontSize;
	private View incFontSize;
	private Button font1;
	private Button font2;
	private Button font3;
	private Button font4;
	private int fontSize;
	private String font;
	private OnSettingsChangeListener onSettingsChangeListener;
	private String userId;
	private String bookId;
	private int settingBtPositionCenter;
	/**
	 * The bottom y of the settings button; onShow places the dialog 10 dp below it.
	 */
	private int settingBtPositionBottom;

	public EpubSettingDialog(Context context, int settingBtPositionCenter, int settingBtPositionBottom) {
		super(context, R.style.TransDialog);
		this.settingBtPositionCenter = settingBtPositionCenter;
		this.settingBtPositionBottom = settingBtPositionBottom;
		// Must run before init(), because init() attaches listeners to the views that initLayout()
		// looks up.
		initLayout();
		init();
	}

	public void setUp(String userId, String bookId) {
		this.userId = userId;
		this.bookId = bookId;
	}

	private void initLayout() {
		setContentView(R.layout.viewer_epub_settings_dlg);
		decFontSize = findViewById(R.id.settingDecSize);
		incFontSize = findViewById(R.id.settingIncSize);
		font1 = (Button) findViewById(R.id.settingFont1);
		font2 = (Button) findViewById(R.id.settingFont2);
		font3 = (Button) findViewById(R.id.settingFont3);
		font4 = (Button) findViewById(R.id.settingFont4);

		font1.setText("Default");
		font2.setText("Tahoma");
		font3.setText("Cordia");
		font4.setText("Supermarket");

		Typeface font = Typeface.createFromAsset(getContext().getAssets(), "supermarket.ttf");
		// Applies one typeface to every view in the dialog. The per-button calls below then
		// override it so each button previews its own family, and font1 is reset to the system
		// default.
		Utils.setAllViewFont((ViewGroup) getWindow().getDecorView(), font);
		font1.setTypeface(null);
		font = Typeface.createFromAsset(getContext().getAssets(), "tahoma.ttf");
		font2.setTypeface(font);
		font = Typeface.createFromAsset(getContext().getAssets(), "cordia.ttf");
		font3.setTypeface(font, Typeface.BOLD);
		font = Typeface.createFromAsset(getContext().getAssets(), "supermarket.ttf");
		font4.setTypeface(font);

	}

	private void init() {
		setCanceledOnTouchOutside(true);
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Place the dialog just below the settings button
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.y = (int) (settingBtPositionBottom + Utils.convertDpToPixel(10, getContext()));
				// With TOP gravity, params.y is an offset from the top of the window, so the
				// dialog hangs just under the button.
				params.gravity = Gravity.TOP | Gravity.CENTER;
				getWindow().setAttributes(params);

				String fontSizeStr = Utils.getPreference(getContext(), EpubConfigs.KEY_VIEWER_FONTSIZE_PREFIX_ + userId + "_" + bookId);
				font = Utils.getPreference(getContext(), EpubConfigs.KEY_VIEWER_FONTSTYLE_PREFIX_ + userId + "_" + bookId);
				// An empty stored value leaves fontSize unchanged (100 from init(), or the last
				// value). A non-numeric value makes parseInt throw NumberFormatException.
				if (fontSizeStr.length() > 0) {
					fontSize = Integer.parseInt(fontSizeStr);
				}
				// updateFontStatus reads the family from preferences itself, so the highlight
				// matches the stored value.
				updateFontStatus();
			}
		});
		decFontSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The step is applied only if the result stays within the range. For example, 60 -
				// 40 = 20 is below the minimum, so nothing is saved and the listener is not
				// called.
				if (fontSize - FONT_SIZE_STEP >= FONT_SIZE_MIN) {
					fontSize -= FONT_SIZE_STEP;
					// The size is stored as a decimal string; the onShow handler parses it back.
					Utils.setPreference(getContext(), EpubConfigs.KEY_VIEWER_FONTSIZE_PREFIX_ + userId + "_" + bookId, "" + fontSize);
					if (onSettingsChangeListener != null) onSettingsChangeListener.onFontSizeChange(fontSize);
				}
			}
		});
		incFontSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fontSize + FONT_SIZE_STEP <= FONT_SIZE_MAX) {
					fontSize += FONT_SIZE_STEP;
					Utils.setPreference(getContext(), EpubConfigs.KEY_VIEWER_FONTSIZE_PREFIX_ + userId + "_" + bookId, "" + fontSize);
					if (onSettingsChangeListener != null) onSettingsChangeListener.onFontSizeChange(fontSize);
				}
			}
		});
		font1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the choice before calling updateFontStatus, which reads it back to move
				// the highlight.
				Utils.setPreference(getContext(), EpubConfigs.KEY_VIEWER_FONTSTYLE_PREFIX_ + userId + "_" + bookId, FONT_DEFAULT);
				updateFontStatus();
				if (onSettingsChangeListener != null) onSettingsChangeListener.onFontFamilyChange(FONT_DEFAULT);
			}
		});
		font2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.setPreference(getContext(), EpubConfigs.KEY_VIEWER_FONTSTYLE_PREFIX_ + userId + "_" + bookId,
						FONT_TAHOMA);
				updateFontStatus();
				if (onSettingsChangeListener != null) onSettingsChangeListener.onFontFamilyChange(FONT_TAHOMA);
			}
		});
		font3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.setPreference(getContext(), EpubConfigs.KEY_VIEWER_FONTSTYLE_PREFIX_ + userId + "_" + bookId,
						FONT_CORDIA);
				updateFontStatus();
				if (onSettingsChangeListener != null) onSettingsChangeListener.onFontFamilyChange(FONT_CORDIA);
			}
		});
		font4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.setPreference(getContext(), EpubConfigs.KEY_VIEWER_FONTSTYLE_PREFIX_ + userId + "_" + bookId,
						FONT_SUPERMARKET);
				updateFontStatus();
				if (onSettingsChangeListener != null) {
					onSettingsChangeListener.onFontFamilyChange(FONT_SUPERMARKET);
				}
			}
		});
		// The starting size, used until a stored size is loaded in onShow.
		fontSize = 100;
	}

	private void updateFontStatus() {
		// Resets all four buttons to gray, then colours the one whose constant matches the stored
		// family, ignoring case. If the value matches none, all four stay gray.
		String font = Utils.getPreference(getContext(), EpubConfigs.KEY_VIEWER_FONTSTYLE_PREFIX_ + userId + "_" + bookId);
		font1.setTextColor(Color.GRAY);
		font2.setTextColor(Color.GRAY);
		font3.setTextColor(Color.GRAY);
		font4.setTextColor(Color.GRAY);
		if (font.equalsIgnoreCase(FONT_DEFAULT)) {
			font1.setTextColor(getContext().getResources().getColor(R.color.blue_viewer));
		}
		else if (font.equalsIgnoreCase(FONT_TAHOMA)) {
			font2.setTextColor(getContext().getResources().getColor(R.color.blue_viewer));
		}
		else if (font.equalsIgnoreCase(FONT_CORDIA)) {
			font3.setTextColor(getContext().getResources().getColor(R.color.blue_viewer));
		}
		else if (font.equalsIgnoreCase(FONT_SUPERMARKET)) {
			font4.setTextColor(getContext().getResources().getColor(R.color.blue_viewer));
		}
	}

	public void setOnSettingsChangeListener(OnSettingsChangeListener onSettingsChangeListener) {
		this.onSettingsChangeListener = onSettingsChangeListener;
	}

	/**
	 * Implemented by the host to apply changes to the viewer. The size is the raw value between
	 * FONT_SIZE_MIN and FONT_SIZE_MAX.
	 */
	public static interface OnSettingsChangeListener {
		void onFontFamilyChange(String family);

		void onFontSizeChange(int size);
	}
}
