package com.prirara.lib.task.actuator2;

import android.text.TextUtils;

import com.prirara.lib.common.net.NetResponse;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip of the helper
 */
public class ZipHelper {

    private ZipHelper() {
    }

    private static final ZipHelper instance = new ZipHelper();

    public static ZipHelper getInstance() {
        return instance;
    }

    /**
     * Returns the text between the last "/" and the last ".", so "a/b/c.zip" gives "c". The path
     * must contain "/" with a "." after it, or substring throws StringIndexOutOfBoundsException.
     */
    public String getFileBaseName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        fileName = fileName.substring(fileName.lastIndexOf("/"));
        return fileName.substring(1, fileName.lastIndexOf("."));
    }

    /**
     * Saved zip file
     *
     * @param response zip download result
     * @param name     Zip file name
     * @param dirPath  directory the zip file is saved to
     * @return zip
     */
    public File saveZipBytes(NetResponse response, String name, String dirPath) {
        // Writes response.data to dirPath/name.zip, replacing any existing file. Any exception,
        // including a null response, returns null. The finally block closes the stream on every
        // path.
        FileOutputStream fos = null;
        try {
            // Create the target directory
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            // Write the zip file
            String zipFileName = name + ".zip";
            File tempZipFile = new File(dirPath, zipFileName);
            fos = new FileOutputStream(tempZipFile);
            fos.write(response.data);
            fos.flush();// Clear the buffer
            return tempZipFile;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Deletes the downloaded zip file
     */
    public void deleteZip(String decompressId) {
        // Finds the zip only if saveZipBytes was given TaskConstants.templateDir and the same
        // name.
        String localPath = TaskConstants.templateDir + File.separator + decompressId + ".zip";
        TaskUtils.deleteFile(localPath);
    }

    /**
     * Decompress the zip files
     * {@link File#File(String)}表示根据"路径"这个字符串生成一个路径名
     *
     * @param zipFile Zip file
     */
    public void unzip(File zipFile) {
        ZipInputStream zipInputStream = null;
        try {
            String outputDirectory = TaskConstants.templateDir + File.separator;
            // Uses the canonical root so the containment check below compares resolved paths.
            File outputRoot = new File(outputDirectory).getCanonicalFile();
            // Decompress the read stream
            zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
            // Decompress each entry
            ZipEntry inputEntryStream;
            // According to the length of the data(buffer) temporarily deposit data readable from the stream to the designated entry
            byte[] buffer = new byte[1024];
            // After reaching the end of zip, return null
            while ((inputEntryStream = zipInputStream.getNextEntry()) != null) {
                String filePath = inputEntryStream.getName();
                String fileType = TaskUtils.getFileExtension(filePath);
                // The rename happens before the containment check, so the check applies to the
                // final name. "index.p" becomes "index.html".
                if ("p".equals(fileType)) {
                    // Entries of type "p" get the .html extension
                    filePath = TaskUtils.removeExtension(filePath) + ".html";
                }
                String fullPath = outputDirectory + filePath;
                // Use full file names to create instances of java.io.File
                File file = new File(fullPath);
                // Skip entries that would end up outside the output directory
                if (!file.getCanonicalPath().startsWith(outputRoot.getPath() + File.separator)) {
                    continue;
                }
                // If the file is in a different directory, the compress file contains
                File parentDir = file.getParentFile();
                if (!parentDir.exists()) {
                    // Generate a set of directories from the file
                    parentDir.mkdirs();
                }
                if (inputEntryStream.isDirectory()) {
                    // If it is a folder, you need to continue unzip
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } else {
                    // If it's a file, we need to read the stream out of the buffer to write it out
                    boolean isExists = file.exists();// Determine if the file exists
                    if (!isExists) {
                        try {
                            // Create a file that matches the file path name of the Dir object.
                            // Determine that all directories in the path must exist
                            file.createNewFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An entry whose file cannot be created is skipped, and extraction
                            // continues with the next entry.
                            continue;
                        }
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // The number of bytes read into the buffer. The default value is -1 and EOF is read
                    int len;
                    // read returns -1 at the end of the current entry, and getNextEntry then moves
                    // to the next one.
                    while ((len = zipInputStream.read(buffer)) > 0) {
                        // Writes len bytes of the buffer, starting at offset 0, to the output stream
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            }
        } catch (Exception e) {
            // Any other error stops extraction, and files already written stay on disk.
            e.printStackTrace();
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
