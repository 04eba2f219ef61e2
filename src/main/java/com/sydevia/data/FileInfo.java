/*
 * Plain holder of one chooser row, filled through setters: its type, the file's name and its
 * parent's name, the full path and a level number. Fields stay 0 or null until set.
 */
package com.sydevia.data;

/**
 * One row of the file chooser. Type 0 is a folder, 1 a file and 2 marks an empty folder.
 */
public class FileInfo {
    private int type;
    private String fileName;
    private String pfileName;
    private String path;
    private int level;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setPfileName(String pfileName) { this.pfileName = pfileName; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
}
