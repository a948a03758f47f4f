/*
 * Holds one agreement document as a mutable pair: a name that is only set here, and HTML content
 * that is read back through getContent.
 */
package com.unity3d.player.privacysupport;

/**
 * One agreement document: the link text that opens it and its HTML content (null when the asset
 * could not be read).
 */
public class ProtocolInfo {
    private String name;
    private String content;

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
