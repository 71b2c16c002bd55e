package com.norrirex.ui.widget.camera.model;

/**
 * One sticker of the sticker bar. The file path is the image link of a "Sticker Set Item"
 * attribute and is loaded through NorriRexWidgetHandler.getImageBitMap.
 */
public class Addon {

    private String filePath;

    public Addon(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
