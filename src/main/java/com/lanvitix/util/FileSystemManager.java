package com.lanvitix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Class FileSystemManager manages all FileSystem
 */
public class FileSystemManager {
	
	public static final int ERROR_NO_SD_CARD = 1;
	public static final int ERROR_NOT_ENOUGH_SPACE = 2;
	public static final int ERROR_UNKNOWN = 3;
	/**
	 * Holds the last failure reason and starts at -1. It is only ever set to an error, never back,
	 * so showToast reports the most recent failure even after a later success.
	 */
	private static int errorCode = -1;
	
	/**
	 * Check SDcard present or not
	 * @return boolean
	 **/
	private static boolean isPlugSDCard() {
		boolean res = true;
		String state = Environment.getExternalStorageState();
		if(!state.equals(Environment.MEDIA_MOUNTED)) {
        	// SD card is not available
			res = false;
			errorCode = ERROR_NO_SD_CARD;
        }
		
		return res;
	}
	
	/** Check SD plugged and remaining space to know SDCard is available or not
	 * @param context
	 * @param fileSizeInBytes - size of file will be written to the sdcard
	 * @return boolean
	 */
	public static boolean isSDCardAvailable(Context context, long fileSizeInBytes) {
		if(!isPlugSDCard()) {
			showToast(context);
			return false;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Only the free blocks count. Casting before multiplying keeps the product in long. For
		// example, 4096-byte blocks times 8,000,000 blocks is about 32.8 GB, beyond int range.
		long bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();
		long megAvailable = bytesAvailable / 1048576;
		// Both sides are whole megabytes after truncation, so a 5,242,880-byte (5 MB) file needs
		// at least 6 MB.
		if(megAvailable > (fileSizeInBytes/1048576)) {
			return true;
		} else {
			errorCode = ERROR_NOT_ENOUGH_SPACE;
			showToast(context);
			return false;
		}
	}
	
	/**
	 * @return error code
	 */
	public static int getErrorCode() {
		return errorCode;
	}
	
	/**  If cannot plug the sdcard, show the message to inform this
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static void showToast(Context context) {
		switch (errorCode) {
		case FileSystemManager.ERROR_NO_SD_CARD:
			Toast.makeText(context, "Please insert your SDCard.", Toast.LENGTH_SHORT).show();
			break;
		case FileSystemManager.ERROR_NOT_ENOUGH_SPACE:
			Toast.makeText(context, "Not enough space in your SDCard.", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * Move File From Assets
	 * @param context
	 * @param targetFile
	 * @param desPath
	 * @return destination path (definitive)
	 */
	public static String moveFileFromAssets(Context context, String targetFile, String desPath) {
		String fileName = new String(targetFile);
		// With a folder in the name, the kept part starts with "/". For example, "fonts/a.ttf"
		// into "/data/x" gives "/data/x//a.ttf", which File resolves to /data/x/a.ttf.
		if(targetFile.indexOf("/") >-1) {
			// it's directory
			fileName = targetFile.substring(targetFile.lastIndexOf("/"));
		}
		if(!desPath.endsWith("/")) {
			desPath = desPath +"/";
		}
		File sdPath = new File(desPath);
		boolean isExits = sdPath.exists();
		if(!isExits) {
			sdPath.mkdirs();
		}
		
		String resultPath = desPath + fileName;
		System.out.println("resultPath : " + resultPath);
		File originalF = new File(resultPath);
		try {
			// An existing destination is left untouched and its path is still returned. Null is
			// returned only when an exception occurs, and a partly written copy is then deleted.
			if(originalF.createNewFile()) {
				BufferedOutputStream bufEcrivain =
					new BufferedOutputStream(new FileOutputStream(originalF));
				BufferedInputStream sourceReader = new BufferedInputStream(context.getResources().getAssets().open(targetFile));

				final int sz = 64*1024;
				byte[] buff = new byte[sz];
				int len;
				while ( (len = sourceReader.read(buff) ) > 0 )
					bufEcrivain.write(buff,0,len);

				bufEcrivain.flush();
				bufEcrivain.close();
				sourceReader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			originalF.delete();
			resultPath = null;
		}
		
		return resultPath;
	}
	
	/**
	 * Write file to specific path
	 * @param desPath
	 * @param fileContent
	 * @return
	 */
	public static boolean writeFile(String desPath, String fileContent) {
		boolean complete = false;
		try {
			File tmpF = new File(desPath);
			// FileWriter replaces any existing content of the file.
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(tmpF)));
			out.print(fileContent);
			out.flush();
			out.close();
			complete = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return complete;
	}
	
	/**
	 * extract the targetZipFile
	 * @param targetZipFile
	 * @return path extracted folder
	 */
	public static String extractZipFile(String targetZipFile, boolean deleteOriginal) {
		// An archive with no entries returns "", and any exception returns null.
		String resPath = "";
		try {
			int BUFFER = 64*1024;
			// Entries are extracted into the folder that holds the zip file.
			String masterPath = targetZipFile.substring(0,targetZipFile.lastIndexOf("/"));
			File f = new File(masterPath);
			if(!f.exists()) {
				f.mkdirs();
			}
			// The trailing separator makes the prefix test match whole folder names, so
			// "/data/book2/x" is not taken as inside "/data/book".
			String masterCanonical = f.getCanonicalPath() + File.separator;
			BufferedOutputStream dest = null;
			ZipEntry entry;
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(targetZipFile)));
			while((entry = zis.getNextEntry()) != null) {
				byte data[] = new byte[BUFFER];
				// Write the file to the disk
				String zipName = entry.getName();
				// skip entries that would land outside the target folder
				if(!new File(masterPath, zipName).getCanonicalPath().startsWith(masterCanonical)) {
					continue;
				}
				String zipPath = "";
				if(zipName.indexOf("/") > -1) {
					zipPath = zipName.substring(0, zipName.lastIndexOf("/"));
				}
				
				zipPath = masterPath + "/" + zipPath;
				if(!zipPath.endsWith("/")) {
					zipPath = zipPath + "/";
				}
				File zipFile = new File(zipPath);
				if(!zipFile.exists()) {
					zipFile.mkdirs();
				}
				// The first entry's folder is taken as is; after that, the shortest folder not
				// containing "_MAC" wins. For example, entries "Book/a.txt" and "Book/img/b.png"
				// give "<zip folder>/Book/".
				if(resPath.length() == 0) {
					resPath = zipPath;
				}
				if((zipPath.length() < resPath.length()) 
						&& (zipPath.indexOf("_MAC") == -1)) {
					resPath = zipPath;
				}
				
				// get real name
				zipName = zipName.substring(zipName.lastIndexOf("/")+1);
				// Only names with a dot are written. Directory entries and dotless files only get
				// their folder created.
				if(zipName.indexOf(".") > -1) {
					FileOutputStream fos = new
							FileOutputStream(zipPath + "/" + zipName);
					dest = new BufferedOutputStream(fos, data.length);
					int count;
					// read returns -1 at the end of the current entry, so each loop writes exactly
					// one entry.
					while ((count = zis.read(data, 0, data.length))
							!= -1) {
						dest.write(data, 0, count);
					}
		
					dest.flush();
					dest.close();
					fos.flush();
					fos.close();
				}
			}
			zis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		// This runs only when extraction succeeded, and it deletes the zip file itself.
		if(deleteOriginal) {
			deleteDirectory(new File(targetZipFile));
		}
		
		return resPath;
	}
	
