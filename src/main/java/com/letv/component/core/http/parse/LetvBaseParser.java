package com.letv.component.core.http.parse;

/**
 * Turns a server answer into a bean: canParse checks the answer, getData picks the part that
 * parse reads. initialParse returns null when the answer cannot be parsed (see getMessage).
 */
public abstract class LetvBaseParser {
    private final int type;
    private String message;

    public LetvBaseParser(int type) {
        this.type = type;
    }

    public abstract Object parse(Object data) throws Exception;

    protected abstract boolean canParse(String data);

    protected abstract Object getData(String data) throws Exception;

    public Object initialParse(String data) throws Exception {
        if (data == null || !canParse(data)) {
            return null;
        }
        return parse(getData(data));
    }

    protected void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
