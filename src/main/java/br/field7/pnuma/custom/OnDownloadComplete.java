/*
 * Receives TaskDownloadFile's id and saved file name or error marker.
 */
package br.field7.pnuma.custom;

public interface OnDownloadComplete {
    void downloadComplete(int id, String file);
}
