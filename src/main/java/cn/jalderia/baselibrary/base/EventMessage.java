/*
 * Immutable event value carrying an int code, a text message and an optional data object, which
 * the two-argument constructor leaves null.
 */
package cn.jalderia.baselibrary.base;

/**
 * 事件总线消息：code 区分事件，message 附带说明，data 携带数据
 */
public class EventMessage {
    /**
     * Nothing here limits code values or checks them for duplicates.
     */
    private final int code;
    private final String message;
    private final Object data;

    public EventMessage(int code, String message) {
        this(code, message, null);
    }

    public EventMessage(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
