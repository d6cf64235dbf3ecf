package com.lanvitix.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * Class BitmapProvider which supports functions:
 *  - Get the bitmap used in UI (by load with url or with image resource).
 *  - Support Cache to avoid reload same bitmap
 *  - Support set bitmatp size.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class BitmapProvider {

	/**
	 * Number of download tries per request in getImageBitmap. Each try checks the disk cache
	 * before the network.
	 */
	private static final int MAX_ATTEMP = 3;
	
	/** The image cache collect cached image */
	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	/** Temporary bitmap to display when cannot get image from url or cache */
	private Bitmap tempBmp;
	int stub_id = 0;
	/** The context passed from the outside */
	private Context context;
	
	/** Constructor with the context
	 * @param context
	 */
	public BitmapProvider(Context context) {
		this.context = context;
	}
	
	/**
	 * Constructor with context and resourceId is used 
	 * 		to get temp icon in case cannot load bitmap
	 * @param context
	 * @param defaultImageResId
	 */
	public BitmapProvider(Context context, int defaultImageResId) {
		this.context = context;
		setImageDefault(defaultImageResId);
	}
	
	/** Recreate the bitmap with new size
	 * @param bm old bitmap
	 * @param newWidth new width
	 * @param newHeight new height
	 * @return the resized bitmap
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
	    // A zero size keeps scale 1 on that axis, and a negative size copies the other axis's
	    // scale to keep the ratio. For example, 200x100 with newWidth 100 and newHeight -1 scales
	    // both axes by 0.5, giving 100x50. Both negative leaves the size unchanged.
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth = 1;
	    float scaleHeight = 1;
	    if(newWidth>0) {
	    	scaleWidth = ((float) newWidth) / width;
	    }
	    if(newHeight>0) {
	    	scaleHeight = ((float) newHeight) / height;
	    }
	    // fix ratio scale
	    if(newWidth < 0) {
	    	scaleWidth = scaleHeight;
	    }
	    if(newHeight < 0) {
	    	scaleHeight = scaleWidth;
	    }
	    
	    // create a matrix for the manipulation
	    Matrix matrix = new Matrix();
	    // resize the bit map
	    matrix.postScale(scaleWidth, scaleHeight);
	    // recreate the new Bitmap
	    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	    return resizedBitmap;
	}
	
	/** Backup all bitmap cache in the ImageCache folder to another folder
	 * @param targetFolderPath
	 */
	public static void backUpBitmapCache(Context context,String targetFolderPath) {
		try {
			File cacheFile = null;
			// check external files directory
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				// The external files directory is used only when its path contains "sdcard";
				// otherwise the internal files directory is used. If getExternalFilesDir returns
				// null, the File is just "/ImageCache", which fails that check and falls back.
				cacheFile = new File(context.getExternalFilesDir(null), "/ImageCache");
				if(!cacheFile.getPath().contains("sdcard")) {
					cacheFile = new File(context.getFilesDir(), "/ImageCache");
					if(!cacheFile.exists()) {
						cacheFile.mkdirs();
					}
				}
			} else {
				cacheFile = new File(context.getFilesDir(), "/ImageCache");
			}
			
			File tagetFile = new File(targetFolderPath);
			if(!tagetFile.exists()) {
				tagetFile.mkdirs();
			}
			
			for(File file : cacheFile.listFiles()) {
				FileSystemManager.copyfile(file.getPath(), tagetFile.getPath() + "/" + file.getName());
			}
		} catch (Exception e) {
			// Any failure, including a cache folder that does not exist or cannot be listed, is
			// printed and ends the copy at that point.
			e.printStackTrace();
		}
	}
	
	/** Restore all bitmap cache to the ImageCache adderss
	 * @param fromFolder
	 */
	public static void restoreBitmapCache(Context context,String fromFolder) {
		try {
			File cacheFile = null;
			// check external files directory
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				cacheFile = new File(context.getExternalFilesDir(null), "/ImageCache");
				if(!cacheFile.getPath().contains("sdcard")) {
					cacheFile = new File(context.getFilesDir(), "/ImageCache");
				}
			} else {
				cacheFile = new File(context.getFilesDir(), "/ImageCache");
			}
			
			if(!cacheFile.exists()) {
				cacheFile.mkdirs();
			}
			
			File fromFile = new File(fromFolder);
			for(File file : fromFile.listFiles()) {
				FileSystemManager.copyfile(file.getPath(), cacheFile.getPath() + "/" + file.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Store bitmap to file
	 * @param bmp
	 * @param url
	 */
	private void storeBitmapToFile(Bitmap bmp, String url) {
		try {
			File f = null;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				f = new File(context.getExternalFilesDir(null), "/ImageCache");
				if(!f.getPath().contains("sdcard")) {
					// not on the sdcard, use internal storage
					f = new File(context.getFilesDir(), "/ImageCache");
					if(!f.exists()) {
						f.mkdirs();
					}
				}
			} else {
				f = new File(context.getFilesDir(), "/ImageCache");
			}
			
			if(!f.exists()) {
				f.mkdirs();
			}
			// Each URL is stored under its decimal hashCode, in the same folder the backup and
			// restore methods pick.
			FileOutputStream fos = new FileOutputStream(f.getPath() + "/" + url.hashCode());
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Get store cache bitmap from file
	 * @param url
	 * @return
	 */
	private Bitmap getStoreBitmapFromFile(String url) {
		Bitmap bitmap = null;
		File f = null;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			f = new File(context.getExternalFilesDir(null), "/ImageCache/" + url.hashCode());
			if(!f.getPath().contains("sdcard")) {
				// not on the sdcard, use internal storage
				f = new File(context.getFilesDir(), "/ImageCache/" + url.hashCode());
			}
		} else {
			f = new File(context.getFilesDir(), "/ImageCache/" + url.hashCode());
		}
		
		if(f.exists()) {
			bitmap = BitmapFactory.decodeFile(f.getPath());
		}
		return bitmap;
	}
	
	/**
	 * Get bitmap from file
	 * @param path
	 * @return
	 */
	private Bitmap getBitmapFromFile(String path) {
		File f = new File(path);
		Bitmap bitmap = null;
		if(f.exists()) {
			bitmap = BitmapFactory.decodeFile(f.getPath());
		}
		
		return bitmap;
	}
	
	/** 
	 * Put bitmap to memory cache
	 * @param url - use as key
	 * @param value - the bitmap will be cached
	 */
	private void putBitmapToMemoryCache(String url, Bitmap value) {
		cache.put(url, new SoftReference<Bitmap>(value));
	}
	
	/**
	 * Set image default when load bitmap from url fail 
	 * 		or cannot get cached bitmap
	 * @param imgResource
	 */
	public void setImageDefault(int imgResource) {
		stub_id = imgResource;
		tempBmp = BitmapFactory.decodeResource(context.getResources(), imgResource);
	}
	
	/** Check the key is contained in cache 
	 * @param url 
	 * @return return true if have cache image
	 */
	public boolean isContainCacheImage(String url) {
		// This is true even after the soft reference has been cleared, so a hit does not guarantee
		// a bitmap.
		return cache != null ? cache.containsKey(url) : false;
	}
	
    /** Download and create 
     * @param url
     */
    protected Bitmap getBitmap(String url) 
    {
        // The disk copy is tried first. A network fetch is written back as a PNG under the URL's
        // hash.
        Bitmap b = getStoreBitmapFromFile(url);
        if(b == null) {
        	try (InputStream is = new URL(url).openStream())
	        {
	            b = BitmapFactory.decodeStream(is);
	            storeBitmapToFile(b, url);
	        }
	        catch (MalformedURLException ex)
	        {
	        	System.out.println("Error url : " + url);
	            ex.printStackTrace();
	            b = null;
	        }
	        catch (Exception ex)
	        {
	            ex.printStackTrace();
	            b = null;
	        }
        }
        return b;
    }
	
	/** Get bitmap from file path
	 * @param path
	 * @return
	 */
	public Bitmap getImageBitmapFromFile(String path, int width, int height) {
		Bitmap bmp = null;
		try {
			if(!isContainCacheImage(path)) {
				// create new bitmap and cache it
				bmp = getBitmapFromFile(path);
				bmp = getResizedBitmap(bmp, width, height);
				putBitmapToMemoryCache(path, bmp);
			} else {
				// A cleared or recycled bitmap is reloaded from the path and cached again.
				// clearCache leaves recycled entries in the map, and this branch handles them.
				bmp = cache.get(path).get();
				if(bmp == null || bmp.isRecycled()) {
					// re-create bitmap and cache it again
					bmp = getBitmapFromFile(path);
					bmp = getResizedBitmap(bmp, width, height);
					putBitmapToMemoryCache(path, bmp);
				}
			}	
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return bmp;
	}
	
	/** Get image bitmap base on the setting width and height,
	 * 		get it from cache at first
	 * @param url
	 * @param width
	 * @param height
	 * @return
	 */
	public Bitmap getImageBitmap(String url, int width, int height) {
		Bitmap bmp = null;
		try {
			if(!isContainCacheImage(url)) {
				// create new bitmap and cache it
				for(int i=0;i<MAX_ATTEMP;i++) {
					bmp = getBitmap(url);
					if(bmp != null) {
						break;
					} else {
						System.out.println(">>> BitmapProvider cannot get bitmap#" + i);
					}
				}
				// When every attempt fails, the default image is resized and cached under this
				// URL. Later calls return it without retrying until the reference is cleared.
				if(bmp == null) {
					bmp = tempBmp;
				}
				bmp = getResizedBitmap(bmp, width, height);
				
				putBitmapToMemoryCache(url, bmp);
			} else {
				bmp = cache.get(url).get();
				// clearCache leaves recycled entries in the map; they are loaded again.
				if(bmp == null || bmp.isRecycled()) {
					// re-create bitmap and cache it again
					for(int i=0;i<MAX_ATTEMP;i++) {
						bmp = getBitmap(url);
						if(bmp != null) {
							break;
						} else {
							System.out.println(">>> imgLoader cannot get bitmap#" + i);
						}
					}
					if(bmp == null) {
						bmp = tempBmp;
					}
					bmp = getResizedBitmap(bmp, width, height);
					putBitmapToMemoryCache(url, bmp);
				}
			}	
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return bmp;
	}
	
	/**
	 *  Clean up cache bitmap list and temporary bitmap
	 */
	public synchronized void cleanUp() {
		// After this, failed loads have no default image to fall back on, and getImageBitmap
		// returns null for them.
		if(tempBmp != null) {
			tempBmp.recycle();
			tempBmp = null;
		}
		try {
			if(cache != null) {
				cache.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/** Try to release cache bitmap */
	public void clearCache(String key) {
		// Recycles the cached bitmap but keeps its key in the map.
		if(isContainCacheImage(key)) {
			Bitmap bmp = cache.get(key).get();
			if(bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}
}
