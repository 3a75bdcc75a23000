package com.zalneren.kctm.ui.album;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the album screens pick pictures for: the pictures already chosen and the folder to list.
 * Passed between PublishActivity and the album screens as a Serializable extra.
 */
public class ReleaseModel implements Serializable {

    /**
     * Paths of the pictures already chosen. The album counts them against its limit of nine.
     */
    protected ArrayList<String> pic;
    /**
     * The album folder whose pictures MultiAlbumActivity lists.
     */
    protected String filepath;

    /**
     * Never returns null: an empty list is created and kept when none was set.
     */
    public ArrayList<String> getPic() {
        if (pic == null) {
            pic = new ArrayList<String>();
        }
        return pic;
    }

    public void setPic(ArrayList<String> pic) {
        this.pic = pic;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
