/*
 * Treats the whole response body as one string.
 */
package oicq.wlogin_sdk.packet;

public final class StringResponse extends Packet
{
    byte[] data;
    
    public StringResponse() {
        this.data = new byte[0];
        command = 402;
    }
    
    @Override
    public final Boolean isComplete() {
        // Copies the full body and reports completion every time, whatever its length; an empty
        // body gives an empty string.
        this.data = new byte[this.bodyLength];
        System.arraycopy(this.buffer, this.headerLength, this.data, 0, this.bodyLength);
        return true;
    }
    
    public final String getString() {
        return new String(this.data);
    }
}
