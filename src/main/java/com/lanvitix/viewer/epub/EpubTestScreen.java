/*
 * Test screen that copies a bundled EPUB into the app's external files folder, prepares it with
 * EPubInfoManager and shows it in an EpubView with a seek bar. bt1 raises the seek bar progress in
 * steps of 100, bt2 scrolls to the fixed offset 6150, bt3 opens one reused settings dialog, and
 * bt4 does nothing. Every seek bar change also runs calculateSection, which logs the chapter and
 * section at that offset. Preparation is posted to the view so it runs after layout.
 */
package com.lanvitix.viewer.epub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.lanvitix.util.FileSystemManager;
import com.lanvitix.viewer.epub.info.BookMetaData;
import com.lanvitix.viewer.epub.info.SectionInfo;
import com.lanvitix.viewer.epub.info.TableOfContentInfo;
import com.lanvitix.viewer.epub.view.EpubView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("JavascriptInterface")
public class EpubTestScreen extends Activity {
	private EpubView epubView;
	private SeekBar seekBar;
	private View bt1, bt2, bt3, bt4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epub_test_screen);

		epubView = (EpubView) findViewById(R.id.testEpubView);

		seekBar = (SeekBar) findViewById(R.id.testSeekBar);

		bt1 = findViewById(R.id.testBt1);
		bt2 = findViewById(R.id.testBt2);
		bt3 = findViewById(R.id.testBt3);
		bt4 = findViewById(R.id.testBt4);

		bt1.setOnClickListener(new View.OnClickListener() {
			boolean toggle = true;
			// The compound assignment updates pro before it is passed on, so the first tap sets
			// progress 1100 and the next 1200; SeekBar clamps values above its max.
			int pro = 1000;

			@Override
			public void onClick(View v) {

				seekBar.setProgress(pro += 100);
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			boolean toggle = true;

			@Override
			public void onClick(View v) {
				epubView.goToPosition(6150);
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			// Created on the first tap and kept in this listener, so later taps show the same
			// dialog with its current font size.
			private EpubSettingDialog settings;

			@Override
			public void onClick(View v) {
				if (settings == null) {
					settings = new EpubSettingDialog(EpubTestScreen.this,
							epubView);

				}

				settings.show();
			}
		});
		bt4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		epubView
				.setBackgroundLoadingListener(new EpubView.BackgroundLoadingListener() {
					@Override
					public void onStartLoading() {

					}

					@Override
					public void onFinishLoading() {

					}
				});

		epubView
				.setOnContentLenghtChangeListener(new EpubView.OnContentLenghtChangeListener() {

					@Override
					public void onContentLenghtChange(
							ArrayList<TableOfContentInfo> tocList) {
						int maxSum = 0;
						for (TableOfContentInfo toc : tocList) {
							maxSum += toc.getContentHeight();
						}
						maxSum -= epubView.getHeight();
						seekBar.setMax(maxSum);
						System.out.println(">> setMax " + maxSum);
					}
				});
		epubView
				.setOnScrollPositionChangeListener(new EpubView.OnScrollPositionChangeListener() {

					@Override
					public void onScroll(int chapterIndex, int scrollYOfAll) {
						// An offset equal to the max is not pushed to the bar.
						if (scrollYOfAll < seekBar.getMax()) {
							seekBar.setProgress(scrollYOfAll);
						}
					}
				});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				System.out.println(">>> goto " + seekBar.getProgress());
				epubView.goToPosition(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// This runs for user drags and also for setProgress calls made by the scroll
				// listener or bt1.
				calculateSection(progress);
			}
		});

		initEp("aec");

	}

	/**
	 * Finds the chapter and section for a whole-book offset by summing chapter heights. With
	 * heights 800 and 600 and progress 900, the first chapter is skipped and hSum becomes 800. The
	 * second chapter holds the offset at chapterY 100, and the last section whose position is at
	 * most 100 wins. Nothing is logged when the offset lies past every chapter or before the first
	 * section.
	 */
	private void calculateSection(int progress) {

		TableOfContentInfo tocFocus = null;
		SectionInfo sectionFound = null;
		int hSum = 0;
		for (TableOfContentInfo toc : epubView.getTocList()) {
			int newHSum = hSum + toc.getContentHeight();
			if (progress < newHSum) {
				tocFocus = toc;
				int chapterY = progress - hSum;
				for (SectionInfo section : toc.getSectionList()) {
					if (chapterY >= section.getPosition()) {
						sectionFound = section;
					} else {
						break;
					}
				}
				break;
			} else {
				hSum = newHSum;
			}
		}

		if (tocFocus != null && sectionFound != null) {
			System.out.println(">>>> toc >>>> " + tocFocus.getTitleName()
					+ " :: " + sectionFound.getTitle());
		}
	}

	/**
	 * For "aec", aec.epub is copied from assets into the external files folder, and the book is
	 * prepared under content/epub/aec with "aec" as its id.
	 */
	private void initEp(String filename) {

		String appPath = getExternalFilesDir(null).toString();
		String id = filename;
		String path = appPath + "/" + filename + ".epub";
		String contentRootPath = appPath + "/content/epub/" + id;
		FileSystemManager.moveFileFromAssets(this, filename + ".epub", appPath);
		EPubInfoManager man = new EPubInfoManager(this, path, id);
		man.setOnContentPrepare(new EPubInfoManager.OnContentPrepare() {

			@Override
			public void onPrepareStart() {

			}

			@Override
			public void onPrepareProgress(int percent) {
			}

			@Override
			public void onPrepareFinish(BookMetaData bookMetaInfo,
					ArrayList<TableOfContentInfo> tocList,
					HashMap<String, String> chapterHtmlData, boolean isEpub2) {
				System.out.println(">>>>> finish ");
				for (TableOfContentInfo toc : tocList) {
				}
				// The fourth setUp argument is "" here.
				if (epubView.setUp(tocList, chapterHtmlData, 100, "", false)) {
					epubView.startBackgroundLoading();
				}
			}

			@Override
			public void onGotTocHtml(String path, String htmlData) {
				System.out.println(">>> toc path " + path);
			}
		});
		// EpubView takes the book only once it has been laid out, so preparing starts after that.
		epubView.post(new Runnable() {
			public void run() {
				man.prepareBook(contentRootPath, false);
			}
		});
	}

}
