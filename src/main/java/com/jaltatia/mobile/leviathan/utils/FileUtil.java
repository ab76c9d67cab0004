/*
 * Handles file chores with static methods and no shared state. It maps a file name's extension to
 * a MIME type, compresses one input stream into a single-entry ZIP or a GZIP file, and creates a
 * directory under the application's cache folder. It also round-trips Parcelable objects and
 * Bundles through files as raw Parcel bytes. The save and read methods work in pairs:
 * saveParcelableToFile goes with readParcelableFromFile and the matching Creator, and
 * saveBundleToFile goes with readBundleFromFile, because each reader unmarshalls exactly the bytes
 * its writer marshalled. Most I/O failures are logged under BaseApplication.TAG instead of thrown,
 * so callers see only a missing or partial file or a null result.
 */
package com.jaltatia.mobile.leviathan.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.jaltatia.mobile.leviathan.application.BaseApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {

    // 取得文件的MIME类型 
    public static String getMimeType(File file) { 
        // Only the name is used; the file's content and existence play no part.
        return getMimeType(file.getName());
    } 
    public static String getMimeType(String fileName) { 
        String type = "*/*"; 
        int dotIndex = fileName.lastIndexOf('.'); 
        if (dotIndex < 0) { 
            return type; 
        } 
        String end=fileName.substring(dotIndex+1,fileName.length()); 
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        type = mimeTypeMap.getMimeTypeFromExtension(end);
        if (null == type){
            type = "*/*";
        }
        return type;
    } 

    /**
     * Opens src and hands it to the stream overload, which names the single ZIP entry after src.
     * Null arguments return silently, and a missing src is logged while dest stays untouched. The
     * stream opened here is closed by the overload when it closes the BufferedInputStream that
     * wraps it.
     */
    public static void zipFile(File src, File dest){
        if (null == src || null == dest) {
            return;
        }
        try {
            InputStream inputStream = new FileInputStream(src);
            zipFile(inputStream, src.getName(), dest);
        } catch (FileNotFoundException e) {
            Log.e(BaseApplication.TAG, "", e);
        }
    }

    /**
     * Writes the whole stream as one DEFLATE-compressed entry named fileName into dest, replacing
     * any existing dest. Failures are only logged, so dest may be left empty or truncated.
     */
    public static void zipFile(InputStream inputStream, String fileName, File dest) {
        if (null == inputStream || null == dest || null == fileName) {
            return;
        }
        if (dest.exists()) {
            dest.delete();
        }
        ZipOutputStream outputStream = null;
        BufferedInputStream reader = null;
        try{
            dest.createNewFile();
            int size = 8196;
            byte[] buf = new byte[size];
            reader = new BufferedInputStream(inputStream, size);
            outputStream = new ZipOutputStream(new BufferedOutputStream(
                    new FileOutputStream(dest), 8196));
            outputStream.setMethod(ZipOutputStream.DEFLATED);
            // Deflater levels run from 0 to 9, so 8 is one step below the strongest compression.
            outputStream.setLevel(8);
            
            final ZipEntry zipEntry = new ZipEntry(fileName);
            // The entry's timestamp is the moment of zipping, not the source file's modification
            // time.
            zipEntry.setTime(System.currentTimeMillis());
            outputStream.putNextEntry(zipEntry);

            int readLen = 0;
            // Copies chunks of at most buf.length bytes until read returns -1 at end of stream.
            while((readLen=reader.read(buf)) > -1) {
                outputStream.write(buf, 0, readLen);
            }
            // closeEntry finishes the entry's compressed data, so close can then write the
            // archive's central directory.
            outputStream.closeEntry();
        }
        catch(Exception ex){
            Log.e(BaseApplication.TAG, "", ex);
        }
        finally {
            try {
                // Closing the ZipOutputStream flushes the inner buffered stream and writes the
                // central directory; until then dest is not a readable archive.
                if (null != outputStream)
                    outputStream.close();
                if (null != reader) 
                    reader.close();
            } catch (Exception e) {
                Log.e(BaseApplication.TAG, "", e);
            }
        }
    }

    /**
     * Compresses the whole stream into dest as a single GZIP stream, replacing any existing dest.
     * There is no entry and no createNewFile step; the FileOutputStream creates dest itself.
     */
    public static void gZipFile(InputStream inputStream, String fileName, File dest) {
        if (null == inputStream || null == dest || null == fileName) {
            return;
        }
        if (dest.exists()) {
            dest.delete();
        }
        GZIPOutputStream outputStream = null;
        BufferedInputStream reader = null;
        try{
            int size = 8196;
            byte[] buf = new byte[size];
            reader = new BufferedInputStream(inputStream, size);
            outputStream = new GZIPOutputStream(new BufferedOutputStream(
                    new FileOutputStream(dest), 8196));

            int readLen = 0;
            while((readLen=reader.read(buf)) > -1) {
                outputStream.write(buf, 0, readLen);
            }
        }
        catch(IOException ex){
            Log.e(BaseApplication.TAG, "", ex);
        }
        finally {
            try {
                // GZIPOutputStream writes its trailer, a checksum and length, only when it is
                // finished, and close finishes it. If this close never happens, dest stays
                // incomplete.
                if (null != outputStream)
                    outputStream.close();
                if (null != reader) 
                    reader.close();
            } catch (IOException e) {
                Log.e(BaseApplication.TAG, "", e);
            }
        }
    }

    /**
     * Resolves childPath under the application's cache folder and creates it, along with any
     * missing parents, as directories, so the result is meant to be used as a directory. The
     * mkdirs result is not checked, so the returned path may still be absent.
     */
    public static File generateMyFilePath(BaseApplication application, String childPath){
        File rootFile = application.getCacheFolder();
        File myFile = new File(rootFile, childPath);
        if (!myFile.exists()){
            myFile.mkdirs();
        }
        return myFile;
    }

    /**
     * Flattens parcelable into a Parcel with writeToParcel (flags 0), marshalls it to bytes and
     * writes them over the file's contents. Null arguments throw IllegalArgumentException. A
     * failure while writing or closing deletes the file so no partial copy is left behind.
     */
    public static void saveParcelableToFile(Parcelable parcelable, File file) {
        if ( null==parcelable )
            throw new IllegalArgumentException("parcelable is null.");

        if ( null==file )
            throw new IllegalArgumentException("file is null.");

        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e(BaseApplication.TAG, "create file failed. file: " + file.getAbsolutePath() );
            }
        }

        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        // The Parcel is recycled as soon as its bytes are copied out, before any file I/O begins.
        parcel.recycle();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            if( null!=file && file.exists() ) {
                file.delete();
            }
            Log.e(BaseApplication.TAG, "save parcelable to file failed, file: " + file.getAbsolutePath(), e);
        } finally {
            try {
                if ( null!=out ) out.close();
            } catch (Exception e) {
                if (file.exists()) {
                    file.delete();
                }
                Log.e(BaseApplication.TAG, "save parcelable to file failed, file: " + file.getAbsolutePath(), e);
            }
        }

    }

    /**
     * Reads the whole file into memory, unmarshalls it into a fresh Parcel, rewinds it and lets
     * creator rebuild the object. Returns null when the file cannot be opened or read; exceptions
     * thrown by creator itself are not caught here. The cast to T is unchecked and holds only when
     * the file was written from a T.
     */
    public static <T extends Parcelable> T readParcelableFromFile(File f, Parcelable.Creator<T> creator) {
        if ( null==f )
            throw new IllegalArgumentException("f is null.");

        if ( null==creator )
            throw new IllegalArgumentException("creator is null.");

        FileInputStream inStream = null;
        ByteArrayOutputStream outStream = null;
        Parcelable parcelable = null;
        Parcel parcel = null;
        try {
            inStream = new FileInputStream(f);
            outStream = new ByteArrayOutputStream();
            int len = -1;
            byte[] buf = new byte[8*1024];
            while ( -1 != (len=inStream.read(buf)) ) {
                outStream.write(buf, 0, len);
            }
            outStream.flush();
            parcel = Parcel.obtain();
            parcel.unmarshall(outStream.toByteArray(), 0, outStream.size());
            // unmarshall leaves the data position at the end of the bytes, so the Parcel must be
            // rewound to 0 before createFromParcel can read from the start.
            parcel.setDataPosition(0);
            parcelable = creator.createFromParcel(parcel);
            parcel.recycle();
        } catch (IOException e) {
            Log.e(BaseApplication.TAG, "read parcelable from file failed, file: " + f.getAbsolutePath() + ", Creator: " + creator, e);
        } finally {
            try {
                if ( null!=inStream ) inStream.close();
                if ( null!=outStream ) outStream.close();
            } catch (IOException e) {
                Log.e(BaseApplication.TAG, "read parcelable from file failed, file: " + f.getAbsolutePath() + ", Creator: " + creator, e);
            }
        }

        return (T) parcelable;
    }

    /*
     * save bundle to local file
     */
    public static void saveBundleToFile(Bundle bundle, File f){
        // Deletes any old file, writes the Bundle with writeBundle and stores the marshalled bytes
        // as the file's content. Failures are only logged. A null f throws NullPointerException at
        // this first check.
        if(f.exists())
            f.delete();

        FileOutputStream fos = null;

        Parcel parcel = Parcel.obtain();
        try {
            fos = new FileOutputStream(f);
            parcel.writeBundle(bundle);

            byte[] buffer = parcel.marshall();
            fos.write(buffer);


        } catch (Exception e) {
            Log.e(BaseApplication.TAG, "", e);
        }finally{
            try {
                // The Parcel is recycled in finally, so it goes back to the pool whether or not
                // the write succeeded.
                parcel.recycle();
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                Log.e(BaseApplication.TAG, "", e);
            }
        }
    }

    /*
     * read bundle from file
     */
    public static Bundle readBundleFromFile(File f){

        // A missing file returns null before any Parcel is obtained. Otherwise the file length
        // sizes a single buffer, which one read fills; the bytes are then unmarshalled and rewound
        // so readBundle starts at the Bundle written by saveBundleToFile. Any exception, including
        // one thrown while closing, yields null.
        if(!f.exists())
            return null;

        FileInputStream fos = null;
        byte[] buffer = null;
        Bundle bundle = null;
        Parcel parcel = Parcel.obtain();
        try{
            fos = new FileInputStream(f);

            buffer = new byte[(int) f.length()];
            fos.read(buffer);

            parcel.unmarshall(buffer, 0, buffer.length);
            parcel.setDataPosition(0);

            bundle = parcel.readBundle();

        }catch(Exception e){
            Log.e(BaseApplication.TAG, "", e);
        }finally{
            try {
                parcel.recycle();
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                bundle = null;
                Log.e(BaseApplication.TAG, "", e);
            }
        }

        return bundle;
    }
}
