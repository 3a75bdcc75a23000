/*
 * Holds one version record: a version number, change text, publish time, download_url and two
 * flags, is_force and has_update. Nothing here compares version_no with another version, so any
 * update decision rests on the stored flags.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

public class VersionMsgObj implements Serializable {
    protected String version_no;
    protected String content;
    protected String publish_time;
    /**
     * A freshly built object reports no update and no forced update, since both booleans start
     * false.
     */
    protected boolean is_force;
    protected boolean has_update;

    public VersionMsgObj() {
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }



    protected String download_url;

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }


    public String getVersion_no() {
        return version_no;
    }

    public void setVersion_no(String version_no) {
        this.version_no = version_no;
    }

    public boolean is_force() {
        return is_force;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public boolean isHas_update() {
        return has_update;
    }

    public void setHas_update(boolean has_update) {
        this.has_update = has_update;
    }
}
