/*
 * Prepares an EPUB book for a viewer on a background thread. It unpacks the zip at contentPath
 * into a folder and finds the package document through META-INF/container.xml. It then parses that
 * document's manifest and spine, and reads each spine chapter as HTML with a shared header snippet
 * inserted after its <head> tag. Results go to the registered OnContentPrepare listener through a
 * Handler made at construction, so every callback except onPrepareStart runs on that Handler's
 * thread. The bookmark methods pass straight through to BookmarkTable.
 */
package com.lanvitix.viewer.epub;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Log;

import com.lanvitix.util.FileSystemManager;
import com.lanvitix.viewer.epub.db.BookmarkTable;
import com.lanvitix.viewer.epub.info.BookMetaData;
import com.lanvitix.viewer.epub.info.BookmarkInfo;
import com.lanvitix.viewer.epub.info.OPFItemInfo;
import com.lanvitix.viewer.epub.info.TableOfContentInfo;
import com.lanvitix.viewer.epub.parser.ContainerParser;
import com.lanvitix.viewer.epub.parser.NCXParser;
import com.lanvitix.viewer.epub.parser.OPFParser;
import com.lanvitix.viewer.epub.parser.XHTMParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class EPubInfoManager {
	private final static String TAG = "EPubInfoManager";
	
	/**
	 * File name, looked up in each chapter's own folder after viewer_initialize_res.zip has been
	 * unpacked there, whose text addJs inserts after <head>.
	 */
	public final static String PATH_HEADER_JS = "viewer_html_head.txt";
	
	/**
	 * Thread of the latest prepare call; each prepare call overwrites it without stopping an
	 * earlier thread.
	 */
	private Thread prepareThread;

	/**
	 * Path of the EPUB zip, read by extract and by the no-argument parseOPF.
	 */
	private String contentPath;
	/**
	 * Book id passed to NCXParser and set on every table-of-contents entry the prepare methods
	 * create themselves.
	 */
	private String contentUniqeId;

	private Context context;
	
	private OnContentPrepare onContentPrepare;
	/**
	 * Bound in init to the constructing thread's Looper; publishProgress and the finish and nav
	 * callbacks are posted here in order.
	 */
	private Handler handler;
	
	/**
	 * Manifest items and spine idrefs, set only by a successful parseOPF; the prepare methods read
	 * them only after parseOPF returned true.
	 */
	private ArrayList<OPFItemInfo> opfItemList;
	private ArrayList<String> itemRefList;

	/**
	 * Replaced by a new empty list at the start of each prepare run and filled as chapters are
	 * read, so it can be partly filled while a run is going.
	 */
	private ArrayList<TableOfContentInfo> resultTocList;
	private BookMetaData bookMetaInfo;
	
	/**
	 * Set only while prepareBook scans the manifest; prepareBookForAllEncode passes on whatever
	 * value the field already holds.
	 */
	private boolean isEpub2 = false;
	
	/**
	 * Calls init, so the Handler is created here and the constructor must run on a thread that has
	 * a Looper.
	 */
	public EPubInfoManager(Context context, String contentUri, String bookId) {
		this.context = context;
		this.contentPath = contentUri;
		this.contentUniqeId = bookId;
		init();
	}

	/**
	 * 책 정보 준비가 시작된 후 이벤트를 전달 받을 인터페이스를 등록합니다.
	 * @param onContentPrepare
	 */
	public void setOnContentPrepare(OnContentPrepare onContentPrepare) {
		this.onContentPrepare = onContentPrepare;
	}

	/**
	 * 초기화합니다.
	 * -Handler를 생성합니다.
	 */
	protected void init() {
		handler = new Handler();
	}

	/**
	 * 작업중인 스레드를 종료합니다.
	 */
	public void cleanUp() {
		// The worker threads never test the interrupt flag; an interrupt only cuts short one of
		// their one-second sleeps.
		if(prepareThread != null && !prepareThread.isInterrupted()) {
			prepareThread.interrupt();	
			prepareThread = null;
		}
	}
	
	/**
	 * 책 목차 정보를 리턴합니다.
	 * 만약, prepareBook 메소드가 수행되기 전이라면 null을 반환합니다.
	 * @return 책 목차 데이타
	 */
	public ArrayList<TableOfContentInfo> getTocList() {
		// Null until the first prepare run starts.
		return resultTocList;
	}
	
	/**
	 * 준비 프로세스의 진행률을 인터페이스로 전달해 줍니다.
	 * 만약, onContentPrepare 인터페이스가 설정되어 있지 않으면 아무 일도 일어나지 않습니다.
	 * @param percent 퍼센트
	 */
	private void publishProgress(final int percent) {
		// The listener is checked when the Runnable runs, not when it is posted, so a listener set
		// after posting still receives the value.
		handler.post(new Runnable() {
			
			public void run() {
				if(onContentPrepare != null) onContentPrepare.onPrepareProgress(percent);
			}
		});
	}
	
	/**
	 * onPrepareStart is called on the caller's thread before the worker starts; everything after
	 * that runs on the worker or is posted to the Handler.
	 */
	public void prepareBook(final String extractPath, final boolean isDecrypt) {
		if(onContentPrepare != null) onContentPrepare.onPrepareStart();
		prepareThread = new Thread() {
			@Override
			public void run() {
				final String bookId = contentUniqeId;

				//컨텐츠 정보 준비 작업
				//1. contentUri 에 대한 압축을 extract 합니다.
				//2. META-INF 폴더에서 package 위치를 찾습니다.
				//3. package 파일을 분석하여 리소스를 파싱합니다.
				
				resultTocList = new ArrayList<TableOfContentInfo>();
				
				// Chapter HTML keyed by the same path stored in the matching table-of-contents
				// entry, handed to onPrepareFinish.
				final HashMap<String, String> chapterHtmlData = new HashMap<String, String>();
				
				publishProgress(0);
				
				File f = new File(extractPath);
				// Extraction runs only when the folder does not exist yet. A folder left by an
				// earlier run is reused as it is; extract removes the folder when unpacking fails.
				if(!f.exists()){
					f.mkdirs();
					extract(extractPath);
				}
				
				// For example, with a rootfile of OEBPS/content.opf this is extractPath +
				// "/OEBPS/content.opf".
				String opf = parseContainer(extractPath);
				if(parseOPF(opf)) {
					// Directory of the package document, such as extractPath + "/OEBPS"; every
					// manifest href is resolved against it. parseContainer always puts a "/" in
					// the path, so lastIndexOf never returns -1 here.
					String packPath = opf.substring(0, opf.lastIndexOf("/"));
					ArrayList<OPFItemInfo> tocItemList = new ArrayList<OPFItemInfo>();
					
					TableOfContentInfo opf_toc = new TableOfContentInfo();
					
					for(final OPFItemInfo info : opfItemList){
						// Only a properties value equal to "nav", ignoring case, matches; a value
						// such as "nav scripted" does not.
						if(info.getProperties().equalsIgnoreCase("nav")){
							String sourcePath = info.getHref();
							sourcePath = packPath + "/" + sourcePath;
							File fToc = new File(sourcePath);
							// The one-second sleep happens only when this call has just copied and
							// unpacked the resource zip into the folder.
							if(extractInitializeRes(fToc.getAbsolutePath())){
								try {
									sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Items before the nav item marked the book EPUB2; a nav item makes it EPUB3.
							isEpub2 = false;
							// The nav file is read and given its header on the Handler thread.
							// Because it is posted before publishProgress(20), onGotTocHtml
							// arrives after progress 0 and before progress 20.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(onContentPrepare != null){
										String htmlData = htmlFileAccess(
												fToc.getAbsolutePath(),isDecrypt);
										
										htmlData = addJs(fToc.getAbsolutePath(), htmlData);
										
										Log.i(TAG,"Path : "+fToc.getAbsolutePath());
										
										onContentPrepare.onGotTocHtml(fToc.getAbsolutePath(), htmlData);
									}
								}
							});
							// Only the first nav item is used.
							break;
						}else{
							// Stays true after the loop when no item is a nav item; an empty
							// manifest leaves the field unchanged.
							isEpub2 = true;
						}
					}
					
					//<NCX 파일 파싱 및 데이타 연동 작업  시작>
					for(String ref : itemRefList) {
						// Builds the reading order: each spine idref maps to the first manifest
						// item with the same id, ignoring case. Idrefs with no such item are
						// dropped.
						for(OPFItemInfo info : opfItemList) {
							if(ref.equalsIgnoreCase(info.getId())) {
								tocItemList.add(info);
								break;
							}
						}
					}

					int tocIndex = 0;

					publishProgress(20);
					
					System.out.println(".... start NCX add js");
					// Given the extraction root, not packPath; the source paths it returns are
					// prefixed with packPath below.
					ArrayList<TableOfContentInfo> tocList = new NCXParser().readNCX(bookId, extractPath);
					if(tocList != null && tocList.size() > 0) {
						String tocTitleName = "";
						// Each spine item is paired with the first NCX entry whose source path
						// contains the item's href as a substring, so "ch1.xhtml" matches
						// "Text/ch1.xhtml#s2".
						for(OPFItemInfo opfInfo : tocItemList) {
							boolean isFound = false;
							for(TableOfContentInfo info : tocList) {
								String opfPath = opfInfo.getHref();
								if(info.getSourcePath().indexOf(opfPath) > -1) {
									String sourcePath = info.getSourcePath();
									sourcePath = packPath + "/" + sourcePath;
									info.setSourcePath(sourcePath);
									// The index is the entry's position in resultTocList.
									info.setIndex(tocIndex);
									// Remembered so that following spine items with no NCX entry
									// inherit this title; it is the empty string if the first
									// spine item has no match.
									tocTitleName = info.getTitleName();
									resultTocList.add(info);
									if(extractInitializeRes(sourcePath)){
										try {
											sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									String  htmlData = htmlFileAccess(sourcePath,isDecrypt);
									
									htmlData = addJs(sourcePath, htmlData);
									
									chapterHtmlData.put(sourcePath, htmlData);
									
									++tocIndex;
									isFound = true;
									// The denominator is the NCX entry count, not the spine
									// length. With 5 NCX entries and 2 chapters read, the value is
									// 20 + 80 × 2/5 = 52.
									publishProgress((int) (20.0f + 80.0f * (tocIndex * 1.0f / tocList.size())));
									break;
								}
							}
							
							if(!isFound) {
								// A spine item with no NCX entry still becomes a chapter, titled
								// after the last matched entry.
								final TableOfContentInfo info = new TableOfContentInfo();
								info.setBookId(bookId);
								String sourcePath = opfInfo.getHref();
								sourcePath = packPath + "/" + sourcePath;
								info.setSourcePath(sourcePath);
								info.setTitleName(tocTitleName);
								info.setIndex(tocIndex);
								System.out.println("###### not found : " + info.getTitleName() + " " + info.getSourcePath());
								resultTocList.add(info);
								
								if(extractInitializeRes(sourcePath)){
									try {
										sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								
								String  htmlData = htmlFileAccess(sourcePath,isDecrypt);
								
								htmlData = addJs(sourcePath, htmlData);
								
								chapterHtmlData.put(sourcePath, htmlData);
								
								++tocIndex;
								publishProgress((int) (20.0f + 80.0f * (tocIndex * 1.0f / tocList.size())));
							}
						}

					} else {
						// With no NCX entries, the title comes from XHTMParser reading the
						// chapter's header-injected HTML, replacing the "Content-n" placeholder.
						// Progress here is divided by the spine length, so the last chapter
						// reports 100.
						if(tocItemList != null && tocItemList.size() > 0) {
							int index = 0;
							for(OPFItemInfo opfInfo : tocItemList) {
								TableOfContentInfo info = new TableOfContentInfo();
								info.setBookId(bookId);
								info.setIndex(index);
								info.setTitleName("Content-" + index);
								String sourcePath = opfInfo.getHref();
								sourcePath = packPath + "/" + sourcePath;
								info.setSourcePath(sourcePath);
								
								if(extractInitializeRes(sourcePath)){
									try {
										sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								String  htmlData = htmlFileAccess(sourcePath,isDecrypt);
								
								htmlData = addJs(sourcePath, htmlData);
								
								chapterHtmlData.put(sourcePath, htmlData);
								
								XHTMParser parser = new XHTMParser();
								
								parser.setData(htmlData);
								
								info.setTitleName(parser.getTitle());
								
								resultTocList.add(info);
								
								++index;
								publishProgress((int) (20.0f + 80.0f * (index * 1.0f / tocItemList.size())));
							}
						}
					}
					//</NCX 파일 파싱 및 데이타 연동 작업  끝>
					System.out.println(".... prepare fin: ");
					
				} else {
					// resultTocList stays empty and chapterHtmlData stays empty; the finish
					// callback below still fires.
					System.err.println(">> parse OPF fail");
				}
				// A book that cannot be read (not a zip, or missing) is reported finished too, with
				// no chapters, so the screen does not wait for it forever.
				handler.post(new Runnable() {
					public void run() {
						// bookMetaInfo is null or left over from an earlier parse when this run's
						// parseOPF failed.
						if(onContentPrepare != null) onContentPrepare.onPrepareFinish(bookMetaInfo, resultTocList, chapterHtmlData, isEpub2);
					}
				});
			}
		};
		prepareThread.start();
	}

	/**
	 * Same flow as prepareBook, with three differences: a fresh extraction is followed by
	 * partialDecode, every file is read with the decrypt flag set, and isEpub2 is not touched.
	 */
	public void prepareBookForAllEncode(final String extractPath) {
		if(onContentPrepare != null) onContentPrepare.onPrepareStart();
		prepareThread = new Thread() {
			@Override
			public void run() {
				final String bookId = contentUniqeId;

				//컨텐츠 정보 준비 작업
				//1. contentUri 에 대한 압축을 extract 합니다.
				//2. META-INF 폴더에서 package 위치를 찾습니다.
				//3. package 파일을 분석하여 리소스를 파싱합니다.
				
				resultTocList = new ArrayList<TableOfContentInfo>();
				
				final HashMap<String, String> chapterHtmlData = new HashMap<String, String>();
				
				publishProgress(0);
				
				File f = new File(extractPath);
				if(!f.exists()){
					f.mkdirs();
					extract(extractPath);

					// Progress 10 and 15 are reported only on a fresh extraction. A folder that
					// already exists is not decoded again.
					publishProgress(10);
					partialDecode(extractPath);
					publishProgress(15);
				}
				
				String opf = parseContainer(extractPath);
				if(parseOPF(opf)) {
					String packPath = opf.substring(0, opf.lastIndexOf("/"));
					ArrayList<OPFItemInfo> tocItemList = new ArrayList<OPFItemInfo>();
					
					TableOfContentInfo opf_toc = new TableOfContentInfo();
					
					for(final OPFItemInfo info : opfItemList){
						if(info.getProperties().equalsIgnoreCase("nav")){
							String sourcePath = info.getHref();
							sourcePath = packPath + "/" + sourcePath;
							File fToc = new File(sourcePath);
							if(extractInitializeRes(fToc.getAbsolutePath())){
								try {
									sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(onContentPrepare != null){
										String htmlData = htmlFileAccess(
												fToc.getAbsolutePath(),true);
										
										htmlData = addJs(fToc.getAbsolutePath(), htmlData);
										
										Log.i(TAG,"Path : "+fToc.getAbsolutePath());
										
										onContentPrepare.onGotTocHtml(fToc.getAbsolutePath(), htmlData);
									}
								}
							});
							break;
						}
					}
					
					//<NCX 파일 파싱 및 데이타 연동 작업  시작>
					for(String ref : itemRefList) {
						for(OPFItemInfo info : opfItemList) {
							if(ref.equalsIgnoreCase(info.getId())) {
								tocItemList.add(info);
								break;
							}
						}
					}

					int tocIndex = 0;

					publishProgress(20);
					
					System.out.println(".... start NCX add js");
					ArrayList<TableOfContentInfo> tocList = new NCXParser().readNCX(bookId, extractPath);
					if(tocList != null && tocList.size() > 0) {
						String tocTitleName = "";
						for(OPFItemInfo opfInfo : tocItemList) {
							boolean isFound = false;
							for(TableOfContentInfo info : tocList) {
								String opfPath = opfInfo.getHref();
								if(info.getSourcePath().indexOf(opfPath) > -1) {
									String sourcePath = info.getSourcePath();
									sourcePath = packPath + "/" + sourcePath;
									info.setSourcePath(sourcePath);
									info.setIndex(tocIndex);
									tocTitleName = info.getTitleName();
									resultTocList.add(info);
									if(extractInitializeRes(sourcePath)){
										try {
											sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									String  htmlData = htmlFileAccess(sourcePath,true);
									
									htmlData = addJs(sourcePath, htmlData);
									
									chapterHtmlData.put(sourcePath, htmlData);
									
									++tocIndex;
									isFound = true;
									publishProgress((int) (20.0f + 80.0f * (tocIndex * 1.0f / tocList.size())));
									break;
								}
							}
							
							if(!isFound) {
								final TableOfContentInfo info = new TableOfContentInfo();
								info.setBookId(bookId);
								String sourcePath = opfInfo.getHref();
								sourcePath = packPath + "/" + sourcePath;
								info.setSourcePath(sourcePath);
								info.setTitleName(tocTitleName);
								info.setIndex(tocIndex);
								System.out.println("###### not found : " + info.getTitleName() + " " + info.getSourcePath());
								resultTocList.add(info);
								
								if(extractInitializeRes(sourcePath)){
									try {
										sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								
								String  htmlData = htmlFileAccess(sourcePath,true);
								
								htmlData = addJs(sourcePath, htmlData);
								
								chapterHtmlData.put(sourcePath, htmlData);
								
								++tocIndex;
								publishProgress((int) (20.0f + 80.0f * (tocIndex * 1.0f / tocList.size())));
							}
						}

					} else {
						if(tocItemList != null && tocItemList.size() > 0) {
							int index = 0;
							for(OPFItemInfo opfInfo : tocItemList) {
								TableOfContentInfo info = new TableOfContentInfo();
								info.setBookId(bookId);
								info.setIndex(index);
								info.setTitleName("Content-" + index);
								String sourcePath = opfInfo.getHref();
								sourcePath = packPath + "/" + sourcePath;
								info.setSourcePath(sourcePath);
								
								if(extractInitializeRes(sourcePath)){
									try {
										sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								String  htmlData = htmlFileAccess(sourcePath,true);
								
								htmlData = addJs(sourcePath, htmlData);
								
								chapterHtmlData.put(sourcePath, htmlData);
								
								XHTMParser parser = new XHTMParser();
								
								parser.setData(htmlData);

								info.setTitleName(parser.getTitle());
								
								resultTocList.add(info);
								
								++index;
								publishProgress((int) (20.0f + 80.0f * (index * 1.0f / tocItemList.size())));
							}
						}
					}
					//</NCX 파일 파싱 및 데이타 연동 작업  끝>
					System.out.println(".... prepare fin: ");
					
				} else {
					System.err.println(">> parse OPF fail");
				}
				handler.post(new Runnable() {
					public void run() {
						if(onContentPrepare != null) onContentPrepare.onPrepareFinish(bookMetaInfo, resultTocList, chapterHtmlData, isEpub2);
					}
				});
			}
		};
		prepareThread.start();
	}

	// 하위 파일 중 Base64로 인코딩된 파일(<html 을 포함하지 않는 파일)을 디코딩하여 덮어씁니다.
	private void partialDecode(String path) {
		// Walks the folder recursively and treats each regular file separately. An exception on
		// one file is printed, and that file is left as it was.
		File f = new File(path);
		// extract removes the folder when unpacking fails
		if(!f.isDirectory()) return;
		for(File childF : f.listFiles()) {
			if(childF.isDirectory()) {
				partialDecode(childF.getPath());
			} else {
				// The file's encoded length. Decoding stops once the decoded bytes pass half of
				// it. With a 4000-byte file, decoding stops after more than 2000 decoded bytes,
				// which with the 1 MB buffer is usually the whole file in one read.
				long lenght = childF.length();
				int offset = 0;
				try {
					byte[] buffer = new byte[1024 * 1024];
					int read = 0;
					ByteArrayOutputStream ous = new ByteArrayOutputStream();
					InputStream ios = new FileInputStream(childF);
					InputStream decodeIn = new Base64InputStream(ios, Base64.DEFAULT);
					while ((read = decodeIn.read(buffer, 0, buffer.length)) != -1) {
						ous.write(buffer, 0, read);
						offset += read;

						if (offset > lenght / 2) break;
					}
					
					String decContent = new String(ous.toByteArray());
					// A decoded prefix containing "<html" leaves the file untouched. Any other
					// file has the rest of its decoded bytes collected and replaces its own
					// content.
					if(!decContent.contains("<html")) {
						// Compares decoded bytes read with the encoded length, so reading
						// continues until the stream ends.
						if(offset < lenght) {
							while ((read = decodeIn.read(buffer, 0, buffer.length)) != -1) {
								ous.write(buffer, 0, read);
								offset += read;
							}
						}

						// Closing a ByteArrayOutputStream has no effect, so toByteArray below
						// still returns the collected bytes.
						if (ous != null) ous.close();
						if (decodeIn != null) decodeIn.close();
						FileOutputStream out_ = new FileOutputStream(childF.getAbsolutePath());
						out_.write(ous.toByteArray());
						out_.flush();
						out_.close();
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Html 데이터를 로드하여 반환합니다.
	 */
	private String htmlFileAccess(String path, boolean isDecrypt){
		String text="";
		
			// Reads the text through FileSystemManager.readFile; callers then pass it to addJs.
			text = FileSystemManager.readFile(path);
		return text;
	}
	
	/**
	 * The copied viewer_initialize_res.zip serves as a per-folder marker. Only the first chapter
	 * read from a given folder copies and unpacks it, returns true and causes the caller's sleep.
	 * Later chapters in the same folder return false.
	 */
	private boolean extractInitializeRes(String path){
		boolean result = false;
		// The path must contain "/". Every caller passes a path built on packPath.
		String cp = path.substring(0,path.lastIndexOf("/"));
		File f = new File(cp+"/viewer_initialize_res.zip");
		if(!f.exists()){
			//파일 복사 코드
			FileSystemManager.moveFileFromAssets(context, "viewer_initialize_res.zip", cp);
			FileSystemManager.extractZipFile(cp+"/viewer_initialize_res.zip",false);
			result = true;
		}
		return result;
	}
	
	/**
	 * Repeats the per-folder copy step, because the nav file is processed on the Handler thread
	 * and may reach its folder first. The header file is then read from that folder.
	 */
	private String addJs(String path, String data){
		String text = data;
		
		String cp = path.substring(0,path.lastIndexOf("/"));
		File f = new File(cp+"/viewer_initialize_res.zip");
		if(!f.exists()){
			//파일 복사 코드
			FileSystemManager.moveFileFromAssets(context, "viewer_initialize_res.zip", cp);
			FileSystemManager.extractZipFile(cp+"/viewer_initialize_res.zip",false);
		}
		
		String headTag= "<head>"; 
		cp = path.substring(0,path.lastIndexOf("/"));
		String head = cp+"/"+PATH_HEADER_JS;
		
		String message= headTag +"\n"+FileSystemManager.readFile(head);
		
		// Only a bare "<head>" tag is found; a tag with attributes, such as "<head lang=\"en\">",
		// gets no header.
		if(text.toLowerCase().indexOf(headTag) > -1){
			// quoteReplacement keeps any "$" or "\" in the header text literal instead of treating
			// them as group references.
			text = text.replaceFirst(headTag,Matcher.quoteReplacement(message));
		}
		return text;
	}
	
	/**
	 * content.opf파일의 경로를 반환합니다.
	 */
	private String parseContainer(String contentRootPath) {
		// getRootFileRelativePath gives the rootfile path from container.xml, such as
		// "OEBPS/content.opf", which is joined to the root with "/".
		ContainerParser parser = new ContainerParser(contentRootPath+"/META-INF/container.xml");
        String path = parser.getRootFileRelativePath();
        return contentRootPath+"/"+path;
	}

	/**
	 * content.opf파일을 파싱합니다.
	 */
	private boolean parseOPF(String path) {
		// The three fields change only after parse() completes. On an exception it returns false
		// and the fields keep their earlier values.
		try {
			InputStream ins = new FileInputStream(path);
			OPFParser p = new OPFParser(ins);
			p.parse();
			
			opfItemList = p.getOpfItemList();
			itemRefList = p.getItemRefList();
			bookMetaInfo = p.getEbookInfo();
			
			ins.close();
			return true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Reads the first zip entry whose name ends in ".opf" straight from the EPUB without unpacking
	 * it. It fills the item and spine lists but not bookMetaInfo, and returns true even when no
	 * such entry exists.
	 */
	private boolean parseOPF() {
		//파일을 읽어들이고
		//list를 업데이트 한다.
		
		try{
			InputStream ins = new FileInputStream(contentPath);
			ZipInputStream zin = new ZipInputStream(ins);
			ZipEntry entry;
			while((entry = zin.getNextEntry()) != null){
				String entryName = entry.getName();
				if(entryName.toLowerCase().endsWith(".opf")){
					OPFParser p = new OPFParser(zin);
					p.parse();
					opfItemList = p.getOpfItemList();
					itemRefList = p.getItemRefList();
					
					zin.close();
					break;
				}
			}
			zin.close();
			ins.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * On any exception the whole masterPath folder is deleted, as the existing comment below says.
	 */
	private void extract(String masterPath) {
		String resPath = "";
		String targetZipFile = contentPath;
		try{
			File f = new File(masterPath);
			if(!f.exists()){
				f.mkdirs();
			}
			
			ZipInputStream zis = 
					new ZipInputStream(
							new BufferedInputStream(new FileInputStream(targetZipFile)));
			ZipEntry entry;
			while((entry = zis.getNextEntry()) != null){
				FileOutputStream fos;
				byte [ ]buffer = new byte[65536];
				
				// Backslash separators are turned into "/" so the directory split below works for
				// both.
				String zipName = entry.getName().replace('\\', '/');
				
				String zipPath = "";
				// Directory part of the entry. For example, "OEBPS/Text/ch1.xhtml" gives
				// masterPath + "/OEBPS/Text/", and a top-level entry gives masterPath + "/".
				if(zipName.indexOf("/") > -1) zipPath = zipName.substring(0, zipName.lastIndexOf("/"));
				zipPath = masterPath + "/" + zipPath;
				if(!zipPath.endsWith("/")) zipPath += "/";
				
				File zipFile = new File(zipPath);
				// An entry whose directory resolves outside masterPath, such as "../x/a.css", is
				// skipped entirely.
				if(!isInsideDirectory(f, zipFile)) continue;
				if(!zipFile.exists()) zipFile.mkdirs();
				
				/**
				 * 최상위 폴더를 구한다.
				 */
				if(resPath.length() == 0) resPath = zipPath;
				
				/**
				 * zip파일에 Mac 리소스 폴더 및 파일이 포함 되어 있어
				 * 최상위 ZIP 리소스 폴더 구하는 것을 변경한다.
				 */
				if((zipPath.length() < resPath.length())) {
				 if(zipPath.indexOf("_MAC") == -1) {
					 resPath = zipPath;
				 }
				}
				
				zipName = zipName.substring(zipName.lastIndexOf("/") + 1);
				/*
				 * 폴더가 아닌경우 읽는다.
				 */
				if(zipName.indexOf(".") > -1) {
					File outFile = new File(zipPath + "/" + zipName);
					// The file path is checked separately from its directory before anything is
					// written.
					if(!isInsideDirectory(f, outFile)) continue;
					fos = new FileOutputStream(outFile);
					BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);
					int size;
					// ZipInputStream.read returns -1 at the end of the current entry, not of the
					// whole archive.
					while((size = zis.read(buffer, 0, buffer.length)) != -1) {
						bos.write(buffer,0,size);
					}
					
					bos.flush();
					bos.close();
					fos.flush();
					fos.close();
				}
			}
			zis.close();
		}catch(Exception ex){
			ex.printStackTrace();
			// A partly unpacked folder would be reused as it is, so it goes and the next run
			// unpacks the book again.
			FileSystemManager.deleteDirectory(new File(masterPath));
		}
		
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The separator added to the
	 * prefix keeps "/data/book2" from counting as inside "/data/book".
	 */
	private boolean isInsideDirectory(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if(targetPath.equals(basePath)) return true;
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	/**
	 * Copies the stream into the file until read returns zero or less, then closes only the
	 * output.
	 */
	private void writeFile(String contentPath, InputStream zin) {
		try {
			BufferedOutputStream bufEcrivain = new BufferedOutputStream(new FileOutputStream(contentPath));
			BufferedInputStream sourceReader = new BufferedInputStream(zin);
			byte[] buff = new byte[8192];
			int len;
			while((len = sourceReader.read(buff)) > 0) 
				bufEcrivain.write(buff,0,len);
			bufEcrivain.flush();
			bufEcrivain.close();
			
		} catch(FileNotFoundException e) {
			System.out.println("");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True as soon as one chapter has been added, so it can turn true while a prepare run is still
	 * going.
	 */
	public boolean isPrepared() {
		return getTocList() != null && !getTocList().isEmpty();
	}

	/**
	 * Each bookmark call opens a new BookmarkTable on the stored context and returns its result
	 * unchanged.
	 */
	public ArrayList<BookmarkInfo> getBookmarkList(String userId, String bookId) {
		BookmarkTable table = new BookmarkTable(context);
		return table.getBookmarkList(userId, bookId);
	}

	public BookmarkInfo getBookmark(String userId, String bookId, int chapterIndex, String sectionId) {
		BookmarkTable table = new BookmarkTable(context);
		return table.getBookmark(userId, bookId, chapterIndex, sectionId);
	}

	public boolean addBookmark(String userId, String bookId, BookmarkInfo bookmark) {
		BookmarkTable table = new BookmarkTable(context);
		return table.insert(userId, bookId, bookmark);
	}

	public void removeBookmark(BookmarkInfo bookmark) {
		BookmarkTable table = new BookmarkTable(context);
		table.delete(bookmark);
	}

	public void removeBookmark(String userId, String bookId) {
		BookmarkTable table = new BookmarkTable(context);
		table.delete(userId, bookId);
	}

	/**
	 * 책 정보를 준비하는 작업이 이루어지는 중에 이벤트를 전달 받아 처리합니다.
	 */
	public interface OnContentPrepare {
		/**
		 * The only callback called directly on the thread that called a prepare method.
		 */
		public void onPrepareStart();
		public void onPrepareProgress(int percent);
		/**
		 * chapterHtmlData maps each tocList source path to that chapter's HTML with the header
		 * already inserted.
		 */
		public void onPrepareFinish(BookMetaData bookMeta, ArrayList<TableOfContentInfo> tocList, HashMap<String, String> chapterHtmlData, boolean isEpub2);
		/**
		 * Sent at most once per run, and only when the manifest has a nav item.
		 */
		public void onGotTocHtml(String Path, String htmlData);
	}

}
