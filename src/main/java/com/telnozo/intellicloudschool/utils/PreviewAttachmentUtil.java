/*
 * Classifies file extensions and formats file details for display in a file or attachment list.
 * Extension checks compare against two fixed tables, one of document and media types and one of
 * image types. isContainString, isPdf and isImg lower-case their input first, while isNotOffice
 * compares it as given. The remaining helpers turn a file's modification time and byte size into
 * display strings, and merge directory and file arrays into one FileState list with directories
 * first.
 */
package com.telnozo.intellicloudschool.utils;

import android.text.TextUtils;

import com.telnozo.intellicloudschool.model.FileState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PreviewAttachmentUtil {

    /**
     * Order matters: isNotOffice treats indices 0–19 (doc through pdf) as office types and the
     * later entries mp4 and mp3 as not office.
     */
    private static final String[] fileForm =
            {
                    "doc","docx","dot","dotx","wps","wpt",
                    "xls","xlt","xlsx","xltx","et","ett",
                    "ppt","pptx","pot","potx","pps","dps","dpt",
                    "pdf","mp4","mp3"
            };

    private static final String[] imgFrom=
            {
                    "png","jpg","jpeg","bmp","gif"
            };

    public static final int IS_OFFICE=1;

    public static final int IS_NOT_OFFICE=2;

    public static final int IS_EMPTY=3;

    public static final int IS_ANOTHER=4;

    /**
     * Null input throws NullPointerException from toLowerCase; matching ignores case, so "DOCX" is
     * found.
     */
    public static boolean isContainString(String formStr){
        for (String str:fileForm){
            if (str.equals(formStr.toLowerCase())){
                return true;
            }
        }
        return false;
    }

    public static boolean isPdf(String formStr){
        formStr=formStr.toLowerCase();
        if ("pdf".equals(formStr)){
            return true;
        }
        return false;
    }

    public static boolean isImg(String formStr){
        for (String str:imgFrom){
            if (str.equals(formStr.toLowerCase())){
                return true;
            }
        }
        return false;
    }

    /**
     * Case-sensitive lookup: "docx" is index 1, giving IS_OFFICE; "mp3" is index 21, giving
     * IS_NOT_OFFICE; "DOCX" matches nothing, giving IS_ANOTHER; null or "" gives IS_EMPTY.
     */
    public static int isNotOffice(String formStr){
        int location;
        if (TextUtils.isEmpty(formStr)){
            return IS_EMPTY;
        }
        for (int i=0;i<fileForm.length;i++){
            if (fileForm[i].equals(formStr)){
                location=i;
                if (location<=19){
                    return IS_OFFICE;
                }else {
                    return IS_NOT_OFFICE;
                }
            }
        }
        return IS_ANOTHER;
    }

    /**
     * Formats in the device's default time zone; for a missing file lastModified returns 0, so the
     * epoch time is shown.
     */
    public static String getModifiedTime(File file){
        Calendar calendar=Calendar.getInstance();
        long time=file.lastModified();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        calendar.setTimeInMillis(time);
        return sdf.format(calendar.getTime());
    }

    /**
     * Directories are tagged 1 and files 0, and directories come first, each group keeping its
     * array order; a null array throws.
     */
    public static List<FileState> arrayToList(File[] dirs, File[] files){
            List<FileState> fileStateList=new ArrayList<>();
            for (int i=0;i<dirs.length;i++){
                FileState fileState=new FileState(dirs[i],1);
                fileStateList.add(fileState);
            }
            for (int i=0;i<files.length;i++){
                FileState fileState=new FileState(files[i],0);
                fileStateList.add(fileState);
            }
            return fileStateList;
    }

    public static String getPrintSize(long size) {
        //如果字节数少于1024，则直接以B为单位，否则先除于1024，后3位因太少无意义
        if (size < 1024) {
            return String.valueOf(size) + "B";
        } else {
            // Integer division truncates: 5,000 bytes becomes 4 and is shown as "4KB".
            size = size / 1024;
        }
            //如果原字节数除于1024之后，少于1024，则可以直接以KB作为单位
            //因为还没有到达要使用另一个单位的时候
            //接下去以此类推
            if (size < 1024) {
                return String.valueOf(size) + "KB";
            } else {
                size = size / 1024;
            }
            if (size < 1024) {
                //因为如果以MB为单位的话，要保留最后1位小数，
                //因此，把此数乘以100之后再取余
                size = size * 100;
                return String.valueOf((size / 100)) + "."
                        + String.valueOf((size % 100)) + "MB";
            } else {
                //否则如果要以GB为单位的，先除于1024再作同样的处理
                size = size * 100 / 1024;
                return String.valueOf((size / 100)) + "."
                        + ((size % 100) < 10 ? "0" : "") + String.valueOf((size % 100)) + "GB";
            }

    }
}
