/*
 * Two sharing actions, to a friend and to a friend circle.
 */
package com.zalneren.kctm.mvp.interfaces;

public interface IShare {
    void shareTowxFriend();
    void shareToCircleFriend();
}
