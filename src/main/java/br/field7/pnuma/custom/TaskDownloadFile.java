/*
 * Downloads the file at url into AppConfig.LocalFile under fileName on a background thread, moving
 * the optional ProgressBar as bytes arrive and hiding it when done. Afterwards it hands the
 * caller's id and a result string to the OnDownloadComplete listener: the file name on success,
 * "ERRO" after any exception, or the initial value when the device is offline.
 */
package br.field7.pnuma.custom;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import br.field7.AppConfig;
import br.field7.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class TaskDownloadFile extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String url;
    private String fileName;
    private String retorno = new String();
    private int fileSize;
    
    /**
     * Set by the caller and passed back unchanged so one listener can tell several downloads
     * apart.
     */
    private int id;
    private OnDownloadComplete listener;
    private ProgressBar progressBar;
    
    public TaskDownloadFile(Context c, String url, String fileName) {
        this.context = c;
        this.url = url;
        this.fileName = fileName;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public int getId() {
        return this.id;
    }
    
    public void setProgressBar(ProgressBar pb) {
        this.progressBar = pb;
    }
    
    public void setOnDownloadComplete(OnDownloadComplete l) {
        this.listener = l;
    }
    
    @Override
    protected void onPreExecute() {
        
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        boolean connected = Utils.isConnected(this.context);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            if (connected) {
            	int count;
            	
            	// mkdir creates only the last directory of the path, so its parent has to exist
            	// already.
            	File lFile = new File(AppConfig.LocalFile);
            	if (!lFile.exists())
            		lFile.mkdir();
            	
                URL aURL = new URL(this.url);
                URLConnection conn = aURL.openConnection();
                // Connecting gives up after 3000 ms; the exception lands in the catch and the
                // result becomes "ERRO".
                conn.setConnectTimeout(3000);
                conn.connect();
                
                this.fileSize = conn.getContentLength();
                in = conn.getInputStream();
                // The name is appended directly, so LocalFile must end with a separator for the
                // file to land inside that directory.
                out = new FileOutputStream(AppConfig.LocalFile + this.fileName);
                byte data[] = new byte[1024 * 1024];
                long total = 0;
                while ((count = in.read(data)) != -1) {
                    // total is a long, so total * 100 does not overflow int; with fileSize 2048
                    // and 512 bytes read so far, the bar gets 25.
                    total += count;
                    // called directly from the background thread
                    onProgressUpdate("" + (int) ((total * 100) / fileSize));
                    out.write(data, 0, count);
                }
                
                out.flush();
                out.close();
                in.close();
                this.retorno = this.fileName;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            this.retorno = "ERRO";
        }
        finally {
            // Also closes both streams when a read or write fails midway.
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    protected void onProgressUpdate(String... progress) {
        if (progressBar != null)
            progressBar.setProgress(Integer.parseInt(progress[0]));
    }
    
    @Override
    protected void onPostExecute(Void unused) {
        // esconde a progressbar
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        
        // Called without a null check, so setOnDownloadComplete must come before execute.
        this.listener.downloadComplete(this.id, this.retorno);
    }
}
