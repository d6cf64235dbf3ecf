/*
 * Downloads one URL into a file under the external storage root, on a background thread, and
 * reports progress and outcome to optional listeners. The caller sets the activity, which is
 * required because the folder path uses the app name string, and optionally the listeners, then
 * calls execute. onPreExecute signals the start, and doInBackground connects, rejects any response
 * other than 200, streams the body to the file while publishing percent values, and checks the
 * byte count. onPostExecute then turns the boolean result into onComplete, or into fileNotFound
 * plus onInterupt.
 */
package com.example.user.doa.Service;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;

import com.example.user.doa.R;
import com.example.user.doa.listener.FileErrorListener;
import com.example.user.doa.listener.OnDownloadListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

// ## Download Thread Class ##
public class AsyncDownloadTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * Log tag used by every Log call in this class.
     */
    private final static String CLASS_NAME = "AsyncDownloadTask";

    private Activity activity;
    private OnDownloadListener listener;
    private ProgressBar progressBar;
    /**
     * Connect timeout in milliseconds; it is applied only to setConnectTimeout, so it bounds
     * connecting and not reading.
     */
    private int timeout = 10000;
    /**
     * Folder path built in doInBackground and later passed to onComplete; it stays null until the
     * background step has run.
     */
    private String filePath;

    private BufferedInputStream _bufferedInputStream;
    private FileOutputStream _fileOutputStream;
    private File _outputFile;

    // ## Don't need to alter either variables ##
    private byte[] buff = new byte[8192];
    /**
     * Size announced by the server through getContentLength, which is -1 when the length is
     * unknown.
     */
    private long _totalByte = 0;
    /**
     * Bytes written so far; used for the percent value and for the final size check.
     */
    private long _currentByte = 0;
    private File dir;
    private String fileName;
    private String link;
    private FileErrorListener e_listener;
    // Set while the background download is working
    private volatile boolean running;

    /**
     * The name must contain a slash, because getFilePath and getLastName split it at the last one
     * into a subfolder and a file name.
     */
    public AsyncDownloadTask(String name, String _link) {
       fileName = name;
       link = _link;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Must be set before execute, since doInBackground calls getString on it; without it
     * onProgressUpdate also skips every update.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public OnDownloadListener getListener() {
        return listener;
    }

    public void setListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar pregressBar) {
        this.progressBar = pregressBar;
    }

    /**
     * True from the start of doInBackground; cleared on an early cancel, on an exception and in
     * onPostExecute for a false result, so it stays true after a success.
     */
    public boolean isRunning() {
        return running;
    }

    public File getOutputFile() {
        return _outputFile;
    }

    /**
     * Any value set here is replaced when doInBackground builds its own output file.
     */
    public void setOutputFile(File outputFile) {
        this._outputFile = outputFile;
    }

    /**
     * This listener receives fileNotFound when an exception is caught and again in onPostExecute
     * for every false result.
     */
    public void set_eListener(FileErrorListener listener) {
        e_listener = listener;
    }


    // this runs in UI thread
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        if (listener != null) {
            listener.onStartConnection();
        }
    }

    // this runs in background thread
    @Override
    protected Boolean doInBackground(String... params) {

        // A task cancelled before it runs stops here without touching the disk or the network.
        if (isCancelled()) {
            running = false;
            return false;
        } else {
            running = true;
        }

        // ## Create file ##
        filePath = Environment.getExternalStorageDirectory().toString() + "/" + getActivity()
                .getString(R.string.app_name)+ "/" + getFilePath(fileName);
        // This local shadows the field of the same name.
        File dir = new File(filePath);

        // The mkdirs result is ignored; if the folder can't be made, FileOutputStream throws later
        // and the catch block handles it.
        if(!dir.exists()) {
            dir.mkdirs();
        }
        // Example: name "books/vol1/a.pdf" gives folder "<storage>/<app name>/books/vol1" and file
        // "a.pdf".
        _outputFile = new File (dir , getLastName(fileName));

        try {

            // ## Start connecting URL, checking IOExceptions ##
            URL url = new URL(link);

            InputStream _inputStream;
            // openConnection does not connect yet, so the timeout must be set before connect.
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(timeout);

            // Check for cancellation
            if (isCancelled()) {
                return false;
            }

            // Connect
            http.connect();

            // Check for cancellation
            if (isCancelled()) {
                return false;
            }

            // getResponseCode connects first if that has not happened yet.
            int responseCode = http.getResponseCode();
            String responseMessage = http.getResponseMessage();

            String responseContent;
            // For 4xx and 5xx codes the body is read from the error stream only to be logged.
            if (responseCode >= 400) {
                _inputStream = http.getErrorStream();
                responseContent = convertStreamToString(_inputStream);
                String errorMessage = "## responseCode = " + responseCode
                        + "\n## responseMessage = " + responseMessage
                        + "\n## responseContent = " + responseContent;
                System.out.println("## ERROR ##" + "\n" + errorMessage);
                return false;
            } else if (responseCode != 200) {
                _inputStream = http.getInputStream();
                responseContent = convertStreamToString(_inputStream);
                String errorMessage = "## responseCode = " + responseCode
                        + "\n## responseMessage = " + responseMessage
                        + "\n## responseContent = " + responseContent;
                System.out.println("## ERROR != 200 ##" + "\n" + errorMessage);
                return false;
            }

            // ## If everything went right, start download ##
            _inputStream = http.getInputStream();

            // Check for cancellation
            if (isCancelled()) {
                return false;
            }

            // The buffer size matches buff, so each read fills at most one chunk.
            _bufferedInputStream = new BufferedInputStream(_inputStream, 8192);
            _fileOutputStream = new FileOutputStream(_outputFile);

            _totalByte = http.getContentLength();
            _currentByte = 0;
            int len = 0;

            // The loop ends at end of stream (-1) or at the first cancel check that sees a cancel.
            while (true) {
                len = _bufferedInputStream.read(buff);

                if (len == -1) {
                    break;
                }

                _fileOutputStream.write(buff, 0, len);
                _currentByte += len;
                // Multiplying before dividing keeps the percent exact: 4096 of 16384 bytes gives
                // 409600 / 16384 = 25, while dividing first would give 0.
                // No percent can be given while the size is unknown (-1)
                if (_totalByte > 0) {
                    publishProgress((int) ((_currentByte * 100) / _totalByte));
                }
                if (isCancelled()) {
                    break; // For responding to cancel() quickly
                }
            }

            _fileOutputStream.flush();
            _fileOutputStream.close();
            _bufferedInputStream.close();

            // Fewer bytes arrived than the server announced
            if (_currentByte < _totalByte) {
                // A cancel that broke the loop early also ends here when the size is known; with
                // size -1 this check can't fire, because the count is never negative.
                Log.e(CLASS_NAME, "Current byte < Total byte");
                return false;
            }

            // The written file must match the announced size
            if (listener != null) {
                // The on-disk length is compared only when a listener is set and the size is
                // known.
                if (_totalByte != -1) {
                    if (_outputFile.length() != _totalByte) {
                        Log.e(CLASS_NAME,
                                "File download " + _outputFile.length() + " byte != Total " + _totalByte + " byte");
                        return false;
                    }
                }
                return true;
            }
            return true;

        } catch (Exception e) {
            // Bad URLs, timeouts and file or stream errors all end up here.
            if (e_listener != null) {
                e_listener.fileNotFound();
            }
            Log.e(CLASS_NAME, "## ERROR : " + e.getMessage());
        }

        // Reached only through the catch block, because every try path returns.
        running = false;

        return false;

    }

    @Override
    protected void onProgressUpdate(final Integer... downloadProgress) {
        // Activity.runOnUiThread runs the callback at once when it is already on the UI thread,
        // which is where AsyncTask delivers progress.
        if (listener != null && activity != null) {

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // A value from 0 to 100, published only when the size is known.
                    listener.onProgressUpdate(downloadProgress[0]);
                }
            });
        }
    }

    // this runs in UI when background thread finish it task
    @Override
    protected void onPostExecute(Boolean result) {

        if (result) {
            Log.i(CLASS_NAME, "### Download Success. ###");
            Log.i(CLASS_NAME , "### Download Success. ###" + filePath);
        } else {
            // Every failed download reaches this point, including HTTP errors and size mismatches.
            if (e_listener != null) {
                e_listener.fileNotFound();
            }
            Log.w(CLASS_NAME, "### Download has interrupted. ###");
            if (listener != null) {
                listener.onInterupt();
            }
            running = false;
        }

        // Complete
        if (listener != null && result) {
            // onComplete receives the folder path and the full name given to the constructor,
            // subfolders included.
            listener.onComplete(filePath, fileName);
        }
    }

    /**
     * Reads the stream as UTF-8 lines, each ending in "\n". A null stream makes the reader
     * constructor throw, and the outer catch turns that into "". The reader is never closed.
     */
    private String convertStreamToString(InputStream is) {

        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder( );
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            try {
                while (true) {
                    String line = reader.readLine();
                    if(line != null) {
                        sb.append(line + "\n");
                    } else {
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
        return sb.toString();
    }

    /**
     * Example: "a/b.pdf" gives "a".
     */
    private String getFilePath(String url) {
        int idx = url.lastIndexOf("/");
        String path = url.substring(0 , idx);
        return path;
    }

    /**
     * Example: "a/b.pdf" gives "b.pdf".
     */
    private String getLastName (String url) {
        int idx = url.lastIndexOf("/");
        String name = url.substring(idx + 1);
        return name;
    }

}
