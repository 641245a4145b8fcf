/*
 * Print adapter that streams a file from disk into the Android print framework. onLayout reports a
 * document of unknown page count, and onWrite then copies the bytes at filePath into the
 * descriptor the framework supplies. Both steps check the cancellation signal and report to the
 * matching callback.
 */
package app.listeners;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import app.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public
class FilePrintAdapter
        extends PrintDocumentAdapter {

    /**
     * Path of the file to print; it is read in each onWrite call, so changing it affects later
     * writes.
     */
    public
    String filePath;

    @Override
    public
    void onLayout(PrintAttributes oldAttributes,
                  PrintAttributes newAttributes,
                  CancellationSignal cancellationSignal,
                  LayoutResultCallback callback,
                  Bundle metadata) {

        // A cancelled layout is reported straight away, and no document info is built.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
        }
        else {

            // The builder's name string is a fixed literal and does not come from filePath.
            PrintDocumentInfo.Builder builder = new PrintDocumentInfo
                    .Builder("file name");

            // PAGE_COUNT_UNKNOWN is used because the adapter only copies bytes and never parses
            // the file to count pages.
            PrintDocumentInfo info = builder
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                    .build();

            // The second argument says whether the layout changed; it is true only when the new
            // attributes differ from the old ones.
            callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
        }

    }

    // Copies the file at filePath into the print output
    @Override
    public
    void onWrite(PageRange[] pages,
                 ParcelFileDescriptor parcelFileDescriptor,
                 CancellationSignal cancellationSignal,
                 WriteResultCallback callback)
    {
        FileInputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            File file = new File(this.filePath);
            inputStream = new FileInputStream(file);
            outputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

            // Copies use a 16384-byte buffer. For example, a 40000-byte file takes three reads
            // (16384, 16384 and 7232 bytes) before read returns -1.
            byte[] buffer = new byte[16384];
            int c;
            // The loop also stops as soon as cancellation is seen, which can leave a partial copy;
            // the check below then reports it as cancelled.
            while ( (c = inputStream.read(buffer)) >= 0 && !cancellationSignal.isCanceled() ) {
                outputStream.write(buffer, 0, c);
            }

            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
            } else {
                // ALL_PAGES is reported because the whole file was written, whatever page ranges
                // were requested.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        } catch (Exception ex) {
            // Any exception, including a missing file or a read error, is reported as a failure
            // with the exception message.
            callback.onWriteFailed(ex.getMessage());
            Log.e("ERROR", ex.getMessage());
            ex.printStackTrace();
        } finally {

            // Both streams are closed in one try, so if closing the input throws, the output
            // stream is not closed in this block.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                // A failure while closing is only logged; the callback has already been called by
                // this point.
                String str = "";
                str = StringUtils.newBuilder(str).append(e.getMessage()).toString();
                Log.e("ERROR", str);
            }

        }

    }

    public
    FilePrintAdapter(Context context,
                     String filePath)
    {
        this.filePath = filePath;
    }

}
