package cn.uc.paysdk.log;

/**
 * Replacement for the UC pay SDK's listener: told the new name of a rolled log file.
 */
public interface FileRenameListener {
    void onFileRenamed(String newFileName);
}
