package com.telnozo.intellicloudschool.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.File;

/** A file (type 0) or folder (type 1) of the file picker, with its ticked state. */
public class FileState implements MultiItemEntity {
    private final File file;
    private final int type;
    private boolean checked;

    public FileState(File file, int type) {
        this.file = file;
        this.type = type;
    }

    public File getFile() { return file; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }

    @Override
    public int getItemType() {
        return type;
    }
}
