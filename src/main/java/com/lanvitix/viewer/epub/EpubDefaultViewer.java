/*
 * Shows one EPUB book whose file path, root folder, id and DRM flag arrive as intent extras.
 * onCreate reads the extras and ties EpubView's listeners to a SeekBar. It then calls initEp,
 * whose EPubInfoManager callback hands the chapters to EpubView.setUp and starts background
 * loading. The seek bar's max is the total content height minus the view height; scroll events
 * move the bar, and releasing the bar scrolls the view to that pixel offset. Links ending in .mp4
 * or .3gp open in a video player, and all other links open in a browser.
 */
package com.lanvitix.viewer.epub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.SeekBar;

import com.lanvitix.util.Utils;
import com.lanvitix.viewer.epub.info.BookMetaData;
import com.lanvitix.viewer.epub.info.SectionInfo;
import com.lanvitix.viewer.epub.info.TableOfContentInfo;
import com.lanvitix.viewer.epub.view.EpubView;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("JavascriptInterface")
public class EpubDefaultViewer extends Activity {
	private EpubView epubView;
	private SeekBar seekBar;

	/**
	 * These start as "" but onCreate overwrites them with getStringExtra, which gives null when
	 * the extra is absent.
	 */
	private String filePath = "", rootPath = "", bookId = "";
	private boolean drm = false;

	/**
	 * Keys a caller uses to put the book details into the intent that starts this activity.
	 */
	final public static String STR_ROOT_PATH = "root_path";
	final public static String STR_FILE_PATH = "file_path";
	final public static String STR_BOOK_ID = "book_id";
	final public static String STR_DRM = "drm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epub_default_screen);
		rootPath = getIntent().getStringExtra(STR_ROOT_PATH);
		filePath = getIntent().getStringExtra(STR_FILE_PATH);
		bookId = getIntent().getStringExtra(STR_BOOK_ID);
		drm = getIntent().getBooleanExtra(STR_DRM, false);

		init();
		setUpEpub();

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
			}
		});

		initEp(bookId);

	}

	/**
	 * Maps a scroll offset over the whole book to a chapter and section by adding up chapter
	 * heights. With heights 1000 and 500 and progress 1200, the first chapter fails because 1200
	 * is not below 1000, so hSum becomes 1000. The second gives newHSum 1500, so chapterY is 200
	 * and the last section whose position is at most 200 is picked. Section positions are taken to
	 * be ascending, since the inner loop stops at the first larger one.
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

	private void init() {
		epubView = (EpubView) findViewById(R.id.testEpubView);

		seekBar = (SeekBar) findViewById(R.id.testSeekBar);

	}

	private void setUpEpub() {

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
						// The view height is subtracted so the max is the last offset at which a
						// full screen still fits: content 5000 and view 800 give a max of 4200.
						maxSum -= epubView.getHeight();
						seekBar.setMax(maxSum);
						System.out.println(">> setMax " + maxSum);
					}
				});
		epubView
				.setOnScrollPositionChangeListener(new EpubView.OnScrollPositionChangeListener() {

					@Override
					public void onScroll(int chapterIndex, int scrollYOfAll) {
						System.out.println("sc " + chapterIndex + ": "
								+ scrollYOfAll);
						// Offsets past max are not pushed to the seek bar.
						if (scrollYOfAll <= seekBar.getMax()) {
							seekBar.setProgress(scrollYOfAll);
						}
					}
				});
		epubView
				.setOnRequestWebBrowserListener(new EpubView.OnRequestWebBrowserListener() {

					@Override
					public void onRequest(String url) {
						// Video is recognised only by the ending of the URL string.
						if (url.endsWith(".mp4") || url.endsWith(".3gp")) {

							Uri uri = Uri.parse(url);
							Intent i = new Intent();
							i.setAction(android.content.Intent.ACTION_VIEW);
							// The MIME type is guessed from the file name so the system can pick a
							// matching player.
							i.setDataAndType(
									uri,
									URLConnection.guessContentTypeFromName(uri
											.toString()));
							startActivity(i);
						} else {
							Utils.openBrowser(EpubDefaultViewer.this, url);
						}
					}
				});
	}

	private void initEp(String filename) {

		// The manager gets the book file and the fixed id "test_folder".
		EPubInfoManager man = new EPubInfoManager(this, filePath,
				"test_folder");
		man.setOnContentPrepare(new EPubInfoManager.OnContentPrepare() {

			@Override
			public void onPrepareStart() {
				Log.i("", "start prepare epub");
			}

			@Override
			public void onPrepareProgress(int percent) {
				Log.i("", "epub loading : " + percent + "%");
			}

			@Override
			public void onPrepareFinish(BookMetaData bookMetaInfo,
					ArrayList<TableOfContentInfo> tocList,
					HashMap<String, String> chapterHtmlData, boolean isEpub2) {
				Log.i("", "prepare epub done.");
				// A book that could not be read comes with no chapters.
				if (tocList.isEmpty()) return;
				String log = chapterHtmlData
						.get(tocList.get(0).getSourcePath());
				Log.i("", "log : " + log);
				// Background loading starts only when setUp reports true.
				if (epubView.setUp(tocList, chapterHtmlData, 100, "default",
						false)) {
					epubView.startBackgroundLoading();
				}
			}

			@Override
			public void onGotTocHtml(String path, String htmlData) {

			}
		});
		// Any existing rootPath/bookId/data entry is deleted first; File.delete succeeds only on a
		// file or an empty folder, and its result is not checked.
		File f = new File(rootPath + "/" + bookId + "/data");
		if (f.exists()) {
			f.delete();
		}

		Log.i("", "path : " + rootPath + "/" + bookId);
		// EpubView takes the book only once it has been laid out, so preparing starts after that.
		epubView.post(new Runnable() {
			public void run() {
				man.prepareBook(rootPath + "/" + bookId + "/data", drm);
			}
		});
		epubView.invalidate();
	}

	@Override
	protected void onDestroy() {
		// The view releases its resources before the activity goes away.
		epubView.cleanUp();
		super.onDestroy();
	}

}
