package com.telnozo.intellicloudschool.utils;

import java.io.File;
import java.io.FileFilter;

/** Accepts plain files only. */
public class FileFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isFile();
    }
}
