/*
 * Serializable holder for a message, a server time kept as a String and an int status, each
 * reached only through its own getter and setter, which BaseInfoBean extends to add a data
 * payload.
 */
package cn.jalderia.baselibrary.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private String msg;
    private String server_time;
    private int status;

    public String getMsg() {
        return msg;
    }

    public String getServer_time() {
        return server_time;
    }

    public int getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
