/*
 * Static file helpers over java.io: copying a file, creating a file and its parent folders,
 * reading a byte range as text, and writing a string or raw bytes. The methods are independent and
 * report failure by returning false or null after logging through ErrorLogger. The text methods
 * share one encoding code: 0 is UTF-8, 1 UTF-16, 2 UTF-32, 3 ISO-8859-1 and 4 ISO-8859-15, and any
 * other value uses the platform default charset.
 */
package app.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import logging.ErrorLogger;

public class FileUtils {
    /**
     * Copies in 1000-byte chunks. In overwrite mode it deletes the destination first and confirms
     * the copy by comparing lengths; in append mode it returns true once the data is written. A
     * missing source returns false, and in overwrite mode the destination has already been deleted
     * by then.
     */
    public static boolean copyFile(File oldFile, File newFile, boolean append) {
        BufferedInputStream entrada = null;
        BufferedOutputStream salida = null;
        int byteread = 0;
        byte[] buffer = new byte[1000];
        if (!append) {
            if (newFile.exists())
                newFile.delete();
        }
        try {
            if (oldFile.exists()) {
                entrada = new BufferedInputStream(new FileInputStream(oldFile));
                salida = new BufferedOutputStream(new FileOutputStream(newFile, append));
                while ((byteread = entrada.read(buffer)) != -1) {
                    // A full read writes the whole buffer. A short final read, such as the last
                    // 300 bytes of a 1300-byte file, writes only those bytes, so leftover bytes
                    // from the previous chunk are not copied.
                    if (byteread == 1000) {
                        salida.write(buffer);
                    } else {
                        salida.write(Arrays.copyOf(buffer, byteread));
                    }
                }
                salida.close();
                entrada.close();
                if (!append) {
                    // In overwrite mode the destination should hold exactly the source's bytes, so
                    // a size mismatch means the copy is incomplete.
                    if (oldFile.length() != newFile.length()) {
                        // there has been a problem
                        return false;
                    } else {
                        return true;
                    }
                } else if (append) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (FileNotFoundException fileNotFoundException) {
            ErrorLogger.logError("Error_MyLibG_MLG_Files:CpFile 1", Log.getStackTraceString(fileNotFoundException));
            return false;
        } catch (IOException ioException) {
            ErrorLogger.logError("Error_MyLibG_MLG_Files:CpFile 2", Log.getStackTraceString(ioException));
            return false;
        } finally {
            // Closes what an error left open; closing again after a normal copy does nothing.
            try { if (salida != null) salida.close(); } catch (IOException e) { }
            try { if (entrada != null) entrada.close(); } catch (IOException e) { }
        }
    }

    /**
     * Returns true when the file exists at the end. It first tries to create the file directly;
     * only if that fails does it build the parent folders from the text before the last '/' and
     * try again. A path with no '/' makes substring throw, so the method logs and returns false.
     */
    public static boolean createFileIfMissing(String ruta) {
        try {
            File archivo = new File(ruta);
            if (!archivo.exists()) {
                try {
                    archivo.createNewFile();
                } catch (Exception e) {
                }
                if (!archivo.exists()) {
                    String carpeta = ruta.substring(0, ruta.lastIndexOf('/'));
                    File dir = new File(carpeta);
                    dir.mkdirs();
                    if (!archivo.exists()) {
                        try {
                            archivo.createNewFile();
                        } catch (Exception e) {
                        }
                        if (!archivo.exists()) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLG_Files:GenerarVerifFile", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Reads up to len bytes from startPos and decodes them with the encoding code. The buffer
     * always holds len bytes, so when the file is missing or shorter, the zero bytes left in it
     * are decoded too: len 10 from a 4-byte UTF-8 file gives four characters plus six NUL
     * characters. Returns null when opening the file throws.
     */
    public static String readFileFragment(File infile, long startPos, int len, int encType) {
        byte[] buff = new byte[len];
        try {
            if (infile.exists()) {
                RandomAccessFile raf;
                raf = new RandomAccessFile(infile, "r");
                try {
                    raf.seek(startPos);
                    int bytesRead;
                    // Stops when one read fills the buffer, or when a read returns 0 or -1 at end
                    // of file.
                    do {
                        bytesRead = raf.read(buff);
                    } while ((bytesRead != len) && (bytesRead > 0));
                } catch (IOException e) {
                    ErrorLogger.logError("Error_MyLibG_MLG_Files:ObtFragCadFile 3", Log.getStackTraceString(e));
                }
                raf.close();
            }
            try {
                if (encType == 0) {
                    return new String(buff, "UTF-8");
                } else if (encType == 1) {
                    return new String(buff, "UTF-16");
                } else if (encType == 2) {
                    return new String(buff, "UTF-32");
                } else if (encType == 3) {
                    return new String(buff, "ISO-8859-1");
                } else if (encType == 4) {
                    return new String(buff, "ISO-8859-15");
                }

            } catch (UnsupportedEncodingException e) {
                ErrorLogger.logError("Error_MyLibG_MLG_Files:ObtFragCadFile 2", Log.getStackTraceString(e));
            }
            // Unknown codes and unsupported charsets fall through to the platform default charset.
            return new String(buff);
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLG_Files:ObtFragCadFile 1", Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Creates the file if needed, then writes strData in the chosen encoding, overwriting or
     * appending. The result only tells whether the file could be opened; write and close errors
     * are logged but not returned. A path that is not a regular file gives false.
     */
    public static boolean writeTextFile(String strData, File infile, int encType, boolean append) {
        BufferedOutputStream salida;
        try {
            // Only a missing path is created; an existing directory is left alone and then
            // rejected below.
            if (infile.exists() && infile.isFile()) {
            } else {
                infile.createNewFile();
            }
        } catch (IOException e) {
            ErrorLogger.logError("Error_MyLibG_MLG_Files:CpCadTextFile 1", Log.getStackTraceString(e));
        }
        try {
            if (infile.exists() && infile.isFile()) {
                salida = new BufferedOutputStream(new FileOutputStream(infile, append));
                try {
                    if (encType == 0) {
                        salida.write(strData.getBytes("UTF-8"));
                    } else if (encType == 1) {
                        // Java's UTF-16 encoder puts a byte-order mark in front, so each appended
                        // chunk starts with one.
                        salida.write(strData.getBytes("UTF-16"));
                    } else if (encType == 2) {
                        salida.write(strData.getBytes("UTF-32"));
                    } else if (encType == 3) {
                        salida.write(strData.getBytes("ISO-8859-1"));
                    } else if (encType == 4) {
                        salida.write(strData.getBytes("ISO-8859-15"));
                    } else {
                        salida.write(strData.getBytes());
                    }
                } catch (IOException e) {
                    ErrorLogger.logError("Error_MyLibG_MLG_Files:CpCadTextFile 2", Log.getStackTraceString(e));
                }
                try {
                    salida.close();
                } catch (IOException e) {
                    ErrorLogger.logError("Error_MyLibG_MLG_Files:CpCadTextFile 3", Log.getStackTraceString(e));
                }
                return true;
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            ErrorLogger.logError("Error_MyLibG_MLG_Files:CpCadTextFile", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Unlike writeTextFile, does not create the file, so a missing file returns false. The stream
     * is closed even after a failed write, and a failure in either the write or the close returns
     * false.
     */
    public static boolean writeBytesToFile(byte[] bytes, File file, boolean append) {
        BufferedOutputStream salida;
        try {
            if (file.exists()) {
                salida = new BufferedOutputStream(new FileOutputStream(file, append));
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            ErrorLogger.logError("Error_MyLibG_MLG_Files:CpCadTextFile 5", Log.getStackTraceString(e));
            return false;
        }
        boolean escrito = true;
        try {
            salida.write(bytes);
        } catch (IOException e) {
            escrito = false;
            ErrorLogger.logError("Error_MyLibG_MLG_Files:CpCadTextFile 6", Log.getStackTraceString(e));
        }
        try {
            salida.close();
        } catch (IOException e) {
            escrito = false;
            ErrorLogger.logError("Error_MyLibG_MLG_Files:CpCadTextFile 7", Log.getStackTraceString(e));
        }
        return escrito;
    }
}
