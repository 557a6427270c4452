/*
 * A mutable bus payload pairing an int type, 0 by default, with untyped data that receivers cast
 * according to type.
 */
package unnamed;

/**
 * A bus event: a message type and its data.
 */
public class RxBusMessage {
    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
