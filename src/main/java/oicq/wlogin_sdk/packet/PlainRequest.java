/*
 * Sets command 289 on a packet that adds no fields or methods.
 */
package oicq.wlogin_sdk.packet;

public final class PlainRequest extends Packet
{
    public PlainRequest() {
        command = 289;
    }
}
