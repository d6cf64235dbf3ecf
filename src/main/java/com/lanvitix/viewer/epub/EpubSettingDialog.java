/*
 * Dialog whose buttons change an EpubView's font size and style at once. init sets fontSize to
 * 100, and each minus or plus tap moves it by 20 and pushes it straight to the view, so 100
 * becomes 120 and then 140. No bound is applied here, so repeated minus taps reach 0 and then go
 * negative. The three font buttons pick the default, Circular or Rosemary style.
 */
package com.lanvitix.viewer.epub;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lanvitix.viewer.epub.view.EpubView;

public class EpubSettingDialog extends Dialog {
	private EpubView epubView;
	private View font1, font2, font3, decFontSize, incFontSize;

	public EpubSettingDialog(Context context, EpubView epubView) {
		// The constructor already calls init to set the content view and listeners, which is why
		// onCreate can stay empty.
		super(context, R.style.TransDialog);
		this.epubView = epubView;
		init();
	}

	/**
	 * Kept only in the dialog and not read back from the view, so each new dialog starts again
	 * from 100.
	 */
	private int fontSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void init() {
		setContentView(R.layout.epub_test_settings_dlg);
		decFontSize = findViewById(R.id.settingDecSize);
		incFontSize = findViewById(R.id.settingIncSize);
		font1 = findViewById(R.id.settingFont1);
		font2 = findViewById(R.id.settingFont2);
		font3 = findViewById(R.id.settingFont3);

		decFontSize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fontSize = fontSize - 20;
				epubView.setFontSize(fontSize);
			}
		});
		incFontSize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fontSize = fontSize + 20;
				epubView.setFontSize(fontSize);
			}
		});
		font1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				epubView.setFontStyle(EpubConfig.FONT_DEFAULT);
			}
		});
		font2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				epubView.setFontStyle(EpubConfig.FONT_CIRCULAR);
			}
		});
		font3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				epubView.setFontStyle(EpubConfig.FONT_ROSEMARY);
			}
		});

		fontSize = 100;
	}
}
