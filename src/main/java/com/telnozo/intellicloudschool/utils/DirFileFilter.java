package com.telnozo.intellicloudschool.utils;

import java.io.File;
import java.io.FileFilter;

/** Accepts folders only. */
public class DirFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
