/*
 * Launcher with three buttons: the first opens EpubTestScreen, the second runs initEp3, and the
 * third does nothing. initEp and initEp3 each copy a bundled EPUB into the app's external files
 * folder and build an EPubInfoManager with id "2" or "3". They prepare the book under
 * content/epub/<id> and only log the start, progress, TOC paths and chapter source paths, so no
 * book is displayed.
 */
package com.lanvitix.viewer.epub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvitix.util.FileSystemManager;
import com.lanvitix.viewer.epub.info.BookMetaData;
import com.lanvitix.viewer.epub.info.TableOfContentInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		View bt1 = findViewById(R.id.mainBt1);
		View bt2 = findViewById(R.id.mainBt2);
		View bt3 = findViewById(R.id.mainBt3);

		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, EpubTestScreen.class);
				startActivity(i);

			}
		});

		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initEp3();
			}
		});

		bt3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	private void initEp() {

		// getExternalFilesDir(null) returns null when shared storage is unavailable, and toString
		// then throws NullPointerException.
		String appPath = getExternalFilesDir(null).toString();
		String id = "2";
		String path = appPath + "/ep2.epub";
		String contentRootPath = appPath + "/content/epub/" + id;
		FileSystemManager.moveFileFromAssets(this, "ep2.epub", appPath);
		EPubInfoManager man = new EPubInfoManager(this, path, id);
		man.setOnContentPrepare(new EPubInfoManager.OnContentPrepare() {

			@Override
			public void onPrepareStart() {
				System.out.println(">>>>> start ");
			}

			@Override
			public void onPrepareProgress(int percent) {
				System.out.println(">>>>> progress: " + percent);
			}

			@Override
			public void onPrepareFinish(BookMetaData bookMetaInfo,
					ArrayList<TableOfContentInfo> tocList,
					HashMap<String, String> chapterHtmlData, boolean isEpub2) {
				System.out.println(">>>>> finish ");
				for (TableOfContentInfo toc : tocList) {
					System.out.println(">> item: " + toc.getSourcePath());
				}
			}

			@Override
			public void onGotTocHtml(String path, String htmlData) {
				System.out.println(">>> toc path " + path);
			}
		});
		// Here prepareBook runs at once rather than through a view's post, because the results are
		// only logged.
		man.prepareBook(contentRootPath,false);
	}

	/**
	 * Same steps as initEp for ep3.epub with id "3", so the content root becomes <external
	 * files>/content/epub/3.
	 */
	private void initEp3() {

		String appPath = getExternalFilesDir(null).toString();
		String id = "3";
		String path = appPath + "/ep3.epub";
		String contentRootPath = appPath + "/content/epub/" + id;
		FileSystemManager.moveFileFromAssets(this, "ep3.epub", appPath);
		EPubInfoManager man = new EPubInfoManager(this, path, id);
		man.setOnContentPrepare(new EPubInfoManager.OnContentPrepare() {

			@Override
			public void onPrepareStart() {
				System.out.println(">>>>> start ");
			}

			@Override
			public void onPrepareProgress(int percent) {
				System.out.println(">>>>> progress: " + percent);
			}

			@Override
			public void onPrepareFinish(BookMetaData bookMetaInfo,
					ArrayList<TableOfContentInfo> tocList,
					HashMap<String, String> chapterHtmlData, boolean isEpub2) {
				System.out.println(">>>>> finish ");
				for (TableOfContentInfo toc : tocList) {
					System.out.println(">> item: " + toc.getSourcePath());
				}
			}

			@Override
			public void onGotTocHtml(String path, String htmlData) {
				System.out.println(">>> toc path " + path);
			}
		});
		man.prepareBook(contentRootPath,false);
	}
}
