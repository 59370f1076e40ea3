/*
 * Immutable record of one reading, with getters for title, audio name and page URL; the
 * description is seen only through toString.
 */
package com.obrorix.usulsalasah.view.dhikraa;

/**
 * One reading: a row of assets/dhikraa.csv, passed between screens as JSON.
 */
public class DhikraaItem {

    /**
     * The fields are final, yet Gson fills them when MainActivityTest rebuilds an item from the
     * JSON extra, because Gson sets fields by reflection.
     */
    private final String title;
    private final String audio;
    private final String file;
    private final String description;

    public DhikraaItem(String title, String audio, String file, String description) {
        this.title = title;
        this.audio = audio;
        this.file = file;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    /** Name of the audio asset. */
    public String getAudio() {
        return audio;
    }

    /** URL of the reading's page, e.g. file:///android_asset/NAME.html. */
    public String getFile() {
        return file;
    }

    @Override
    public String toString() {
        return "DhikraaItem{" + title + ", " + audio + ", " + file + ", " + description + "}";
    }
}
