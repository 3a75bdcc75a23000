package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * A friend in FriendsListActivity. letter is the index letter the activity derives from name.
 */
public class FriendObj implements Serializable {

    protected String name;
    protected String head;
    protected String letter;

    public String getName() {
        return name;
    }

    public String getHead() {
        return head;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