	/**
	 * Delete Directory
	 * @param f
	 */
	public static void deleteDirectory(File f) {
		if(f != null) {
			// Children are deleted first because a non-empty directory cannot be deleted. A null
			// listing skips straight to deleting the folder itself.
			if(f.isDirectory()) {
				File[] fList = f.listFiles();
				if(fList != null) {
					for(int i=0;i<fList.length; i++ ) {
						deleteDirectory(fList[i]);
					}
				}
				f.delete();
			} else {
				f.delete();
			}
		}
	}
	
	public static String readFile(String fileName) {
		StringBuffer  contents = new StringBuffer ();
	        try {
		BufferedReader r = new BufferedReader(new FileReader(fileName));
		String       text = null;

		// repeat until all lines is read
		while ((text = r.readLine()) != null) {
		    // Every line, the last included, ends with the platform separator, so "\r\n" files
		    // come back with the platform ending. A read failure returns what was read so far, or
		    // "".
		    contents.append(text)
		            .append(System.getProperty(
		                "line.separator"));
		}
		r.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
		return contents.toString();
	}
	
	/**
	 * Copy src to dest.
	 * @param srFile
	 * @param dtFile
	 */
	public static void copyfile(String srFile, String dtFile) {
		try{
			File f1 = new File(srFile);
			File f2 = new File(dtFile);
			InputStream in = new FileInputStream(f1);

			OutputStream out = new FileOutputStream(f2);

			byte[] buf = new byte[1024];
			int len;
			// Overwrites dtFile. Failures are printed, and the copy may be left partial.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
			out.close();
			in.close();
		} catch(FileNotFoundException ex) {
			ex.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resize image to bounded size : width x height
	 * @param bitmapOrg
	 * @param width_
	 * @param height_
	 * @return
	 */
	public static android.graphics.Bitmap resizeImage(android.graphics.Bitmap bitmapOrg, int width_, int height_) {
		try {
			int width = bitmapOrg.getWidth();
		    int height = bitmapOrg.getHeight();
		    int newWidth = width_;
		    int newHeight = height_;

		     // calculate the scale
		    float scaleW = ((float) newWidth) / width;
		    float scaleH = ((float) newHeight) / height;

		    // create a matrix for the manipulation
		    Matrix matrix = new Matrix();
		    // resize the bit map
		    matrix.postScale(scaleW, scaleH);

		    // recreate the new Bitmap
		    bitmapOrg = android.graphics.Bitmap.createBitmap(bitmapOrg, 0, 0,
		                      width, height, matrix, true);
		} catch(Exception ex) {
			// On failure, the original bitmap is returned unchanged.
			ex.printStackTrace();
		}
		return bitmapOrg;
	}
	
	/**
	 * Resize image by the given scale and recycle the original
	 * @param bitmapOrg
	 * @param scale
	 * @return
	 */
	public static android.graphics.Bitmap resizeImage(android.graphics.Bitmap bitmapOrg, float scale) {
		android.graphics.Bitmap resizedBitmap = null;
		try {
			int width = bitmapOrg.getWidth();
		    int height = bitmapOrg.getHeight();
		    
		    // create a matrix for the manipulation
		    Matrix matrix = new Matrix();
		    // resize the bit map
		    matrix.postScale(scale, scale);

		    // recreate the new Bitmap
		    resizedBitmap = android.graphics.Bitmap.createBitmap(bitmapOrg, 0, 0,
		                      width, height, matrix, false);
		    // Callers must not use bitmapOrg after a successful call. On failure, null is returned
		    // and the original is not recycled.
		    bitmapOrg.recycle();
		} catch(Exception ex) {
			// do not handle this exception
		}
		return resizedBitmap;
	}
	
	/** Search sub experssion in the file path
	 * @param folderPath
	 * @param searchFile
	 * @return
	 */
	public static ArrayList<String> searchFilePath(String folderPath, String searchFile) {
		// Returns null, not an empty list, when the folder is missing or nothing matches.
		ArrayList<String> result = null;
		File f = new File(folderPath);
		if(f.exists()) {
			File[] files = f.listFiles();
			for(File file : files) {
				if(file.isDirectory()) {
					// search recursive
					ArrayList<String> temp = searchInFolder(file, searchFile);
					if(temp != null) {
						if(result == null) {
							result = new ArrayList<String>();
						}
						for(String s : temp) {
							result.add(s);
						}
					}
				} else {
					// check the file path with sub experssion
					if(file.getAbsolutePath().indexOf(searchFile) > -1) {
						if(result == null) {
							result = new ArrayList<String>();
						}
						result.add(file.getAbsolutePath());
					}
				}
			}
		}
		return result;
	}
	
	/** Call recursiverly to search in sub folder
	 * @param folder
	 * @param searchFile
	 * @return
	 */
	private static ArrayList<String> searchInFolder(File folder, String searchFile) {
		ArrayList<String> res = null;
		File[] files = folder.listFiles();
		for(File file : files) {
			if(file.isDirectory()) {
				// search recursive
				ArrayList<String> temp = searchInFolder(file, searchFile);
				if(temp != null) {
					if(res == null) {
						res = new ArrayList<String>();
					}
					for(String s : temp) {
						res.add(s);
					}
				}
			} else {
				// check the file path with sub experssion
				if(file.getAbsolutePath().indexOf(searchFile) > -1) {
					if(res == null) {
						res = new ArrayList<String>();
					}
					res.add(file.getAbsolutePath());
				}
			}
		}
		return res;
	}
}
